/*
 * Reads package facts from the PackageManager: the name of each installed package, and this app's
 * own versionCode. The version code is 0 when the lookup throws NameNotFoundException. DeviceUtil
 * and T read the version code through here.
 */
package net.pj.wawa.jiuzhua.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class ApkUtil {

    /**
     * Package names of the apps installed on the device.
     */
    public static List<String> scanLocalInstallAppList(PackageManager packageManager) {
        List<String> apps = new ArrayList<>();
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            apps.add(info.packageName);
        }
        return apps;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
