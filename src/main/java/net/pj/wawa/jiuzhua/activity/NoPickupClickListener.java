/*
 * Opens the main tab screen when the empty-bag text is tapped, with the bag screen as the Context.
 */
package net.pj.wawa.jiuzhua.activity;

import android.content.Intent;
import android.view.View;

class NoPickupClickListener implements View.OnClickListener {
    final DollListObserver observer;

    NoPickupClickListener(DollListObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(observer.activity.activity, MainTabActivity.class);
        observer.activity.activity.startActivity(intent);
    }
}
