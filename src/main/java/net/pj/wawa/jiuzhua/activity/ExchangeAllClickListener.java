/*
 * Handles the exchange-all button when the bag has dolls by asking for confirmation. It keeps the
 * list from the load that created it, so the confirm handler sends exactly those dolls.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.AlertDialog;
import android.view.View;

import java.util.List;

class ExchangeAllClickListener implements View.OnClickListener {
    final DollListObserver observer;
    /**
     * Raw List of the BackageDollsInfo items parsed by DollListObserver; it is passed unchanged to
     * exchangeDolls.
     */
    final List dolls;

    ExchangeAllClickListener(DollListObserver observer, List dolls) {
        this.observer = observer;
        this.dolls = dolls;
    }

    @Override
    public void onClick(View view) {
        // The negative button has a null listener, so it only closes the dialog.
        new AlertDialog.Builder(observer.activity)
                .setMessage("将抓取的娃娃全部兑换成充值币？")
                .setNegativeButton("考虑考虑", null)
                .setPositiveButton("立刻兑换", new ExchangeAllConfirmListener(this))
                .show();
    }
}
