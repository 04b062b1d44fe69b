/*
 * Confirm handler of the exchange-all dialog. It asks the bag screen to exchange the dolls held by
 * the listener that opened the dialog.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.DialogInterface;

class ExchangeAllConfirmListener implements DialogInterface.OnClickListener {
    final ExchangeAllClickListener listener;

    ExchangeAllConfirmListener(ExchangeAllClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This runs on the main thread; exchangeDolls moves the request onto an IO thread itself.
        listener.observer.activity.exchangeDolls(listener.dolls);
    }
}
