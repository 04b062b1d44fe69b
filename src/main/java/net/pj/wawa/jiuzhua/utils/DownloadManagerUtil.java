/*
 * Queues an APK download with Android's DownloadManager into the app's external Downloads folder,
 * and cancels or removes it by the id that download returns.
 */
package net.pj.wawa.jiuzhua.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

public class DownloadManagerUtil {
    private Context mContext;

    public DownloadManagerUtil(Context context){
        this.mContext = context;
    }

    public long download(String url, String fileName, String description) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Restricted to Wi-Fi, so on mobile data the request waits in the queue.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置APP下载存放路径及文件名
        request.setDestinationInExternalFilesDir(mContext, Environment.DIRECTORY_DOWNLOADS, fileName);
        //设置文件类型MIME
        request.setMimeType("application/vnd.android.package-archive");
        request.setTitle(fileName);
        request.setDescription(description);
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The returned id is the only handle for clearCurrentTask.
        return manager.enqueue(request);

    }

    public void clearCurrentTask(long downloadId) {
        DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        //清除已下载的内容
        try {
            // remove cancels a running download and deletes its file; an IllegalArgumentException
            // from the call is caught and printed.
            manager.remove(downloadId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
