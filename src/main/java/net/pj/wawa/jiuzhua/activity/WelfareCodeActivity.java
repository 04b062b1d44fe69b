package net.pj.wawa.jiuzhua.activity;

/** 福利码 page: pastes and redeems a welfare code. */
public class WelfareCodeActivity extends InfoWebActivity {

    /**
     * Opens welfarecode.html titled 领取福利码 when the intent names no title or url.
     */
    public WelfareCodeActivity() {
        super("领取福利码", "https://server.example/doll/welfarecode.html");
    }
}
