/*
 * Recharge screen that shows the user's balance, a grid of recharge packages and a choice between
 * two payment buttons. The choice is kept in the static selectedPayType: 0 for the weixin button
 * and 1 for the zhifubao button. onCreate wires up the views and requests the packages. Every
 * onResume requests the packages again and refreshes the account, so each return to the screen
 * replaces the grid adapter and the balance text. Both requests post from an io thread and handle
 * the body on the main thread: error 0 fills the views, and error -1 with a not-logged-in message
 * swaps this screen for LoginActivity. The balance is shown as the stored value divided by 100
 * using integer division.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.PayTaocanAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.base.Config;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.infos.PayTaocanInfo;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayInfoActivity extends BaseTopActivity {

    /**
     * Public and static, so it can be read without a reference to this activity. onCreate resets
     * it to 0 to match the weixin default, and the radio listener changes it.
     */
    public static int selectedPayType;

    /**
     * Assigned in onCreate before initViews. The package request reads it on the io thread, and
     * the adapter reads it on the main thread.
     */
    Activity activity;

    GridView packageList;

    RadioGroup payGroup;

    RadioButton weixinButton;

    TextView balanceText;

    RadioButton zhifubaoButton;

    String pageName = "PayInfoActivity";

    /**
     * Must run after setContentView, since it looks up views. It also fires the first package
     * request.
     */
    private void initViews() {
        packageList = findViewById(R.id.wwjpay_rv_lists2);
        payGroup = findViewById(R.id.order_rg);
        weixinButton = findViewById(R.id.order_weixin);
        balanceText = findViewById(R.id.wwjpay_tv_minecoin2);
        zhifubaoButton = findViewById(R.id.order_zhifubao);
        // The button is checked before the listener is attached, so this does not update
        // selectedPayType; onCreate sets the value afterwards.
        weixinButton.setChecked(true);
        Drawable weixinDrawable = getResources().getDrawable(R.mipmap.order_weixin);
        // setCompoundDrawables uses the bounds exactly as set, so each icon is forced to 40x40 px.
        // Without bounds it would draw at zero size.
        weixinDrawable.setBounds(0, 0, 40, 40);
        weixinButton.setCompoundDrawables(null, weixinDrawable, null, null);
        Drawable zhifubaoDrawable = getResources().getDrawable(R.mipmap.order_zhifubao);
        zhifubaoDrawable.setBounds(0, 0, 40, 40);
        zhifubaoButton.setCompoundDrawables(null, zhifubaoDrawable, null, null);
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == weixinButton.getId()) {
                    PayInfoActivity.selectedPayType = 0;
                } else if (checkedId == zhifubaoButton.getId()) {
                    PayInfoActivity.selectedPayType = 1;
                } else {
                    // Any other id leaves the previous selection in place.
                    return;
                }
            }
        });
        loadPackages();

        try {
            // The cached balance is shown only when it is non-zero; otherwise the layout's own
            // text stays. For example, a stored 1999 shows "19", because the long is divided by
            // 100 with integer division.
            if (PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) != 0)
                balanceText.setText(PreferenceUtils.getPrefLong(MyApp.applicationContext, "balance", 0) / 100 + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserInfo() {
        // With no network nothing is requested, and the cached balance stays on screen.
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    final JSONObject cmJson = T.commonJson(PayInfoActivity.this);

                    // The path is Config.USER_ACCOUNT appended to the fixed prefix.
                    OkhttpUtil.post("https://backend.example/api/game/doll" + Config.USER_ACCOUNT, cmJson, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException ex) {
                            LogUtil.e("okhttp", "onfailure");
                            e.onError(ex);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a successful status with a non-empty body is emitted. Any other
                            // status closes the response and signals an IOException, and the
                            // observer's onError does nothing with it.
                            if (response.isSuccessful()) {
                                String responseString = response.body().string();

                                if (StringUtils.isNotEmpty(responseString)) {
                                    e.onNext(responseString);
                                    e.onComplete();
                                }

                            } else {
                                LogUtil.e("okhttp", "请求失败");
                                response.close();
                                e.onError(new IOException("请求失败"));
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
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    JSONObject map = JSON.parseObject(value);

                                    int error = map.getIntValue("error");
                                    String msg;
                                    if (error == 0) {
                                        JSONObject jsonObject = map.getJSONObject("ret");
                                        if (jsonObject != null) {
                                            // The ret object is serialized again and mapped onto
                                            // UserInfo, then handed to saveUserData. Its balance
                                            // divided by 100 replaces the text; for example, 505
                                            // shows "5".
                                            UserInfo userInfo = JSON.parseObject(jsonObject.toJSONString(), UserInfo.class);
                                            BaseUserInfoData baseUserInfoData = new BaseUserInfoData();
                                            baseUserInfoData.saveUserData(userInfo);
                                            balanceText.setText(userInfo.getBalance() / 100 + "");
                                        }
                                    } else if (error == -1) {
                                        //未登录
                                        msg = map.getString("msg");
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            finish();
                                            // Uses the activity field as the context. finish()
                                            // only schedules the close, so starting LoginActivity
                                            // afterwards still works.
                                            Intent login = new Intent(activity, LoginActivity.class);
                                            startActivity(login);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });


        }
    }

    /**
     * Has no network check, unlike loadUserInfo. It runs from initViews and again from each
     * onResume.
     */
    private void loadPackages() {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                final JSONObject cmJson = T.commonJson(activity);

                OkhttpUtil.post("https://backend.example/api/game/doll/recharge/package", cmJson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        LogUtil.e("okhttp", "onfailure");
                        e.onError(ex);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responseString = response.body().string();

                            if (StringUtils.isNotEmpty(responseString)) {
                                e.onNext(responseString);
                                e.onComplete();
                            }

                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            e.onError(new IOException("请求失败"));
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
                    public void onNext(String value) {
                        if (StringUtils.isNotEmpty(value)) {
                            LogUtil.d("payinfo", "value=" + value);
                            try {
                                JSONObject map = JSON.parseObject(value);

                                // getIntValue gives 0 when error is missing, and 0 counts as
                                // success. A non-zero code is ignored here, with no login
                                // redirect.
                                int error = map.getIntValue("error");
                                if (error == 0) {
                                    //充值金额
                                    JSON jsonArray = map.getJSONArray("ret");
                                    if (jsonArray != null) {
                                        List<PayTaocanInfo> payTaocanInfos = JSON.parseArray(jsonArray.toJSONString(), PayTaocanInfo.class);
                                        PayTaocanAdapter adapter = new PayTaocanAdapter(activity, payTaocanInfos);
                                        // Each reply replaces the adapter, so whichever reply
                                        // arrives last decides what the grid shows.
                                        packageList.setAdapter(adapter);

                                    }
                                }
                            } catch (Exception e) {
                                // Parse failures are only printed, and the grid keeps its previous
                                // adapter.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_info);
        initTopBar("充值");
        activity = PayInfoActivity.this;
        initViews();
        // Set after initViews so the weixin default holds even if a value from an earlier visit is
        // still in the static field.
        selectedPayType = 0;
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Also runs right after onCreate, so the first display sends two package requests.
        // loadUserInfo then refreshes the balance that was shown from preferences.
        loadUserInfo();
        loadPackages();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
