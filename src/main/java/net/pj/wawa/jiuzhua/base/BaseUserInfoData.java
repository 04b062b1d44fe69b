/*
 * Copies a UserInfo into preferences and back, one key per field, and removes those keys on
 * logout. saveUserData and getUserData use the same key names through PreferenceUtils.
 * cleanUserData edits the default SharedPreferences directly and also removes userToken. A new
 * field has to be added to all three methods.
 */
package net.pj.wawa.jiuzhua.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

/**
 * The signed-in user's data kept in the preferences the screens read.
 */
public class BaseUserInfoData {

    /**
     * userToken is not written here, although cleanUserData removes it; the context is always the
     * application context, not a caller's.
     */
    public void saveUserData(UserInfo userInfo) {
        Context context = MyApp.applicationContext;
        PreferenceUtils.setPrefLong(context, "balance", userInfo.getBalance());
        PreferenceUtils.setPrefLong(context, "coin", userInfo.getCoin());
        PreferenceUtils.setPrefLong(context, "coupon", userInfo.getCoupon());
        PreferenceUtils.setPrefString(context, "headimg", userInfo.getHeadimg());
        PreferenceUtils.setPrefString(context, "nickname", userInfo.getNickname());
        PreferenceUtils.setPrefString(context, "username", userInfo.getUsername());
        PreferenceUtils.setPrefString(context, "inviteCode", userInfo.getInviteCode());
        PreferenceUtils.setPrefInt(context, "show1ad", userInfo.getShow1ad());
    }

    /**
     * Keys that were never stored read back as defaults; before any save, for example, balance is
     * 0 and nickname is "".
     */
    public UserInfo getUserData(Context context) {
        UserInfo userInfo = new UserInfo();
        userInfo.setBalance(PreferenceUtils.getPrefLong(context, "balance", 0));
        userInfo.setCoin(PreferenceUtils.getPrefLong(context, "coin", 0));
        userInfo.setCoupon(PreferenceUtils.getPrefLong(context, "coupon", 0));
        userInfo.setHeadimg(PreferenceUtils.getPrefString(context, "headimg", ""));
        userInfo.setNickname(PreferenceUtils.getPrefString(context, "nickname", ""));
        userInfo.setUsername(PreferenceUtils.getPrefString(context, "username", ""));
        userInfo.setInviteCode(PreferenceUtils.getPrefString(context, "inviteCode", ""));
        userInfo.setShow1ad(PreferenceUtils.getPrefInt(context, "show1ad", 0));
        return userInfo;
    }

    /**
     * Logs out: removes the token and the user's data.
     */
    public void cleanUserData() {
        // One editor removes every key saveUserData writes, plus userToken; apply() updates memory
        // at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyApp.applicationContext).edit();
        editor.remove("userToken");
        editor.remove("balance");
        editor.remove("coin");
        editor.remove("coupon");
        editor.remove("headimg");
        editor.remove("nickname");
        editor.remove("username");
        editor.remove("inviteCode");
        editor.remove("show1ad");
        editor.apply();
    }
}
