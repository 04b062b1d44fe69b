/*
 * Shows the user's invite code, lets them share an invite message, and claims invite rewards from
 * the server. On creation the views are bound, the code is read from preferences, and an info
 * request fetches how many rewards remain; that response also wires up the pick button. Tapping
 * the pick button either posts an award request or offers the share sheet again when nothing is
 * left. A successful award reloads the info, which refreshes the count and the button. Both
 * requests fetch the raw body on an I/O thread and handle it on the main thread, sending the user
 * to login when the server reports no session.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.view.MessageResultDialog;
import net.pj.wawa.jiuzhua.view.ShareDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ShareInviteActivity extends BaseTopActivity {

    /**
     * Tag for the debug logs of parsed responses; the login redirect logs under a separate tag.
     */
    String logTag="ShareInviteActivity";
    /**
     * Holds this activity so the anonymous callbacks below can pass it as a Context or dialog
     * owner.
     */
    Activity activity;
    TextView userIdText;
    TextView pickNumText;
    Button shareButton;
    /**
     * Built once in initViews and shared by the share button and by the pick button's invite-again
     * dialog.
     */
    private ShareDialog shareDialog;

    /**
     * Gets its click listener only from a successful info response, so taps before that do
     * nothing.
     */
    Button pickButton;

    private void initViews()
    {
        activity=this;
        userIdText=findViewById(R.id.tvUserID);
        pickNumText=findViewById(R.id.picknum);
        shareButton=findViewById(R.id.btnShare);
        pickButton=findViewById(R.id.btn_pick);

        // The invite code falls back to an empty string when nothing is stored; the same value is
        // embedded in the share text below.
        userIdText.setText(""+PreferenceUtils.getPrefString(this,"inviteCode",""));

        // Started before shareDialog is assigned. Results arrive through the main-thread
        // scheduler, which cannot run until initViews and onCreate return, so the pick listener
        // never sees a null dialog.
        loadInviteInfo();

        shareDialog = new ShareDialog(this);
        shareDialog.title="跟我一块在线抓娃娃,抓住包邮到家";
        // The share text repeats the stored invite code so the recipient can enter it after
        // installing.
        shareDialog.text="手机在线抓娃娃,随时随地更好抓，我的邀请码"+PreferenceUtils.getPrefString(this,"inviteCode","")+",下载后输入我的邀请码我们一起免费玩...";
        shareDialog.url ="http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua";

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.showBottom();
            }
        });

    }

    /**
     * Claims the pending invite rewards with the common request fields, then shows the amount and
     * reloads the info. It is called only from the pick button, when the last loaded count was
     * above zero.
     */
    private void requestAward()
    {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe( final ObservableEmitter<String> emitter) throws Exception {
                // The HTTP callback feeds the emitter. A successful, non-empty body becomes one
                // onNext followed by onComplete. A transport failure or a non-2xx status becomes
                // onError.
                OkhttpUtil.post("https://api.server.example/api/game/doll/invite/award", T.commonJson(activity), new Callback() {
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            // Results are observed on the main thread (errors not delayed, buffer of 100), so
            // these handlers can touch views and start activities directly.
            @Override
            public void onSubscribe( Disposable d) {

            }

            @Override
            public void onNext( String value) {
                if (StringUtils.isNotEmpty(value)) {
                    LogUtil.d(logTag, "value=" + value);
                    try {
                        JSONObject result = JSON.parseObject(value);
                        if (result.getIntValue("error") == 0) {
                            //成功
                            JSONObject data=result.getJSONObject("ret");
                            if(data!=null){
                                int award=data.getIntValue("award");
                                // The award is divided by 100 with integer division, so 500 shows
                                // as +5 and 150 as +1.
                                int awardCoins=award/100;
                                new MessageResultDialog(activity,"共奖励+"+awardCoins).showCenter();
                               // Reloading refreshes the remaining count and rebinds the pick
                               // button with the new total.
                               loadInviteInfo();
                            }
                        } else  if(result.getIntValue("error")==-1){
                            String msg=result.getString("msg");
                            if(msg!=null&&(msg.equals("未登陆")||msg.equals("未登录")))
                            {
                                LogUtil.d("GameRecord", "未登录");
                                finish();
                                startActivity(new Intent(activity, LoginActivity.class));
                            }
                        }

                    } catch (Exception e) {
                        // Malformed JSON ends here and is only printed, leaving the screen
                        // unchanged.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError( Throwable e) {
                // Any failure, including a non-2xx status, shows the same not-connected toast.
                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, activity);
            }

            @Override
            public void onComplete() {

            }
        });
    }
    /**
     * Fetches the number of rewards still claimable, shows it, and replaces the pick button's
     * listener with one bound to that number.
     */
    private void loadInviteInfo()
    {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe( final ObservableEmitter<String> emitter) throws Exception {
                OkhttpUtil.post("https://api.server.example/api/game/doll/invite/info", T.commonJson(activity), new Callback() {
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
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe( Disposable d) {

            }

            @Override
            public void onNext( String value) {
                if (StringUtils.isNotEmpty(value)) {
                    LogUtil.d(logTag, "value=" + value);
                    try {
                        JSONObject result = JSON.parseObject(value);
                        if (result.getIntValue("error") == 0) {
                            //成功
                            JSONObject data=result.getJSONObject("ret");
                            if(data!=null){
                                // getIntValue gives 0 when totalNum is absent, which routes the
                                // button to the invite-again dialog.
                                int total=data.getIntValue("totalNum");
                                pickNumText.setText("您已成功邀请,还可领取"+total+"次");
                                pickButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // total is captured at load time, so the button acts on
                                        // the last loaded count until the next successful reload
                                        // installs a new listener.
                                        if(total>0){
                                            requestAward();
                                        }else{
                                            // Only a positive button is set; dismissing the dialog
                                            // any other way does nothing.
                                            new AlertDialog.Builder(activity).setMessage("您还未成功邀请到呢，继续分享邀请？").setPositiveButton("继续邀请", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    shareDialog.showBottom();
                                                }
                                            }).show();
                                        }
                                    }
                                });
                            }
                        } else  if(result.getIntValue("error")==-1){
                            String msg=result.getString("msg");
                            if(msg!=null&&(msg.equals("未登陆")||msg.equals("未登录"))){
                                LogUtil.d("GameRecord", "未登录");
                                finish();
                                startActivity(new Intent(activity, LoginActivity.class));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError( Throwable e) {
                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, activity);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_invite);

        // setContentView must come before initViews, because initViews looks up its views in that
        // layout.
        initTopBar("分享好友送金币");
        initViews();

    }
}
