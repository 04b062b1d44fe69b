/*
 * Fetches a list of boxes with one POST when the screen is created, and shows it in a two-column
 * grid along with a win count. The request is started inside an RxJava Observable that is
 * subscribed on the io scheduler. The response body comes back as a string and is observed on the
 * main thread, where fastjson parses it. Error code 0 fills the count text and the grid. Error -1
 * with a not-logged-in message closes this screen and opens LoginActivity. Umeng page timing
 * brackets each resume and pause.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;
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
import net.pj.wawa.jiuzhua.adapter.BoxAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.OpenBoxInfo;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OpenBoxActivity extends BaseTopActivity {

    GridView gridView;

    TextView countText;

    /**
     * Key passed to both onPageStart and onPageEnd, so the two Umeng calls pair up for this
     * screen.
     */
    String pageName = "OpenBoxActivity";
    /**
     * Set to this activity in onCreate before loadBoxList runs, because the request body and the
     * adapter both take it.
     */
    Context context;

    /**
     * Looks up its own views, so it must run after setContentView. Nothing is drawn until a reply
     * arrives, and the observer's onError is empty, so a failed request or another error code
     * leaves the views as the layout made them.
     */
    private void loadBoxList() {
        gridView = findViewById(R.id.refreshView);
        countText = findViewById(R.id.tvLotteryCount);
        // subscribeOn(io) runs this subscribe body on an io thread. observeOn then moves results
        // to the main thread with delayError false and a buffer of 100, which is why onNext may
        // touch views.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                final JSONObject cmJson = T.commonJson(context);

                OkhttpUtil.post("https://backend.example/api/game/doll/boxinfolist", cmJson, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        LogUtil.e("okhttp", "onfailure");
                        e.onError(ex);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful status with a non-empty body is emitted. Any other
                        // status closes the response and signals an IOException instead.
                        if (response.isSuccessful()) {
                            // OkHttp's string() reads the whole body into memory and closes it, so
                            // this branch needs no separate close.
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
                            LogUtil.d("mycoin", "value=" + value);
                            try {
                                JSONObject map = JSON.parseObject(value);
                                // fastjson's getIntValue yields 0 when the key is absent, so a
                                // reply without an error field takes the success branch.
                                int error = map.getIntValue("error");
                                String msg;
                                if (error == 0) {
                                    JSONObject jsonObject = map.getJSONObject("ret");
                                    if (jsonObject != null) {
                                        JSONObject boxInfoList = jsonObject.getJSONObject("boxinfolist");
                                        if (boxInfoList != null) {
                                            JSON boxArray = boxInfoList.getJSONArray("boxlist");
                                            // all_count is read as a long, which is 0 when
                                            // missing, and is formatted into the lottery_win_count
                                            // resource with String.format. The count is shown even
                                            // when boxlist is absent.
                                            long win_count = boxInfoList.getLongValue("all_count");
                                            String countLabel = String.format(getResources().getString(R.string.lottery_win_count), win_count);
                                            countText.setText(countLabel);
                                            if (boxArray != null) {
                                                // The array is serialized again and re-parsed so
                                                // that fastjson maps each element onto OpenBoxInfo.
                                                String boxJson = boxArray.toJSONString();
                                                List<OpenBoxInfo> boxInfos = JSON.parseArray(boxJson, OpenBoxInfo.class);
                                                BoxAdapter boxAdapter = new BoxAdapter(context, boxInfos);
                                                // Two columns with 10 px gaps. Each reply builds a
                                                // new adapter rather than updating the old one.
                                                gridView.setNumColumns(2);
                                                gridView.setHorizontalSpacing(10);
                                                gridView.setVerticalSpacing(10);
                                                gridView.setAdapter(boxAdapter);
                                            }
                                        }
                                    }
                                } else if (error == -1) {
                                    //未登录
                                    msg = map.getString("msg");
                                    // Both spellings of the not-logged-in message are accepted.
                                    // Any other -1 message, and any other error code, is dropped
                                    // without a change on screen.
                                    if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                        LogUtil.d("GameRecord", "未登录");
                                        // finish() only schedules this screen to close, so the
                                        // startActivity call that follows still runs from it.
                                        finish();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        startActivity(intent);
                                    }
                                }

                            } catch (Exception e) {
                                // Parse failures, such as a body that is not a JSON object, are
                                // only printed, and the screen keeps its previous state.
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
        setContentView(R.layout.activity_open_box);
        initTopBar("开宝箱");
        // Must be assigned before loadBoxList, which reads it on the io thread and when it builds
        // the adapter.
        context = OpenBoxActivity.this;
        loadBoxList();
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
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
