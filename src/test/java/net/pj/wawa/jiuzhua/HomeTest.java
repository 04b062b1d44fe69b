/*
 * Robolectric tests drive the home tab activity and the game page activity against the server
 * object held by the ServerRule rule, whose state JSON a test edits before launching an activity
 * so the first requests see the change. The start helper builds the home activity and waits until
 * the banner pager and the first list page exist. Other helpers reach into the view tree to click
 * banner pages, pop-up menu entries and list items, then read the next started Intent from the
 * activity shadow to see where each click led. Assertions check both the screen and what the
 * server recorded through lastRequest, such as each request's token and scheme. Background work is
 * awaited with ServerRule.await, and work posted to the main thread is flushed by idling the main
 * looper.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.NewsActivity;
import net.pj.wawa.jiuzhua.activity.PayInfoActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.UploadImgActivity;
import net.pj.wawa.jiuzhua.activity.YouHuiActivity;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.recyutil.LoadingFooter;
import net.pj.wawa.jiuzhua.recyutil.LoadingFooterUtils;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.view.CoinsDialog;
import net.pj.wawa.jiuzhua.view.CustomDialog;
import net.pj.wawa.jiuzhua.view.FlyBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Runs on Robolectric so framework classes and their shadows work on the JVM; JUnit builds a new
 * instance, and so a new rule and server state, for each test method.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Wraps each test; bodies change server().state(), call down() or stop() on it, and read
     * lastRequest() records from it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * The shared test application, used to build intents, reach system services and query shadows
     * for pop-ups.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Default preferences the activity writes from server replies (nickname, coin, inviteCode,
     * showyh); tests poll them to know a reply arrived, and one test writes showyh itself.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void homeShowsBannerDollsUserAndServiceAndSignInOnFirstVisit() throws Exception {
        MainTabActivity activity = start();
        assertEquals(3, banner(activity).getAdapter().getCount());
        TabLayout tabs = activity.findViewById(R.id.homeh5fragment_tl_tab);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals("[全部, 热门, 新品, 萌宠]", titles.toString());
        RecyclerView all = list(activity, 0);
        assertEquals(20, all.getAdapter().getItemCount());
        assertEquals(10, list(activity, 1).getAdapter().getItemCount());
        // findViewHolderForAdapterPosition only works for laid-out rows; setup() has laid out the
        // top of the list, so position 0 has a holder.
        View first = all.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("皮皮熊", ((TextView) first.findViewById(R.id.homeh5_recyitem_tv_roomname)).getText().toString());

        first.findViewById(R.id.homeh5_recyitem_ll_bg).performClick();
        // getNextStartedActivity pops the intent from the shadow's queue, so each later call sees
        // only newer starts.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("type"));
        assertEquals("1001", ((HomeH5EquipItem) play.getParcelableExtra("json")).getEid());

        // The account reply arrives off the main thread, so this polls until the nickname is
        // stored; coin and invite code are then read without waiting.
        ServerRule.await(() -> "小娃".equals(prefs.getString("nickname", null)));
        assertEquals(8000, prefs.getLong("coin", 0));
        assertEquals("K7Q2M9", prefs.getString("inviteCode", null));
        // lastRequest gives a JSON record of the latest call to the path; its token key must equal
        // the user token, and scheme must be https.
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest("/api/game/doll/user/account").getString("token"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/account").getString("scheme"));

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is also filled asynchronously, so the test waits for a primary clip before
        // reading item 0.
        ServerRule.await(clipboard::hasPrimaryClip);
        assertEquals("客服微信：wawakefu01", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Sign-in dialogs are counted as shown CoinsDialog instances; the checkin info request
        // must carry the user token over https.
        ServerRule.await(() -> signDialogs() == 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest("/api/game/doll/user/checkin/info").getString("token"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/checkin/info").getString("scheme"));
        start();
        assertEquals(1, signDialogs());
    }

    @Test
    public void bannerClickRules() throws Exception {
        server.server().state().put("banner", JSON.parseArray("["
                + "{'title':'好评有礼','imgUrl':'http://www.clawgame.example/img/banner1.png','data':'haoping'},"
                + "{'title':'新人福利','imgUrl':'http://www.clawgame.example/img/banner2.png','data':'youhui'},"
                + "{'title':'官网','imgUrl':'http://www.clawgame.example/img/banner3.png','data':'0:http://www.clawgame.example/index.html'},"
                + "{'title':'新版下载','imgUrl':'http://www.clawgame.example/img/banner4.png','data':'1:http://update.example/apk/wawa.apk'},"
                + "{'title':'邀请好友','imgUrl':'http://www.clawgame.example/img/banner5.png','data':'http://www.clawgame.example/webview/invite/index.html'}]"));
        MainTabActivity activity = start();
        assertEquals(UploadImgActivity.class.getName(), clickBanner(activity, 0).getComponent().getClassName());
        assertEquals(YouHuiActivity.class.getName(), clickBanner(activity, 1).getComponent().getClassName());
        Intent browser = clickBanner(activity, 2);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.clawgame.example/index.html", browser.getDataString());
        // A download click starts no activity; the shadow DownloadManager then holds one request
        // whose COLUMN_URI is the text after "1:".
        assertNull(clickBanner(activity, 3));
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Cursor download = downloads.query(new DownloadManager.Query());
        download.moveToFirst();
        assertEquals("http://update.example/apk/wawa.apk", download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI)));
        Intent invite = clickBanner(activity, 4);
        assertEquals(PlayGameActivity.class.getName(), invite.getComponent().getClassName());
        assertEquals("banner", invite.getStringExtra("type"));
        assertEquals("邀请好友", invite.getStringExtra("title"));
        assertEquals("http://www.clawgame.example/webview/invite/index.html", invite.getStringExtra("url"));

        // Replacing the banner list and building a new activity makes the new home fetch the
        // banner again.
        server.server().state().put("banner", JSON.parseArray("["
                + "{'title':'邀请好友','imgUrl':'http://www.clawgame.example/img/banner5.png','data':'http://www.clawgame.example/webview/invite/index.html'},"
                + "{'title':'周末活动','imgUrl':'http://www.clawgame.example/img/banner6.png','data':'http://www.clawgame.example/webview/event.html'},"
                + "{'title':'公告','imgUrl':'http://www.clawgame.example/img/banner7.png','data':'notice'}]"));
        activity = start();
        // The same invite URL, now at position 0, still opens the game page.
        assertEquals(PlayGameActivity.class.getName(), clickBanner(activity, 0).getComponent().getClassName());
        Intent event = clickBanner(activity, 1);
        // This bare URL at position 1 is expected in YouHuiActivity, carrying the same type, title
        // and url extras a banner page gets.
        assertEquals(YouHuiActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("banner", event.getStringExtra("type"));
        assertEquals("周末活动", event.getStringExtra("title"));
        assertEquals("http://www.clawgame.example/webview/event.html", event.getStringExtra("url"));
        assertNull(clickBanner(activity, 2));
    }

    @Test
    public void homeListPagesTwentyFortyFortyFive() throws Exception {
        // Blanks name and dollSize on the tenth doll (index 9) to check that empty strings are
        // bound as empty text.
        JSONObject plain = server.server().state().getJSONObject("home").getJSONArray("equips").getJSONObject(9);
        plain.put("name", "");
        plain.put("dollSize", "");
        RecyclerView list = list(start(), 0);
        assertEquals(20, list.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is created with the view type of position 8 and bound to 8 and then 9. Empty
        // text and a cleared strike-through on 9 therefore prove that binding overwrites whatever
        // position 8 left behind.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(8));
        adapter.bindViewHolder(holder, 8);
        adapter.bindViewHolder(holder, 9);
        TextView price = holder.itemView.findViewById(R.id.homeh5_recyitem_tv_roominfo);
        assertEquals("19", price.getText().toString());
        assertEquals(0, price.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.homeh5_recyitem_tv_roomname)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.homeh5_recyitem_tv_dollsize)).getText().toString());
        // Each round scrolls to the bottom, sees the footer switch to Loading, waits until it is
        // Normal again, and expects one more row than the dolls listed: 20+20=40 gives 41, then
        // 40+5=45 gives 46.
        for (int shown : new int[]{40, 45}) {
            scrollToEnd(list);
            assertEquals(LoadingFooter.State.Loading, LoadingFooterUtils.getFooterViewState(list));
            ServerRule.await(() -> LoadingFooterUtils.getFooterViewState(list) == LoadingFooter.State.Normal);
            assertEquals(shown + 1, list.getAdapter().getItemCount());
        }
        // A final scroll after the short page leaves the footer Normal and the count at 46, so no
        // further load starts.
        scrollToEnd(list);
        assertEquals(LoadingFooter.State.Normal, LoadingFooterUtils.getFooterViewState(list));
        assertEquals(46, list.getAdapter().getItemCount());
    }

    @Test
    public void pullToRefreshReloadsBannerAndList() throws Exception {
        MainTabActivity activity = start();
        JSONObject state = server.server().state();
        // New data is put after the first load, so only the refresh can show 2 banners, 2 dolls
        // and the single tag.
        state.put("banner", JSON.parseArray("[{'title':'新人福利','imgUrl':'http://www.clawgame.example/img/banner1.png','data':'youhui'},"
                + "{'title':'好评有礼','imgUrl':'http://www.clawgame.example/img/banner2.png','data':'haoping'}]"));
        state.put("home", JSON.parseObject("{'cdn':'http://www.clawgame.example/img/','tags':[{'id':'4','sortId':'4','name':'上新','equip_list':[1002]}],"
                + "'equips':[{'eid':'1001','name':'皮皮熊','pic':'d1001.png','tagPrice':'19','price':'19','dollSize':'25','flag':'0','flag2':'0'},"
                + "{'eid':'1002','name':'小黄鸭','pic':'d1002.png','tagPrice':'29','price':'29','dollSize':'30','flag':'0','flag2':'0'}]}"));
        SwipeRefreshLayout pull = activity.findViewById(R.id.homefragment_smartrefresh);
        // setRefreshing(true) does not notify the listener, so the private mListener of
        // SwipeRefreshLayout is read by reflection and called directly to mimic a user pull.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        pull.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        // All four conditions are polled together, because the banner and list replies may land in
        // either order after refresh.
        ServerRule.await(() -> !pull.isRefreshing() && banner(activity).getAdapter().getCount() == 2
                && list(activity, 0) != null && list(activity, 0).getAdapter().getItemCount() == 2);
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest("/api/game/doll/home/wawa/list").getString("token"));
        TabLayout tabs = activity.findViewById(R.id.homeh5fragment_tl_tab);
        // Two tabs are the fixed first tab plus one per tag, so tab 1 carries the tag name.
        assertEquals(2, tabs.getTabCount());
        assertEquals("上新", tabs.getTabAt(1).getText().toString());

        // With the banner path down, the second refresh is given four seconds of main looper time.
        // After that, clicking position 0 must start nothing.
        server.down("/api/game/doll/home/banner");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(clickBanner(activity, 0));

        server.server().stop();
        // Built without start(), because that helper would wait forever for a list that never
        // comes once the server is stopped.
        MainTabActivity offline = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        ServerRule.await(() -> ShadowToast.showedToast("获取娃娃列表失败"));
        assertEquals(View.GONE, offline.findViewById(R.id.homeh5fragment_ll_loading).getVisibility());
    }

    @Test
    public void updateDialogOnlyForNewerVersion() throws Exception {
        JSONObject update = server.server().state().getJSONObject("update");
        update.put("showyh", "0");
        start();
        // The showyh preference is stored from the update reply, so seeing "0" marks that reply as
        // handled.
        ServerRule.await(() -> "0".equals(prefs.getString("showyh", null)));
        // Nothing can be awaited for a dialog that should not appear, so the test sleeps briefly
        // for background work and then idles the main looper to run anything it posted.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dialogs(CustomDialog.class));
        // The update check must send the app's package name as the pkg query parameter, over
        // https.
        assertEquals(app.getPackageName(), server.server().lastRequest("/wawatest/Wawa").getJSONObject("query").getString("pkg"));
        assertEquals("https", server.server().lastRequest("/wawatest/Wawa").getString("scheme"));

        // putAll merges into the same update object, so keys not named here, such as the download
        // URL, keep their default values.
        update.putAll(JSON.parseObject("{'versionCode':2,'versionName':'1.1','showyh':'1','updatecontent':'修复已知问题'}"));
        MainTabActivity activity = start();
        ServerRule.await(() -> dialogs(CustomDialog.class) == 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        Button now = dialog.findViewById(R.id.dialog_button);
        assertEquals("立即更新", now.getText().toString());
        now.performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://update.example/apk/wawa.apk", browser.getDataString());
    }

    @Test
    public void backKeyAsksBeforeExit() {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            AlertDialog exit = null;
            // Shown dialogs stay in the list, so the loop keeps the last AlertDialog, which is the
            // one from this round; with none found, exit stays null and the next line fails.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                exit = dialog instanceof AlertDialog ? (AlertDialog) dialog : exit;
            }
            assertTrue(exit.isShowing());
            assertEquals("您确定要退出吗?", ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
            assertEquals("确定", exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // The dismissal is posted, so the looper is idled before checking isShowing.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(exit.isShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void topRightMenuOpensEachScreen() throws Exception {
        ContentValues unread = new ContentValues();
        unread.put("status", 0);
        unread.put("title", "福利码");
        new NewsDbHelper(app, "news_db", null, 1).getWritableDatabase().insert("news_table", null, unread);
        MainTabActivity activity = start();
        // Entry 1 depends on showyh, so the test waits until the update reply has stored "1".
        ServerRule.await(() -> "1".equals(prefs.getString("showyh", null)));
        Class<?>[] screens = {PayInfoActivity.class, YouHuiActivity.class, SettingActivity.class, NewsActivity.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), tapMenu(activity, i).getComponent().getClassName());
        }
        SQLiteDatabase db = new NewsDbHelper(app, "news_db", null, 1).getReadableDatabase();
        assertEquals(0, db.query("news_table", null, "status=?", new String[]{"0"}, null, null, null).getCount());

        // commit() writes synchronously, so the menu reads "0" on the very next tap.
        prefs.edit().putString("showyh", "0").commit();
        assertNull(tapMenu(activity, 1));
        assertEquals("即将开放，敬请期待", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playFetchesGameTokenThenLoadsPageWithBridge() throws Exception {
        HomeH5EquipItem doll = new HomeH5EquipItem();
        doll.setEid("1001");
        doll.setName("皮皮熊");
        // The "play" type takes eid and title from the parcelled doll.
        PlayGameActivity play = play(new Intent(app, PlayGameActivity.class).putExtra("type", "play").putExtra("json", doll));
        ShadowWebView web = shadowOf((WebView) play.findViewById(R.id.gamemainview));
        ServerRule.await(() -> web.getLastLoadedUrl() != null);
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches("https://game\\.example/doll/app/index\\.html\\?eid=1001&t=\\d+&token=g-7d41c9e2"));
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest("/api/game/doll/token").getString("token"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/token").getString("scheme"));
        assertEquals("u-5f2b9c1e8a", web.getLastAdditionalHttpHeaders().get("Authorization"));
        assertSame(play.webInterface, web.getJavascriptInterface("android"));
        assertEquals("皮皮熊", ((TextView) play.findViewById(R.id.top_title)).getText().toString());

        // "play2" takes the eid as an int extra and the title as a string extra instead of a
        // parcel.
        PlayGameActivity play2 = play(new Intent(app, PlayGameActivity.class).putExtra("type", "play2").putExtra("eid", 1003).putExtra("title", "粉红兔"));
        ShadowWebView web2 = shadowOf((WebView) play2.findViewById(R.id.gamemainview));
        ServerRule.await(() -> web2.getLastLoadedUrl() != null);
        assertTrue(web2.getLastLoadedUrl(), web2.getLastLoadedUrl().matches("https://game\\.example/doll/app/index\\.html\\?eid=1003&t=\\d+&token=g-7d41c9e2"));
        assertSame(play2.webInterface, web2.getJavascriptInterface("android"));

        String page = "http://www.clawgame.example/webview/invite/index.html";
        PlayGameActivity banner = play(new Intent(app, PlayGameActivity.class).putExtra("type", "banner").putExtra("title", "邀请好友").putExtra("url", page));
        ShadowWebView web3 = shadowOf((WebView) banner.findViewById(R.id.gamemainview));
        // No wait here: a banner page calls loadUrl during setup, with no token request first.
        assertEquals(page, web3.getLastLoadedUrl());
        assertSame(banner.webInterface, web3.getJavascriptInterface("android"));
        assertEquals("邀请好友", ((TextView) banner.findViewById(R.id.top_title)).getText().toString());
        String link = "http://www.clawgame.example/webview/rule.html";
        // true means the client loaded the URL itself instead of letting the WebView navigate.
        assertTrue(navigate(banner, link));
        assertEquals(link, web3.getLastLoadedUrl());
        assertEquals("u-5f2b9c1e8a", web3.getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(navigate(banner, "http://a.app.qq.com/o/simple.jsp"));
        assertEquals("http://a.app.qq.com/o/simple.jsp", web3.getLastLoadedUrl());
        // For this host the loaded URL carries no Authorization header.
        assertNull(web3.getLastAdditionalHttpHeaders().get("Authorization"));

        server.server().stop();
        // The returned activity is not kept; only the toast from the failed token request is
        // awaited.
        play(new Intent(app, PlayGameActivity.class).putExtra("type", "play2").putExtra("eid", 1003).putExtra("title", "粉红兔"));
        ServerRule.await(() -> ConstantIUtil.NET_NOT_CONNECTED.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Passes a made-up main-frame GET with a user gesture to the WebViewClient set on the page's
     * WebView and returns its answer. The anonymous class implements the six methods the
     * WebResourceRequest interface declares.
     */
    private static boolean navigate(PlayGameActivity page, String url) {
        WebView view = page.findViewById(R.id.gamemainview);
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    /**
     * Builds the home tab activity through create, start and resume, then waits until the banner
     * pager has an adapter and the first list page has a RecyclerView. Both come from server
     * replies, so tests that need the home filled use this helper.
     */
    private MainTabActivity start() throws InterruptedException {
        MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        ServerRule.await(() -> banner(activity).getAdapter() != null && list(activity, 0) != null);
        return activity;
    }

    /**
     * Builds the game page without waiting; callers await the loaded URL themselves when it comes
     * after a request.
     */
    private PlayGameActivity play(Intent intent) {
        return Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
    }

    /**
     * The banner pager is taken as the first child of the FlyBanner view.
     */
    private static ViewPager banner(MainTabActivity activity) {
        return (ViewPager) ((FlyBanner) activity.findViewById(R.id.homefragment_imgs_bannartop)).getChildAt(0);
    }

    /**
     * Returns the RecyclerView for page of the doll pager. It is null while the pager or its
     * adapter is not ready, or while the fragment returned for that page has no view yet, which is
     * why start() and the refresh test poll it.
     */
    private static RecyclerView list(MainTabActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.homeh5fragment_vp_viewpager);
        if (pager == null || pager.getAdapter() == null) {
            return null;
        }
        View view = ((Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page)).getView();
        return view == null ? null : (RecyclerView) view.findViewById(R.id.homevideofragment_rv_lists);
    }

    /**
     * Jumps to position without animation and idles 20 ms so layout runs. It then clicks the child
     * whose left edge equals the pager's scrollX, which is the page on screen: with 1080 px pages,
     * position 2 gives scrollX 2160, and only the child at left 2160 is clicked. It returns the
     * started intent, or null.
     */
    private static Intent clickBanner(MainTabActivity activity, int position) {
        ViewPager pager = banner(activity);
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Idles first so layout and earlier adapter changes settle, then scrolls by a distance past
     * any list length so the last row becomes visible and the list's load-more starts.
     */
    private static void scrollToEnd(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        list.scrollBy(0, 100000);
    }

    /**
     * Opens the pop-up from the top-right icon, takes the latest PopupWindow from the application
     * shadow and clicks the entry at position inside its content view group.
     */
    private Intent tapMenu(MainTabActivity activity, int position) {
        activity.findViewById(R.id.right_icon).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Sign-in dialogs are counted by their CoinsDialog type.
     */
    private static int signDialogs() {
        return dialogs(CoinsDialog.class);
    }

    /**
     * Counts every dialog shown so far in this test that is an instance of type, subclasses
     * included; dismissed dialogs still count, so tests compare totals before and after an action.
     */
    private static int dialogs(Class<? extends Dialog> type) {
        int n = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            n += type.isInstance(dialog) ? 1 : 0;
        }
        return n;
    }
}
