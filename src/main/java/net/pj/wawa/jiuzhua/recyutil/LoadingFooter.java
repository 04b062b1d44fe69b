/*
 * The footer row of a paged list: a progress view plus a text. setState records the state and
 * shows the matching text, and the progress view is visible only while loading. The view comes
 * from view_loading_footer, inflated into this LinearLayout.
 */
package net.pj.wawa.jiuzhua.recyutil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.pj.wawa.jiuzhua.R;

/**
 * The footer row of a paged list: loading, the end, or a network error to tap for a retry;
 * Normal shows nothing.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Normal, TheEnd, Loading, NetWorkError
    }

    /**
     * Starts at Normal with no change to the views, so the layout's own initial text shows until
     * setState is first called.
     */
    private State state = State.Normal;
    private View progress;
    private TextView text;

    public LoadingFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        inflate(context, R.layout.view_loading_footer, this);
        progress = findViewById(R.id.loading_footer_progress);
        text = findViewById(R.id.loading_footer_text);
    }

    public State getState() {
        return state;
    }

    /**
     * Normal, like any state without its own case, clears the text; only Loading shows the
     * progress view.
     */
    public void setState(State state) {
        this.state = state;
        progress.setVisibility(state == State.Loading ? VISIBLE : GONE);
        switch (state) {
            case Loading:
                text.setText("加载中...");
                break;
            case TheEnd:
                text.setText("已经到底了");
                break;
            case NetWorkError:
                text.setText("网络不给力，点击重试");
                break;
            default:
                text.setText("");
        }
    }
}
