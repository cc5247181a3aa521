/*
 * Checks whether the server offers a newer build than the installed one and, if so, offers to
 * download it. run reads the installed version code, then asks HttpManager for the server's
 * VersionInfo and passes it a callback whose execute compares the two codes. The result goes as a
 * message to a main-looper Handler, so the dialog is built on the main thread. Choosing the
 * positive button starts a DownloadManager. The context given to the constructor is used for the
 * package lookup, the dialog and the download.
 */
package com.zenrivan.guniaostock.versionupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenrivan.guniaostock.http.HttpManager;

public class CheckVersionThread implements Runnable {

    /**
     * Message codes for mHandler; only HAVE_NEW_VERSION triggers any action.
     */
    private static final int HAVE_NEW_VERSION = 0;
    private static final int ALREADY_NEW_VERSION = 1;
    private Context context = null;
    private VersionInfo serverVersionInfo;
    /**
     * Stays -1 until run reads the installed code; execute compares the server code against it.
     */
    private int localVersionCode = -1;

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAVE_NEW_VERSION:
                    openUpdateDialog();
                    break;
            }
        }
    };

    public CheckVersionThread(Context context) {
        this.context = context;
    }

    private void openUpdateDialog() {
        System.out.println("openUpdateDialog版本有更新***************context " +context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("版本有更新");
        // execute sets serverVersionInfo before it sends the message, so the field is filled by
        // the time this runs.
        builder.setMessage(serverVersionInfo.getDescription());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downloadNewVersion();
            }
        });
        builder.setNegativeButton("下次再说", null);
        builder.show();
    }

    private void downloadNewVersion() {
        new DownloadManager(context);
    }

    @Override
    public void run() {
        try {
            // If the package lookup throws, the server check below is skipped and only the error
            // is printed.
            localVersionCode = getLocalVersionCode();
            HttpManager.checkVersionUpdate(new callback());
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("获取服务器版本线程异常！" + e);
        }
    }

    int getLocalVersionCode() throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
        int versionCode = info.versionCode;
        String versionName = info.versionName;
        System.out.println("本地版本号为versionCode" + versionCode + "versionName :" + versionName);
        return versionCode;
    }

    public class callback {
        public void execute(VersionInfo info) {
            System.out.println("本地版本号callback callbackcallbackcallback ");
            serverVersionInfo = info;
            int serverVersionCode = info.getVersionCode();
            // The test is strictly greater. With server 12 and local 11 the dialog is shown, while
            // 11 against 11 sends ALREADY_NEW_VERSION, which the handler ignores.
            if (serverVersionCode > localVersionCode) {
                Message msg = new Message();
                msg.what = HAVE_NEW_VERSION;
                mHandler.sendMessage(msg);
            } else {
                Message msg = new Message();
                msg.what = ALREADY_NEW_VERSION;
                mHandler.sendMessage(msg);
            }
        }
    }
}
