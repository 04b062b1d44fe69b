/*
 * Checks the personal centre and the screens it leads to (coins, recharge, game records, toggles,
 * logout, message badge) against the rule's server. Screens share data through the default
 * preferences: one screen saves what it got from the server, and another built later reads it
 * without a request. Server answers arrive through the main looper, so tests wait for a view, an
 * adapter or a recorded request before asserting. The static helpers are package-visible, and
 * StartLoginTest uses start from here.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import net.pj.wawa.jiuzhua.activity.AchievementActivity;
import net.pj.wawa.jiuzhua.activity.BackageDollsActivity;
import net.pj.wawa.jiuzhua.activity.GameRecordActivity;
import net.pj.wawa.jiuzhua.activity.InfoWebActivity;
import net.pj.wawa.jiuzhua.activity.InviteActivity;
import net.pj.wawa.jiuzhua.activity.JiaQunActivity;
import net.pj.wawa.jiuzhua.activity.LoginActivity;
import net.pj.wawa.jiuzhua.activity.MyCoinActivity;
import net.pj.wawa.jiuzhua.activity.NewsActivity;
import net.pj.wawa.jiuzhua.activity.OpenBoxActivity;
import net.pj.wawa.jiuzhua.activity.PayActivity;
import net.pj.wawa.jiuzhua.activity.PayInfoActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.RongYuQiangActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.ShareInviteActivity;
import net.pj.wawa.jiuzhua.activity.WelfareAdActivity;
import net.pj.wawa.jiuzhua.activity.WelfareCodeActivity;
import net.pj.wawa.jiuzhua.activity.YouHuiActivity;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.view.CoinsDialog;
import net.pj.wawa.jiuzhua.view.DailyTaskDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {
    /**
     * A new server for each test, started from the default data, so the saved token of the default
     * user is in place before any screen is built.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The same store ServerRule writes userToken into. Tests read it to see what the screens saved
     * or removed.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /**
     * Builds with an explicit intent and runs setup through resume, so the onCreate and onResume
     * requests are already sent when this returns.
     */
    static <A extends Activity> A start(Class<A> type) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if the
     * activity has no such view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup inside a list row returned by row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter to bind a new view (no view to reuse) for the position, so rows can be
     * checked without a layout pass. Callers wait for a non-null adapter first.
     */
    static View row(AdapterView<?> list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Takes the next intent off the activity's queue as soon as one exists, or fails after 10 s.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits until the server has recorded a request on this path, then returns the scheme that
     * request used.
     */
    private String scheme(String path) throws InterruptedException {
        ServerRule.await(() -> server.server().lastRequest(path) != null);
        return server.server().lastRequest(path).getString("scheme");
    }

    @Test
    public void personalCentreShowsTheUserAndSavesItForTheCoinScreens() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        // The name shows only after the account answer has been handled, hence the wait.
        ServerRule.await(() -> text(setting, R.id.tvUserName).equals("小娃"));
        assertEquals("ID:100238", text(setting, R.id.tvUserID));
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest("/api/game/doll/user/account").getString("token"));
        assertEquals("https", scheme("/api/game/doll/user/account"));

        // Built with create only and read without waiting, so the balance must come from what the
        // centre just saved. The total 128 is the recharge coins 80 plus the gift coins 48.
        MyCoinActivity coins = Robolectric.buildActivity(MyCoinActivity.class).create().get();
        assertEquals("128", text(coins, R.id.tvMyCoin));
        assertEquals("充值币：80", text(coins, R.id.chongzhibi));
        assertEquals("赠送币：48", text(coins, R.id.zengsongbi));
        assertEquals("128", text(Robolectric.buildActivity(PayInfoActivity.class).create().get(), R.id.wwjpay_tv_minecoin2));
        // A second centre, built with create only, shows the id with a full-width colon, while the
        // centre filled from the server answer above uses an ASCII one. Both formats are pinned.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).create().get();
        assertEquals("ID：100238", text(again, R.id.tvUserID));
        assertEquals("K7Q2M9", prefs.getString("inviteCode", null));
    }

    /**
     * Background music and sound start checked and the sign-in reminder unchecked. Each click
     * flips the box, shows a toast and stores open or close, and a new centre reads the stored
     * values back.
     */
    @Test
    public void toggleSettingsAreSavedAndShownAgain() {
        SettingActivity setting = start(SettingActivity.class);
        CheckBox bgm = setting.findViewById(R.id.cbBgmToggle), sound = setting.findViewById(R.id.cbSoundToggle),
                remind = setting.findViewById(R.id.signReminding);
        assertTrue(bgm.isChecked() && sound.isChecked());
        assertFalse(remind.isChecked());
        bgm.performClick();
        assertEquals("关闭游戏背景音乐", ShadowToast.getTextOfLatestToast());
        sound.performClick();
        assertEquals("关闭游戏音效", ShadowToast.getTextOfLatestToast());
        remind.performClick();
        assertEquals("打开签到提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("close", prefs.getString("playBackground", null));
        assertEquals("close", prefs.getString("playEffect", null));
        assertEquals("open", prefs.getString("signReminding", null));

        SettingActivity again = start(SettingActivity.class);
        assertFalse(((CheckBox) again.findViewById(R.id.cbBgmToggle)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.cbSoundToggle)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.signReminding)).isChecked());
        ((CheckBox) again.findViewById(R.id.cbBgmToggle)).performClick();
        assertEquals("打开游戏背景音乐", ShadowToast.getTextOfLatestToast());
        assertEquals("open", prefs.getString("playBackground", null));
    }

    @Test
    public void logoutClearsTokenAndUserAndGoesToLogin() throws Exception {
        SettingActivity setting = start(SettingActivity.class);
        // Waits until the account answer has stored the user, so the later key checks prove logout
        // removed them rather than that they were never written.
        ServerRule.await(() -> prefs.contains("nickname"));
        setting.findViewById(R.id.btnLogout).performClick();
        // No wait: logout is expected to start login straight from the click, with CLEAR_TOP set.
        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        for (String key : new String[]{"userToken", "nickname", "username", "headimg", "balance", "coin", "coupon", "inviteCode"}) {
            assertFalse(key, prefs.contains(key));
        }
    }

    @Test
    public void messageBadgeShowsUnreadNewsUntilTheCentreIsOpened() {
        // An unread row (status 0) is written straight into the news table before the centre is
        // built, so the badge must pick it up on creation.
        ContentValues news = new ContentValues();
        news.put("status", 0);
        news.put("title", "福利码");
        new NewsDbHelper(RuntimeEnvironment.getApplication(), "news_db", null, 1).getWritableDatabase().insert("news_table", null, news);
        SettingActivity setting = start(SettingActivity.class);
        ImageView badge = setting.findViewById(R.id.ivMsgCenter);
        // getCreatedFromResId tells which drawable resource the badge was loaded from: the
        // new-notice icon while a row is unread, the normal one on a centre built after the badge
        // was clicked.
        assertEquals(R.mipmap.ic_notice_new, shadowOf(badge.getDrawable()).getCreatedFromResId());
        badge.performClick();
        assertEquals(NewsActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.mipmap.ic_notice_nor, shadowOf(start(SettingActivity.class).<ImageView>findViewById(R.id.ivMsgCenter)
                .getDrawable()).getCreatedFromResId());
    }

    @Test
    public void everyEntryOfThePersonalCentreOpensItsScreen() {
        SettingActivity setting = start(SettingActivity.class);
        // The discount entry stays hidden until showyh is stored as "1", and a new centre must be
        // built for that to take effect.
        assertEquals(View.GONE, setting.findViewById(R.id.youhui).getVisibility());
        prefs.edit().putString("showyh", "1").commit();
        setting = start(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.youhui).getVisibility());
        // Pairs of view id and the activity class its click must start. Entries are added as
        // pairs, since the loop reads two slots per step.
        Object[] entries = {R.id.btnSignIn, MyCoinActivity.class, R.id.btnMyDolls, BackageDollsActivity.class,
                R.id.btnGameRecord, GameRecordActivity.class, R.id.llOnlineService, JiaQunActivity.class,
                R.id.llAllDoll, RongYuQiangActivity.class, R.id.llMyAchievement, AchievementActivity.class,
                R.id.llLottery, OpenBoxActivity.class, R.id.llInviteCode, InviteActivity.class,
                R.id.llShare, ShareInviteActivity.class, R.id.youhui, YouHuiActivity.class,
                R.id.llCDkey, WelfareCodeActivity.class, R.id.aDkey, WelfareAdActivity.class,
                R.id.ivMsgCenter, NewsActivity.class, R.id.llAboutUs, PlayGameActivity.class};
        // Even index is the id and the next index the class. Each click's intent is taken off the
        // queue before the next click.
        for (int i = 0; i < entries.length; i += 2) {
            setting.findViewById((Integer) entries[i]).performClick();
            Intent next = shadowOf(setting).getNextStartedActivity();
            assertEquals(((Class<?>) entries[i + 1]).getName(), next.getComponent().getClassName());
        }
        // About-us is clicked again because the loop already took its intent off the queue. This
        // time its type, title and URL extras are checked.
        setting.findViewById(R.id.llAboutUs).performClick();
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals("banner", about.getStringExtra("type"));
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("https://app.example/doll/mm.html", about.getStringExtra("url"));
        // The coins and daily-task entries open dialogs, not screens, so the queue must stay empty
        // afterwards.
        setting.findViewById(R.id.llMyCoins).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CoinsDialog);
        setting.findViewById(R.id.llDailyTask).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DailyTaskDialog);
        assertNull(shadowOf(setting).getNextStartedActivity());
        // Back is expected to finish the centre.
        setting.findViewById(R.id.ivBack).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void myCoinsShowsBalanceRecordsAndTheHelpPage() throws Exception {
        MyCoinActivity coins = start(MyCoinActivity.class);
        AdapterView<?> records = coins.findViewById(R.id.refreshView);
        // Waits for both the record list and the balance, since they come from two separate
        // requests.
        ServerRule.await(() -> records.getAdapter() != null && text(coins, R.id.tvMyCoin).equals("128"));
        assertEquals(5, records.getAdapter().getCount());
        // Both scheme lookups in one string, so a single assertion covers both requests.
        assertEquals("https https", scheme("/api/game/doll/user/account/record") + " " + scheme("/api/game/doll/user/account"));
        // Rows 0 and 1 of the data are a spending and a gain. The amount is shown with its sign,
        // for example -5.5 and +1.5.
        View spent = row(records, 0), gained = row(records, 1);
        assertEquals("邮费", text(spent, R.id.coin_description));
        assertEquals("2018-05-20 21:14:03", text(spent, R.id.coin_create_time));
        assertEquals("-5.5", text(spent, R.id.coin_get_money));
        assertEquals("+1.5", text(gained, R.id.coin_get_money));
        assertEquals("充值币：80", text(coins, R.id.chongzhibi));

        // The top-right icon starts the info web screen with a title extra. That screen loads a
        // bundled asset page into the same WebView id the game page uses.
        coins.findViewById(R.id.top_right_image).performClick();
        Intent help = shadowOf(coins).getNextStartedActivity();
        assertEquals(InfoWebActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("娃娃币说明", help.getStringExtra("title"));
        InfoWebActivity page = Robolectric.buildActivity(InfoWebActivity.class, help).setup().get();
        assertEquals("file:///android_asset/wawabi.html", shadowOf((WebView) page.findViewById(R.id.gamemainview)).getLastLoadedUrl());
        // The recharge entry is expected to open the recharge screen.
        coins.findViewById(R.id.llRecharge).performClick();
        assertEquals(PayInfoActivity.class.getName(), shadowOf(coins).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeListsPackagesAndOrdersTheChosenOneUnpaid() throws Exception {
        PayInfoActivity pay = start(PayInfoActivity.class);
        AdapterView<?> packages = pay.findViewById(R.id.wwjpay_rv_lists2);
        // Waits for the adapter, which is set only once the package list has come back.
        ServerRule.await(() -> packages.getAdapter() != null);
        assertEquals(4, packages.getAdapter().getCount());
        assertEquals("https https", scheme("/api/game/doll/recharge/package") + " " + scheme("/api/game/doll/user/account"));
        // Row 0 has no bonus and its gift text is invisible. Row 1 shows the base plus the bonus
        // coins and a gift text. Row 3 is limited: its gift text gives the daily limit and its
        // limit badge is visible.
        View plain = row(packages, 0), extra = row(packages, 1), limited = row(packages, 3);
        assertEquals("60金币", text(plain, R.id.shortpay_recyitem_tv_coin));
        assertEquals("￥6.0", text(plain, R.id.shortpay_recyitem_tv_pay));
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.shortpay_recyitem_tv_gift).getVisibility());
        assertEquals("300+30金币", text(extra, R.id.shortpay_recyitem_tv_coin));
        assertEquals("多送30金币", text(extra, R.id.shortpay_recyitem_tv_gift));
        assertEquals("当日限购次数1", text(limited, R.id.shortpay_recyitem_tv_gift));
        assertEquals(View.VISIBLE, limited.findViewById(R.id.shortpay_recyitem_iv_xianshi).getVisibility());
        // Rebinds row 3's view as row 0 and then as row 1. Row 1 must hide the limit badge and
        // show the gift text again, so the adapter has to reset both views on reuse rather than
        // only set them.
        View recycled = packages.getAdapter().getView(1, packages.getAdapter().getView(0, limited, packages), packages);
        assertEquals(View.GONE, recycled.findViewById(R.id.shortpay_recyitem_iv_xianshi).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.shortpay_recyitem_tv_gift).getVisibility());

        // The payment type is chosen first and the package after it. The order request then
        // carries type 1 and taocanId 2 for row 1 of this data.
        pay.findViewById(R.id.order_zhifubao).performClick();
        extra.findViewById(R.id.shortpay_recyitem_rl_info).performClick();
        Intent payPage = next(pay);
        JSONObject body = server.server().lastRequest("/api/game/doll/payment/recharge/app").getJSONObject("body");
        assertEquals(2, body.getIntValue("taocanId"));
        assertEquals(1, body.getIntValue("type"));
        assertEquals(PayActivity.class.getName(), payPage.getComponent().getClassName());
        String url = "http://pay.backend.example/cashier/index.html?order=10001";
        assertEquals(url, payPage.getStringExtra("url"));
        PayActivity page = Robolectric.buildActivity(PayActivity.class, payPage).setup().get();
        // The pay screen is expected to load the cashier URL from the intent, and the server keeps
        // the order as unpaid.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("unpaid", server.server().state().getJSONArray("orders").getJSONObject(0).getString("status"));
        // With activity checking on, Robolectric throws when an intent no activity resolves is
        // started. The test expects the page's client to return false for a payment-app link in
        // that case.
        shadowOf(page.getApplication()).checkActivities(true);
        assertFalse(shadowOf(page.webView).getWebViewClient().shouldOverrideUrlLoading(page.webView, "weixin://wap/pay?prepayid=1"));
    }

    @Test
    public void gameRecordsListedAndPlayAgainFromALostOne() throws Exception {
        GameRecordActivity records = start(GameRecordActivity.class);
        AdapterView<?> list = records.findViewById(R.id.gamerecordlist);
        // The list adapter is set only once the records have come back.
        ServerRule.await(() -> list.getAdapter() != null);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("https", scheme("/api/game/doll/user/game/record"));
        // Row 0 is a win (success icon shown, failure icon gone) and row 1 a loss. The empty text
        // stays gone while rows exist.
        View won = row(list, 0), lost = row(list, 1);
        assertEquals("皮皮熊", text(won, R.id.tvRoomTitle));
        assertEquals("2018-05-20 21:14:03", text(won, R.id.tvPlayDate));
        assertEquals(View.VISIBLE, won.findViewById(R.id.ivGameSucceed).getVisibility());
        assertEquals(View.GONE, won.findViewById(R.id.ivGameFailed).getVisibility());
        assertEquals(View.VISIBLE, lost.findViewById(R.id.ivGameFailed).getVisibility());
        assertEquals(View.GONE, records.findViewById(R.id.nogamerecord).getVisibility());

        // Clicking a lost record asks first. Confirming starts the game page in play2 mode with
        // that record's eid, 1003 here.
        lost.findViewById(R.id.gamerecordl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("别气馁，好运气就在下一次！", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent again = next(records);
        assertEquals(PlayGameActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("play2", again.getStringExtra("type"));
        assertEquals(1003, again.getIntExtra("eid", 0));
    }

    @Test
    public void gameRecordsEmptyShowsTheEmptyText() throws Exception {
        // An empty records array in the server state must show the empty text and hide the list.
        server.server().state().put("gameRecords", new JSONArray());
        GameRecordActivity records = start(GameRecordActivity.class);
        ServerRule.await(() -> records.findViewById(R.id.nogamerecord).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, records.findViewById(R.id.gamerecordlist).getVisibility());
    }

    @Test
    public void notLoggedInListsGoToLogin() throws Exception {
        // Changing the server's token away from the one the rule saved makes the test expect every
        // listed screen to send the user to login and finish. The type name goes into each message
        // to show which screen failed.
        server.server().state().put("token", "u-renewed");
        for (Class<? extends Activity> type : Arrays.asList(SettingActivity.class, MyCoinActivity.class,
                PayInfoActivity.class, GameRecordActivity.class, RongYuQiangActivity.class, AchievementActivity.class,
                OpenBoxActivity.class, ShareInviteActivity.class)) {
            Activity activity = start(type);
            assertEquals(type.getName(), LoginActivity.class.getName(), next(activity).getComponent().getClassName());
            assertTrue(type.getName(), activity.isFinishing());
        }
    }
}
