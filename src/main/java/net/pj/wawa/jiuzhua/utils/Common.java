package net.pj.wawa.jiuzhua.utils;

import android.app.Activity;

public class Common {

    /**
     * Downloads a new version's apk through the system download manager.
     */
    public void downloadapk(Activity activity, String url, int versionCode) {
        // The file is named after the version, e.g. update_12.apk for version code 12.
        new DownloadManagerUtil(activity).download(url, "update_" + versionCode + ".apk", "正在下载新版本");
    }
}
