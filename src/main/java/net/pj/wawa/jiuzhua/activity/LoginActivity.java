/*
 * Signs the user in through WeChat authorization and then through the app's own server. A tap on
 * the login row makes ShareSDK request the WeChat profile. onComplete turns the returned map into
 * a WXUserInfo and passes it, with the access token, to loginToServer. That method runs
 * LoginSubscriber on an I/O thread and handles the JSON reply on the main thread. A successful
 * reply stores the user token, tags the push account by sex, closes this screen and opens
 * MainTabActivity. Umeng page tracking is paired across onResume and onPause, and Back ends the
 * whole process.
 */
package net.pj.wawa.jiuzhua.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.dev.Reporter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.infos.WXUserInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.ProgressDialogUtil;
import net.pj.wawa.jiuzhua.utils.T;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both listener interfaces so the activity receives its own view clicks and the
 * ShareSDK authorization callbacks.
 */
public class LoginActivity extends Activity implements View.OnClickListener, PlatformActionListener {
    private final String[] PermissionsPHONESTATE = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.CHANGE_NETWORK_STATE,
            Manifest.permission.CHANGE_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WAKE_LOCK,
    };
    List<String> mPermissionLists = new ArrayList<>();

    LinearLayout wxLoginLayout;
    /**
     * Holds this instance so anonymous observers and LoginSubscriber can use it as a Context; it
     * stays null until initViews runs from onCreate.
     */
    Activity activity;
    CheckBox protocolCheckBox;
    TextView protocolTextView;
    /**
     * Serves as the page name for Umeng page start and end, and as the log tag that LoginCallback
     * and LoginSubscriber read through the activity.
     */
    String tag = "LoginActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and session resume reported here are matched by the end and pause calls
        // in onPause, which use the same tag.
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);

        Reporter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    /**
     * Binds the login row, the agreement checkbox and the agreement text to onClick; it must run
     * after setContentView, or the lookups find no views.
     */
    private void initViews() {
        activity = this;
        wxLoginLayout = findViewById(R.id.llWXLogin);
        protocolCheckBox = findViewById(R.id.cbRegisterProtocol);
        protocolTextView = findViewById(R.id.tvRegisterProtocol);

        wxLoginLayout.setOnClickListener(this);
        protocolCheckBox.setOnClickListener(this);
        protocolTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login row and the agreement text have cases; a checkbox click reaches no branch
        // and does nothing.
        switch (v.getId()) {
            case R.id.llWXLogin:
                startWxLogin();
                break;
            case R.id.tvRegisterProtocol:
                //用户协议
                Intent protocolIntent = new Intent(this, PlayGameActivity.class);
                protocolIntent.putExtra("type", "banner");
                protocolIntent.putExtra("title", "协议详情");
                protocolIntent.putExtra("url", "https://server.example/doll/mm.html");
                startActivity(protocolIntent);
                break;
        }
    }

    public void startWxLogin() {
        Platform plat = ShareSDK.getPlatform(Wechat.NAME);
        authorizeWx(plat, "微信登录");
    }

    /**
     * Shows a progress dialog, which onComplete, onError and onCancel each dismiss, then asks
     * ShareSDK for the WeChat user's profile. tipStr is the dialog text.
     */
    public void authorizeWx(Platform platform, String tipStr) {
        ProgressDialogUtil.showProgressDlg(activity,tipStr);

        Platform wxPlatform = ShareSDK.getPlatform(Wechat.NAME);
        wxPlatform.setPlatformActionListener(this);
        // A cached authorization that is still valid is removed first, so showUser goes through a
        // fresh authorization and onComplete gets a new token and profile.
        if (wxPlatform.isAuthValid()) {
            wxPlatform.removeAccount(true);
        }
        LogUtil.d(tag, "weixinfd.showUser");
        // showUser(null) asks for the authorized user's own profile; the result arrives later in
        // this activity's onComplete, onError or onCancel.
        wxPlatform.showUser(null);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
        ProgressDialogUtil.dismissProgressDlg();
        LogUtil.d(tag, "---onComplete");
        // The token comes from the platform's local store, which the authorization has just
        // filled.
        String accessToken = platform.getDb().getToken();
        LogUtil.d(tag,"country="+hashMap.get("country").toString());

        WXUserInfo userInfo=parseWxUser(hashMap);
        loginToServer(userInfo,accessToken);
    }

    //解析获取用户微信用户的信息
    private WXUserInfo parseWxUser(HashMap<String, Object> hashMap) {
        LogUtil.d(tag, "---getWXuser");
        WXUserInfo wxUserInfo = new WXUserInfo();
        wxUserInfo.setCity(hashMap.get("city").toString());
        wxUserInfo.setCountry(hashMap.get("country").toString());
        wxUserInfo.setHeadimgurl(hashMap.get("headimgurl").toString());
        wxUserInfo.setNickname(hashMap.get("nickname").toString());
        wxUserInfo.setOpenid(hashMap.get("openid").toString());
        wxUserInfo.setProvince(hashMap.get("province").toString());
        wxUserInfo.setUnionid(hashMap.get("unionid").toString());
        wxUserInfo.setSex(Integer.parseInt(hashMap.get("sex").toString()));
        PreferenceUtils.setPrefString(activity,"headimg",hashMap.get("headimgurl").toString());
        return wxUserInfo;
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ProgressDialogUtil.dismissProgressDlg();
        T.showShort("授权失败");
        // Clearing the account makes the next attempt authorize from scratch instead of reusing a
        // half-finished session.
        platform.removeAccount(true);
    }

    @Override
    public void onCancel(Platform platform, int action) {

        ProgressDialogUtil.dismissProgressDlg();
        T.showShort("授权失败");
        // Handled exactly like onError, so a user cancel also clears the stored account.
        platform.removeAccount(true);
    }


    //向应用服务器进行登陆
    void loginToServer(final WXUserInfo userInfo,String accessToken) {
        LogUtil.d(tag, "---appLogin---");

        Observable.create(new LoginSubscriber(this,userInfo,accessToken)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                        LogUtil.d(tag,"----here---");

                        // An empty reply does nothing, and this screen stays open.
                        if (StringUtils.isNotEmpty(value)) {
                            LogUtil.d(tag, "value=");
                            try {
                                JSONObject jsonValue = JSON.parseObject(value);
                                // error 0 means success. The user token is taken from
                                // ret.userToken and saved only when it is non-empty. The screen
                                // still closes and MainTabActivity still opens when ret or the
                                // token is missing.
                                if (jsonValue.getIntValue("error") == 0) {
                                    JSONObject retObject = jsonValue.getJSONObject("ret");
                                    if (retObject != null) {
                                        String userToken=retObject.getString("userToken");
                                        if (userToken != null && !userToken.equals("")) {
                                            PreferenceUtils.setPrefString(activity,"userToken",userToken);
                                            // Tagging failures are caught here so they cannot stop
                                            // the navigation that follows.
                                            try{
                                                setUserTags(userInfo.getSex());
                                            }
                                            catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    ProgressDialogUtil.dismissProgressDlg();
                                    // finish() only marks this activity for closing; the
                                    // startActivity calls below still run.
                                    finish();

                                    //第一次登录，记录isfirst标记
                                    if (PreferenceUtils.getPrefInt(MyApp.applicationContext, "isfirst", 0) != 1){
                                        Intent it_main = new Intent();
                                        it_main.setClass(activity, MainTabActivity.class);
                                        // CLEAR_TOP reuses an existing MainTabActivity in the task
                                        // by removing the activities above it.
                                        it_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(it_main);
                                        PreferenceUtils.setPrefInt(MyApp.applicationContext, "isfirst", 1);
                                        return;
                                    }

                                    Intent it_main = new Intent();
                                    it_main.setClass(activity, MainTabActivity.class);
                                    it_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(it_main);
                                } else if (jsonValue.getIntValue("error") == -1) {
                                    Intent it_main = new Intent();
                                    it_main.setClass(activity, MainTabActivity.class);
                                    it_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(it_main);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors emitted by LoginCallback, such as a non-success HTTP status, show
                        // their IOException message text.
                        T.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean denied=false;
        if (1==requestCode){
            for (int i=0;i<grantResults.length;i++){
                if (grantResults[i]==PackageManager.PERMISSION_DENIED){
                    //权限被拒绝了
                    denied=true;
                    break;
                }
            }
        }
        if (!denied)
            Reporter.onPermissionsGranted(LoginActivity.this);
    }

    //设置标签
    private void setUserTags(int sex){
        String usex="女";
        if (sex==1)
            usex = "男";
        try{
            PushAgent.getInstance(activity).getTagManager().addTags(
                    new TagManager.TCallBack() {
                        @Override
                        public void onMessage(boolean success, ITagManager.Result result) {
                            LogUtil.d(tag,"标签设置="+success);
                        }
                    }, usex);//为用户添加tag
        }
        catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen, then System.exit(0) ends the whole process, so this
        // screen is never simply popped off the stack.
        if (keyCode == KeyEvent.KEYCODE_BACK ) {// 监控/拦截/屏蔽返回键
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            System.exit(0);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


}
