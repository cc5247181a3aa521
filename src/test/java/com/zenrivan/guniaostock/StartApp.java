package com.zenrivan.guniaostock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.zenrivan.guniaostock.androidapp.MainActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start, not a test (a plain test run leaves it out): runs the app under Robolectric, its
 * Android host here, against the stand-in backend (python3 stubs/backend.py, or the endpoint given
 * as -Dguniaostock.endpoint). It plays the host and the user: mounts external storage, opens the
 * main screen, presses its two buttons and the update dialog's button, lets the system download
 * complete, and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Port 8765 is used only when no endpoint is given, and is set before any HttpManager call
        // reads it.
        System.setProperty("guniaostock.endpoint", System.getProperty("guniaostock.endpoint", "http://127.0.0.1:8765"));
        // setup runs create, start and resume, so onCreate's requests and the version thread begin
        // here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView stocks = main.findViewById(R.id.stock_list);
        ListView messages = main.findViewById(R.id.message_list);
        // Waits for both lists and the update dialog. After five seconds it goes on with whatever
        // has arrived.
        FakeBackend.waitFor(() -> stocks.getCount() > 0 && messages.getCount() > 0 && ShadowAlertDialog.getLatestAlertDialog() != null);
        print("MainActivity stocks", stocks);
        print("MainActivity messages", messages);

        // The click only records the started intent; open builds that screen.
        main.findViewById(R.id.btn_history).performClick();
        print("HistoryActivity", open(main, R.id.history_list));
        main.findViewById(R.id.btn_message).performClick();
        print("MessageActivity", open(main, R.id.message_list));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when the server's version is not newer, or when no dialog appeared within the wait.
        if (dialog == null) {
            System.out.println("== no update dialog: the installed version is current");
            return;
        }
        System.out.println("== update dialog: " + shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles the main looper before reading the enqueued download.
        shadowOf(Looper.getMainLooper()).idle();
        android.app.DownloadManager.Request request = shadowOf((android.app.DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
        System.out.println("== download enqueued: " + shadowOf(request).getUri());
        File apk = FakeBackend.completeDownload(main, android.app.DownloadManager.STATUS_SUCCESSFUL);
        System.out.println("== download complete: " + apk);
        // Null when the completed download started no activity.
        Intent installer = shadowOf(main).getNextStartedActivity();
        System.out.println("== installer: " + (installer == null ? "none" : installer.getAction() + " " + installer.getData() + " " + installer.getType()));
    }

    /** Builds the screen that the last button started and waits for its list. */
    private static ListView open(Activity from, int listId) throws Exception {
        // Each call consumes one started intent, so open must follow each click in turn.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The screen is built from the intent itself, so it receives the same extras.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ListView list = Robolectric.buildActivity(screen, intent).setup().get().findViewById(listId);
        FakeBackend.waitFor(() -> list.getCount() > 0);
        return list;
    }

    private static void print(String title, ListView list) {
        System.out.println("== " + title);
        for (int i = 0; i < list.getCount(); i++) {
            // Prints each item's toString: code and name, or title and content.
            System.out.println("   " + list.getItemAtPosition(i));
        }
    }
}
