/*
 * Hosts a WebView that plays a doll game or shows a banner page, picked by the "type" intent
 * extra. For the two game types, onCreate builds a game URL and calls loadGameWithToken, which
 * fetches a token over HTTP and then calls loadPage with the token appended. Banner pages skip the
 * token and go straight to loadPage. loadPage configures the WebView, exposes webInterface to page
 * scripts and installs a navigation handler that sends stored headers only to the starting page's
 * host. Music in webInterface is stopped on pause and destroy, and Umeng analytics page tracking
 * brackets each visible period.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.base.WebInterface;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.ShareDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PlayGameActivity extends BaseTopActivity {
    WebView webView;
    /**
     * Exposed to page scripts under the name "android" in loadPage; built in onCreate with this
     * activity, the WebView and the share dialog.
     */
    public WebInterface webInterface;
    Activity activity;
    String type;
    HomeH5EquipItem equipItem;
    public ShareDialog dialog;
    /**
     * Starting page URL set in onCreate; its host later decides which navigations receive the
     * headers.
     */
    String url = "";
    /**
     * Shared header map: each loadPage call overwrites its Authorization entry, and the navigation
     * handler reuses it for same-host links.
     */
    Map headers = new HashMap();
    String tag = "PlayGameActivity";

    /**
     * Posts the common request body to the token endpoint on an IO thread and delivers the reply
     * on the main thread, where WebView calls must run. observeOn uses a buffer of 100 and does
     * not delay errors.
     */
    private void loadGameWithToken(final String gameUrl) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.post("https://game.example/api/game/doll/token", T.commonJson(activity), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful response with a non-empty body is emitted as one item and
                        // then completed; a failed status closes the response and is reported as
                        // an IOException.
                        if (response.isSuccessful()) {
                            String value = response.body().string();
                            if (StringUtils.isNotEmpty(value)) {
                                emitter.onNext(value);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String json) {
                        if (StringUtils.isNotEmpty(json)) {
                            try {

                                JSONObject result = JSON.parseObject(json);
                                // error 0 means success and "ret" holds the token. It is joined
                                // with "&" because gameUrl already has a query string, so
                                // "...index.html?eid=12&t=<ms>" becomes "...&t=<ms>&token=abc".
                                if (result.getIntValue("error") == 0) {
                                    String token = result.getString("ret");
                                    if (token != null) {
                                        loadPage(gameUrl + "&token=" + token);
                                    }
                                }
                            } catch (Exception e) {
                                // Malformed JSON is only printed, and no page is loaded.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport failures and failed statuses both end here as the
                        // not-connected toast.
                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, activity);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Configures the WebView for script-driven pages, loads gameUrl with the headers, then swaps
     * in a client that routes all later navigations.
     */
    private void loadPage(String gameUrl){
        // Sends the stored "userToken" preference as Authorization, or an empty string if none was
        // saved.
        headers.put("Authorization", PreferenceUtils.getPrefString(MyApp.applicationContext,"userToken",""));
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());

        // Page JavaScript can call the public methods of webInterface through the global object
        // "android".
        webView.addJavascriptInterface(webInterface,"android");
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);//设置WebView属性，能够执行Javascript脚本
        webSettings.setAllowContentAccess(true); // 是否可访问Content Provider的资源
        webSettings.setAppCacheEnabled(false);//是否使用缓存
        webSettings.setBuiltInZoomControls(false); //是否使用WebView内置的缩放组件
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局

        // Headers here cover only this first request; later navigations get theirs from the client
        // installed next.
        webView.loadUrl(gameUrl,headers);
        webView.setWebViewClient(new WebViewClient() {
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                         // The request-based callback converts the URL to a string
                                         // and defers to the String overload, so both paths share
                                         // one rule set.
                                         return shouldOverrideUrlLoading(view, request.getUrl().toString());
                                     }
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         LogUtil.i(tag, "url=" + url);
                                         try {
                                             // These app schemes are handed to the system as
                                             // ACTION_VIEW intents, and returning true stops the
                                             // WebView from trying to load them itself.
                                             if (url.startsWith("baidumap://") || url.startsWith("weixin://") || url.startsWith("alipay") || url.startsWith("wx://")) {
                                                 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                 startActivity(intent);
                                                 return true;
                                             }
                                         } catch (Exception e) { //防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                                             return false;
                                         }
                                         String host = Uri.parse(PlayGameActivity.this.url).getHost();
                                         view.loadUrl(url, host != null && host.equals(Uri.parse(url).getHost()) ? headers : new HashMap());
                                         return true;
                                     }
                                 }
        );
    }

    /**
     * Chooses what to load from the "type" extra; any other or missing type returns before a top
     * bar is set or anything is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_game);
        activity = this;
        // The dialog and WebView must exist first because both are passed to the WebInterface
        // constructor.
        dialog = new ShareDialog(this);
        webView = findViewById(R.id.gamemainview);

        webInterface = new WebInterface(this, webView, dialog);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        LogUtil.d(tag, "type=" + type);
        String title = "";
        if (type != null && type.equals("play")) {
            equipItem = intent.getParcelableExtra("json");
            // The millisecond timestamp in "t" gives each opening a distinct URL.
            url = "https://game.example/doll/app/index.html?eid="+equipItem.getEid()+"&t="+System.currentTimeMillis();
            LogUtil.d(tag, "url=" + url);
            title = "" + equipItem.getName();
        } else if (type != null && type.equals("banner")) {
            url = intent.getStringExtra("url");
            LogUtil.d(tag, "url=" + url + ",title=" + intent.getStringExtra("title"));
            initTopBar(intent.getStringExtra("title"));

            loadPage(url);
            return;
        } else if(type != null && type.equals("play2")) {
             // The equipment id falls back to 0 when the extra is absent.
             int eid = intent.getIntExtra("eid",0);
            url = "https://game.example/doll/app/index.html?eid="+eid+"&t="+System.currentTimeMillis();
            LogUtil.d(tag, "url=" + url);
            title = "" + intent.getStringExtra("title");
        } else {
            return;
        }
        initTopBar(title);
        loadGameWithToken(url);
    }


    /**
     * Stops any playing music before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        webInterface.stopmusic();
        super.onDestroy();
    }

    /**
     * Music stops whenever the screen leaves the foreground; the Umeng page end pairs with the
     * page start in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webInterface.stopmusic();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }
}
