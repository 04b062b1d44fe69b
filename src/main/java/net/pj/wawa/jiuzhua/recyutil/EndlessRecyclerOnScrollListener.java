/*
 * Scroll listener that calls onLoadNextPage whenever, after a scroll, the last adapter position is
 * visible. Subclasses override onLoadNextPage; the base method does nothing.
 */
package net.pj.wawa.jiuzhua.recyutil;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadNextPage whenever the last row of the list is on screen.
 */
public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // This runs on every scroll event, so it can fire many times in a row; with no rows both
        // sides are -1. It needs a LinearLayoutManager or a subclass of it.
        if (layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    public void onLoadNextPage(View view) {
    }
}
