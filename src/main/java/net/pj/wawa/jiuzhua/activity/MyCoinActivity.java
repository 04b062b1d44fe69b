/*
 * Shows the user's coin balance, split into recharged and gifted coins, plus a grid of account
 * records. loadCoinData fetches the record list into a MoneylistAdapter and also paints balances
 * cached in preferences right away. refreshUserInfo fetches the account, stores it through
 * BaseUserInfoData and overwrites the three balance texts. Both requests run on an I/O thread and
 * are handled on the main thread. Both run on every onResume, and loadCoinData also runs in
 * onCreate. The help button opens a local HTML page, and the recharge row opens PayInfoActivity.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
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

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.MoneylistAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.base.Config;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.infos.MoneylistInfo;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

public class MyCoinActivity extends BaseTopActivity {

    GridView coinGridView;
    TextView balanceText;
    LinearLayout rechargeLayout;
    TextView couponText;   //赠送币
    TextView rechargeText;   //充值币
    String tag = "MyCoinActivity";
    /**
     * Set to this activity in onCreate, before loadCoinData, whose request, adapter and error
     * message all read it.
     */
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoin);

        initTopBar("我的娃娃币");
        // The help-button listener reads context only when clicked, and by then onCreate has
        // assigned it below.
        setRightImageButton(R.mipmap.ic_tishi,new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("MyCoinActivity","click--娃娃币说明");

                Intent coinInfoIntent = new Intent(context, InfoWebActivity.class);
                coinInfoIntent.putExtra("type", "asset");
                coinInfoIntent.putExtra("title", "娃娃币说明");
                coinInfoIntent.putExtra("url", "file:///android_asset/wawabi.html");
                startActivity(coinInfoIntent);
            }
        });

        // Must come before loadCoinData, because the request body and the adapter are built from
        // context.
        this.context = this;
        coinGridView = findViewById(R.id.refreshView);
        rechargeLayout = findViewById(R.id.llRecharge);
        balanceText = findViewById(R.id.tvMyCoin);
        rechargeText = findViewById(R.id.chongzhibi);
        couponText = findViewById(R.id.zengsongbi);

        loadCoinData();

        rechargeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCoinActivity.this,PayInfoActivity.class);
                startActivity(intent);
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Both fetches repeat on every resume, so returning from PayInfoActivity shows freshly
        // loaded records and balances.
        loadCoinData();
        refreshUserInfo();

        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    private void refreshUserInfo(){
        // The account request is skipped when UIUtils reports no network; the cached values
        // painted by loadCoinData stay on screen.
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                    JSONObject jsonObject_params = T.commonJson(MyCoinActivity.this);
                    // The endpoint is the base path plus Config.USER_ACCOUNT; the body is the
                    // T.commonJson object with no extra fields.
                    OkhttpUtil.post("https://server.example/api/game/doll" + Config.USER_ACCOUNT,
                            jsonObject_params, new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.e("okhttp", "onfailure");
                                    emitter.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if (response.isSuccessful()) {
                                        String value = response.body().string();
                                        // An empty successful body emits nothing and never
                                        // completes, so onNext below is not reached.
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
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    JSONObject jsonValue = JSON.parseObject(value);
                                    if (jsonValue.getIntValue("error") == 0) {
                                        JSONObject retObject = jsonValue.getJSONObject("ret");
                                        if (retObject != null) {
                                            // ret is re-serialized and bound to UserInfo by
                                            // fastjson field names, then saved through
                                            // BaseUserInfoData before display.
                                            UserInfo userInfo = JSON.parseObject(retObject.toJSONString(), UserInfo.class);
                                            BaseUserInfoData baseInfo = new BaseUserInfoData();
                                            baseInfo.saveUserData(userInfo);

                                            // Amounts are divided by 100 before display; for
                                            // integral values, 1250 is shown as 12 and the
                                            // remainder is dropped.
                                            balanceText.setText(""+userInfo.getBalance()/100);
                                            rechargeText.setText("充值币："+userInfo.getCoin()/100);
                                            couponText.setText("赠送币："+userInfo.getCoupon()/100);
                                        }
                                    } else if (jsonValue.getIntValue("error") == -1) {
                                        String msg = jsonValue.getString("msg");
                                        if (msg != null) {
                                            if (msg.equals("未登陆") || msg.equals("未登录")) {
                                                LogUtil.d("GameRecord", "未登录");
                                                finish();
                                                Intent it_login = new Intent(context, LoginActivity.class);
                                                startActivity(it_login);
                                            }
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
     * Starts the record request, then immediately paints the cached balances. The network reply
     * replaces the grid adapter later on the main thread.
     */
    private void loadCoinData(){
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {

                OkhttpUtil.post("https://server.example/api/game/doll/user/account/record", T.commonJson(context), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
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
                    public void onNext(String value) {
                        if (StringUtils.isNotEmpty(value)) {
                            LogUtil.d("mycoin","value="+value);
                            try {
                                JSONObject jsonValue = JSON.parseObject(value);
                                if (jsonValue.getIntValue("error")==0){
                                    // ret must be a JSON array. Each element becomes a
                                    // MoneylistInfo, and a new adapter replaces the previous one
                                    // on every load.
                                    JSON jsonArray = jsonValue.getJSONArray("ret");
                                    if (jsonArray != null){
                                        List<MoneylistInfo> moneylistInfos = JSON.parseArray(jsonArray.toJSONString(),MoneylistInfo.class);

                                        MoneylistAdapter adapter = new MoneylistAdapter(context,moneylistInfos);
                                        coinGridView.setAdapter(adapter);
                                    }
                                }

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure of the record request, including a non-success status, shows
                        // the NET_NOT_CONNECTED text.
                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // Runs synchronously, before the request above returns. A stored 0, which is also the
        // default when the key is absent, leaves the layout text unchanged. A stored 1250 is shown
        // as 12.
        try{
            if (PreferenceUtils.getPrefLong(MyApp.applicationContext,"balance",0)!=0){
                balanceText.setText(""+PreferenceUtils.getPrefLong(MyApp.applicationContext,"balance",0)/100);
            }

            if (PreferenceUtils.getPrefLong(MyApp.applicationContext,"coin",0)!=0){
                rechargeText.setText("充值币："+ PreferenceUtils.getPrefLong(MyApp.applicationContext,"coin",0)/100);
            }

            if (PreferenceUtils.getPrefLong(MyApp.applicationContext,"coupon",0)!=0){
                couponText.setText("赠送币："+PreferenceUtils.getPrefLong(MyApp.applicationContext,"coupon",0)/100);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
