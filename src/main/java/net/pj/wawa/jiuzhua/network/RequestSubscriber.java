/*
 * Adapts an RxJava Subscriber so a request's events reach a ResultCallback, with an optional
 * progress dialog shown in onStart and dismissed on onNext, onError or onCompleted. Before the
 * request runs, onStart writes device and client fields into the params map, so that map must be
 * non-null and mutable.
 */
package net.pj.wawa.jiuzhua.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Map;

import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.utils.ApkUtil;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.ProgressDialogUtil;

import rx.Subscriber;

/**
 * 请求数据
 */
public class RequestSubscriber<V> extends Subscriber<V> {
    private Context context;
    private ResultCallback<V> callback;
    private boolean showProgress;
    private String progressMessage;
    public Map<String, String> params;

    public RequestSubscriber(ResultCallback<V> callback, Map<String, String> params) {
        // Passes a null context and turns the progress dialog off, so onStart never calls
        // showProgressDlg with the null context.
        this(null, callback, params, false, null);
    }

    public RequestSubscriber(Context context, ResultCallback<V> callback, Map<String, String> params, boolean showProgress, String progressMessage) {
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        this.progressMessage = progressMessage;
        this.params = params;
    }

    @Override
    public void onCompleted() {
        if (showProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (callback != null) {
            callback.onCompleted();
        }
    }

    @Override
    public void onError(Throwable e) {
        if (showProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onNext(V t) {
        // The dialog is dismissed on every item and again on completion, so the dismiss call can
        // run more than once per request.
        if (showProgress) {
            ProgressDialogUtil.dismissProgressDlg();
        }
        if (callback != null) {
            callback.onNext(t);
        }
    }

    @Override
    public void onStart() {
        // The base onStart runs first, then the dialog is shown and the params are filled.
        super.onStart();
        if (showProgress) {
            ProgressDialogUtil.showProgressDlg(context, progressMessage);
        }
        String imsi = DeviceUtil.getIMSI(MyApp.applicationContext);
        // A placeholder replaces a null or empty lookup result, so the imsi key is always present
        // in params.
        if (TextUtils.isEmpty(imsi)) {
            imsi = "unkown";
        }
        // put replaces any value the caller already stored under the same key.
        params.put("imsi", imsi);
        String imei = DeviceUtil.getIMEI(MyApp.applicationContext);
        if (TextUtils.isEmpty(imei)) {
            imei = "unkown";
        }
        params.put("imei", imei);
        params.put("system_type", "android");
        // Appending to "" turns the number into its decimal string. For example, a version code of
        // 42 becomes "42". SDK_INT below is converted the same way.
        params.put("client_version", ApkUtil.getVersionCode(MyApp.applicationContext) + "");
        params.put("channel_type", "1");
        params.put("model", Build.MODEL);
        params.put("system_version", Build.VERSION.SDK_INT + "");
    }
}
