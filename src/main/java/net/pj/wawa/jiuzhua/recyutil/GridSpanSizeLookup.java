package net.pj.wawa.jiuzhua.recyutil;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Gives the footer row of a WrapperAdapter the whole width of the grid.
 */
public class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private WrapperAdapter adapter;
    private int spanCount;

    public GridSpanSizeLookup(WrapperAdapter adapter, int spanCount) {
        this.adapter = adapter;
        this.spanCount = spanCount;
    }

    @Override
    public int getSpanSize(int position) {
        // Example: with spanCount 3, the footer takes 3 spans and each item takes 1.
        return adapter.isFooter(position) ? spanCount : 1;
    }
}
