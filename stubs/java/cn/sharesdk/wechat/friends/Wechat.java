// Stand-in for ShareSDK's WeChat platform (sign-in and share service, not rebuilt here): its name.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}
