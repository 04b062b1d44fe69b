package net.pj.wawa.jiuzhua.activity;

import android.content.Intent;
import android.os.Bundle;

/** A web page: PlayGameActivity in its banner form, with a default title and url when the caller gave none. */
public class InfoWebActivity extends PlayGameActivity {
    private final String defaultTitle;
    private final String defaultUrl;

    /**
     * With no defaults, a missing title becomes empty and a missing url stays null.
     */
    public InfoWebActivity() {
        this("", null);
    }

    InfoWebActivity(String defaultTitle, String defaultUrl) {
        this.defaultTitle = defaultTitle;
        this.defaultUrl = defaultUrl;
    }

    /**
     * The extras are filled in before super.onCreate runs. type is always forced to banner, but a
     * caller's own title and url win.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        intent.putExtra("type", "banner");
        if (intent.getStringExtra("title") == null) {
            intent.putExtra("title", defaultTitle);
        }
        if (intent.getStringExtra("url") == null) {
            intent.putExtra("url", defaultUrl);
        }
        super.onCreate(savedInstanceState);
    }
}
