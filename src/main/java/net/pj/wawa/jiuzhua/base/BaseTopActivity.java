/*
 * Base activity for screens whose layout includes the top bar. initTopBar sets the title and makes
 * the back button finish the activity; the two setRight methods fill in the right-hand text or
 * image button, show it and attach the caller's listener.
 */
package net.pj.wawa.jiuzhua.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.pj.wawa.jiuzhua.R;

/**
 * Base of the screens with a top bar (layout top_bar): title, back and an optional right button.
 */
public class BaseTopActivity extends AppCompatActivity {

    /**
     * Call this after setContentView with a layout that holds the top bar's ids, or findViewById
     * returns null; the back button only finishes this activity.
     */
    public void initTopBar(String title) {
        ((TextView) findViewById(R.id.top_title)).setText(title);
        findViewById(R.id.top_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Each call replaces the text and the listener and makes the view visible; nothing in this
     * class hides it again.
     */
    public void setRightTextButton(String text, View.OnClickListener listener) {
        TextView rightText = findViewById(R.id.top_right_text);
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(listener);
    }

    public void setRightImageButton(int resId, View.OnClickListener listener) {
        ImageView rightImage = findViewById(R.id.top_right_image);
        rightImage.setImageResource(resId);
        rightImage.setVisibility(View.VISIBLE);
        rightImage.setOnClickListener(listener);
    }
}
