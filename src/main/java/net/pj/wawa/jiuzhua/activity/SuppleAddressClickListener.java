/*
 * Handles the post-all button by opening the address screen, passing the bag's doll array as JSON
 * text under the "dolls" extra.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Intent;
import android.view.View;

class SuppleAddressClickListener implements View.OnClickListener {
    final DollListObserver observer;
    final String dolls;

    SuppleAddressClickListener(DollListObserver observer, String dolls) {
        this.observer = observer;
        this.dolls = dolls;
    }

    @Override
    public void onClick(View v) {
        // observer.activity is the bag screen, which serves both as the Context and as the caller
        // of startActivity.
        Intent intent = new Intent(observer.activity, SuppleAddressActivity.class);
        intent.putExtra("dolls", dolls);
        observer.activity.startActivity(intent);
    }
}
