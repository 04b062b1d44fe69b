/*
 * Static helpers that read device and app facts: a manifest meta-data string, the phone's brand
 * and model, its subscriber and device ids from the TelephonyManager, and the version code through
 * ApkUtil. addCustomerService passes its arguments to a new WebInterface built on the context, so
 * the context must be an Activity for the cast to succeed.
 */
package net.pj.wawa.jiuzhua.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import net.pj.wawa.jiuzhua.base.WebInterface;

/**
 * Device, channel and version facts, and the copy-to-clipboard of a number.
 */
public class DeviceUtil {

    /**
     * A meta-data value of the application in the manifest, such as UMENG_CHANNEL; null if absent.
     */
    public static String getchannel(String metaKey, Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all; a key missing
            // inside it makes getString return null.
            if (info.metaData != null) {
                return info.metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void addCustomerService(String type, String text, Context context) {
        new WebInterface((Activity) context).addCustomerService(type, text);
    }

    public static String getPhonestyle() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * Any exception, such as a SecurityException without the phone permission, yields an empty
     * string; T.commonJson then sends "unkown" instead.
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return manager.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getAppVersionCode(Context context) {
        return ApkUtil.getVersionCode(context);
    }
}
