/*
 * Positive-button handler of the empty-bag post dialog. It opens the main tab screen through the
 * listener, observer and bag-screen chain.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.DialogInterface;
import android.content.Intent;

class EmptyBagPostDialogListener implements DialogInterface.OnClickListener {
    final EmptyBagPostClickListener listener;

    EmptyBagPostDialogListener(EmptyBagPostClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The bag screen is not finished here, so going back returns to it.
        final Intent intent = new Intent(listener.observer.activity.activity, MainTabActivity.class);
        listener.observer.activity.activity.startActivity(intent);
    }
}
