/*
 * Positive-button handler of the empty-bag exchange dialog. It opens the main tab screen, reaching
 * the Activity through the listener, the observer and the bag screen in turn.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.DialogInterface;
import android.content.Intent;

class EmptyBagExchangeDialogListener implements DialogInterface.OnClickListener {
    final EmptyBagExchangeClickListener listener;

    EmptyBagExchangeDialogListener(EmptyBagExchangeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // AlertDialog dismisses itself after a button click, and the bag screen stays on the back
        // stack.
        Intent intent = new Intent(listener.observer.activity.activity, MainTabActivity.class);
        listener.observer.activity.activity.startActivity(intent);
    }
}
