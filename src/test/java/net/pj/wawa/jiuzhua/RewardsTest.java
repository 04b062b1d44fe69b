/*
 * Robolectric tests cover the reward screens: the sign-in and daily-task dialogs opened from
 * SettingActivity, the honour wall, achievements, treasure boxes and the invite page. Several
 * tests first edit ServerRule's JSON state to shape the answers. Each test waits with
 * ServerRule.await for the screen to load, then checks row text, claim-button looks, result
 * dialogs, started intents, and the server state and balance after a claim. Balances are in
 * hundredths of a shown coin: claiming "X3" raises 12800 to 13100.
 */
package net.pj.wawa.jiuzhua;

import static net.pj.wawa.jiuzhua.UserCentreTest.next;
import static net.pj.wawa.jiuzhua.UserCentreTest.row;
import static net.pj.wawa.jiuzhua.UserCentreTest.start;
import static net.pj.wawa.jiuzhua.UserCentreTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import net.pj.wawa.jiuzhua.activity.AchievementActivity;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.OpenBoxActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.RongYuQiangActivity;
import net.pj.wawa.jiuzhua.activity.SettingActivity;
import net.pj.wawa.jiuzhua.activity.ShareInviteActivity;
import net.pj.wawa.jiuzhua.view.MessageResultDialog;
import net.pj.wawa.jiuzhua.view.ShareDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardsTest {
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Returns an object inside the server state; edits made through it change the answers given
     * after them, as the state-editing tests rely on.
     */
    private JSONObject state(String key) {
        return server.server().state().getJSONObject(key);
    }

    private long balance() {
        return state("user").getLongValue("balance");
    }

    /** Opens a dialog from its entry in the personal centre and waits for its list. */
    private AdapterView<?> openList(int entry) throws Exception {
        start(SettingActivity.class).findViewById(entry).performClick();
        AdapterView<?> list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_view);
        ServerRule.await(() -> list.getAdapter() != null);
        return list;
    }

    /** A claim button's look: got, get (claimable) or no (not reached). */
    private static String look(View button) {
        // Maps the background resource to a name; any other resource gives "?", which no expected
        // string contains.
        int id = shadowOf(button.getBackground()).getCreatedFromResId();
        String look = id == R.mipmap.btn_has_got ? "got" : id == R.mipmap.btn_get ? "get" : id == R.mipmap.btn_unreach ? "no" : "?";
        // Also asserts that only a claimable button has a click listener, so every looks check
        // covers clickability.
        assertEquals(look.equals("get"), button.hasOnClickListeners());
        return look;
    }

    /**
     * Joins each row's look with spaces in position order, for example "got get no".
     */
    private static String looks(AdapterView<?> list, int button) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            all.append(i == 0 ? "" : " ").append(look(row(list, i).findViewById(button)));
        }
        return all.toString();
    }

    private static String result() throws Exception {
        // Waits until the newest dialog is a MessageResultDialog, shown after a claim answer, then
        // returns its message.
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof MessageResultDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void signInListsTheDaysAndClaimsToday() throws Exception {
        AdapterView<?> list = openList(R.id.llMyCoins);
        // Eight day rows are shown; row 3 is today and is the only claimable one.
        assertEquals(8, list.getAdapter().getCount());
        View today = row(list, 3);
        assertEquals("连续签到3天", text(today, R.id.tvSignTitle));
        assertEquals("奖励金币X3", text(today, R.id.tvSignReward));
        assertEquals("got got got get no no no no", looks(list, R.id.btnGetReward));

        today.findViewById(R.id.btnGetReward).performClick();
        assertEquals("签到奖励+3", result());
        // A normal sign-in claim sends type 0 over https.
        assertEquals("0", server.server().lastRequest("/api/game/doll/user/checkin/update").getJSONObject("query").getString("type"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/checkin/update").getString("scheme"));
        // The server's streak becomes 3 and the balance rises by 3 coins (300).
        assertEquals(3, state("sign").getIntValue("num"));
        assertEquals(12800 + 300, balance());
        assertEquals("got got got got no no no no", looks(list, R.id.btnGetReward));
    }

    @Test
    public void signInRowStatesFollowTheData() throws Exception {
        // With d set to 0, today's row shows not reached instead of claimable.
        state("sign").put("d", 0);
        assertEquals("got got got no no no no no", looks(openList(R.id.llMyCoins), R.id.btnGetReward));

        state("sign").put("num", 0);
        state("sign").put("d", 1);
        // With no streak and a pending new-user award, row 0 becomes the new-user reward of 10 and
        // is claimable, as is the first day.
        state("sign").put("newUserAwardStatus", 1);
        AdapterView<?> list = openList(R.id.llMyCoins);
        assertEquals("奖励金币X10", text(row(list, 0), R.id.tvSignReward));
        assertEquals("get get no no no no no no", looks(list, R.id.btnGetReward));
        row(list, 0).findViewById(R.id.btnGetReward).performClick();
        assertEquals("新手奖励+10", result());
        // The new-user claim sends type 1 and adds 1000.
        assertEquals("1", server.server().lastRequest("/api/game/doll/user/checkin/update").getJSONObject("query").getString("type"));
        assertEquals(12800 + 1000, balance());
        assertEquals("已奖励金币", text(row(list, 0), R.id.tvSignReward));
        // Only row 0 changes; the first day stays claimable.
        assertEquals("got get no no no no no no", looks(list, R.id.btnGetReward));
    }

    @Test
    public void dailyTasksListedAndAFinishedOneClaimed() throws Exception {
        AdapterView<?> list = openList(R.id.llDailyTask);
        // Tasks show done/target counts: the first is finished, the second is at 3/5, and the
        // third is already claimed.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("每日登录(1/1),奖励X1", text(row(list, 0), R.id.tvTaskContent));
        assertEquals("抓娃娃5次(3/5),奖励X3", text(row(list, 1), R.id.tvTaskContent));
        assertEquals("get no got", looks(list, R.id.ivTaskStatus));

        row(list, 0).findViewById(R.id.ivTaskStatus).performClick();
        assertEquals("任务奖励+1", result());
        // The claim sends the task id in the request body and marks the task claimed in the server
        // state.
        assertEquals(1, server.server().lastRequest("/api/game/doll/user/task/app/update").getJSONObject("body").getIntValue("taskid"));
        assertEquals(1, server.server().state().getJSONArray("tasks").getJSONObject(0).getIntValue("status"));
        assertEquals(12800 + 100, balance());
        assertEquals("got no got", looks(list, R.id.ivTaskStatus));
    }

    @Test
    public void honourWallShowsStatisticsAndPlaysACaughtDoll() throws Exception {
        RongYuQiangActivity wall = start(RongYuQiangActivity.class);
        AdapterView<?> grid = wall.findViewById(R.id.rvDollAtlas);
        ServerRule.await(() -> grid.getAdapter() != null);
        // The statistics line counts six dolls with five caught.
        assertEquals("共6款娃娃，已抓到5款", text(wall, R.id.tvDollStatistics));
        assertEquals("https", server.server().lastRequest("/api/game/doll/user/equip/list").getString("scheme"));
        assertEquals(6, grid.getAdapter().getCount());
        View caught = row(grid, 0);
        // A caught doll on sale shows no mark.
        assertEquals(View.GONE, caught.findViewById(R.id.ivAtlasMark).getVisibility());
        caught.findViewById(R.id.ivAtlasCover).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您已经抓到过这个娃娃，获得荣誉勋章，是否再抓几只跟她作伴呢？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming starts PlayGameActivity with the doll's id and name.
        Intent play = next(wall);
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("play2", play.getStringExtra("type"));
        assertEquals(1001, play.getIntExtra("eid", 0));
        assertEquals("皮皮熊", play.getStringExtra("title"));
    }

    @Test
    public void honourWallDollsNotCaughtOrOffTheShelf() throws Exception {
        RongYuQiangActivity wall = start(RongYuQiangActivity.class);
        AdapterView<?> grid = wall.findViewById(R.id.rvDollAtlas);
        ServerRule.await(() -> grid.getAdapter() != null);
        // Position 5 is a doll not yet caught.
        row(grid, 5).findViewById(R.id.ivAtlasCover).performClick();
        assertEquals("您还未抓到该娃娃，是否现在去抓？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        View offShelf = row(grid, 3);
        assertEquals(View.VISIBLE, offShelf.findViewById(R.id.ivAtlasMark).getVisibility());
        // Rebinding the recycled row-0 view to position 3 still shows the mark, so the adapter
        // sets visibility on each bind.
        assertEquals(View.VISIBLE, grid.getAdapter().getView(3, row(grid, 0), grid).findViewById(R.id.ivAtlasMark).getVisibility());
        offShelf.findViewById(R.id.ivAtlasCover).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该娃娃已经下架了，您是否希望去抓其他的娃娃试试手气？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent home = next(wall);
        assertEquals(MainTabActivity.class.getName(), home.getComponent().getClassName());
        // An off-shelf doll sends the user back home, clearing the activities above it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void achievementsListedAndAReachedOneClaimed() throws Exception {
        AchievementActivity medals = start(AchievementActivity.class);
        AdapterView<?> grid = medals.findViewById(R.id.rvData);
        ServerRule.await(() -> grid.getAdapter() != null);
        assertEquals("游戏新手", text(medals, R.id.tvPlayMedalName));
        assertEquals("https", server.server().lastRequest("/api/game/doll/achievement").getString("scheme"));
        // The recharge medal header shows the none-yet text.
        assertEquals("暂未获得勋章", text(medals, R.id.tvRechargeMedalName));
        assertEquals("抓娃娃学徒", text(medals, R.id.tvCatchMedalName));
        assertEquals("游戏达人", text(row(grid, 1), R.id.tvMedalName));
        assertEquals("累计游戏30次,奖励20金币", text(row(grid, 1), R.id.tvMedalDesc));
        // The play-medal list shows one claimed, one claimable and one unreached medal.
        assertEquals("got get no", looks(grid, R.id.btnGet));

        row(grid, 1).findViewById(R.id.btnGet).performClick();
        ServerRule.await(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // The claim sends taskid 12 and adds 20 coins (2000).
        assertEquals(12, server.server().lastRequest("/api/game/doll/completedachievement").getJSONObject("body").getIntValue("taskid"));
        assertEquals(12800 + 2000, balance());
        assertEquals("got got no", looks(grid, R.id.btnGet));
    }

    @Test
    public void achievementTabsListTheirKinds() throws Exception {
        AchievementActivity medals = start(AchievementActivity.class);
        AdapterView<?> grid = medals.findViewById(R.id.rvData);
        medals.findViewById(R.id.rlRechargeMedal).performClick();
        // The adapter from the first load is already set, so the wait also checks the recharge
        // list's single item.
        ServerRule.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("累计充值100元,奖励10金币", text(row(grid, 0), R.id.tvMedalDesc));
        // Only the selected tab's triangle marker is visible.
        assertEquals(View.VISIBLE, medals.findViewById(R.id.triRechargeMedal).getVisibility());
        assertEquals(View.GONE, medals.findViewById(R.id.triPlayMedal).getVisibility());
        medals.findViewById(R.id.rlCatchMedal).performClick();
        // The catch tab lists two medals.
        ServerRule.await(() -> grid.getAdapter().getCount() == 2);
        assertEquals("累计抓中1次,奖励5金币", text(row(grid, 0), R.id.tvMedalDesc));
        assertEquals(View.GONE, medals.findViewById(R.id.maskCatchMedal).getVisibility());
    }

    @Test
    public void openBoxListsBoxesAndOpensOne() throws Exception {
        OpenBoxActivity boxes = start(OpenBoxActivity.class);
        AdapterView<?> grid = boxes.findViewById(R.id.refreshView);
        ServerRule.await(() -> grid.getAdapter() != null);
        // The header counts three wins; three boxes are listed.
        assertEquals("累计中奖3次", text(boxes, R.id.tvLotteryCount));
        assertEquals("https", server.server().lastRequest("/api/game/doll/boxinfolist").getString("scheme"));
        assertEquals(3, grid.getAdapter().getCount());
        View copper = row(grid, 0);
        assertEquals("铜宝箱", text(copper, R.id.tvBoxName));
        assertEquals("今日剩余：3", text(copper, R.id.tvBoxLimit));
        assertEquals("10金币", text(copper, R.id.btnNeedCoin));
        // The copper box has openings left today, so it is unmasked.
        assertEquals(View.GONE, copper.findViewById(R.id.ivBoxMask).getVisibility());

        copper.findViewById(R.id.item_box).performClick();
        assertEquals("开箱获得金币X15", result());
        // Opening sends the box id as Box_id; the result shows 15 coins.
        assertEquals(1, server.server().lastRequest("/api/game/doll/openbox").getJSONObject("body").getIntValue("Box_id"));
        assertEquals("https", server.server().lastRequest("/api/game/doll/openbox").getString("scheme"));
        // Rebinding the first-row view to position 2 leaves no click listener, because that box
        // cannot be opened.
        assertFalse(grid.getAdapter().getView(2, copper, grid).findViewById(R.id.item_box).hasOnClickListeners());
        // The balance drops by the 10-coin cost (1000) and rises by the 15-coin prize (1500).
        assertEquals(12800 - 1000 + 1500, balance());
    }

    @Test
    public void boxesUsedUpOrClosedCannotBeOpened() throws Exception {
        // Closes the first box (status -1) and uses up the second (day_count 0); the third is
        // unopenable in the default state too.
        state("boxes").getJSONArray("boxlist").getJSONObject(0).put("status", -1);
        state("boxes").getJSONArray("boxlist").getJSONObject(1).put("day_count", 0);
        OpenBoxActivity boxes = start(OpenBoxActivity.class);
        AdapterView<?> grid = boxes.findViewById(R.id.refreshView);
        ServerRule.await(() -> grid.getAdapter() != null);
        for (int i = 0; i < 3; i++) {
            View box = row(grid, i);
            assertEquals(View.VISIBLE, box.findViewById(R.id.ivBoxMask).getVisibility());
            assertFalse(box.findViewById(R.id.item_box).hasOnClickListeners());
        }
    }

    @Test
    public void inviteInfoShownAndItsAwardClaimed() throws Exception {
        // The shown invite code comes from the default preferences, not the server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("inviteCode", "K7Q2M9").commit();
        ShareInviteActivity invite = start(ShareInviteActivity.class);
        assertEquals("K7Q2M9", text(invite, R.id.tvUserID));
        // The info request reports two claims left.
        ServerRule.await(() -> text(invite, R.id.picknum).equals("您已成功邀请,还可领取2次"));
        invite.findViewById(R.id.btn_pick).performClick();
        assertEquals("共奖励+10", result());
        assertEquals("https https", server.server().lastRequest("/api/game/doll/invite/info").getString("scheme") + " "
                + server.server().lastRequest("/api/game/doll/invite/award").getString("scheme"));
        // Claiming takes every pending award at once: the server's totalNum drops to 0 and the
        // balance rises by 10 coins.
        assertEquals(0, state("invite").getIntValue("totalNum"));
        assertEquals(12800 + 1000, balance());
        ServerRule.await(() -> text(invite, R.id.picknum).equals("您已成功邀请,还可领取0次"));
    }

    @Test
    public void sharingFromTheInvitePage() throws Exception {
        // No invites are pending, so pick asks the user to share instead.
        state("invite").put("totalNum", 0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("inviteCode", "K7Q2M9").commit();
        ShareInviteActivity invite = start(ShareInviteActivity.class);
        invite.findViewById(R.id.btnShare).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Closing the first share dialog lets the later wait tell the reopened one apart by
        // isShowing.
        ShadowDialog.getLatestDialog().dismiss();

        // The pick button gets its listener only after the info answer arrives.
        ServerRule.await(() -> invite.findViewById(R.id.btn_pick).hasOnClickListeners());
        assertEquals("您已成功邀请,还可领取0次", text(invite, R.id.picknum));
        invite.findViewById(R.id.btn_pick).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未成功邀请到呢，继续分享邀请？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerRule.await(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog share = ShadowDialog.getLatestDialog();
        // Sharing to the first platform closes the dialog and shows a success toast.
        share.findViewById(R.id.share_wechat).performClick();
        ServerRule.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(share.isShowing());
        // The platform keeps the last share parameters, so the test checks that the text embeds
        // the invite code and that the download URL is included.
        Platform.ShareParams shared = ShareSDK.getPlatform(Wechat.NAME).lastShare;
        assertTrue(((String) shared.get("text")).contains("我的邀请码K7Q2M9"));
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=net.pj.wawa.jiuzhua", shared.get("url"));
    }
}
