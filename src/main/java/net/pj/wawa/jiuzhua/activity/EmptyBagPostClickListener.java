/*
 * Handles the post-all button for an empty bag by showing the same go-catch-a-doll dialog. Its
 * button is handled by EmptyBagPostDialogListener.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.AlertDialog;
import android.view.View;

class EmptyBagPostClickListener implements View.OnClickListener {
    final DollListObserver observer;

    EmptyBagPostClickListener(DollListObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(observer.activity)
                .setMessage("背包里没有娃娃呢，现在去抓一个")
                .setPositiveButton("GO !", new EmptyBagPostDialogListener(this))
                .show();
    }
}
