package net.pj.wawa.jiuzhua.base;

import android.app.Application;
import android.content.Context;

import anet.channel.util.Utils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;

/**
 * The application: keeps the application context and starts Umeng analytics and push.
 */
public class MyApp extends Application {
    public static Context applicationContext;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = getApplicationContext();

        UMConfigure.init(this, Config.UMENG_APPKEY, DeviceUtil.getchannel("UMENG_CHANNEL", this),
                UMConfigure.DEVICE_TYPE_PHONE, Config.UMENG_MESSAGE_SECRET);
        // 推送单例用应用上下文创建,首页之后以 Utils.context 取它
        PushAgent pushAgent = PushAgent.getInstance(applicationContext);
        Utils.getAppContext();
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.d("MyApp", "deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                LogUtil.e("MyApp", "register failed " + s + "," + s1);
            }
        });
    }
}
