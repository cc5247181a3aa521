/*
 * Reacts to download-service broadcasts and, when a download completes successfully, launches the
 * system installer on the downloaded APK. A completion broadcast unregisters the receiver and
 * looks up the finished download's row by its id. It maps the row's status to a log label and, for
 * a successful download whose file still exists, starts an install view intent. A
 * notification-click broadcast only logs the clicked ids.
 */
package com.zenrivan.guniaostock.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Arrays;

public class DownloadManagerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)){
            long[] ids = intent.getLongArrayExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            System.out.println("ids: " + Arrays.toString(ids));

        }else if (android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
            // Unregistered before any lookup, so this instance reacts to one completion only.
            context.unregisterReceiver(this);

            android.app.DownloadManager mDownloadManager = (android.app.DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);

            // -1 is the fallback when the extra is absent; in that case nothing else happens.
            long downloadId = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            if (downloadId != -1) {
                android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
                query.setFilterById(downloadId);


                Cursor cursor = mDownloadManager.query(query);
                if (cursor != null) {
                    // An empty cursor means there is no row for this id; it is closed and nothing
                    // is opened.
                    if (!cursor.moveToFirst()) {
                        cursor.close();

                    } else {

                        int columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(columnIndex);
                        String statusMsg = "";
                        switch (status) {
                            case android.app.DownloadManager.STATUS_FAILED:
                                statusMsg = "STATUS_FAILED";
                                break;
                            // Paused, pending and running all log as STATUS_RUNNING. The label is
                            // only printed, and the install check below uses the raw status.
                            case android.app.DownloadManager.STATUS_PAUSED:
                            case android.app.DownloadManager.STATUS_PENDING:
                            case android.app.DownloadManager.STATUS_RUNNING:
                                statusMsg = "STATUS_RUNNING";
                                break;
                            case android.app.DownloadManager.STATUS_SUCCESSFUL:
                                statusMsg = "STATUS_SUCCESSFUL";
                                break;
                            default:
                                statusMsg = "未知状态";
                                break;
                        }

                        System.out.println("下载完成 status   statusMsg "+statusMsg);

                        //打开文件
                        if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                            // 下载成功, 打开新版本调用系统安装器安装新版本
                            String localUrl = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                            System.out.println("下载成功, 打开文件, 文件路径: " + localUrl);
                            // The local URI is parsed and its path part names the file on disk; if
                            // that file is gone, no intent is started.
                            File apkfile = new File(Uri.parse(localUrl).getPath());
                            if (apkfile.exists()){
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                // From Android N a file URI passed to another app throws, so a
                                // content URI from FileProvider is used; the authority string must
                                // match a declared FileProvider.
                                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                    Uri data = FileProvider.getUriForFile(context,
                                            "com.zenrivan.guniaostock.fileprovider",apkfile);
                                    // setFlags replaces any flags, so it must come before addFlags
                                    // or the read grant would be lost. NEW_TASK is needed because
                                    // a receiver's context is not an activity.
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // The APK MIME type makes the view intent resolve to the
                                    // package installer.
                                    i.setDataAndType(data,"application/vnd.android.package-archive");
                                    context.startActivity(i);
                                }else {
                                    Uri data = Uri.fromFile(apkfile);
                                    i.setDataAndType(data,"application/vnd.android.package-archive");
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                    context.startActivity(i);
                                }
                            }
                        }
                        // Closed only after both reads from the row are done.
                        cursor.close();
                    }
                }
            }
        }
    }
}
