package net.pj.wawa.jiuzhua.view;

import android.content.Context;

/**
 * The award of an opened box; the fee is in hundredths of a coin like the other awards.
 */
public class OpenBoxResultDialog extends MessageResultDialog {

    public OpenBoxResultDialog(Context context, long fee) {
        // Integer division drops the remainder: a fee of 1050 shows as X10.
        super(context, "开箱获得金币X" + fee / 100);
    }
}
