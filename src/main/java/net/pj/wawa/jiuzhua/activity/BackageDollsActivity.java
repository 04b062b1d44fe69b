/*
 * Lists the dolls in the user's bag and lets them all be exchanged for coins. onCreate sets up the
 * top bar with a link to the pickup-record screen, hides the two bulk buttons and loads the list,
 * and onResume loads it again. loadDollList posts the common request on an IO thread and passes
 * the reply to DollListObserver, which fills the grid and wires the buttons. The exchange path of
 * that observer calls back into exchangeDolls, which posts each doll's id and count and reloads
 * the list on success. The view fields are package-visible because the helper classes read them.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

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

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.BackageDollsInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BackageDollsActivity extends BaseTopActivity {
    GridView dollGrid;
    TextView noPickupText;
    /**
     * Both bulk buttons start hidden; DollListObserver shows them only when the bag holds at least
     * one doll.
     */
    Button exchangeAllButton;
    Button postAllButton;
    String pageName = "BackageDollsActivity";

    /**
     * Assigned in onCreate before initViews. This class and the listener classes use it as the
     * Context for requests, intents and adapters.
     */
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dolls);
        initTopBar("我的背包");

        // The listener reads activity only when clicked, and by then it has been assigned a few
        // lines below.
        this.setRightTextButton("提取记录", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, PickUpActivity.class));
            }
        });

        activity = this;
        initViews();

    }

    private void initViews() {
        dollGrid = findViewById(R.id.rvDollAtlas);
        exchangeAllButton = findViewById(R.id.btnallExchange);
        noPickupText = findViewById(R.id.nopickup);
        postAllButton = findViewById(R.id.btnallPost);
        exchangeAllButton.setVisibility(View.GONE);
        postAllButton.setVisibility(View.GONE);
        // onResume also calls loadDollList, so the list is requested twice when the screen first
        // opens.
        loadDollList();
    }


    private void loadDollList() {
        // Subscribed on the IO scheduler and observed on the main thread. Each load builds a fresh
        // DollListObserver, which rebinds the grid and buttons.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // This request sends only the common fields, and its reply's ret is the bag's doll
                // array.
                OkhttpUtil.post("https://api.clawgame.example/api/game/doll/user/wawa/list", T.commonJson(activity), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responeInfo = response.body().string();
                            if (StringUtils.isNotEmpty(responeInfo)) {
                                emitter.onNext(responeInfo);
                                emitter.onComplete();
                            }
                            return;
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new DollListObserver(this));
    }

    /**
     * Each doll becomes a top-level field of the common request JSON, keyed by its wawa_id with
     * its count as the value. For example, ids 12 (num 2) and 30 (num 1) add "12":2 and "30":1. If
     * two entries share an id, the later count replaces the earlier one.
     */
    final void exchangeDolls(final List<BackageDollsInfo> dolls) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject param = T.commonJson(activity);
                for (int i = 0; i < dolls.size(); i++) {
                    param.put("" + dolls.get(i).getWawa_id(), dolls.get(i).getNum());
                }
                OkhttpUtil.post("https://api.clawgame.example/api/game/doll/wawa/sell", param, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responeInfo = response.body().string();
                            if (StringUtils.isNotEmpty(responeInfo)) {
                                emitter.onNext(responeInfo);
                                emitter.onComplete();
                            }
                            return;
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            emitter.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(String value) {
                if (StringUtils.isNotEmpty(value)) {
                    LogUtil.d("GameRecord", "value=" + value);
                    try {
                        JSONObject object = JSON.parseObject(value);

                        Toast toast;

                        // On success a confirmation toast is shown and the list is reloaded so the
                        // grid reflects the exchange.
                        if (object.getIntValue("error") == 0) {
                            toast = Toast.makeText(activity, "兑换金币成功", Toast.LENGTH_SHORT);
                            loadDollList();
                        } else if (object.getIntValue("error") == -1) {
                            // A not-logged-in message sends the user to login without a toast; any
                            // other msg is shown as the toast text.
                            String msg = object.getString("msg");
                            if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                LogUtil.d("GameRecord", "未登录");
                                finish();
                                startActivity(new Intent(activity, LoginActivity.class));
                                return;
                            }
                            toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
                        } else {
                            // Any other error code returns without a toast.
                            return;
                        }
                        toast.show();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
        // Reloading on every resume refreshes the bag when the user comes back from a screen
        // opened from here.
        loadDollList();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
