/*
 * Drives the launch screen and the login screen against the rule's server and checks which screen
 * each path opens, what the token-check and login requests carry, and what ends up stored. Each
 * test gets a fresh server from the rule, and the default data leaves a token on the device, so a
 * plain start takes the logged-in path. The helpers build an activity, then poll its shadow for
 * the next started intent while the main looper runs, because server answers reach the screens
 * only through that looper. Tests change the server state or the stored token before a start to
 * pick a branch.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import net.pj.wawa.jiuzhua.activity.LoadingActivity;
import net.pj.wawa.jiuzhua.activity.LoginActivity;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.WelfareAdActivity;
import net.pj.wawa.jiuzhua.activity.kaipingActivity;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * Prefix shared by the two endpoint paths whose recorded requests are checked below.
     */
    private static final String API = "/api/game/doll";

    /**
     * JUnit runs the rule's before and after around every test, so no server state, recorded
     * request or down-list survives from one test to the next.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Preferences written through this context are the ones the activities read, since Robolectric
     * gives them the same application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the package manager's launch intent, so the loading screen gets the same intent as a
     * start from the home screen. setup runs the lifecycle up to resume, and the method returns
     * before any server answer has been handled.
     */
    private Activity start() {
        return Robolectric.buildActivity(LoadingActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
    }

    /**
     * One-slot array because the lambda cannot assign a local. getNextStartedActivity takes the
     * intent off the shadow's queue, so the first non-null result is kept and ends the wait; if
     * nothing starts within 10 s, await throws an AssertionError.
     */
    private static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String opened(Activity activity) throws InterruptedException {
        return next(activity).getComponent().getClassName();
    }

    /**
     * Empties the token the rule may have saved, so the check at the end of the login test proves
     * that the login itself wrote the server's token.
     */
    private LoginActivity login() {
        PreferenceUtils.setPrefString(app, "userToken", "");
        return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
    }

    @Test
    public void savedTokenOpensHomeWithUserSaved() throws Exception {
        // With the default data the start ends on the home tabs. The check request carries the
        // token the rule saved from the data and uses https.
        assertEquals(MainTabActivity.class.getName(), opened(start()));
        assertEquals("u-5f2b9c1e8a", server.server().lastRequest(API + "/appCheckToken").getString("token"));
        assertEquals("https", server.server().lastRequest(API + "/appCheckToken").getString("scheme"));
        // The user returned by the token check is expected to be persisted, because it is read
        // back here with no further request.
        UserInfo user = new BaseUserInfoData().getUserData(app);
        assertEquals("小娃", user.getNickname());
        assertEquals(8000, user.getCoin());
        assertEquals("K7Q2M9", user.getInviteCode());
    }

    /**
     * Three starts in one test, sharing preferences: an ad flag on the user, then a refused token,
     * then no token. Each start builds a new loading activity.
     */
    @Test
    public void startBranches() throws Exception {
        // Editing the server's user object before the start changes what the token check answers.
        // With show1ad set to 1 the splash screen opens, and the flag is stored with the user.
        server.server().state().getJSONObject("user").put("show1ad", 1);
        assertEquals(kaipingActivity.class.getName(), opened(start()));
        assertEquals(1, new BaseUserInfoData().getUserData(app).getShow1ad());

        // The test expects this stored token to be refused: login opens and the loading screen
        // finishes itself.
        PreferenceUtils.setPrefString(app, "userToken", "u-expired");
        Activity refused = start();
        assertEquals(LoginActivity.class.getName(), opened(refused));
        assertTrue(refused.isFinishing());

        PreferenceUtils.setPrefString(app, "userToken", "");
        assertEquals(LoginActivity.class.getName(), opened(start()));
    }

    /**
     * With show1ad 2 the ad entry in the centre is hidden before the splash. After the splash has
     * opened home it is shown, and following it leads to the welfare ad screen, which in time adds
     * a row to the news table.
     */
    @Test
    public void splashOpensHomeCountsAdClickAndShowsTheWelfareAdEntry() throws Exception {
        server.server().state().getJSONObject("user").put("show1ad", 2);
        // The splash intent is only taken here, and the splash screen is then built from it by
        // hand.
        Intent splash = next(start());
        assertEquals(View.GONE, UserCentreTest.start(SettingActivity.class).findViewById(R.id.aDkey).getVisibility());
        Activity ad = Robolectric.buildActivity(kaipingActivity.class, splash).setup().get();
        ad.findViewById(R.id.kaipingad).performClick();
        // Runs the work posted for the next 3 s of simulated time after the click, before home is
        // awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainTabActivity.class.getName(), opened(ad));
        SettingActivity setting = UserCentreTest.start(SettingActivity.class);
        View welfareAd = setting.findViewById(R.id.aDkey);
        assertEquals(View.VISIBLE, welfareAd.getVisibility());
        assertEquals("看广告领福利", ((TextView) ((ViewGroup) welfareAd).getChildAt(0)).getText().toString());
        welfareAd.performClick();
        assertEquals(WelfareAdActivity.class.getName(), opened(setting));
        // Advances the simulated clock by 20 s so delayed work on the welfare ad screen runs. The
        // await then polls until the news table holds at least one row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        ServerRule.await(() -> DatabaseUtils.queryNumEntries(
                new NewsDbHelper(app, "news_db", null, 1).getReadableDatabase(), "news_table") > 0);
    }

    @Test
    public void noNetworkShowsDialog() {
        // A null active network makes the app see no connection. The dialog is expected at once,
        // no screen opens, and the token check is never sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity activity = start();
        assertEquals("网络未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(server.server().lastRequest(API + "/appCheckToken"));
    }

    @Test
    public void failedTokenCheckShowsTheNetworkDialog() throws Exception {
        // First failure: the rule lists this path as down, so the server answers it with an error
        // status.
        server.down(API + "/appCheckToken");
        start();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("网络未连接", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clears the recorded dialog so the next await cannot pass on the first dialog.
        ShadowAlertDialog.reset();
        // Second failure: no server at all. The positive button of the same dialog is expected to
        // finish the loading screen.
        server.server().stop();
        Activity activity = start();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted before the activity's finishing flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /**
     * The login request body carries the access token, the two ids and the nickname from the
     * authorisation result. The server's token is saved under userToken before home opens.
     */
    @Test
    public void wechatLoginSavesTokenAndOpensHome() throws Exception {
        LoginActivity activity = login();
        activity.findViewById(R.id.llWXLogin).performClick();
        Intent home = next(activity);
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("u-5f2b9c1e8a", PreferenceUtils.getPrefString(app, "userToken", ""));
        JSONObject body = server.server().lastRequest(API + "/AppLogin").getJSONObject("body");
        assertEquals("wx-access-token-1", body.getString("accessToken"));
        assertEquals("https", server.server().lastRequest(API + "/AppLogin").getString("scheme"));
        assertEquals("o6_bmjrPTlm6_2sgVt7hMZOPfL2M", body.getString("openid"));
        assertEquals("o6_bmasdasdsad6_2sgVt7hMZOPfL", body.getString("unionId"));
        assertEquals("小娃", body.getString("nickname"));
    }

    @Test
    public void failedAuthorisationAsksNothing() throws Exception {
        // The ShareSDK settings file named by this property sets the authorisation answer. The old
        // value is kept so the finally block can put it back for later tests.
        String settings = System.getProperty("sharesdk.settings");
        File file = File.createTempFile("sharesdk", ".properties");
        try {
            // Both an error answer and a cancel are expected to give the same failure toast and
            // open nothing.
            for (String answer : new String[]{"error", "cancel"}) {
                Files.write(file.toPath(), ("answer=" + answer).getBytes());
                System.setProperty("sharesdk.settings", file.getPath());
                LoginActivity activity = login();
                activity.findViewById(R.id.llWXLogin).performClick();
                // Delivers the authorisation callback so its toast exists before it is read.
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(activity).getNextStartedActivity());
                // Forgets the toast so the next round cannot pass on this one.
                ShadowToast.reset();
            }
            // Checked after both rounds: neither failed authorisation may reach the login
            // endpoint.
            assertNull(server.server().lastRequest(API + "/AppLogin"));
        } finally {
            file.delete();
            if (settings == null) {
                System.clearProperty("sharesdk.settings");
            } else {
                System.setProperty("sharesdk.settings", settings);
            }
        }
    }

    @Test
    public void failedLoginRequestSaysSo() throws Exception {
        server.down(API + "/AppLogin");
        LoginActivity activity = login();
        activity.findViewById(R.id.llWXLogin).performClick();
        // Waited for, since the failure comes back through the network call before the toast is
        // shown.
        ServerRule.await(() -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreementLinkOpensPage() throws Exception {
        LoginActivity activity = login();
        activity.findViewById(R.id.tvRegisterProtocol).performClick();
        // The agreement link is expected to start the web page screen with type banner, which then
        // loads the agreement URL and sets its title.
        Intent intent = next(activity);
        assertEquals("banner", intent.getStringExtra("type"));
        PlayGameActivity page = Robolectric.buildActivity(PlayGameActivity.class, intent).setup().get();
        assertEquals("https://server.example/doll/mm.html",
                shadowOf((WebView) page.findViewById(R.id.gamemainview)).getLastLoadedUrl());
        assertEquals("协议详情", ((TextView) page.findViewById(R.id.top_title)).getText().toString());
    }
}
