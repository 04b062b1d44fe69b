/*
 * Receives the OkHttp reply to the login POST sent by LoginSubscriber and forwards it into that
 * subscriber's Rx emitter. A successful, non-empty body is emitted, then the stream completes. A
 * non-success status becomes an IOException error. A network failure instead calls loginToServer
 * again with the same profile and token.
 */
package net.pj.wawa.jiuzhua.activity;

import io.reactivex.ObservableEmitter;

import java.io.IOException;

import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

class LoginCallback implements Callback {
    /**
     * Gives access to the activity, the profile and the token for logging and for the retry in
     * onFailure.
     */
    final LoginSubscriber subscriber;
    final ObservableEmitter<String> emitter;

    LoginCallback(LoginSubscriber subscriber, ObservableEmitter<String> emitter) {
        this.subscriber = subscriber;
        this.emitter = emitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        LogUtil.e(subscriber.loginActivity.tag, "onfailure" + e);
        //重试
        subscriber.loginActivity.loginToServer(subscriber.info,subscriber.accessToken);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body and closes it, so the body can be read only once.
            String value = response.body().string();
            T.showShort("授权成功");
            LogUtil.d(subscriber.loginActivity.tag, "---result---");
            // An empty successful body emits nothing and does not complete the stream.
            if (StringUtils.isNotEmpty(value)) {
                emitter.onNext(value);
                emitter.onComplete();
            }

        } else {
            LogUtil.e(subscriber.loginActivity.tag, "请求失败");
            // The failed response is closed to release its connection before the error is emitted.
            response.close();
            emitter.onError(new IOException("请求失败"));
        }
    }
}
