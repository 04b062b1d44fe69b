package net.pj.wawa.jiuzhua.activity;

/** 好评领红包 page of a message; its caller gives the url. */
public class UploadHaoPingActivity extends InfoWebActivity {

    /**
     * No default url, so a caller that passes none leaves url null.
     */
    public UploadHaoPingActivity() {
        super("好评领红包", null);
    }
}
