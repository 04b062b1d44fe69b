/*
 * Application class: it stores the application context in a static field, initializes Umeng, and
 * sets up push. Each pushed message is written as a row of news_table before Umeng's default
 * handling runs, with status 0, a ctime in milliseconds, title and content from the message, and
 * the remaining columns from its extra map. Push registration results are only logged.
 */
package net.pj.wawa.jiuzhua.base;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import anet.channel.util.Utils;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;

/**
 * The application: keeps the application context and starts Umeng analytics and push; every pushed
 * message is stored as an unread row of the message centre (news_table).
 */
public class MyApp extends Application {
    /**
     * Assigned first thing in onCreate; BaseUserInfoData and YouHuiActivity's constructor read it,
     * so it is null until the application has been created.
     */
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
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                // 推送消息存入消息中心: 标题、内容, 其余字段取自 extra
                SQLiteDatabase db = new NewsDbHelper(context, "news_db", null, 1).getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("title", msg.title);
                values.put("content", msg.text);
                // If extra is null, or a key is missing from it, that column gets null.
                for (String key : new String[]{"type", "data", "desc", "keys", "value", "newsid"}) {
                    values.put(key, msg.extra == null ? null : msg.extra.get(key));
                }
                values.put("ctime", System.currentTimeMillis());
                values.put("status", 0);
                db.insert("news_table", null, values);
                // The default handling still runs, after the row has been stored.
                super.handleMessage(context, msg);
            }
        });
        // Only the outcome is logged; the device token is not kept anywhere.
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                LogUtil.d("MyApp", "deviceToken=" + deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtil.e("MyApp", "register failed " + errCode + "," + errDesc);
            }
        });
    }
}
