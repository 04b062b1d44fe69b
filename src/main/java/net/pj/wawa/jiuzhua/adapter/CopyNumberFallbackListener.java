package net.pj.wawa.jiuzhua.adapter;

import android.content.DialogInterface;

import net.pj.wawa.jiuzhua.utils.DeviceUtil;

/**
 * Same action as CopyNumberListener, used when the response could not be parsed or the lookup
 * failed.
 */
class CopyNumberFallbackListener implements DialogInterface.OnClickListener {
    final PickUpCallback callback;

    CopyNumberFallbackListener(PickUpCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        DeviceUtil.addCustomerService("copy", callback.expressNo, callback.adapter.context);

    }
}
