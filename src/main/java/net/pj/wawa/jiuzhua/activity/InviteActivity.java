/*
 * Opens the 填写邀请码 web page with a fixed title and url.
 */
package net.pj.wawa.jiuzhua.activity;

/** 邀请码 page. */
public class InviteActivity extends InfoWebActivity {

    public InviteActivity() {
        super("填写邀请码", "https://server.example/doll/invite.html");
    }
}
