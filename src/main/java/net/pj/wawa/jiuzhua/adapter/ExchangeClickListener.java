/*
 * Opens a confirm dialog for selling one stored doll; its confirm button hands this listener to
 * ExchangeConfirmListener, which reads both fields.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.app.AlertDialog;
import android.view.View;

import net.pj.wawa.jiuzhua.infos.BackageDollsInfo;

class ExchangeClickListener implements View.OnClickListener {


    final BackageDollsInfo info;

    final BackageDollsAdapter adapter;

    ExchangeClickListener(BackageDollsAdapter adapter, BackageDollsInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {

        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(adapter.context).setMessage("兑换成充值币？")
                .setNegativeButton("考虑考虑", null)
                .setPositiveButton("立刻兑换", new ExchangeConfirmListener(this)).show();
    }
}
