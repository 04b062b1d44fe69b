/*
 * Robolectric tests of the bag, shipping and pickup screens against the server rule. A test may
 * first edit the server's state, then opens activities directly, clicks through them, and checks
 * both the screen and what the server received or stored. The helpers build list rows from
 * adapters, read texts, take started intents, and press alert dialog buttons. Amounts follow the
 * seeded state: a balance of 12800 and dolls worth 1500 or 2500 each.
 */
package net.pj.wawa.jiuzhua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.time.Duration;

import net.pj.wawa.jiuzhua.activity.BackageDollsActivity;
import net.pj.wawa.jiuzhua.activity.KuaiDiActivity;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.PayInfoActivity;
import net.pj.wawa.jiuzhua.activity.PickUpActivity;
import net.pj.wawa.jiuzhua.activity.SuppleAddressActivity;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BagShippingTest {
    /**
     * Path of the shipping request; tests read its last body, or check that none was sent.
     */
    private static final String SHIP = "/api/game/doll/wawa/post/app";

    @Rule
    public ServerRule server = new ServerRule();

    private JSONObject state() {
        return server.server().state();
    }

    private static View row(Activity activity, int listId, int position) {
        AdapterView<?> list = activity.findViewById(listId);
        // A null convertView makes the adapter inflate and bind a fresh row, so its texts can be
        // read without the list being laid out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String nextStarted(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null once none are left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static AlertDialog dialog(String message) {
        // Fails unless the latest alert dialog shows this message, so a test that presses a button
        // knows which prompt it is answering.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the work the click posted to the main looper before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackageDollsActivity openBag() throws Exception {
        BackageDollsActivity bag = Robolectric.buildActivity(BackageDollsActivity.class).setup().get();
        // The bag asks for its list on create and again on resume: wait until both answers are shown.
        Field client = OkhttpUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        // Reflection reaches OkhttpUtil's static client so the condition can also require zero
        // running calls; a filled list alone could come from the first of the two answers.
        Dispatcher calls = ((OkHttpClient) client.get(null)).dispatcher();
        ServerRule.await(() -> calls.runningCallsCount() == 0 && (((AdapterView<?>) bag.findViewById(R.id.rvDollAtlas)).getAdapter() != null
                || bag.findViewById(R.id.nopickup).getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idle();
        return bag;
    }

    private SuppleAddressActivity openForm() throws Exception {
        BackageDollsActivity bag = openBag();
        bag.findViewById(R.id.btnallPost).performClick();
        return Robolectric.buildActivity(SuppleAddressActivity.class, shadowOf(bag).getNextStartedActivity()).setup().get();
    }

    private static void pickArea(SuppleAddressActivity form, int... positions) {
        form.findViewById(R.id.citypickerd).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Positions go to the province, city and county lists in that order; with no positions the
        // picker's defaults are confirmed, which later yield the province 北京市.
        int[] ids = {R.id.province, R.id.city, R.id.couny};
        for (int i = 0; i < positions.length; i++) {
            ((ListView) picker.findViewById(ids[i])).performItemClick(null, positions[i], positions[i]);
        }
        picker.findViewById(R.id.addressdialog_linearlayout).performClick();
        assertFalse(picker.isShowing());
    }

    private static void submit(SuppleAddressActivity form, String name, String phone, String address) {
        ((EditText) form.findViewById(R.id.et_name_setSite)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_dt_addr)).setText(address);
        // Validation runs on the click, so a rejected form shows a toast and sends nothing.
        form.findViewById(R.id.order).performClick();
    }

    private PickUpActivity openPickups() throws InterruptedException {
        PickUpActivity pickups = Robolectric.buildActivity(PickUpActivity.class).setup().get();
        ServerRule.await(() -> ((AdapterView<?>) pickups.findViewById(R.id.pickuplist)).getAdapter() != null);
        return pickups;
    }

    @Test
    public void backpackListsDollsAndExchangesOne() throws Exception {
        BackageDollsActivity bag = openBag();
        assertEquals(3, ((AdapterView<?>) bag.findViewById(R.id.rvDollAtlas)).getAdapter().getCount());
        // The server records each request's scheme, and these tests expect https on every endpoint
        // they use.
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/wawa/list").getString("scheme"));
        View first = row(bag, R.id.rvDollAtlas, 0);
        assertEquals("粉红兔", text(first, R.id.tvDollName));
        assertEquals("X2", text(first, R.id.tvDollCount));

        first.findViewById(R.id.btnExchange).performClick();
        press(dialog("兑换成充值币？"), AlertDialog.BUTTON_POSITIVE);
        ServerRule.await(() -> "兑换金币成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exchanging one row sells its whole stack: the body maps doll id 1003 to its count 2, and
        // 2 × 1500 = 3000 is added to 12800.
        assertEquals(2, server.server().lastRequest("/api/game/doll/wawa/sell").getJSONObject("body").getIntValue("1003"));
        assertEquals(2, state().getJSONArray("bag").size());
        assertEquals(12800 + 3000, state().getJSONObject("user").getLongValue("balance"));
        // The list is reloaded after the sale, so the second doll moves up to row 0.
        assertEquals(2, ((AdapterView<?>) bag.findViewById(R.id.rvDollAtlas)).getAdapter().getCount());
        assertEquals("企鹅宝宝", text(row(bag, R.id.rvDollAtlas, 0), R.id.tvDollName));
    }

    @Test
    public void backpackShipAllExchangeAllAndEmptyBagPrompts() throws Exception {
        BackageDollsActivity bag = openBag();
        bag.findViewById(R.id.btnallPost).performClick();
        Intent ship = shadowOf(bag).getNextStartedActivity();
        assertEquals(SuppleAddressActivity.class.getName(), ship.getComponent().getClassName());
        // Ship-all passes the server's whole bag as a JSON array in the "dolls" extra.
        assertEquals(state().getJSONArray("bag"), JSON.parseArray(ship.getStringExtra("dolls")));

        bag.findViewById(R.id.btnallExchange).performClick();
        // Selling every doll adds 2 × 1500 + 1500 + 2500 = 7000, so the balance ends at 19800 and
        // the empty-bag view appears.
        press(dialog("将抓取的娃娃全部兑换成充值币？"), AlertDialog.BUTTON_POSITIVE);
        ServerRule.await(() -> "兑换金币成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(state().getJSONArray("bag").isEmpty());
        ServerRule.await(() -> bag.findViewById(R.id.nopickup).getVisibility() == View.VISIBLE);
        assertEquals("https", server.server().lastRequest("/api/game/doll/wawa/sell").getString("scheme"));
        assertEquals(12800 + 2 * 1500 + 1500 + 2500, state().getJSONObject("user").getLongValue("balance"));

        BackageDollsActivity empty = openBag();
        assertEquals(View.GONE, empty.findViewById(R.id.rvDollAtlas).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btnallExchange).getVisibility());
        empty.findViewById(R.id.nopickup).performClick();
        assertEquals(MainTabActivity.class.getName(), nextStarted(empty));
        // performClick fires even on a gone button, so the empty-bag prompt of both buttons is
        // reached; confirming it leads to the main tab screen.
        for (int button : new int[]{R.id.btnallExchange, R.id.btnallPost}) {
            empty.findViewById(button).performClick();
            press(dialog("背包里没有娃娃呢，现在去抓一个"), AlertDialog.BUTTON_POSITIVE);
            assertEquals(MainTabActivity.class.getName(), nextStarted(empty));
        }
    }

    @Test
    public void shippingAddressSendsTheDollsToThePickupList() throws Exception {
        SuppleAddressActivity form = openForm();
        assertTrue(text(form.getWindow().getDecorView(), R.id.detail).startsWith("粉红兔     X2\n企鹅宝宝     X1\n"));
        pickArea(form, 3, 1, 2);
        assertEquals("广东省深圳市南山区", text(form.getWindow().getDecorView(), R.id.citypickerd));

        submit(form, "李小红", "13900001111", "科技园南路8号");
        ServerRule.await(form::isFinishing);
        assertEquals("提取成功", ShadowToast.getTextOfLatestToast());
        assertEquals(PickUpActivity.class.getName(), nextStarted(form));
        JSONObject body = server.server().lastRequest(SHIP).getJSONObject("body");
        assertEquals("https", server.server().lastRequest(SHIP).getString("scheme"));
        // The order body maps each doll id to its count; joining the five address fields with |
        // lets one assert compare them all.
        assertEquals(JSON.parseObject("{\"1003\":2,\"1006\":1,\"1012\":1}"), body.getJSONObject("dolls"));
        JSONObject address = body.getJSONObject("address");
        assertEquals("广东省|深圳市|南山区|李小红|13900001111", String.join("|", address.getString("province"),
                address.getString("city"), address.getString("area"), address.getString("name"), address.getString("mobile")));
        // Checked on the server state and in preferences: the bag is emptied, the pickup list
        // grows to 6, and the name is kept under pick_name for the next form.
        assertTrue(state().getJSONArray("bag").isEmpty());
        assertEquals(6, state().getJSONArray("pickups").size());
        assertEquals("李小红", PreferenceUtils.getPrefString(form, "pick_name", ""));
    }

    @Test
    public void shippingFormChecksAndPostage() throws Exception {
        // Zero coins and a single doll make the server ask for postage at the end.
        state().getJSONObject("user").put("coin", 0);
        JSONArray bag = state().getJSONArray("bag");
        // Index 2 is removed before index 0, so the first removal does not shift the second; only
        // the middle doll is left.
        bag.remove(2);
        bag.remove(0);
        SuppleAddressActivity form = openForm();

        // Each case breaks one rule: a one-character name, a short phone number, no area chosen,
        // then an address under three characters.
        String[][] cases = {
                {"王", "13800000000", "文三路100号", "请准确填写收件人信息"},
                {"王小明", "13800", "文三路100号", "请准确填写联系号码"},
                {"王小明", "13800000000", "文三路100号", "请准确选择城市信息"},
                {"王小明", "13800000000", "路1", "请填写详细地址"}};
        for (String[] c : cases) {
            // Only the last case picks an area, taking the picker's defaults, so case three still
            // fails on the city while case four gets past it.
            if (c[2].length() < 3) {
                pickArea(form);
            }
            submit(form, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertNull(server.server().lastRequest(SHIP));

        submit(form, "王小明", "13800000000", "文三路100号");
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The negative button of the postage prompt leads to PayInfoActivity; the request carried
        // the default province, and the doll stays in the bag.
        press(dialog("充值币不足抵扣邮费,提取两个及以上包邮,您可选择直接充值邮费或继续抓取娃娃"), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(PayInfoActivity.class.getName(), nextStarted(form));
        assertEquals("北京市", server.server().lastRequest(SHIP).getJSONObject("body").getJSONObject("address").getString("province"));
        assertEquals(1, state().getJSONArray("bag").size());
    }

    @Test
    public void pickupRecordsListedWithTheirStatus() throws Exception {
        // A record with status 10 is put first, so the first row shows the in-review text.
        state().getJSONArray("pickups").add(0, JSON.parseObject("{\"name\":\"粉红兔\",\"num\":1,\"status\":10,\"ptime\":\"2018-05-21 10:00:00\"}"));
        PickUpActivity pickups = openPickups();
        String[][] rows = {
                {"粉红兔", "发货审核中……", "2018-05-21 10:00:00"},
                {"招财猫", "配货中，等待快递上门……", "2018-05-19 09:30:00"},
                {"小黄鸭", "已发货   韵达：3101234567890", "2018-05-12 16:05:00"},
                {"皮皮熊", "已发货   顺丰：SF1012345678", "2018-05-10 14:20:00"}};
        assertEquals(rows.length, ((AdapterView<?>) pickups.findViewById(R.id.pickuplist)).getAdapter().getCount());
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/post/list").getString("scheme"));
        for (int i = 0; i < rows.length; i++) {
            View row = row(pickups, R.id.pickuplist, i);
            assertEquals(String.join("|", rows[i]), String.join("|", text(row, R.id.pickup_title),
                    text(row, R.id.pickup_statu), text(row, R.id.pickup_time)));
        }
        // A record not yet shipped only shows a toast explaining its status when its message area
        // is tapped.
        row(pickups, R.id.pickuplist, 0).findViewById(R.id.msg_l).performClick();
        ServerRule.await(() -> "发货订单正在系统审核中，48小时内进行配货，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        row(pickups, R.id.pickuplist, 1).findViewById(R.id.msg_l).performClick();
        ServerRule.await(() -> "已配货，等待快递上门……".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void trackingStatusesAndRatePrompts() throws Exception {
        // A shipped record with its courier and number is appended, landing at row 3 after the
        // three seeded records.
        state().getJSONArray("pickups").add(JSON.parseObject(
                "{\"name\":\"草莓熊\",\"num\":1,\"status\":30,\"ptime\":\"2018-05-08 11:00:00\",\"express\":\"圆通\",\"express_no\":\"YT0001\"}"));
        PickUpActivity pickups = openPickups();
        String[][] tracked = {
                {"2", "顺丰", "SF1012345678", "[杭州市] 已签收，签收人：本人", "您的娃娃已安全送达，么么哒……去给个好评呗"},
                {"3", "圆通", "YT0001", "深圳市 广东宝安银田营业厅-王小明-已收件", "快递正在把您的娃娃加急运送中……去给就抓娃娃来个好评呗"}};
        // Rows 2 and 3 open the tracking screen with courier and number extras. Its first entry
        // and a delayed rating prompt are checked, and confirming the prompt opens a market
        // details link for the app's package.
        for (String[] t : tracked) {
            row(pickups, R.id.pickuplist, Integer.parseInt(t[0])).findViewById(R.id.msg_l).performClick();
            Intent[] next = new Intent[1];
            ServerRule.await(() -> (next[0] = shadowOf(pickups).getNextStartedActivity()) != null);
            assertEquals(KuaiDiActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(t[1] + t[2], next[0].getStringExtra("kuaidi") + next[0].getStringExtra("kuaidinum"));
            KuaiDiActivity track = Robolectric.buildActivity(KuaiDiActivity.class, next[0]).setup().get();
            assertEquals(t[3], text(row(track, R.id.lv, 0), R.id.tv_content));
            // The rating prompt comes after a delay, so the looper's clock is advanced a second
            // before the test looks for it.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            press(dialog(t[4]), AlertDialog.BUTTON_POSITIVE);
            assertEquals("market://details?id=net.pj.wawa.jiuzhua", shadowOf(track).getNextStartedActivity().getDataString());
        }

        // Row 1 opens no tracking screen: a dialog names the courier and number, confirming it
        // copies the number to the clipboard, and no activity starts.
        row(pickups, R.id.pickuplist, 1).findViewById(R.id.msg_l).performClick();
        // Found by its button text, since the latest alert dialog stays the rating prompt until
        // the new one shows.
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().equals("明白了"));
        press(dialog("由韵达快递呈送，单号：3101234567890"), AlertDialog.BUTTON_POSITIVE);
        ClipboardManager clipboard = (ClipboardManager) pickups.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("3101234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertNull(shadowOf(pickups).getNextStartedActivity());

        ShadowAlertDialog.reset();
        // Built with type "adapter" and inline json holding state 3 and no entries, then finished
        // at once; after a second, no alert dialog has been shown.
        Robolectric.buildActivity(KuaiDiActivity.class, new Intent(pickups, KuaiDiActivity.class).putExtra("type", "adapter")
                .putExtra("json", "{\"state\":3,\"data\":[]}")).setup().get().finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
