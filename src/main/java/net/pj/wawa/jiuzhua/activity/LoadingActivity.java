/*
 * Startup screen that picks the first real screen from a saved login token. With no token it opens
 * LoginActivity. With a token and a network connection, it posts the common request JSON to a
 * token-check endpoint and handles the reply on the main thread. Error code 0 saves the returned
 * user, then opens kaipingActivity when show1ad is positive or MainTabActivity otherwise, and
 * error -1 opens LoginActivity. No connection and a failed request both show a dialog whose button
 * closes the activity.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class LoadingActivity extends Activity {
    /**
     * Set in onCreate; read inside callbacks, where this refers to the anonymous class instead.
     */
    Activity activity;
    String pageName = "LoadingActivity";



    /**
     * 用来决定跳转到登陆界面还是首页
     * 用网络请求获取用户个人信息
     */
    private void checkToken() {
        try{
            // The "" default makes a missing preference look like a logged-out user; the null test
            // is a second guard.
            final String userToken = PreferenceUtils.getPrefString(this, "userToken", "");
            if (userToken == null || userToken.isEmpty()) {
                //如果没登陆，跳转到登陆页
                startActivity(new Intent(this, LoginActivity.class));

            } else {
                //如果token存在，获取用户信息
                if(UIUtils.isNetworkAvailable(this)){
                    // Subscribed on Schedulers.io and observed on the main thread, so
                    // startActivity and the dialog run on the UI thread. With delayError false and
                    // buffer 100, an error can overtake queued values. The emitter is driven from
                    // inside the Callback passed to OkhttpUtil.post.
                    Observable.create(new ObservableOnSubscribe<String>() {
                        @Override
                        public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                            String postUrl = "https://app-server.example/api/game/doll/appCheckToken";
                            OkhttpUtil.post(postUrl, T.commonJson(activity), new Callback() {
                                //请求接口失败
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.e(pageName,"onfailure");
                                    // Any transport failure reaches the observer's onError, which
                                    // shows the network dialog.
                                    emitter.onError(e);
                                }

                                //请求接口返回
                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    if(response.isSuccessful()) {
                                        // string() reads the whole body and closes it. An empty
                                        // body emits nothing at all.
                                        String data = response.body().string();
                                        if(StringUtils.isNotEmpty(data)){
                                            emitter.onNext(data);
                                            // onComplete follows the single onNext, so the stream
                                            // ends after one reply.
                                            emitter.onComplete();
                                        }
                                    } else {
                                        LogUtil.e("okhttp", "请求失败");
                                        // Responses that are not 2xx are closed here because their
                                        // body is never read.
                                        response.close();
                                        emitter.onError(new IOException("请求失败"));
                                    }
                                }
                            });

                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread(),false,100)
                            .subscribe(new Observer<String>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(String value) {
                                    if(StringUtils.isNotEmpty(value)){
                                        LogUtil.d("mycoin", "value="+value);
                                        try{
                                            // Example: {"error":0,"ret":{"user":{...}}} goes on to
                                            // save the user, and {"error":-1} goes to login.
                                            // getIntValue gives 0 for a missing "error", so such a
                                            // reply takes the success path.
                                            JSONObject jsonObject = JSON.parseObject(value);
                                            //判断错误code，等于0则获取接口数据
                                            if(jsonObject.getIntValue("error")==0){
                                                JSONObject ret =  jsonObject.getJSONObject("ret");
                                                JSONObject user = ret.getJSONObject("user");
                                                UserInfo userInfo = JSON.parseObject(user.toString(),UserInfo.class);

                                                BaseUserInfoData baseUserInfoData = new BaseUserInfoData();
                                                // The user is persisted before either next screen is
                                                // opened.
                                                baseUserInfoData.saveUserData(userInfo);

                                                // The return stops the code below from also opening
                                                // MainTabActivity.
                                                if(userInfo.getShow1ad()>0){

                                                    Intent intent = new Intent();
                                                    intent.setClass(LoadingActivity.this,kaipingActivity.class);
                                                    startActivity(intent);
                                                    // finish drops this screen, so Back from the next
                                                    // screen does not return here.
                                                    finish();
                                                    return;
                                                }
                                                //跳转到首页
                                                Intent intent = new Intent(LoadingActivity.this, MainTabActivity.class);
                                                startActivity(intent);
                                                finish();
                                            }else if(jsonObject.getIntValue("error")==-1){
                                                //跳转到登录页
                                                startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
                                                finish();
                                            }
                                        }catch (Exception e){
                                            // A malformed reply, such as one without "ret" or
                                            // "user", ends here and sends the user to login.
                                            e.printStackTrace();
                                            startActivity(new Intent(LoadingActivity.this, LoginActivity.class));
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    showNetworkDialog();
                                }

                                @Override
                                public void onComplete() {
                                }
                            });


                } else {
                    showNetworkDialog();
                }
            }
        } catch (Exception e){
            // Covers only the synchronous setup; exceptions inside the asynchronous callbacks are
            // handled by their own code, not here.
            LogUtil.e("Loading", "e=" + e);
            startActivity(new Intent(this, LoginActivity.class));
        }
    }


    /**
     * Shared by the offline branch and onError; the button finishes the activity.
     */
    private void showNetworkDialog() {
        new AlertDialog.Builder(activity).setMessage("网络未连接")
                .setPositiveButton("请检查网络",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);



        // Must run before checkToken, which reads activity for T.commonJson and showNetworkDialog.
        activity = this;

        checkToken();

    }
    /**
     * Closes the page timer that onResume started under pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计代码
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();

        //友盟统计代码
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
