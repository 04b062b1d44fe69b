/*
 * Hosts a payment page in a WebView built in code and reports the outcome for one order to a
 * listener. start() stores the order id and the listener in static fields, then launches this
 * activity with the page URL. onCreate loads that URL only when it begins with http or HTTP. When
 * a result reaches onActivityResult and the launching intent's payType extra is "4", the result's
 * resultCode extra decides between onSuccess and onFail, and the screen closes. Because the id and
 * the listener are static, the most recent start() call decides what every later result is
 * reported against.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

import net.pj.wawa.jiuzhua.utils.JS;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.MyChromeClient;
import net.pj.wawa.jiuzhua.utils.MyWebViewClient;
import net.pj.wawa.jiuzhua.utils.PayResultListener;

public class PayActivity extends Activity {

    public WebView webView = null;
    private ProgressDialog loadingDialog = null;
    public boolean payPending = false;
    /**
     * Static, so the value given to start() reaches the new activity instance without an extra.
     * Each start() call overwrites it.
     */
    private static String orderId;
    private static PayResultListener resultListener;

    @JavascriptInterface
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (url != null && url.length() > 0 && (url.startsWith("http") || url.startsWith("HTTP"))) {
            WebSettings webSettings = null;
            webView = new WebView(this);
            webSettings = webView.getSettings();
            // Page JavaScript can reach the object passed here under the name local_obj. This has
            // effect only because JavaScript is enabled just below.
            webView.addJavascriptInterface(new JS(), "local_obj");

            webSettings.setJavaScriptEnabled(true);

            webSettings.setDatabaseEnabled(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setAppCacheEnabled(true);

            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            {

                // A wide viewport combined with overview mode lets the page lay out at its own
                // width and be zoomed out to fit the screen.
                webSettings.setUseWideViewPort(true);
                webSettings.setLoadWithOverviewMode(true);
            }
            webView.setWebChromeClient(new MyChromeClient());
            webView.setWebViewClient(new MyWebViewClient(this));
            webView.loadUrl(url);
            setContentView(webView);
        }
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("PayActivity", "onDestroy ...." + payPending);
        if (payPending) {
            payPending = false;
        }
        super.onDestroy();
    }

    public void dismissLoading() {
        try {
            // The isShowing check leaves a dialog alone if it was never shown or is already
            // closed. The field is nulled so the next showLoading builds a fresh dialog.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
                loadingDialog.cancel();
                loadingDialog = null;
            }
        } catch (Exception e) {
            LogUtil.e("ProgressDialog", "dismissMyLoading " + e);
        }
    }

    public void showLoading(String message, Context context) {
        try {
            // An existing dialog is reused and only its message changes, so repeated calls show
            // one dialog. The context given on the first call stays its owner.
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(context);
                loadingDialog.setCancelable(true);
            }
            loadingDialog.setMessage(message);
            loadingDialog.show();
        } catch (Exception e) {
            // Any exception from building or showing the dialog is logged rather than thrown.
            LogUtil.e("ProgressDialog", "showNewLoading " + e);
        }
    }

    /**
     * Returns without launching when context or orderId is null. url is passed through unchecked,
     * and onCreate decides whether to load it.
     */
    public static void start(Activity context, String orderId, String url, PayResultListener resultListener) {
        if (context == null || orderId == null)
            return;

        PayActivity.orderId = orderId;
        PayActivity.resultListener = resultListener;
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("PayActivity", "---onActivityResult---");
        LogUtil.d("PayActivity", "---resultCode---" + resultCode);
        LogUtil.d("PayActivity", "---payType---" + getIntent().getStringExtra("payType"));
        LogUtil.d("PayActivity", "---requestCode---" + requestCode);
        // getIntent() is the intent that started this activity, so payType must be one of its
        // extras. For any other value the result only goes to the superclass.
        if ("4".equals(getIntent().getStringExtra("payType"))) {
            // A null result intent counts as a failure for the stored order.
            if (data == null) {
                resultListener.onFail(orderId);
                finish();
                return;
            }
            String codeReturn = data.getExtras().getString("resultCode");
            // Success requires resultCode to equal "success" ignoring case; "SUCCESS", for
            // example, also passes. Null, empty or any other text reports failure.
            if (!TextUtils.isEmpty(codeReturn) && codeReturn.equalsIgnoreCase("success")) {
                resultListener.onSuccess(orderId);
            } else {
                resultListener.onFail(orderId);
            }
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        if (webView != null && webView.getUrl() != null) {
            if (webView.getUrl().startsWith("http") || webView.getUrl().startsWith("HTTP")) {
                // The Handler binds to the main looper here. The WebView is destroyed 5000 ms
                // after pausing, and only while its current URL starts with http or HTTP.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.destroy();
                    }
                }, 5000);
            }
        }
        super.onPause();
        // Same page name as in onResume, so the Umeng start and end calls pair up.
        MobclickAgent.onPageEnd("PayActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayActivity");
        MobclickAgent.onResume(this);
    }
}
