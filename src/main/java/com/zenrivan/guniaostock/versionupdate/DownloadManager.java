/*
 * Starts a system download of a fixed APK as soon as it is constructed with a Context. The
 * constructor gets the platform download service and builds the request. It registers a
 * DownloadManagerReceiver for the completion broadcast and only then enqueues, so the receiver is
 * in place before the download can finish. The no-argument constructor sets nothing up.
 */
package com.zenrivan.guniaostock.versionupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 使用系统自带的下载引擎来进行下载
 */

/**
 * 1.使用系统下载引擎
 * 2.监听广播，判断下载状态
 */
public class DownloadManager {

    private Button mDownloadManager_btn;
    private Context context;
    private android.app.DownloadManager mDownloadManager;
    /**
     * Joined with mFileName to form the download URL, so it must end with a slash.
     */
    private String mUrl="http://softfile.3g.qq.com:8080/msoft/179/24659/43549/";
    private String mFileName ="qq_hd_mini_1.4.apk";
    private long mDownloadUniqueId;
    private android.app.DownloadManager.Request request;
    private TextView mShowInformation_tv;
    private StringBuffer mStringBuffer;
    private String information;
    private ImageView mShowPic_iv;
    private BroadcastReceiver mBroadcastReceiver;

    public DownloadManager(){

    }

    public DownloadManager(Context context) {
        this.context = context;
        mDownloadManager = (android.app.DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
        mStringBuffer = new StringBuffer();
        initData();
        mBroadcastReceiver = new DownloadManagerReceiver();
        registerReceiverCompleted(mBroadcastReceiver);
        start();
    }

    private void initData() {
        // The same file name is reused as the saved file's name in the public Downloads directory.
        request = new android.app.DownloadManager.Request(Uri.parse(mUrl+mFileName));
        //下载文件存放的位置
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS
                , mFileName);
        //通信方式
        request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_MOBILE | android.app.DownloadManager.Request.NETWORK_WIFI);
        //通知栏设置

        request.setTitle("正在下载谷鸟股票");
        request.setDescription("基于人工智能的智能投顾app");
        // VISIBILITY_VISIBLE shows the notification only while the download is in progress.
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE);
    }

    private void start() {

        // The returned id identifies this download in the service; the receiver queries by the id
        // carried in the completion broadcast.
        mDownloadUniqueId= mDownloadManager.enqueue(request);
    }


    private void registerReceiverCompleted(BroadcastReceiver mBroadcastReceiver) {
        IntentFilter intentFilter = new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        context.registerReceiver(mBroadcastReceiver,intentFilter);
    }
}
