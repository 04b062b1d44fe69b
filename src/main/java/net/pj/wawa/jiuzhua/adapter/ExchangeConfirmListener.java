package net.pj.wawa.jiuzhua.adapter;

import android.content.DialogInterface;

/**
 * Positive button of the exchange dialog; runs the sale for the doll held by the click listener.
 */
class ExchangeConfirmListener implements DialogInterface.OnClickListener {

    final ExchangeClickListener outer;

    ExchangeConfirmListener(ExchangeClickListener ref) {
        outer = ref;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        outer.outer.exchangeToCoins(outer.info);
    }
}
