package com.zenrivan.guniaostock.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.zenrivan.guniaostock.FakeBackend;
import com.zenrivan.guniaostock.androidapp.MainActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    private FakeBackend backend;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        backend = new FakeBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.server.shutdown();
    }

    /** Opens the main screen against a server at that version code; the update dialog, if any. */
    private AlertDialog openMainScreen(int serverVersionCode) throws Exception {
        backend.routes.put("/stock/version/checkeupdate", "{\"versionCode\":" + serverVersionCode + ",\"description\":\"修复若干问题\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FakeBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the dialog's update button, then completes the download with that status. */
    private Intent updateAndComplete(int status) throws Exception {
        openMainScreen(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        File apk = new File(shadowOf(downloads.getRequest(0)).getDestination().getPath());
        assertEquals("qq_hd_mini_1.4.apk", apk.getName());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        shadowOf(downloads.getRequest(0)).setStatus(status);
        activity.sendBroadcast(new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void newerVersionOpensDialogWithDescription() throws Exception {
        assertEquals("修复若干问题", shadowOf(openMainScreen(2)).getMessage().toString());
    }

    @Test
    public void sameVersionOpensNoDialog() throws Exception {
        assertNull(openMainScreen(1));
    }

    @Test
    public void successfulDownloadOpensInstaller() throws Exception {
        Intent install = updateAndComplete(android.app.DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zenrivan.guniaostock.fileprovider", install.getData().getAuthority());
        assertEquals("qq_hd_mini_1.4.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        assertNull(updateAndComplete(android.app.DownloadManager.STATUS_FAILED));
    }
}
