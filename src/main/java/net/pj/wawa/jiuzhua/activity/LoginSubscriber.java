/*
 * Builds and sends the login request when the Rx chain in LoginActivity.loginToServer subscribes.
 * It starts from the JSONObject that T.commonJson returns for the activity. It then adds the
 * WeChat openid, unionId, nickname, sex, avatar URL and access token, and posts them. The emitter
 * goes to LoginCallback, which emits the server reply or an error later.
 */
package net.pj.wawa.jiuzhua.activity;

import com.alibaba.fastjson.JSONObject;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import net.pj.wawa.jiuzhua.infos.WXUserInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;

class LoginSubscriber implements ObservableOnSubscribe<String> {
    /**
     * The activity, the profile and the token are kept so LoginCallback can log with the
     * activity's tag and retry with the same data.
     */
    final LoginActivity loginActivity;
    final WXUserInfo info;
    final String accessToken;
    LoginSubscriber(LoginActivity activity,WXUserInfo userInfo,String token) {
        loginActivity = activity;
        info=userInfo;
        accessToken=token;
    }

    @Override
    public void subscribe(ObservableEmitter<String> emitter)
            throws Exception {

        JSONObject jsonObject_params = T.commonJson(loginActivity.activity);

        jsonObject_params.put("openid",info.getOpenid());
        jsonObject_params.put("accessToken",accessToken);
        jsonObject_params.put("unionId",info.getUnionid());
        jsonObject_params.put("nickname",info.getNickname());
        jsonObject_params.put("sex",info.getSex());
        jsonObject_params.put("headimgurl",info.getHeadimgurl());

        LogUtil.d(loginActivity.tag, "---jsonObject_params---");

        // The emitter is not completed here; only LoginCallback completes it or sends an error.
        OkhttpUtil.post("https://server.example/api/game/doll/AppLogin",
                jsonObject_params, new LoginCallback(this,emitter));

    }
}
