/*
 * Calls the methods of the WebInterface object that the game page registers on its WebView, as
 * page script would, and checks the screens, dialogs, toasts, preferences, server requests and
 * shares they cause. bridge() must run first in each test: it saves the server's user, builds the
 * game page and waits for the interface, and it sets the game and web fields the assertions use.
 * Dialog and toast helpers idle the main looper first, so work posted by a button or callback has
 * run. A ShareSDK settings file named by a system property selects the share answer, and each
 * platform keeps its last share for checking.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import net.pj.wawa.jiuzhua.activity.HaoPingBuLingActivity;
import net.pj.wawa.jiuzhua.activity.LoginActivity;
import net.pj.wawa.jiuzhua.activity.PayActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.UploadHaoPingActivity;
import net.pj.wawa.jiuzhua.activity.UploadImgActivity;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.base.WebInterface;
import net.pj.wawa.jiuzhua.infos.ConstantValues;
import net.pj.wawa.jiuzhua.infos.UserInfo;

/** The game page's JS bridge ("android") and the web pages that carry it. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {
    /**
     * A new server for each test, with the default user's token already saved.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by bridge(); null until it has run.
     */
    private PlayGameActivity game;
    private WebView web;

    /**
     * Saves the server's user first, so the bridge can hand the page the invite code and id. The
     * page is opened in play2 mode for eid 1001, and the wait covers the interface being added
     * after setup returns.
     */
    private WebInterface bridge() throws Exception {
        new BaseUserInfoData().saveUserData(JSON.parseObject(server.server().state().getString("user"), UserInfo.class));
        Intent intent = new Intent(app, PlayGameActivity.class).putExtra("type", "play2").putExtra("eid", 1001).putExtra("title", "皮皮熊");
        game = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
        web = game.findViewById(R.id.gamemainview);
        ServerRule.await(() -> shadowOf(web).getJavascriptInterface("android") != null);
        return (WebInterface) shadowOf(web).getJavascriptInterface("android");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Takes the next intent off the game page's queue, or fails after 10 s.
     */
    private static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fails unless the latest dialog is still showing and has this message, then returns it so a
     * button can be pressed.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Idles after the click so the button's handler and anything it posts have run.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles first, since share and request callbacks post their toasts to the main looper.
     */
    private static String toast() {
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks the platform's button in the latest dialog (the share sheet) and returns the params
     * that platform last received.
     */
    private Platform.ShareParams share(int button, String platform) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return ShareSDK.getPlatform(platform).lastShare;
    }

    @Test
    public void shareVariantsReachWeChatThroughTheShareDialog() throws Exception {
        WebInterface android = bridge();
        // The image host stored under homecdndomain is put in front of the bare image name the
        // page passes, giving the full image URL checked below.
        prefs().edit().putString("homecdndomain", "http://www.clawgame.example/img/").commit();

        android.share("抓到皮皮熊啦", "d1001.png", "http://game.example/doll/s.html");
        Platform.ShareParams p = share(R.id.share_wechat, Wechat.NAME);
        assertEquals("抓到皮皮熊啦", p.get("title"));
        assertEquals("http://www.clawgame.example/img/d1001.png", p.get("imageUrl"));
        assertEquals("http://game.example/doll/s.html", p.get("url"));
        // The share text must carry the invite code of the user bridge() saved. After a success
        // the toast is shown and the share sheet is closed.
        assertTrue(((String) p.get("text")).contains("我的邀请码K7Q2M9"));
        assertEquals("分享成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With an empty link, pickedshare builds its title around the doll name and shares the
        // fixed store link instead.
        android.pickedshare("皮皮熊", "http://game.example/img/d1001.png", "");
        p = share(R.id.share_moments, WechatMoments.NAME);
        assertEquals("哈哈，我分分钟抓到了一个皮皮熊跟我一块在线抓娃娃,抓住包邮到家", p.get("title"));
        assertEquals("http://game.example/img/d1001.png", p.get("imageUrl"));
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua", p.get("url"));

        File settings = File.createTempFile("sharesdk", ".properties");
        // The error answer makes the next share fail. The no-argument share still sends its
        // default title before the failure toast.
        Files.write(settings.toPath(), "answer=error\n".getBytes());
        System.setProperty("sharesdk.settings", settings.getPath());
        try {
            android.share();
            assertEquals("跟我一块在线抓娃娃,抓住包邮到家", share(R.id.share_wechat, Wechat.NAME).get("title"));
            assertEquals("分享失败", toast());
        } finally {
            System.clearProperty("sharesdk.settings");
        }
    }

    @Test
    public void payOpensTheServersPaymentPageAndTheOrderStaysUnpaid() throws Exception {
        WebInterface android = bridge();
        // Package 2 with pay type 1 appears in the order body as taocanId 2 and type 1. A progress
        // dialog shows while the request runs and is dismissed once the pay screen starts.
        android.startToPay(2, 1);
        assertEquals("正在获取支付请求.....", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Intent pay = started(game);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("http://pay.backend.example/cashier/index.html?order=10001", pay.getStringExtra("url"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JSONObject body = server.server().lastRequest("/api/game/doll/payment/recharge/app").getJSONObject("body");
        assertEquals(2, body.getIntValue("taocanId"));
        assertEquals(1, body.getIntValue("type"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/payment/recharge/app").getString("scheme"));
        assertEquals("unpaid", server.server().state().getJSONArray("orders").getJSONObject(0).getString("status"));

        PayActivity page = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        assertEquals(pay.getStringExtra("url"), shadowOf(page.webView).getLastLoadedUrl());

        // An unknown package, 99, is expected to end in a toast with the server's message. With
        // the server stopped, the test only expects the progress dialog to be dismissed.
        android.startToPay(99, 1);
        ServerRule.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("套餐不存在", toast());
        server.server().stop();
        android.startToPay(2, 1);
        ServerRule.await(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void settingsAndInviteCodeAreReadAndWrittenForThePage() throws Exception {
        WebInterface android = bridge();
        // setString writes to the default preferences, where getStringByKey reads it back.
        android.setString("playEffect", "close");
        assertEquals("close", prefs().getString("playEffect", null));
        assertEquals("close", android.getStringByKey("playEffect"));
        // Missing keys give an empty string. The stored token and username also come back empty,
        // though the rule did store the token.
        assertEquals("", android.getStringByKey("never_set"));
        assertEquals("", android.getStringByKey("userToken"));
        assertEquals("", android.getStringByKey("username"));
        assertEquals("K7Q2M9", android.getInviteCode());
    }

    @Test
    public void musicFollowsTheBackgroundAndEffectSettings() throws Exception {
        WebInterface android = bridge();
        // Every MediaPlayer created from here on is collected, so the count shows whether a play
        // call made a new player.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        android.playBackground("music/bg.mp3");
        android.playEffect("music/catch.mp3");
        assertEquals(2, players.size());

        // With both settings closed, the play calls make no new player, and the first two players
        // are expected to have reached END.
        android.setString("playBackground", "close");
        android.setString("playEffect", "close");
        android.playBackground("music/bg.mp3");
        android.playEffect("music/catch.mp3");
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        // Reopening only the effect setting makes the next effect play create a third player.
        android.setString("playEffect", "open");
        android.playEffect("music/catch.mp3");
        assertEquals(3, players.size());
    }

    @Test
    public void copyCopiesToTheClipboardAndQqOpensTheChat() throws Exception {
        WebInterface android = bridge();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=800012345";

        // A qq request copies the number to the clipboard, shows a toast and starts a VIEW intent
        // on the chat URI built from the number.
        android.addCustomerService("qq", "800012345");
        assertEquals("800012345", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("号码已复制到剪切板,正在为您打开qq", toast());
        Intent qq = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals(chat, qq.getDataString());

        // The wxgzh type copies the name and shows a toast but starts nothing.
        android.addCustomerService("wxgzh", "wawa_gzh");
        assertEquals("wawa_gzh", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("微信公众号已复制,您可前往微信关注", toast());
        assertNull(shadowOf(game).getNextStartedActivity());

        // Confirming this dialog opens the same chat URI as the qq service request above.
        android.TishiQQDialog("800012345");
        press(dialog("由于网络问题或其他问题，暂时无法上传图片，请你直接联系客服QQ"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(chat, shadowOf(game).getNextStartedActivity().getDataString());

        // With activity checking on, no activity resolves the chat URI, so joinQQ and the qq
        // service request are expected to return without a started intent.
        shadowOf(game.getApplication()).checkActivities(true);
        android.joinQQ("800012345");
        android.addCustomerService("qq", "800012345");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void dialogsActOnTheirConfirmation() throws Exception {
        WebInterface android = bridge();
        // Argument 1 is expected to clear only the second stored picture on confirm: pic01 stays
        // and pic02 becomes an empty string.
        prefs().edit().putString("original_pic01", "a.png").putString("original_pic02", "b.png").commit();
        android.showAgainDialog(1);
        press(dialog("图片已上传,是否重新上传？~"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("a.png", prefs().getString("original_pic01", null));
        assertEquals("", prefs().getString("original_pic02", null));

        // Confirming this dialog runs showapply2 in the page by loading a javascript: URL into the
        // WebView.
        android.showTishiDialog();
        press(dialog("您未填写收款信息，默认您放弃现金奖励"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("javascript:showapply2()", shadowOf(web).getLastLoadedUrl());

        // The negative button opens the make-up reward screen, and the positive one opens this
        // app's store page.
        android.showHaoPingDialog();
        press(dialog("去给”就抓娃娃“来个好评呗，好评成功后会随机赠送5-80娃娃币奖励~"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(HaoPingBuLingActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        android.showHaoPingDialog();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=net.pj.wawa.jiuzhua", shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void marketAndGoActivityOpenWhatThePageNames() throws Exception {
        WebInterface android = bridge();
        // With no argument the store page is this app's package. With one, it is the package
        // given. goActivity starts the class named by the page.
        android.showMarket();
        assertEquals("market://details?id=net.pj.wawa.jiuzhua", shadowOf(game).getNextStartedActivity().getDataString());
        android.showMarket("com.example.other");
        assertEquals("market://details?id=com.example.other", shadowOf(game).getNextStartedActivity().getDataString());
        android.goActivity("net.pj.wawa.jiuzhua.activity.MyCoinActivity");
        assertEquals("net.pj.wawa.jiuzhua.activity.MyCoinActivity", shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void goodReviewApplicationIsMailedOnceBothScreenshotsAreUp() throws Exception {
        WebInterface android = bridge();
        // With no screenshots stored, only a toast is shown and no mail is sent.
        android.showapply();
        assertEquals("请先上传截图", toast());

        android.setString("original_pic01", "http://server.example/up/1.png");
        android.setString("original_pic02", "http://server.example/up/2.png");
        android.setString("pingtai", "应用宝");
        // With both screenshots and the platform stored, one mail goes to the fixed recipient
        // list. Its content starts with the user id, both picture URLs and the platform, and holds
        // the channel.
        android.showapply();
        // Both are awaited: the mail is recorded when the request arrives, and the stored pictures
        // are cleared only after it.
        ServerRule.await(() -> server.server().mails().size() == 1 && prefs().getString("original_pic01", "").isEmpty());
        JSONObject mail = server.server().mails().getJSONObject(0);
        assertEquals("reward1@mail.example,reward2@mail.example,reward3@mail.example", mail.getString("account"));
        assertEquals("好评奖励申请", mail.getString("title"));
        assertEquals("https", server.server().lastRequest("/sendmail/send").getString("scheme"));
        assertTrue(mail.getString("content"), mail.getString("content").startsWith(
                "id:100238第一张图：http://server.example/up/1.png，第二张图：http://server.example/up/2.png，好评平台：应用宝，"));
        assertTrue(mail.getString("content").contains("用户渠道：official"));
        assertEquals("", prefs().getString("original_pic02", null));

        // The three-argument form takes the title prefix, the recipient and the first picture from
        // its arguments, and clears the vivo_wangze keys once sent.
        android.setString("vivo_wangze_pic01", "v1.png");
        android.setString("vivo_wangze_pic02", "v2.png");
        android.showapply("王者荣耀", "boss@mail.example", "http://server.example/up/3.png");
        ServerRule.await(() -> server.server().mails().size() == 2 && prefs().getString("vivo_wangze_pic01", "").isEmpty());
        mail = server.server().mails().getJSONObject(1);
        assertEquals("boss@mail.example", mail.getString("account"));
        assertEquals("王者荣耀--就抓娃娃", mail.getString("title"));
        assertTrue(mail.getString("content").startsWith("id:100238第一张图：http://server.example/up/3.png，"));
    }

    @Test
    public void webPagesOpenFromTheirCallersWithTheBridge() throws Exception {
        // showyh "1" makes the discount entry visible, so its click below starts a screen.
        prefs().edit().putString("showyh", "1").commit();
        SettingActivity setting = Robolectric.setupActivity(SettingActivity.class);
        List<Intent> intents = new ArrayList<>();
        // The four centre entries, then the login agreement, then three screens built from plain
        // intents. This order must match the rows of pages.
        for (int id : new int[]{R.id.youhui, R.id.llOnlineService, R.id.llInviteCode, R.id.llAboutUs}) {
            setting.findViewById(id).performClick();
            intents.add(shadowOf(setting).getNextStartedActivity());
        }
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.tvRegisterProtocol).performClick();
        intents.add(shadowOf(login).getNextStartedActivity());
        intents.add(new Intent(app, UploadImgActivity.class));
        intents.add(new Intent(app, HaoPingBuLingActivity.class));
        intents.add(new Intent(app, UploadHaoPingActivity.class).putExtra("url", "http://server.example/doll/hp.html?id=7"));

        // Token of the server state, expected as the Authorization header of every page and, for
        // the events page, in its URL as well.
        String token = server.server().state().getString("token");
        // Each row gives the activity name, the title and the URL loaded for the intent at the
        // same index.
        String[][] pages = {
                {"YouHuiActivity", "热门活动", "https://www.clawgame.example/webview/events/index.html?token=" + token},
                {"JiaQunActivity", "在线客服", ConstantValues.LINESERVICE},
                {"InviteActivity", "填写邀请码", "https://server.example/doll/invite.html"},
                {"PlayGameActivity", "关于我们", "https://app.example/doll/mm.html"},
                {"PlayGameActivity", "协议详情", "https://server.example/doll/mm.html"},
                {"UploadImgActivity", "好评有奖", "https://server.example/doll/haoping.html"},
                {"HaoPingBuLingActivity", "补领奖励", "https://server.example/doll/buling.html"},
                {"UploadHaoPingActivity", "好评领红包", "http://server.example/doll/hp.html?id=7"}};
        for (int i = 0; i < pages.length; i++) {
            Intent intent = intents.get(i);
            assertEquals("net.pj.wawa.jiuzhua.activity." + pages[i][0], intent.getComponent().getClassName());
            // Builds whichever activity class the intent names, so one loop covers every page
            // screen.
            Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            WebView view = page.findViewById(R.id.gamemainview);
            assertEquals(pages[i][1], ((TextView) page.findViewById(R.id.top_title)).getText().toString());
            assertEquals(pages[i][2], shadowOf(view).getLastLoadedUrl());
            // Every page is expected to send the token as Authorization and to register the bridge
            // under "android".
            assertEquals(token, shadowOf(view).getLastAdditionalHttpHeaders().get("Authorization"));
            assertNotNull(shadowOf(view).getJavascriptInterface("android"));
        }
    }
}
