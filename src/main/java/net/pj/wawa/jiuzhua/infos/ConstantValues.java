/*
 * Shared network endpoints and labels for the client. Fields of an interface are implicitly
 * public, static and final, so any class can read them as ConstantValues.NAME without an instance.
 * Most values are bare query strings. The rest are complete URLs, and a few of those end in a
 * parameter name whose value the caller must append.
 */
package net.pj.wawa.jiuzhua.infos;

public interface ConstantValues {
    /**
     * Base address ending in a slash. A query constant such as CHECK_TOKEN begins with '?', so
     * COMMON + CHECK_TOKEN yields the base path followed directly by the query string.
     */
    public static final String COMMON = "http://wx.api.clawgame.example/";
    public static final String COMMON_PIC = "http://www.clawgame.example";

    /**
     * Each value from here down is a relative query fragment that is only usable once it is joined
     * to a base URL.
     */
    public static final String CHECK_TOKEN = "?c=index&a=appCheckToken";
    public static final String ANOUNCE = "?c=index&a=appAnounce";
    public static final String LOGIN_WX = "?c=index&a=wxAppLogin";
    public static final String LOGIN_WX_INFO = "?c=index&a=wxAppMainData";
    public static final String WWJPAY_LIST = "http://www.clawgame.example/config/allconfig_1.json";
    public static final String WWJPAY_ORDER = "?c=user&a=iPayNowAppPrePay";
    public static final String HOMEH5LIST = "?c=user&a=equipList";
    public static final String PLAYERSHOW = "?c=user&a=getPlayerShowPage";
    public static final String MACHINE_CATCH = "?c=index&a=equipCatchLog";
    public static final String MACHINE_DOLLINFO = "?c=user&a=equipInfo";
    public static final String MINE_DOLLS = "?c=user&a=mineDolls";
    public static final String EXCHANGEDOLL = "?c=dollExchange&a=dollExchange";
    public static final String EXCHANGEDOLLINFO = "?c=dollexchange&a=dollExchangeInfo";
    public static final String MAILLIST = "?c=mail&a=mailList";
    public static final String MAIL_GET = "?c=mail&a=recAttachment";
    public static final String MAIL_DELETE = "?c=mail&a=delMail";
    public static final String BINDFRIEND = "?c=friend&a=bindFriend";
    public static final String GETLOGINAWARD = "?c=prize&a=sign";
    /**
     * Unlike its neighbours, this fragment starts with a path segment before the '?', so joining
     * it to a slash-terminated base adds that segment to the path.
     */
    public static final String DOLLHISTORY = "AppGo?c=index&a=wxAppDollHistory";
    public static final String GAMERECORDLIST = "?c=user&a=getArClipLog";
    public static final String GAMECOMPLAIN = "?c=user&a=appealArClipLog";
    public static final String PICKUP_RECORDS = "?c=user&a=pickUpRecords";
    public static final String PICKUP_DOLL = "?c=user&a=pickUpDoll";
    public static final String SOCIALINFO = "?c=prize&a=socialInfo";
    public static final String DAILYRANK = "?c=act&a=dailyRank";
    public static final String YESDAILYRANK = "?c=act&a=yesDailyRank";
    public static final String HOURRANK = "?c=hour&a=rank";
    public static final String LITTLEPAYSTATE = "?c=user&a=littlePayStat";
    public static final String SELL_DOLL = "?c=Dollexchange&a=sellDoll";
    public static final String USERCOIN = "?c=user&a=getUserCoin";
    public static final String DAYLOGIN = "?c=prize&a=signInfo";
    /**
     * A complete URL on its own host, so it is used as is rather than appended to COMMON.
     */
    public static final String ROOMLIST = "http://arproxy.api.clawgame.example/?c=api&a=EquipList";
    /**
     * Uses the ws scheme and an explicit port, so it is meant for a WebSocket client, not an HTTP
     * request.
     */
    public static final String WEBSOCKET_URL = "ws://app.api.clawgame.example:8899/game";
    /**
     * Ends in 'time=', so a value must be appended; appending a changing number gives a distinct
     * URL each time.
     */
    public static final String UPDATE_VERSION = "https://static.clawgame.example/app/android1.json?time=";
    public static final String LINESERVICE = "http://q.url.cn/abOlzC?_type=wpa&qidian=true";
    public static final String TENCENTYUN_TOOL= "http://arproxy.api.clawgame.example/?c=api&a=reportRepair";

    /**
     * These three URLs end in 'token=' and are incomplete until a token string is appended.
     */
    public static final String VIRTUAL = "https://www.clawgame.example/testApp/index.html?token=";
    public static final String VIRTUAL_HOMEH5ROOM = "https://www.clawgame.example/webview/game/index.html?token=";
    public static final String VIRTUAL_ACTIVEH5 = "https://www.clawgame.example/webview/events/index.html?token=";
    public static final String TOPBARLIST = "?c=index&a=appBanner";

    /**
     * A plain label, not a URL.
     */
    public static final String ANDROID_CLIENT = "android_v1";
}
