package net.pj.wawa.jiuzhua.base;

/**
 * Holds the account path and the Umeng values passed to UMConfigure.init.
 */
public class Config {
    /**
     * The user-account path after /api/game/doll.
     */
    public static final String USER_ACCOUNT = "/user/account";

    /**
     * Umeng app key and push message secret (this build's placeholders; a release puts its own here).
     */
    public static final String UMENG_APPKEY = "000000000000000000000000";
    public static final String UMENG_MESSAGE_SECRET = "00000000000000000000000000000000";
}
