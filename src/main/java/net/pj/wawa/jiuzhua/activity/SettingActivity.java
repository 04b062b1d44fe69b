/*
 * Runs the user settings and profile screen: it binds the layout, restores toggle and profile
 * state from stored preferences, and sends every click through one listener that opens dialogs or
 * screens, writes toggle preferences or updates push tags. Each time the screen resumes it
 * requests the user account from the server on a background thread, then applies the result on the
 * main thread. On resume it also counts unread rows in the news table to pick the message-centre
 * icon, and it re-evaluates whether the welfare ad entry is shown. The preference keys
 * "playBackground", "playEffect" and "signReminding" are written by the toggle clicks and read
 * back by initViews. The news table's status column is shared with markNewsRead: 0 means unread
 * and 1 means read.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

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
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.base.Config;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.BasePopupDialog;
import net.pj.wawa.jiuzhua.view.CoinsDialog;
import net.pj.wawa.jiuzhua.view.DailyTaskDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is its own click listener, so every view registered in initViews is handled by the
 * single onClick switch below.
 */
public class SettingActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These views are filled by initViews, which onCreate calls after setContentView; onResume
     * uses msgCenterImage and welfareAdLayout, so initViews has to run before onResume.
     */
    Button myCoinsButton, signInButton, dailyTaskButton, logoutButton;
    LinearLayout welfareAdLayout, myDollsLayout, onlineServiceLayout,
            gameRecordLayout, allDollLayout, achievementLayout, rankListLayout,
            lotteryLayout, inviteCodeLayout, shareLayout, cdKeyLayout,aboutUsLayout,discountLayout;
    RoundedImageView avatarImage;
    TextView userNameText, userIdText;
    ImageView backImage, msgCenterImage;
    CheckBox bgmToggle,soundToggle,signRemindingToggle;
    /**
     * Serves both as the log tag and as the page name passed to the analytics page start and end
     * calls in onResume and onPause.
     */
    String tag = "SettingActivity";

    /**
     * 标记未读新闻为已读,更新数据库状态
     */
    public static void markNewsRead(Context context){
        // Uses the same database name and version as refreshNewsBadge, so both methods work on the
        // same news_table.
        NewsDbHelper baseDbHelper = new NewsDbHelper(context,"news_db",null,1);
        SQLiteDatabase sqLiteDatabase = baseDbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Sets status to 1 on every row whose status is 0 and leaves other rows alone; for
        // example, rows with statuses 0, 0 and 1 end up all at 1, with two rows updated.
        values.put("status",1);
        sqLiteDatabase.update("news_table",values,"status=?",new String[]{String.valueOf(0)});
        sqLiteDatabase.close();
    }

    /**
     * 充过值时添加标签
     */
    private void addPaidTag(int isPay){
        // Only the value 1 adds the tag. Any other value does nothing, and it does not remove a
        // tag that was added earlier.
        if(isPay==1){
            try {
                // The callback only logs the success flag. An exception thrown while getting the
                // tag manager or adding the tag is caught below and printed.
                PushAgent.getInstance(SettingActivity.this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, final ITagManager.Result result) {
                        LogUtil.d("aaa","标签设置="+isSuccess);
                    }
                },"充过值");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onClick passes 0 when the reminder checkbox has just been unchecked and 1 when it has just
     * been checked.
     */
    private void updateSignRemindingTag(int isSelected){
        LogUtil.d(tag,"setSignReminding=----"+isSelected);
        try {
            // A value of 0 deletes the reminder tag and 1 adds it; any other value falls through
            // both branches and changes nothing.
            if(isSelected==0){
                PushAgent.getInstance(SettingActivity.this).getTagManager().deleteTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, final ITagManager.Result result) {
                        LogUtil.d("aaa","签到提醒标签删除="+isSuccess);
                    }
                },"签到提醒");
            }else if(isSelected==1){
                PushAgent.getInstance(SettingActivity.this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, final ITagManager.Result result) {
                        LogUtil.d("aaa","签到提醒标签添加="+isSuccess);
                    }
                },"签到提醒");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询新闻数据库,若有未读信息,则将消息中心按钮置为新消息图标
     * 若没有,则将按钮置为普通图标
     */
    private void refreshNewsBadge(){
        try {
            NewsDbHelper baseDbHelper = new NewsDbHelper(this,"news_db",null,1);
            SQLiteDatabase sqLiteDatabase = baseDbHelper.getReadableDatabase();
            // Only rows with status "0" match, and only the number of rows is used afterwards; the
            // column list has no effect on that count.
            Cursor cursor = sqLiteDatabase.query("news_table",
                    new String[]{"status","id","title","content","type","data","desc",
                            "keys","value","ctime","newsid"},
                    "status=?",new String[]{"0"},null,null,null);
            LogUtil.d("Setting","cursor.getCount()="+cursor.getCount());
            // For example, two unread rows show the new-message icon. After markNewsRead runs and
            // the user returns, onResume counts zero and restores the normal icon.
            if(cursor.getCount()>0){
                msgCenterImage.setImageResource(R.mipmap.ic_notice_new);
            }else{
                msgCenterImage.setImageResource(R.mipmap.ic_notice_nor);
            }
            cursor.close();
            sqLiteDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUserInfo() {
        // Without a network connection nothing is requested, and the views keep the cached values
        // that initViews loaded from preferences.
        if (UIUtils.isNetworkAvailable(SettingActivity.this)) {
            // Wraps the OkHttp callback in an Observable. The emitter is captured by the callback,
            // so the response is pushed whenever that callback fires.
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject param = T.commonJson(SettingActivity.this);
                    // Posts the parameters from T.commonJson to the account endpoint, whose
                    // address ends with Config.USER_ACCOUNT.
                    OkhttpUtil.post("https://app.example/api/game/doll" + Config.USER_ACCOUNT, param, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                            // The network failure becomes onError, and the observer's onError body
                            // is empty, so the screen keeps its cached profile.
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // On a successful status the body is read as a string. Only a
                            // non-empty body is emitted and completes the stream; an empty body
                            // emits nothing.
                            if (response.isSuccessful()) {
                                String value = response.body().string();
                                if (StringUtils.isNotEmpty(value)) {
                                    emitter.onNext(value);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                                // On a non-success status the response is closed before the error
                                // is emitted.
                                response.close();
                                emitter.onError(new IOException("请求失败"));
                            }
                        }
                    });
                }
            })
                    .subscribeOn(Schedulers.io())    // 指定subscribe()的执行线程
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)  // 指定Subscriber回调的执行线程
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // The response is expected to be a JSON object with an integer
                                    // "error" field. A value of 0 carries the user object under
                                    // "ret".
                                    int err = jsonObject.getIntValue("error");
                                    if (err == 0) {
                                        JSON userJson = jsonObject.getJSONObject("ret");
                                        if (userJson != null) {
                                            // Re-serialises the "ret" object and binds the result
                                            // to UserInfo.
                                            UserInfo user = JSON.parseObject(userJson.toJSONString(),
                                                    UserInfo.class);
                                            // Saves the fresh user data through BaseUserInfoData
                                            // before the same values are shown in the views.
                                            new BaseUserInfoData().saveUserData(user);
                                            Glide.with(SettingActivity.this).load(user.getHeadimg()).placeholder(R.drawable.default_img).into(avatarImage);
                                            userNameText.setText(user.getNickname());
                                            userIdText.setText("ID:" + user.getUsername());
                                            // Registers the username as the push alias under the
                                            // alias type "username"; the result callback is
                                            // ignored.
                                            PushAgent.getInstance(SettingActivity.this).setAlias(user.getUsername(), "username", new UTrack.ICallBack() {
                                                @Override
                                                public void onMessage(boolean b, String s) {
                                                }
                                            });
                                            // Passes the pay flag along, so the paid tag is added
                                            // only when the server reports 1.
                                            addPaidTag(user.getIsPay());
                                        }
                                    } else if (err == -1) {
                                        String msg = jsonObject.getString("msg");
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            SettingActivity.this.finish();
                                            startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * Every id below has to exist in activity_settings. Otherwise findViewById returns null and
     * the setOnClickListener call that follows throws.
     */
    private void initViews() {
        myCoinsButton = findViewById(R.id.llMyCoins);
        logoutButton = findViewById(R.id.btnLogout);
        backImage = findViewById(R.id.ivBack);
        msgCenterImage = findViewById(R.id.ivMsgCenter);
        userNameText = findViewById(R.id.tvUserName);
        userIdText = findViewById(R.id.tvUserID);
        signInButton = findViewById(R.id.btnSignIn);
        dailyTaskButton = findViewById(R.id.llDailyTask);
        myDollsLayout = findViewById(R.id.btnMyDolls);
        welfareAdLayout = findViewById(R.id.aDkey);
        discountLayout = findViewById(R.id.youhui);
        aboutUsLayout = findViewById(R.id.llAboutUs);
        gameRecordLayout = findViewById(R.id.btnGameRecord);
        onlineServiceLayout = findViewById(R.id.llOnlineService);
        allDollLayout = findViewById(R.id.llAllDoll);
        achievementLayout = findViewById(R.id.llMyAchievement);
        rankListLayout = findViewById(R.id.llRankList);
        lotteryLayout = findViewById(R.id.llLottery);
        inviteCodeLayout = findViewById(R.id.llInviteCode);
        shareLayout = findViewById(R.id.llShare);
        cdKeyLayout = findViewById(R.id.llCDkey);
        avatarImage = findViewById(R.id.ivUserAvatar);
        bgmToggle = findViewById(R.id.cbBgmToggle);
        soundToggle = findViewById(R.id.cbSoundToggle);
        signRemindingToggle = findViewById(R.id.signReminding);
        myCoinsButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        dailyTaskButton.setOnClickListener(this);
        myDollsLayout.setOnClickListener(this);
        gameRecordLayout.setOnClickListener(this);
        allDollLayout.setOnClickListener(this);
        achievementLayout.setOnClickListener(this);
        rankListLayout.setOnClickListener(this);
        lotteryLayout.setOnClickListener(this);
        inviteCodeLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
        cdKeyLayout.setOnClickListener(this);
        welfareAdLayout.setOnClickListener(this);
        backImage.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        bgmToggle.setOnClickListener(this);
        soundToggle.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        onlineServiceLayout.setOnClickListener(this);
        msgCenterImage.setOnClickListener(this);
        signRemindingToggle.setOnClickListener(this);

        // The discount entry is shown only when the "showyh" preference string equals "1"; a
        // missing value defaults to "0" and hides it.
        if("1".equals(PreferenceUtils.getPrefString(SettingActivity.this,"showyh","0"))){
            discountLayout.setVisibility(View.VISIBLE);
        }else {
            discountLayout.setVisibility(View.GONE);
        }

        try {
            LogUtil.d("Setting", "playBackground=" + PreferenceUtils.getPrefString(SettingActivity.this, "playBackground", "") + ",playEffect=" + PreferenceUtils.getPrefString(SettingActivity.this, "playEffect", ""));
            // The music checkbox is unchecked only when the stored value is non-empty and is not
            // "open". For example, "close" unchecks it, while a missing or empty value leaves it
            // checked, so music counts as on by default.
            if (PreferenceUtils.getPrefString(SettingActivity.this, "playBackground", "") != null && !PreferenceUtils.getPrefString(SettingActivity.this, "playBackground", "").equals("") && !PreferenceUtils.getPrefString(SettingActivity.this, "playBackground", "").equals("open")) {
                bgmToggle.setChecked(false);
            } else {
                bgmToggle.setChecked(true);
            }
            // Applies the same rule to sound effects: only a non-empty value other than "open"
            // turns the checkbox off.
            if (PreferenceUtils.getPrefString(SettingActivity.this, "playEffect", "") != null && !PreferenceUtils.getPrefString(SettingActivity.this, "playEffect", "").equals("") && !PreferenceUtils.getPrefString(SettingActivity.this, "playEffect", "").equals("open")) {
                soundToggle.setChecked(false);
            } else {
                soundToggle.setChecked(true);
            }

            signRemindingToggle.setChecked(false);
            // Any value other than "open", including a missing one, unchecks the reminder and
            // writes "close", so the preference always ends up holding an explicit value.
            if(PreferenceUtils.getPrefString(SettingActivity.this, "signReminding", "").equals("open")){
                signRemindingToggle.setChecked(true);
            }else {
                signRemindingToggle.setChecked(false);
                PreferenceUtils.setPrefString(SettingActivity.this, "signReminding", "close");
            }

            // The cached avatar, nickname and username are shown straight away; loadUserInfo
            // replaces them once the server answers.
            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", "") != "") {
                Glide.with(SettingActivity.this).load(PreferenceUtils.getPrefString(MyApp.applicationContext, "headimg", "")).placeholder(R.drawable.default_img).into(avatarImage);
            }
            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", "") != "") {
                userNameText.setText(PreferenceUtils.getPrefString(MyApp.applicationContext, "nickname", ""));
            }
            if (PreferenceUtils.getPrefString(MyApp.applicationContext, "username", "") != null && PreferenceUtils.getPrefString(MyApp.applicationContext, "username", "") != "") {
                userIdText.setText("ID：" + PreferenceUtils.getPrefString(MyApp.applicationContext, "username", ""));
            }
            // The welfare ad entry is visible only when "show1ad" is above 1 and "istoshow1ad"
            // equals 1. For example, 2 and 1 show it, while 1 and 1 hide it.
            if(PreferenceUtils.getPrefInt(MyApp.applicationContext,"show1ad",0)>1&&
                    PreferenceUtils.getPrefInt(MyApp.applicationContext,"istoshow1ad",0)==1){
                welfareAdLayout.setVisibility(View.VISIBLE);
            }else{
                welfareAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the cases that break assign an intent and reach startActivity. Cases that return
        // handle the click themselves.
        Intent intent;
        switch (view.getId()) {
            // The coins and daily task entries open dialogs in place and return, so no activity is
            // started.
            case R.id.llMyCoins:
                BasePopupDialog coinDialog = new CoinsDialog(SettingActivity.this);
                coinDialog.showDialog();
                return;
            case R.id.btnSignIn:
                intent = new Intent(SettingActivity.this, MyCoinActivity.class);
                break;
            case R.id.llDailyTask:
                BasePopupDialog taskDialog = new DailyTaskDialog(SettingActivity.this);
                taskDialog.showDialog();
                return;
            case R.id.btnMyDolls:
                intent = new Intent(SettingActivity.this, BackageDollsActivity.class);
                break;
            // The about-us entry reuses PlayGameActivity and passes the page type, the title and a
            // web page address as extras.
            case R.id.llAboutUs:
                intent = new Intent(SettingActivity.this, PlayGameActivity.class);
                intent.putExtra("type", "banner");
                intent.putExtra("title", "关于我们");
                intent.putExtra("url", "https://app.example/doll/mm.html");
                break;
            case R.id.btnGameRecord:
                intent = new Intent(SettingActivity.this, GameRecordActivity.class);
                break;
            case R.id.llOnlineService:
                intent = new Intent(SettingActivity.this, JiaQunActivity.class);
                break;
            case R.id.llAllDoll:
                intent = new Intent(SettingActivity.this, RongYuQiangActivity.class);
                break;
            case R.id.llMyAchievement:
                intent = new Intent(SettingActivity.this, AchievementActivity.class);
                break;
            case R.id.llLottery:
                intent = new Intent(SettingActivity.this, OpenBoxActivity.class);
                break;
            case R.id.llInviteCode:
                intent = new Intent(SettingActivity.this, InviteActivity.class);
                break;
            case R.id.llShare:
                intent = new Intent(SettingActivity.this, ShareInviteActivity.class);
                break;
            case R.id.youhui:
                intent = new Intent(SettingActivity.this, YouHuiActivity.class);
                break;
            case R.id.llCDkey:
                intent = new Intent(SettingActivity.this, WelfareCodeActivity.class);
                break;
            case R.id.aDkey:
                intent = new Intent(SettingActivity.this, WelfareAdActivity.class);
                break;
            case R.id.ivBack:
                finish();
                return;
            case R.id.ivMsgCenter:
                //设置所有消息为已读
                markNewsRead(SettingActivity.this);
                intent = new Intent(SettingActivity.this, NewsActivity.class);
                break;
            // The click arrives after the checkbox has flipped, so isChecked is already the new
            // state. Unchecked writes "close" and checked writes "open", which are the values
            // initViews reads back.
            case R.id.cbBgmToggle:
                String msg;
                if (!bgmToggle.isChecked()) {
                    msg = "关闭游戏背景音乐";
                    Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(SettingActivity.this, "playBackground", "close");
                } else {
                    msg = "打开游戏背景音乐";
                    Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(SettingActivity.this, "playBackground", "open");
                }
                return;
            case R.id.cbSoundToggle:
                if (!soundToggle.isChecked()) {
                    msg = "关闭游戏音效";
                    Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(SettingActivity.this, "playEffect", "close");
                } else {
                    msg = "打开游戏音效";
                    Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    PreferenceUtils.setPrefString(SettingActivity.this, "playEffect", "open");
                }
                return;
            // The push tag is updated first and the preference is written second; because
            // updateSignRemindingTag catches its own exceptions, the preference write always runs.
            case R.id.signReminding:
                if (!signRemindingToggle.isChecked()){
                    Toast.makeText(SettingActivity.this,"关闭签到提醒",Toast.LENGTH_SHORT).show();
                    updateSignRemindingTag(0);
                    PreferenceUtils.setPrefString(SettingActivity.this, "signReminding", "close");
                }else {
                    Toast.makeText(SettingActivity.this,"打开签到提醒",Toast.LENGTH_SHORT).show();
                    updateSignRemindingTag(1);
                    PreferenceUtils.setPrefString(SettingActivity.this, "signReminding", "open");
                }
                return;
            case R.id.btnLogout:
                // Clears the stored user data before opening login. FLAG_ACTIVITY_CLEAR_TOP takes
                // effect when LoginActivity is already in the back stack.
                new BaseUserInfoData().cleanUserData();
                intent = new Intent();
                intent.setClass(SettingActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            // Ids with no case are ignored.
            default:
                return;
        }
        // Reached only by cases that assigned an intent and broke out of the switch.
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_settings);
        // Binds views only after the layout is inflated, since findViewById needs that content.
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page and session that onResume started, keeping the start and end
        // calls paired.
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs on first display and on every return to this screen, so the profile, the
        // news badge and the ad entry are refreshed each time.
        loadUserInfo();
        refreshNewsBadge();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
        try {
            // Repeats the ad visibility check from initViews so that a change to the two
            // preferences made elsewhere takes effect when the user comes back.
            if(PreferenceUtils.getPrefInt(MyApp.applicationContext,"show1ad",0)>1&&
                    PreferenceUtils.getPrefInt(MyApp.applicationContext,"istoshow1ad",0)==1){
                welfareAdLayout.setVisibility(View.VISIBLE);
            }else{
                welfareAdLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
