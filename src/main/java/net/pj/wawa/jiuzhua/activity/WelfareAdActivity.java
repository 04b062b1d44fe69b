package net.pj.wawa.jiuzhua.activity;

import android.os.Bundle;
import android.view.View;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.utils.CheckAndGet;

/** 广告福利: an ad whose click may earn a welfare code, delivered to the message centre. */
public class WelfareAdActivity extends BaseTopActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_ad);
        initTopBar("广告福利");
        // Every tap builds a new CheckAndGet and passes it this activity. No state is kept between
        // taps.
        findViewById(R.id.welfaread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckAndGet().showGet(WelfareAdActivity.this);
            }
        });
    }
}
