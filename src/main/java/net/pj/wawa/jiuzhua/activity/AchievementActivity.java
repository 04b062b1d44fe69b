/*
 * Shows the user's achievements as three tabs: play, recharge and catch. initViews finds the
 * views, makes the activity the click listener for the three tab layouts and loads tab 1. onClick
 * marks the chosen tab by swapping arrow and mask visibility, then reloads with that tab's index.
 * loadAchievements posts the common request JSON through an Rx Observable that wraps an OkHttp
 * callback, and parses the reply on the main thread, where it replaces the grid adapter and fills
 * the three medal-name labels. onResume and onPause report page start and end to the analytics
 * agent.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import net.pj.wawa.jiuzhua.adapter.AchievementListAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.AchievementListInfo;
import net.pj.wawa.jiuzhua.infos.AchievementTi;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AchievementActivity extends BaseTopActivity implements View.OnClickListener {

    GridView achievementGrid;
    RelativeLayout playMedalLayout;
    RelativeLayout rechargeMedalLayout;
    RelativeLayout catchMedalLayout;
    TextView playMedalName;
    TextView rechargeMedalName;
    TextView catchMedalName;
    View playMedalArrow;
    View playMedalMask;
    View rechargeMedalArrow;
    View rechargeMedalMask;
    View catchMedalArrow;
    View catchMedalMask;
    /**
     * Set to this activity in initViews and used as the Context for requests, adapters, toasts and
     * intents, so it must be assigned before loadAchievements first runs.
     */
    Context context;
    /**
     * Page name given to the analytics agent; onResume and onPause must pass the same string so
     * that start and end match.
     */
    String pageName = "AchievementActivity";

    /**
     * index picks which array of the reply fills the grid: 1 reads play_list, 2 reads
     * recharge_list and any other value reads catch_list. All three medal labels are refilled from
     * the same reply whatever the index.
     */
    private void loadAchievements(final int index) {
        // The request is subscribed on the IO scheduler and observed on the main thread
        // (delayError false, buffer 100); the main thread is required because onNext touches
        // views.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The OkHttp callback runs on OkHttp's own thread, so it only hands the body or
                // the error to the emitter and never touches views.
                OkhttpUtil.post("https://api.clawgame.example/api/game/doll/achievement", T.commonJson(context), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String responeInfo = response.body().string();
                            // A successful response with an empty body emits nothing and raises no
                            // error, so the screen keeps what it already shows.
                            if (StringUtils.isNotEmpty(responeInfo)) {
                                emitter.onNext(responeInfo);
                                emitter.onComplete();
                            }
                            return;
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // The body is closed before the error is signalled; on the success
                            // path string() reads the body and closes it.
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
                    try {
                        LogUtil.d("Achievement", "------1");
                        // The expected reply is an object with error, msg and ret, where
                        // ret.achievementlist holds the three arrays and the medal objects; error
                        // 0 means success.
                        JSONObject object = JSON.parseObject(value);
                        if (object.getIntValue("error") == 0) {
                            LogUtil.d("Achievement", "------2");
                            JSONObject ret = object.getJSONObject("ret");
                            if (ret != null) {
                                LogUtil.d("Achievement", "------3");
                                object = ret.getJSONObject("achievementlist");
                                if (object != null) {
                                    LogUtil.d("Achievement", "------4");

                                    JSONArray array = object.getJSONArray(index == 1 ? "play_list" : (index == 2 ? "recharge_list" : "catch_list"));
                                    // The whole achievementlist object is also mapped to
                                    // AchievementTi, only to read the per-category medal names.
                                    AchievementTi ti = JSON.parseObject(object.toJSONString(), AchievementTi.class);
                                    if (array != null) {
                                        LogUtil.d("Achievement", "------5");
                                        // A new adapter is built on every load, so switching tabs
                                        // replaces the grid contents instead of appending to them.
                                        List<AchievementListInfo> achievements = JSON.parseArray(array.toJSONString(), AchievementListInfo.class);
                                        AchievementListAdapter adapter = new AchievementListAdapter(context, achievements);
                                        achievementGrid.setAdapter(adapter);

                                        // An empty medal name is replaced by the not-yet-earned
                                        // text; each of the three labels is handled the same way.
                                        playMedalName.setText(TextUtils.isEmpty(ti.getPlay_medal().getMedal_name()) ? "暂未获得勋章" : ti.getPlay_medal().getMedal_name());
                                        rechargeMedalName.setText(TextUtils.isEmpty(ti.getRecharge_medal().getMedal_name()) ? "暂未获得勋章" : ti.getRecharge_medal().getMedal_name());
                                        catchMedalName.setText(TextUtils.isEmpty(ti.getCatch_medal().getMedal_name()) ? "暂未获得勋章" : ti.getCatch_medal().getMedal_name());
                                    }

                                }
                            }
                        } else if (object.getIntValue("error") == -1) {
                            // For error -1, either spelling of the not-logged-in message closes
                            // this screen and opens login; any other -1 message is ignored.
                            String msg = object.getString("msg");
                            if (msg != null) {
                                if (msg.equals("未登陆") || msg.equals("未登录")) {
                                    LogUtil.d("GameRecord", "未登录");
                                    finish();
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse or mapping failure is only printed, and the previous grid and
                        // labels stay in place.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport failures and non-2xx statuses both end here and show the
                // network-not-connected toast.
                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void initViews() {
        // Must come first: loadAchievements at the end of this method uses context for the request
        // and the adapter.
        context = this;
        initTopBar("我的成就");
        achievementGrid = findViewById(R.id.rvData);
        catchMedalName = findViewById(R.id.tvCatchMedalName);
        playMedalName = findViewById(R.id.tvPlayMedalName);
        rechargeMedalName = findViewById(R.id.tvRechargeMedalName);
        playMedalLayout = findViewById(R.id.rlPlayMedal);
        rechargeMedalLayout = findViewById(R.id.rlRechargeMedal);
        catchMedalLayout = findViewById(R.id.rlCatchMedal);
        playMedalArrow = findViewById(R.id.triPlayMedal);
        playMedalMask = findViewById(R.id.maskPlayMedal);
        rechargeMedalArrow = findViewById(R.id.triRechargeMedal);
        rechargeMedalMask = findViewById(R.id.maskRechargeMedal);
        catchMedalArrow = findViewById(R.id.triCatchMedal);
        catchMedalMask = findViewById(R.id.maskCatchMedal);
        // The activity handles clicks on all three tabs itself; onClick tells them apart by view
        // id.
        playMedalLayout.setOnClickListener(this);
        rechargeMedalLayout.setOnClickListener(this);
        catchMedalLayout.setOnClickListener(this);

        // The play list is the one shown when the screen opens.
        loadAchievements(1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because its findViewById calls need these
        // views to exist.
        setContentView(R.layout.activity_achievement);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // The selected tab shows its arrow and hides its mask, and the other two get the opposite,
        // so only one tab looks active.
        int type = 1;
        LogUtil.d("achievement",view.getId()+"");
        switch (view.getId()) {
            case R.id.rlPlayMedal:
                type = 1;
                playMedalArrow.setVisibility(View.VISIBLE);
                rechargeMedalArrow.setVisibility(View.GONE);
                catchMedalArrow.setVisibility(View.GONE);
                playMedalMask.setVisibility(View.GONE);
                rechargeMedalMask.setVisibility(View.VISIBLE);
                catchMedalMask.setVisibility(View.VISIBLE);
                break;
            case R.id.rlRechargeMedal:
                type = 2;
                playMedalArrow.setVisibility(View.GONE);
                rechargeMedalArrow.setVisibility(View.VISIBLE);
                catchMedalArrow.setVisibility(View.GONE);
                playMedalMask.setVisibility(View.VISIBLE);
                rechargeMedalMask.setVisibility(View.GONE);
                catchMedalMask.setVisibility(View.VISIBLE);
                break;
            case R.id.rlCatchMedal:
                type = 3;
                playMedalArrow.setVisibility(View.GONE);
                rechargeMedalArrow.setVisibility(View.GONE);
                catchMedalArrow.setVisibility(View.VISIBLE);
                playMedalMask.setVisibility(View.VISIBLE);
                rechargeMedalMask.setVisibility(View.VISIBLE);
                catchMedalMask.setVisibility(View.GONE);
                break;
            default:
                // A click from any other view returns without reloading.
                return;
        }
        loadAchievements(type);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page tracking is paired: the page starts here and ends in onPause.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
}
