/*
 * Keeps at most one progress dialog in a static field: showing a new one first dismisses the
 * previous one, and dismissing clears the field so a repeated dismiss does nothing.
 */
package net.pj.wawa.jiuzhua.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared progress dialog.
 */
public class ProgressDialogUtil {

    private static ProgressDialog progressDlg;

    public static void showProgressDlg(Context context, String msg) {
        dismissProgressDlg();
        progressDlg = new ProgressDialog(context);
        progressDlg.setMessage(msg);
        progressDlg.show();
    }

    public static void dismissProgressDlg() {
        if (progressDlg != null && progressDlg.isShowing()) {
            progressDlg.dismiss();
        }
        progressDlg = null;
    }
}
