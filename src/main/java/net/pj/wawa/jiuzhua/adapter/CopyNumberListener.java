/*
 * Copies the order's tracking number when the dialog button is tapped, passing "copy", the
 * callback's expressNo and its adapter's context to DeviceUtil.addCustomerService.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.DialogInterface;

import net.pj.wawa.jiuzhua.utils.DeviceUtil;

class CopyNumberListener implements DialogInterface.OnClickListener {
    final PickUpCallback callback;

    CopyNumberListener(PickUpCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceUtil.addCustomerService("copy", callback.expressNo, callback.adapter.context);

    }
}
