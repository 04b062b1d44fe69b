/*
 * Shows the user's doll collection as an honor wall: a statistics line and a three-column grid.
 * onCreate sets the layout and top bar, then initViews finds the views and starts loadDollList.
 * That method posts the common request body on an IO thread and handles the JSON reply on the main
 * thread. A success reply fills the statistics text and the grid. A not-logged-in reply closes
 * this screen and opens the login screen.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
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
import net.pj.wawa.jiuzhua.adapter.DollAtlasAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.TupuDollsInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RongYuQiangActivity extends BaseTopActivity {
    GridView gridView;
    Context context;
    TextView statisticsText;
    String tag = "RongYuQiangActivity";
    /**
     * Cached result of the last countOwnedDolls call.
     */
    private int ownedCount = 0;
    /**
     * Counts the entries whose count is above zero, resetting the field first so repeated calls
     * don't add up. Counts [0, 2, 1] give 2, and an empty list gives 0.
     */
    private int countOwnedDolls(List<TupuDollsInfo> dollList) {
        ownedCount = 0;
        for (int i = 0; i < dollList.size(); i++) {
            if(dollList.get(i).getCount()>0){
                ownedCount++;
            }
        }
        return ownedCount;
    }

    private void loadDollList() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The request body comes from T.commonJson with this activity's context, so
                // context must be set before initViews runs.
                OkhttpUtil.post("https://game.example/api/game/doll/user/equip/list", T.commonJson(context), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // A successful response with a non-empty body is emitted and completed; a
                        // failed status closes the response and is reported as an IOException.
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
                            LogUtil.d(tag, "value="+json);
                            try {
                                JSONObject result = JSON.parseObject(json);
                                // Only error 0 and error -1 are acted on; other codes leave the
                                // screen unchanged.
                                if(result.getIntValue("error") == 0){
                                    JSON array = result.getJSONArray("ret");
                                    if (array != null) {
                                        // "ret" is turned back into a JSON string and parsed into
                                        // a typed TupuDollsInfo list.
                                        List<TupuDollsInfo> dollList = JSON.parseArray(array.toJSONString(),
                                                TupuDollsInfo.class);
                                        String statisticsHtml;


                                        // Fills the statistics template with the total and owned
                                        // counts, each wrapped in a red font tag. With 10 dolls
                                        // and 4 owned, the arguments are "<font
                                        // color='red'>10</font>" and "<font color='red'>4</font>".
                                        statisticsHtml = String.format(getResources().getString(R.string.doll_atlas_statistics),
                                                "<font color='red'>" + dollList.size() + "</font>","<font color='red'>"
                                                        + countOwnedDolls(dollList)
                                                        + "</font>");
                                        LogUtil.d(tag,"sFinalAge="+statisticsHtml);
                                        // Html.fromHtml turns the font tags into red styled spans.
                                        statisticsText.setText(Html.fromHtml(statisticsHtml));

                                        // A new adapter is built for each reply, with three
                                        // columns and one-pixel spacing between cells.
                                        DollAtlasAdapter adapter = new DollAtlasAdapter(context,dollList);
                                        gridView.setNumColumns(3);
                                        gridView.setHorizontalSpacing(1);
                                        gridView.setVerticalSpacing(1);
                                        gridView.setAdapter(adapter);
                                    }
                                } else  if(result.getIntValue("error") == -1){
                                    String msg = result.getString("msg");
                                    if(msg != null && (msg.equals("未登陆") || msg.equals("未登录"))){
                                        LogUtil.d("GameRecord","未登录");
                                        finish();
                                        startActivity(new Intent(context, LoginActivity.class));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and failed statuses both end here as the not-connected
                        // toast.
                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Must run after setContentView so the lookups find the views, and it starts the request at
     * once.
     */
    private void initViews(){
        statisticsText = findViewById(R.id.tvDollStatistics);
        gridView = findViewById(R.id.rvDollAtlas);
        loadDollList();
    }

    /**
     * Order matters: the layout must be set before initTopBar and initViews, and context is
     * assigned before initViews starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tupu_dolls);
        initTopBar("荣誉墙");
        context = this;
        initViews();
    }

    /**
     * Umeng page tracking: the page end here pairs with the page start in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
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
