/*
 * Checks that LogUtil.i sends each call to logcat and also appends it, as a "tag: message" line,
 * to stockapp/LogAll.txt under external storage, keeping non-ASCII text as UTF-8.
 */
package com.zenrivan.guniaostock.util;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    @Test
    public void logsAndAppendsEachLineToLogFile() throws Exception {
        // Storage is mounted first because the expected file lies under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LogUtil.i("tag", "查询成功");
        LogUtil.i("tag", "second");

        File log = new File(Environment.getExternalStorageDirectory(), "stockapp/LogAll.txt");
        assertEquals("tag: 查询成功\ntag: second\n", new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8));
        // Index 1 is the second call, which shows that logcat keeps each line separately and in
        // order.
        assertEquals("second", ShadowLog.getLogsForTag("tag").get(1).msg);
    }
}
