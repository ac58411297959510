/*
 * Downloads APK files through the system DownloadManager into the app's external Downloads folder,
 * then launches the package installer on them. Per-download state lives in four maps keyed by URL:
 * download id, file path, context and completion receiver. AddDownLoadTask either starts a
 * download or acts on the current status of an existing one. A receiver registered for each URL
 * calls checkStatus on every download-complete broadcast, and checkStatus scans all tracked ids. A
 * null id marks a failed download, which the next AddDownLoadTask call restarts.
 */
package com.dravotor.fire.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DownloadUtils {
    private static DownloadUtils mInstance = null;
    private HashMap<String, Long> mApkDownloadId = new HashMap<String, Long>();
    private HashMap<String, String> mApkDownloadFilePath = new HashMap<>();
    private HashMap<String, Context> mApkDownloadContext = new HashMap<String, Context>();
    private HashMap<String, BroadcastReceiver> mApkDownloader = new HashMap<String, BroadcastReceiver>();
    private DownloadManager downloadManager;

    private DownloadUtils() {
    }

    /**
     * Creates the single instance on first call; every caller shares the same maps.
     */
    public static DownloadUtils GetInstance() {
        if (mInstance == null) {
            mInstance = new DownloadUtils();
        }

        return mInstance;
    }

    /**
     * 从网络下载
     *
     * @param url  下载网络地址
     * @param name 文件名
     */
    public void AddDownLoadTask(Context context, String url, String name) {
        // Taken both for a URL never seen and for one whose id was set to null after a failure.
        // The context must be stored before downloadAPK runs, because downloadAPK reads it from
        // the map.
        if (mApkDownloadId.get(url) == null) {
            mApkDownloadContext.put(url, context);
            downloadAPK(url, name);
        } else {
            // An id only exists after enqueue, so downloadManager has already been assigned by
            // downloadAPK when this branch runs.
            long downLoadId = mApkDownloadId.get(url);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downLoadId);
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                switch (status) {
                    case DownloadManager.STATUS_PAUSED:
                    case DownloadManager.STATUS_PENDING:
                    case DownloadManager.STATUS_RUNNING:
                        break;
                    // A finished download is not fetched again; the installer is launched on the
                    // saved file.
                    case DownloadManager.STATUS_SUCCESSFUL:
                        installAPK(url);
                        break;
                    // Drops the receiver and the id, then recurses. The id is now absent, so the
                    // recursive call takes the first branch and enqueues a fresh download.
                    case DownloadManager.STATUS_FAILED:
                        if (mApkDownloadContext.get(url) != null) {
                            mApkDownloadContext.get(url).unregisterReceiver(mApkDownloader.remove(url));
                        }
                        mApkDownloadId.remove(url);
                        AddDownLoadTask(context, url, name);
                        break;
                }
            }
            c.close();
        }
    }

    /**
     * 将文件下载到私有目录，开启下载
     */
    private void downloadAPK(String url, String name) {
        // Without a stored context there is no destination folder or system service to use, so
        // nothing is started.
        if (mApkDownloadContext.get(url) == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //漫游时不允许下载
        request.setAllowedOverRoaming(false);
        //下载过程中在通知栏显示进度, 下载完后自动消失
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        //在系统下载列表中可见
        request.setVisibleInDownloadsUi(true);

        // The file goes to app-specific external storage, and its path is recorded for installAPK
        // to use later.
        File destFile = new File(mApkDownloadContext.get(url).getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name);
        request.setDestinationUri(Uri.fromFile(destFile));
        mApkDownloadFilePath.put(url, destFile.getAbsolutePath());
        // The DownloadManager is fetched once from the first URL's context and reused for all
        // later downloads and queries.
        if (downloadManager == null)
            downloadManager = (DownloadManager) mApkDownloadContext.get(url).getSystemService(Context.DOWNLOAD_SERVICE);

        //保存下载id
        if (downloadManager != null) {
            Toast toast = Toast.makeText(mApkDownloadContext.get(url), "正在下载安装包...", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            // enqueue returns the id that AddDownLoadTask and checkStatus later query by.
            mApkDownloadId.put(url, downloadManager.enqueue(request));
        }

        //广播监听下载的各个状态
        mApkDownloader.put(url, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkStatus();
            }
        });

        mApkDownloadContext.get(url).registerReceiver(mApkDownloader.get(url), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    //检查下载状态
    private void checkStatus() {
        // One Query is reused; setFilterById replaces the filter for each id.
        DownloadManager.Query query = new DownloadManager.Query();
        //通过下载的id查找
        for (String k : mApkDownloadId.keySet()) {
            //已安装或已失败的下载不再检查
            if (mApkDownloadId.get(k) != null && mApkDownloader.get(k) != null) {
                long downLoadId = mApkDownloadId.get(k);
                query.setFilterById(downLoadId);
                Cursor c = downloadManager.query(query);
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                        case DownloadManager.STATUS_PENDING:
                        case DownloadManager.STATUS_RUNNING:
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            // The id is kept after success, so a later AddDownLoadTask for this
                            // URL sees STATUS_SUCCESSFUL and reinstalls rather than downloading
                            // again.
                            installAPK(k);
                            mApkDownloadContext.get(k).unregisterReceiver(mApkDownloader.remove(k));
                            break;
                        case DownloadManager.STATUS_FAILED:
                            if (mApkDownloadContext.get(k) != null) {
                                mApkDownloadContext.get(k).unregisterReceiver(mApkDownloader.remove(k));
                            }
                            // The entry is overwritten with null instead of removed. Replacing the
                            // value of an existing key is not a structural change to the HashMap,
                            // so the keySet iteration stays valid. Removing the key here would
                            // throw ConcurrentModificationException.
                            mApkDownloadId.put(k, null);
                            break;
                    }
                }
                c.close();
            }
        }
    }

    //下载到本地后执行安装
    private void installAPK(String url) {
        if (mApkDownloadContext.get(url) == null || TextUtils.isEmpty(mApkDownloadFilePath.get(url))) {
            return;
        }
        String pathstr = mApkDownloadFilePath.get(url);
        // Runs chmod 644 on the file so it is readable by other users, such as the installer.
        setPermission(pathstr);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File apkFile = new File(pathstr);
            Uri contentUri = FileProvider.getUriForFile(mApkDownloadContext.get(url), mApkDownloadContext.get(url).getPackageName() + ".fileprovider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(pathstr)), "application/vnd.android.package-archive");
        }
        mApkDownloadContext.get(url).startActivity(intent);
    }

    private void setPermission(String absolutePath) {
        String[] command = {"chmod", "644", absolutePath};
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
