/*
 * Adapter that passes every row through to the inner adapter and, once footer is set, adds one
 * more row at the end holding that footer view. The inner adapter and footer fields are
 * package-visible, so LoadingFooterUtils can set the footer and GridSpanSizeLookup can call
 * isFooter. A whole-set change in the inner adapter triggers a whole-set change here.
 */
package net.pj.wawa.jiuzhua.recyutil;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Wraps a list adapter and adds the loading footer as one more row once LoadingFooterUtils
 * has given it one.
 */
public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The footer's view type, chosen so it does not clash with the inner adapter's own view types.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    RecyclerView.Adapter inner;
    LoadingFooter footer;

    public WrapperAdapter(RecyclerView.Adapter inner) {
        this.inner = inner;
        // Only onChanged is relayed, so the inner adapter's notifyDataSetChanged refreshes this
        // wrapper too.
        inner.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * The footer sits right after the inner rows; for example, with 10 inner rows it is position
     * 10 and getItemCount returns 11.
     */
    boolean isFooter(int position) {
        return footer != null && position == inner.getItemCount();
    }

    @Override
    public int getItemCount() {
        return inner.getItemCount() + (footer != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return isFooter(position) ? TYPE_FOOTER : inner.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // Every footer holder wraps the same single LoadingFooter view.
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        return inner.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!isFooter(position)) {
            inner.onBindViewHolder(holder, position);
        }
    }
}
