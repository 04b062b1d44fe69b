package net.pj.wawa.jiuzhua.activity;

/** 好评有奖 page: upload the good-review screenshots. */
public class UploadImgActivity extends InfoWebActivity {

    /**
     * Opens haoping.html titled 好评有奖 when the intent names no title or url.
     */
    public UploadImgActivity() {
        super("好评有奖", "https://server.example/doll/haoping.html");
    }
}
