package net.pj.wawa.jiuzhua.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the app's popup dialogs: a dialog without a title bar showing one layout.
 */
public class BasePopupDialog extends Dialog {

    public BasePopupDialog(Context context, int layoutId) {
        super(context);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
    }

    public void showDialog() {
        show();
    }
}
