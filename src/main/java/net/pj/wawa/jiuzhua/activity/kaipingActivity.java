/*
 * Splash screen: it shows an ad that can be tapped, then opens MainTabActivity after 3000 ms and
 * finishes itself. On each launch it first writes 1 to the istoshow1ad preference, and a tap on
 * the ad runs CheckAndGet.showGet.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.base.MyApp;
import net.pj.wawa.jiuzhua.utils.CheckAndGet;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

/** 开屏广告: the splash ad, then the home screen after a few seconds. */
public class kaipingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kaiping);
        PreferenceUtils.setPrefInt(MyApp.applicationContext, "istoshow1ad", 1);
        findViewById(R.id.kaipingad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CheckAndGet().showGet(kaipingActivity.this);
            }
        });
        // The Handler is made on the main thread, so the Runnable runs there. It fires after 3 s
        // whether or not the ad was tapped, and finish() keeps the splash out of the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(kaipingActivity.this, MainTabActivity.class));
                finish();
            }
        }, 3000);
    }
}
