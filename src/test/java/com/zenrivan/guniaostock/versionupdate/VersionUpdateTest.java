/*
 * Covers the update flow that MainActivity's version thread starts. The server's version code
 * decides whether a dialog appears, and the dialog's positive button enqueues one system download.
 * The download's completion broadcast then decides whether an installer is started. Each test
 * chains openMainScreen and updateAndComplete, and FakeBackend.completeDownload plays the download
 * finishing.
 */
package com.zenrivan.guniaostock.versionupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.zenrivan.guniaostock.FakeBackend;
import com.zenrivan.guniaostock.androidapp.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {
    @Rule
    public final FakeBackend backend = new FakeBackend();
    /**
     * Set by openMainScreen and read afterwards to reach the download manager and the intents the
     * screen started.
     */
    private MainActivity activity;

    /** Opens the main screen against a server at that version code; the update dialog, if any. */
    private AlertDialog openMainScreen(int serverVersionCode) throws Exception {
        backend.routes.put("/stock/version/checkeupdate", "{\"versionCode\":" + serverVersionCode + ",\"description\":\"修复若干问题\"}");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For server code 1 no dialog ever appears, so this wait runs its full five seconds before
        // the method returns null.
        FakeBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks the dialog's update button, then completes the one download with that status. */
    private Intent updateAndComplete(int status) throws Exception {
        openMainScreen(2).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is expected; a second click or a duplicate enqueue would fail here.
        assertEquals(1, downloads.getRequestCount());
        // Masks the Wi-Fi bit to check that the enqueued request allows Wi-Fi among its network
        // types.
        assertTrue((shadowOf(downloads.getRequest(0)).getAllowedNetworkTypes() & android.app.DownloadManager.Request.NETWORK_WIFI) != 0);
        // The server's answer names no file, so this name comes from the app itself.
        assertEquals("qq_hd_mini_1.4.apk", FakeBackend.completeDownload(activity, status).getName());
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
        // This MIME type marks the file as an APK for the package installer.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // At this SDK level the APK is shared as a content URI under the FileProvider authority,
        // not as a file path.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.zenrivan.guniaostock.fileprovider", install.getData().getAuthority());
        assertEquals("qq_hd_mini_1.4.apk", install.getData().getLastPathSegment());
    }

    @Test
    public void successfulDownloadBelowNougatOpensInstallerOnce() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // Forcing SDK level M takes the older branch. The finally block restores the real
            // level so later tests in the same JVM are not affected.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
            Intent install = updateAndComplete(android.app.DownloadManager.STATUS_SUCCESSFUL);
            assertEquals("file", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            // A second started activity would mean the installer was launched twice.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void failedDownloadStartsNothing() throws Exception {
        // A download that ends with STATUS_FAILED must start no activity at all.
        assertNull(updateAndComplete(android.app.DownloadManager.STATUS_FAILED));
    }

    @Test
    public void notificationClickLogsIds() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Stdout is captured because the expected output is printed there; the finally block
        // restores it even if sending the broadcast fails.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED)
                    .putExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {3, 4}));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString("UTF-8").contains("ids: [3, 4]"));
    }
}
