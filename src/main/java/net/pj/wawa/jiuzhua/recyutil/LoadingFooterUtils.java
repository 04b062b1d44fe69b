package net.pj.wawa.jiuzhua.recyutil;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Sets and reads the footer state of a list whose adapter is a WrapperAdapter; a change of
 * state refreshes the list, so items added to the inner adapter show with it.
 */
public class LoadingFooterUtils {

    /**
     * Adds the footer on first use; a list shorter than one page gets none.
     */
    public static void setFooterViewState(Activity activity, RecyclerView recyclerView, int pageSize,
                                          LoadingFooter.State state, View.OnClickListener retry) {
        WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
        // Example: with pageSize 20 and 12 items, nothing is set, not even the state.
        if (adapter.inner.getItemCount() < pageSize) {
            return;
        }
        if (adapter.footer == null) {
            adapter.footer = new LoadingFooter(activity);
            // The item count grows by one, so the list has to be told.
            adapter.notifyDataSetChanged();
        }
        // The retry listener is attached only in NetWorkError. Any other state clears it.
        adapter.footer.setOnClickListener(state == LoadingFooter.State.NetWorkError ? retry : null);
        setFooterState(recyclerView, state);
    }

    public static void setFooterState(RecyclerView recyclerView, LoadingFooter.State state) {
        WrapperAdapter adapter = (WrapperAdapter) recyclerView.getAdapter();
        // An unchanged state skips the refresh.
        if (adapter.footer != null && adapter.footer.getState() != state) {
            adapter.footer.setState(state);
            adapter.notifyDataSetChanged();
        }
    }

    public static LoadingFooter.State getFooterViewState(RecyclerView recyclerView) {
        LoadingFooter footer = ((WrapperAdapter) recyclerView.getAdapter()).footer;
        // No footer reads as Normal.
        return footer != null ? footer.getState() : LoadingFooter.State.Normal;
    }
}
