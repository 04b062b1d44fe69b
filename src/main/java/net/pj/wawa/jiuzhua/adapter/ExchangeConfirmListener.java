/*
 * Runs the sale for the clicked doll when the dialog is confirmed.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.DialogInterface;

class ExchangeConfirmListener implements DialogInterface.OnClickListener {

    final ExchangeClickListener clickListener;

    ExchangeConfirmListener(ExchangeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        clickListener.adapter.exchangeToCoins(clickListener.info);
    }
}
