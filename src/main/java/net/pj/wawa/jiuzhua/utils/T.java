/*
 * commonJson builds the device block sent with requests: the subscriber and device ids, with
 * "unkown" in place of an empty or null value, fixed system and channel type strings, the version
 * code and SDK level as text, and the model. showShort posts its toast to the main looper, so any
 * thread may call it.
 */
package net.pj.wawa.jiuzhua.utils;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import net.pj.wawa.jiuzhua.base.MyApp;

/**
 * The common fields of every request, and short toasts from any thread.
 */
public class T {

    /**
     * The same device fields RequestSubscriber.onStart adds to its params.
     */
    public static JSONObject commonJson(Context context) {
        JSONObject json = new JSONObject();
        String imsi = DeviceUtil.getIMSI(context);
        if (TextUtils.isEmpty(imsi)) {
            imsi = "unkown";
        }
        json.put("imsi", imsi);
        String imei = DeviceUtil.getIMEI(context);
        if (TextUtils.isEmpty(imei)) {
            imei = "unkown";
        }
        json.put("imei", imei);
        json.put("system_type", "android");
        // Appending "" turns the int into text, so version 12 is sent as "12".
        json.put("client_version", ApkUtil.getVersionCode(context) + "");
        json.put("channel_type", "1");
        json.put("model", Build.MODEL);
        json.put("system_version", Build.VERSION.SDK_INT + "");
        return json;
    }

    public static void showShort(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApp.applicationContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
