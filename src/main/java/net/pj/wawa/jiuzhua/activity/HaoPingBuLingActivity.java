/*
 * Opens the 补领奖励 web page by giving InfoWebActivity a fixed title and url.
 */
package net.pj.wawa.jiuzhua.activity;

/** 好评补领奖励 page. */
public class HaoPingBuLingActivity extends InfoWebActivity {

    public HaoPingBuLingActivity() {
        super("补领奖励", "https://server.example/doll/buling.html");
    }
}
