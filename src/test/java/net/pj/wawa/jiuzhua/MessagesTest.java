/*
 * Robolectric tests cover the message centre and the welfare-code draw. Some tests seed the news
 * database directly through addNews, and others feed messages to the push handler the app
 * registered. They then build NewsActivity and check adapter rows, dialogs, started intents, the
 * clipboard and toasts. The welfare tests tap WelfareAdActivity through tapAd, which shifts
 * Robolectric's clock so the draw wins or misses. They wait on the ServerRule server and read both
 * databases back with column, and some edit the server's welfareCodes list in place to shape its
 * answers.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.pj.wawa.jiuzhua.activity.MyCoinActivity;
import net.pj.wawa.jiuzhua.activity.NewsActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.UploadHaoPingActivity;
import net.pj.wawa.jiuzhua.activity.WelfareAdActivity;
import net.pj.wawa.jiuzhua.activity.WelfareCodeActivity;
import net.pj.wawa.jiuzhua.base.WebInterface;
import net.pj.wawa.jiuzhua.db.AdWelcodeDbHelper;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "net.pj.wawa.jiuzhua.utils.CheckAndGet")
public class MessagesTest {
    /**
     * Request path of the code draw; the tests compare the server's last request to it to tell
     * whether a tap reached the server at all.
     */
    private static final String ADCODE = "/api/game/doll/user/welfare/adcode";
    /**
     * News title stored when a draw finds no code; both miss assertions compare titles against it.
     */
    private static final String MISS = "本次点击没挖到福利码……";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Builds a new helper over the news_db database on each call, so every read sees rows the app
     * wrote since the last one.
     */
    private static SQLiteDatabase news() {
        return new NewsDbHelper(RuntimeEnvironment.getApplication(), "news_db", null, 1).getWritableDatabase();
    }

    private static SQLiteDatabase codes() {
        return new AdWelcodeDbHelper(RuntimeEnvironment.getApplication(), "adwelcode_db", null, 1).getWritableDatabase();
    }

    /**
     * Reads the given columns of every row in id order and joins each row's values with "|". For
     * example, a title row with type 5 becomes "新的福利码到啦~|5". A null value appends as "null",
     * because the cursor string goes straight into the StringBuilder.
     */
    private static List<String> column(SQLiteDatabase db, String table, String... columns) {
        List<String> rows = new ArrayList<>();
        // Try-with-resources closes the cursor even when an assertion in a caller's await loop
        // repeats this query many times.
        try (Cursor cursor = db.query(table, columns, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < columns.length; i++) {
                    row.append(i > 0 ? "|" : "").append(cursor.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /**
     * Inserts an unread row (status 0) with content derived from the title. ctime is a fixed base
     * plus type, so rows of different types get distinct times; type 5 is 2 ms later than type 3.
     */
    private static void addNews(int type, String title, String data, String desc, String keys, String value) {
        ContentValues row = new ContentValues();
        row.put("status", 0);
        row.put("title", title);
        row.put("content", title + "的内容");
        row.put("type", type);
        row.put("data", data);
        row.put("desc", desc);
        row.put("keys", keys);
        row.put("value", value);
        row.put("ctime", 1526800000000L + type);
        news().insert("news_table", null, row);
    }

    /** Plays Umeng's part only: hands a push message with its extra fields to the handler the app registered. */
    private static void push(int type, String title, String data, String desc, String keys, String value) throws Exception {
        // The message is built with fastjson and passed through its JSON text into org.json, the
        // form UMessage's constructor takes. msg_id and newsid derive from type; for example, type
        // 4 gives "uu4" and "104".
        JSONObject message = new JSONObject().fluentPut("msg_id", "uu" + type).fluentPut("display_type", "notification")
                .fluentPut("body", new JSONObject().fluentPut("ticker", title).fluentPut("title", title).fluentPut("text", title + "的内容"))
                .fluentPut("extra", new JSONObject().fluentPut("type", String.valueOf(type)).fluentPut("data", data).fluentPut("desc", desc)
                        .fluentPut("keys", keys).fluentPut("value", value).fluentPut("newsid", String.valueOf(100 + type)));
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).getMessageHandler().handleMessage(
                RuntimeEnvironment.getApplication(), new UMessage(new org.json.JSONObject(message.toJSONString())));
    }

    /**
     * Uses the default locale and time zone; the welfare tests compare this string with the time
     * column the app writes for a code.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** CheckAndGet is instrumented, so its clock is Robolectric's: taps the ad with the draw 20 s later set to win (ms % 3 == 0) or miss. */
    private static void tapAd(WelfareAdActivity ad, boolean win) {
        long at = SystemClock.uptimeMillis() + 20000;
        // Idles just enough milliseconds to make the draw time land on the wanted residue mod 3.
        // For example, if at % 3 is 1, a win idles (3 - 1) % 3 = 2 ms, reaching 0 mod 3, while a
        // miss idles (4 - 1) % 3 = 0 ms and stays at 1. A residue of 0 gives a win 0 ms and a miss
        // 1 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(((win ? 3 : 4) - at % 3) % 3));
        ad.findViewById(R.id.welfaread).performClick();
        // Runs the looper past the 20 s delay so the draw posted by the click actually fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    }

    /**
     * Waits for a request object different from before; the comparison is by reference, so passing
     * null waits for the first request. It then idles the main looper thirty times, 10 ms apart,
     * so work posted there after the answer arrives has run before the caller asserts.
     */
    private void awaitAnswer(JSONObject before) throws InterruptedException {
        ServerRule.await(() -> server.server().lastRequest(ADCODE) != before);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void messageCentreListsTheNewsDatabase() throws Exception {
        // With no rows, the nomsg placeholder is visible and the list is gone.
        NewsActivity empty = Robolectric.buildActivity(NewsActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.nomsg).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.newsView).getVisibility());

        addNews(3, "系统通知", "", "", "", "");
        addNews(5, "新的福利码到啦~", "FL8K2Q7M", "广告福利", "", "");
        NewsActivity centre = Robolectric.buildActivity(NewsActivity.class).setup().get();
        AdapterView<?> list = centre.findViewById(R.id.newsView);
        // The type 5 row, inserted last with the later ctime, is at position 0.
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新的福利码到啦~", ((TextView) first.findViewById(R.id.tvMsgTitle)).getText().toString());
        assertEquals("新的福利码到啦~的内容", ((TextView) first.findViewById(R.id.tvMsgContent)).getText().toString());
    }

    @Test
    public void pushedMessagesReachTheCentreAndEachTypesAction() throws Exception {
        // Types 1, 2 and 4 arrive by push and types 3 and 5 by direct insert; data carries each
        // type's target (class name, page URL, item id or code).
        push(1, "充值到账", MyCoinActivity.class.getName(), "您的充值已到账", "", "");
        push(2, "好评有礼", "http://www.clawgame.example/webview/haoping.html", "就抓娃娃", "http://www.clawgame.example/img/hp.png", "应用宝");
        // The badge is checked after pushes and before the centre is opened, so it reflects unread
        // messages.
        ImageView badge = UserCentreTest.start(SettingActivity.class).findViewById(R.id.ivMsgCenter);
        assertEquals(R.mipmap.ic_notice_new, shadowOf(badge.getDrawable()).getCreatedFromResId());
        addNews(3, "系统通知", "", "", "", "");
        push(4, "新品上架", "1003", "粉红兔", "", "");
        addNews(5, "新的福利码到啦~", "FL8K2Q7M", "广告福利", "", "");
        NewsActivity centre = Robolectric.buildActivity(NewsActivity.class).setup().get();
        AdapterView<?> list = centre.findViewById(R.id.newsView);
        // All five rows are listed, with position 5 - type: type 5 at 0 and type 1 at 4.
        assertEquals(5, list.getAdapter().getCount());
        // Indexed by list position; empty entries are the inserted rows, which the loop skips.
        String[] pushed = {"", "新品上架", "", "好评有礼", "充值到账"};
        for (int position : new int[]{1, 3, 4}) {
            String title = pushed[position];
            View row = list.getAdapter().getView(position, null, list);
            assertEquals(title, ((TextView) row.findViewById(R.id.tvMsgTitle)).getText().toString());
            assertEquals(title + "的内容", ((TextView) row.findViewById(R.id.tvMsgContent)).getText().toString());
        }
        // Each entry holds a type, the dialog message its row must show, and the activity its
        // positive button must start. The type 2 text is built from desc and the type 4 text from
        // desc as the doll name.
        String[][] actions = {
                {"1", "您的充值已到账", MyCoinActivity.class.getName()},
                {"2", "去给“就抓娃娃”好评，领现金红包奖励", UploadHaoPingActivity.class.getName()},
                {"4", "去抓粉红兔,开启新的征程", PlayGameActivity.class.getName()},
                {"5", "直接跳转后粘贴领取（部分机型如无法直接粘贴请先复制）广告福利", WelfareCodeActivity.class.getName()}};
        List<Intent> started = new ArrayList<>();
        for (String[] action : actions) {
            int type = Integer.parseInt(action[0]);
            // Clicks the row's msg_l container at position 5 - type, which opens the confirm
            // dialog.
            list.getAdapter().getView(5 - type, null, list).findViewById(R.id.msg_l).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(action[1], shadowOf(dialog).getMessage().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles so the activity start posted by the button is recorded before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            started.add(shadowOf(centre).getNextStartedActivity());
            assertEquals(action[2], started.get(started.size() - 1).getComponent().getClassName());
        }
        // started is filled in actions order, so index 1 is the type 2 intent and index 2 the type
        // 4 intent.
        assertEquals("http://www.clawgame.example/webview/haoping.html", started.get(1).getStringExtra("url"));
        WebInterface page = Robolectric.buildActivity(UploadHaoPingActivity.class, started.get(1)).setup().get().webInterface;
        assertEquals("http://www.clawgame.example/img/hp.png|就抓娃娃|应用宝", String.join("|", page.getStringByKey("hp_icon"),
                page.getStringByKey("hp_pgname"), page.getStringByKey("hp_pgpl")));
        // Type 4 parses data "1003" into the int extra eid and passes desc as the title.
        assertEquals("play2|1003|粉红兔", started.get(2).getStringExtra("type") + "|" + started.get(2).getIntExtra("eid", 0)
                + "|" + started.get(2).getStringExtra("title"));
        ClipboardManager clipboard = (ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE);
        // The type 5 action copied its data, the code, to the clipboard and showed a toast.
        assertEquals("FL8K2Q7M", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("号码已复制到剪切板", ShadowToast.getTextOfLatestToast());

        // The type 3 row has no action: clicking it opens no new dialog and starts nothing.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        list.getAdapter().getView(5 - 3, null, list).findViewById(R.id.msg_l).performClick();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    @Test
    public void welfareAdTapDropsACodeIntoTheMessageCentre() throws Exception {
        WelfareAdActivity ad = Robolectric.buildActivity(WelfareAdActivity.class).setup().get();
        tapAd(ad, true);
        ServerRule.await(() -> !column(news(), "news_table", "title").isEmpty());
        // A winning tap adds one unread type 5 news row carrying the code.
        assertEquals(Arrays.asList("新的福利码到啦~|5|FL8K2Q7M|0"), column(news(), "news_table", "title", "type", "data", "status"));
        // The code is stored with today's date and a times count of 1.
        assertEquals(Arrays.asList("FL8K2Q7M|" + today() + "|1"), column(codes(), "adwelcode_table", "code", "time", "times"));
        assertEquals("https", server.server().lastRequest(ADCODE).getString("scheme"));
        // The served code is removed from the server list, leaving only the next one.
        assertEquals(Arrays.asList("FL3M7ZP1"), server.server().state().getJSONArray("welfareCodes"));
    }

    @Test
    public void welfareDrawMissSameCodeAndNoneLeft() throws Exception {
        ContentValues last = new ContentValues();
        last.put("code", "FL8K2Q7M");
        last.put("time", today());
        last.put("times", 1);
        // Stores the code the server will hand out next as already drawn today, once.
        codes().insert("adwelcode_table", null, last);
        JSONArray left = server.server().state().getJSONArray("welfareCodes");
        // Leaves only the code already stored, so a later win returns a duplicate.
        left.remove(1);
        WelfareAdActivity ad = Robolectric.buildActivity(WelfareAdActivity.class).setup().get();

        // A miss writes the MISS row and sends no request.
        tapAd(ad, false);
        assertEquals(Arrays.asList(MISS + "|5"), column(news(), "news_table", "title", "type"));
        assertNull(server.server().lastRequest(ADCODE));

        tapAd(ad, true);
        // Waits for the first request; the server then has no codes left.
        awaitAnswer(null);
        assertEquals(0, left.size());
        tapAd(ad, true);
        // Waits for the second request, which the server answers with an empty list.
        awaitAnswer(server.server().lastRequest(ADCODE));
        // Neither the duplicate code nor the empty answer added a news row or a second code row.
        assertEquals(Arrays.asList(MISS), column(news(), "news_table", "title"));
        assertEquals(1, column(codes(), "adwelcode_table", "code").size());
    }

    @Test
    public void welfareCodesThreeADay() throws Exception {
        ContentValues last = new ContentValues();
        last.put("code", "FL0A1B2C");
        last.put("time", today());
        // Today's count starts at 2, one short of the daily limit.
        last.put("times", 2);
        codes().insert("adwelcode_table", null, last);
        WelfareAdActivity ad = Robolectric.buildActivity(WelfareAdActivity.class).setup().get();

        tapAd(ad, true);
        ServerRule.await(() -> column(codes(), "adwelcode_table", "code").size() == 2);
        // The new code continues the count from the latest row, reaching 3.
        assertEquals("FL8K2Q7M|3", column(codes(), "adwelcode_table", "code", "times").get(1));
        tapAd(ad, false);
        // With three codes today, a further tap adds no news row, not even the miss message.
        assertEquals(1, column(news(), "news_table", "title").size());

        ContentValues yesterday = new ContentValues();
        // Moves the latest code to a past date so the next draw counts as a new day.
        yesterday.put("time", "2018-05-20");
        codes().update("adwelcode_table", yesterday, "code=?", new String[]{"FL8K2Q7M"});
        tapAd(ad, true);
        ServerRule.await(() -> column(codes(), "adwelcode_table", "code").size() == 3);
        // On a new day the count restarts at 1.
        assertEquals("FL3M7ZP1|1", column(codes(), "adwelcode_table", "code", "times").get(2));

        // Even with times 2, the past date restarts the count.
        yesterday.put("times", 2);
        codes().update("adwelcode_table", yesterday, "code=?", new String[]{"FL3M7ZP1"});
        // Both seeded codes have been served, so one is added for the last draw.
        server.server().state().getJSONArray("welfareCodes").add("FL5T9W3D");
        tapAd(ad, true);
        ServerRule.await(() -> column(codes(), "adwelcode_table", "code").size() == 4);
        assertEquals("FL5T9W3D|1", column(codes(), "adwelcode_table", "code", "times").get(3));
    }
}
