/*
 * Lists the user's pickup records in a single-column grid, loaded once when the screen is created.
 * When the network is available, the request goes out on an io thread and the body is parsed on
 * the main thread. A reply with error 0 and a non-empty list shows the grid and hides the
 * empty-state text. An empty or missing list does the reverse. Error -1 with a not-logged-in
 * message closes this screen and opens LoginActivity.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import net.pj.wawa.jiuzhua.adapter.PickUpListAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.PickUpListInfo;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PickUpActivity extends BaseTopActivity {
    /**
     * Key passed to both onPageStart and onPageEnd, so the Umeng calls for this screen pair up.
     */
    String pageName = "PickUpActivity";
    GridView pickUpList;

    TextView emptyText;

    /**
     * Set first in onCreate because the network check, the request body and the adapter all use
     * it.
     */
    Activity activity;

    private void loadPickUpList() {
        // With no network nothing is requested, and both views keep the visibility the layout
        // gives them.
        if (UIUtils.isNetworkAvailable(activity)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> e) throws Exception {
                    final JSONObject cmJson = T.commonJson(activity);

                    OkhttpUtil.post("https://backend.example/api/game/doll/user/post/list", cmJson, new Callback() {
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
                                // OkHttp's string() reads the body into memory and closes it. An
                                // empty body emits nothing, so the views stay unchanged.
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
                                LogUtil.d("PickUpActivity", "value=" + value);

                                try {
                                    JSONObject map = JSON.parseObject(value);
                                    // A missing error field reads as 0, so it is treated as
                                    // success.
                                    int error = map.getIntValue("error");
                                    String msg;
                                    if (error == 0) {

                                        JSONObject jsonObject = map.getJSONObject("ret");
                                        // A null ret changes neither view.
                                        if (jsonObject != null) {
                                            JSON picklist = jsonObject.getJSONArray("list");
                                            if (picklist != null) {
                                                List<PickUpListInfo> pickUpListInfos = JSON.parseArray(picklist.toJSONString(), PickUpListInfo.class);
                                                // In every branch below, one of the two views is
                                                // shown and the other hidden, so after a handled
                                                // reply they never appear together.
                                                if (pickUpListInfos != null && pickUpListInfos.size() > 0) {
                                                    pickUpList.setVisibility(View.VISIBLE);
                                                    emptyText.setVisibility(View.GONE);
                                                    PickUpListAdapter pickUpListAdapter = new PickUpListAdapter(activity, pickUpListInfos);
                                                    // One record per row, with 15 px between rows.
                                                    pickUpList.setNumColumns(1);
                                                    pickUpList.setHorizontalSpacing(1);
                                                    pickUpList.setVerticalSpacing(15);
                                                    pickUpList.setAdapter(pickUpListAdapter);
                                                } else {
                                                    emptyText.setVisibility(View.VISIBLE);
                                                    pickUpList.setVisibility(View.GONE);
                                                }
                                            } else {
                                                // A missing list array is handled the same way as an
                                                // empty one.
                                                emptyText.setVisibility(View.VISIBLE);
                                                pickUpList.setVisibility(View.GONE);
                                            }
                                        }
                                    } else if (error == -1) {
                                        //未登录
                                        msg = map.getString("msg");
                                        // Both spellings of the not-logged-in message trigger the
                                        // redirect. Other -1 messages leave the screen as it is.
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            finish();
                                            Intent login = new Intent(activity, LoginActivity.class);
                                            startActivity(login);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Parse failures are only printed, and the views keep their
                                    // last state.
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

    private void initViews() {
        pickUpList = findViewById(R.id.pickuplist);
        emptyText = findViewById(R.id.nopickup);
        loadPickUpList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before setContentView and initViews, because initViews starts the request that
        // reads it.
        activity = PickUpActivity.this;
        setContentView(R.layout.activity_pickup2);
        initTopBar("提取记录");
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same page name as in onResume, so the Umeng start and end calls pair up.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
