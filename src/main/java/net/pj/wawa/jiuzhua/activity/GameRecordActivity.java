/*
 * Loads the signed-in user's game records and shows them as a list, or an empty-state text when
 * there are none. onCreate looks up both views and then calls loadGameRecords. That method posts
 * T.commonJson(activity) with OkhttpUtil and passes the response body into an RxJava Observable.
 * The result is handled on the main thread, where the JSON reply is parsed and either fills the
 * list, shows the empty text, or sends the user to LoginActivity. onResume and onPause report the
 * page to MobclickAgent.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import net.pj.wawa.jiuzhua.adapter.GameRecordAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.GameRecordInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** 游戏记录: the user's games, won or lost. */
public class GameRecordActivity extends BaseTopActivity {
    /**
     * Page name reported to MobclickAgent; onResume and onPause pass the same value so each
     * onPageStart has a matching onPageEnd.
     */
    String pageName = "GameRecordActivity";
    ListView recordList;
    TextView emptyText;
    /**
     * Set to this in onCreate before loadGameRecords runs; the request body, the adapter and the
     * login Intent all use it as their context.
     */
    Activity activity;

    private void loadGameRecords() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // OkHttp runs this callback on its own thread, so subscribeOn(io) only moves the
                // post call itself; observeOn(mainThread) is what lets onNext touch the views.
                OkhttpUtil.post("https://api.clawgame.example/api/game/doll/user/game/record", T.commonJson(activity), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String value = response.body().string();
                            // An empty body emits nothing, neither onNext nor onComplete, so the
                            // views keep the state the layout gave them.
                            if (StringUtils.isNotEmpty(value)) {
                                emitter.onNext(value);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // The body of a failed response is not read, so the response is closed
                            // here before the error goes to the observer.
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
                LogUtil.d("GameRecord", "value=" + value);
                try {
                    JSONObject object = JSON.parseObject(value);
                    // error 0 means success and ret is mapped to GameRecordInfo. For example,
                    // {"error":0,"ret":[]} or a reply with no ret both show the empty text, while
                    // one or more records fill the list.
                    if (object.getIntValue("error") == 0) {
                        JSONArray array = object.getJSONArray("ret");
                        List<GameRecordInfo> records = array == null ? null : JSON.parseArray(array.toJSONString(), GameRecordInfo.class);
                        if (records != null && records.size() > 0) {
                            recordList.setVisibility(View.VISIBLE);
                            emptyText.setVisibility(View.GONE);
                            recordList.setAdapter(new GameRecordAdapter(activity, records));
                        } else {
                            emptyText.setVisibility(View.VISIBLE);
                            recordList.setVisibility(View.GONE);
                        }
                    } else if (object.getIntValue("error") == -1) {
                        String msg = object.getString("msg");
                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                            LogUtil.d("GameRecord", "未登录");
                            finish();
                            startActivity(new Intent(activity, LoginActivity.class));
                        }
                    }
                } catch (Exception e) {
                    // A body that is not a JSON object, or a ret that does not map to
                    // GameRecordInfo, lands here and only prints the stack trace.
                    e.printStackTrace();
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
        activity = this;
        setContentView(R.layout.activity_game_record);
        initTopBar("游戏记录");
        recordList = findViewById(R.id.gamerecordlist);
        emptyText = findViewById(R.id.nogamerecord);
        // The views must be found before this call, because onNext sets their visibility.
        loadGameRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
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
