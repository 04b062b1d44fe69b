/*
 * Page fragment that shows a list of equip items, passed in its arguments under list, in a
 * two-column RecyclerView and reveals them 20 at a time. initViews reads the list and calls
 * showItems, which puts the first page into a HomeEquipAdapter wrapped by a WrapperAdapter. When
 * the scroll listener reaches the end while fewer items are loaded than exist, it sets a loading
 * footer and calls loadPage, whose background thread posts a message to handler. The handler
 * appends the next slice of equips or, without a network, shows an error footer whose retry calls
 * loadPage again. totalCount and loadedCount, shared by these steps, decide whether more remains.
 */
package net.pj.wawa.jiuzhua.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.HomeEquipAdapter;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.recyutil.EndlessRecyclerOnScrollListener;
import net.pj.wawa.jiuzhua.recyutil.GridSpanSizeLookup;
import net.pj.wawa.jiuzhua.recyutil.LoadingFooter;
import net.pj.wawa.jiuzhua.recyutil.LoadingFooterUtils;
import net.pj.wawa.jiuzhua.recyutil.WrapperAdapter;
import net.pj.wawa.jiuzhua.utils.UIUtils;

public class HomeVideoFragment extends BaseFragment
{
    private RecyclerView recyclerView;

    private LinearLayout loadingView;
    /**
     * Number of items shown at first and added on each load.
     */
    private int pageSize = 20;
    /**
     * Size of the whole argument list; loadedCount below counts the items put into the adapter so
     * far.
     */
    private int totalCount = 0;
    private int loadedCount = 0;

    private List<HomeH5EquipItem> equips;
    private HomeEquipAdapter equipAdapter;

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // loading
            LoadingFooterUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
            // load data
            loadPage();
        }
    };

    private void findViews()
    {
        recyclerView = (RecyclerView) findView(R.id.homevideofragment_rv_lists);
        loadingView = (LinearLayout) findView(R.id.homevideofragment_ll_loading);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        inflateContent(R.layout.fragment_homevideo);

        // Arguments must have been set, with an ArrayList under list as HomeH5Fragment does; when
        // the list is missing no adapter is set and the grid stays empty.
        equips = getArguments().getParcelableArrayList("list");

        findViews();
        try
        {
            if (equips != null)
                showItems(equips);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * fragment, so messages sent from loadPage's thread run there; message -3 shows the network
     * error footer with retry, and -1 appends the next page.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 获取数据错误
                case -3:
                    LoadingFooterUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.NetWorkError, retryListener);
                    break;
                case -1:
                    // The adapter's item count is the index of the next equip to add.
                    int itemCount = equipAdapter.getItemCount();

                    ArrayList<HomeH5EquipItem> itemList = new ArrayList<>();
                    for (int i = 0; i < pageSize; i++) {
                        // Stops at the end of the list: with 45 equips and 40 shown, five items
                        // (indices 40 to 44) are added and the loop breaks once 5 + 40 reaches 45;
                        // with 20 shown, a full page of 20 is added.
                        if (itemList.size() + itemCount >= totalCount) {
                            break;
                        }
                        itemList.add(equips.get(itemCount + i));
                    }
                    appendItems(itemList);

                    // After a page is appended the footer goes back to the Normal state.
                    LoadingFooterUtils.setFooterState(recyclerView, LoadingFooter.State.Normal);
                    break;
            }
        }
    };

    private void loadPage() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The half-second wait runs on this worker thread, so the main thread keeps
                    // drawing the loading footer meanwhile.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Only network availability decides the outcome, because the items are already in
                // memory.
                if (UIUtils.isNetworkAvailable(getActivity())) {
                    handler.sendEmptyMessage(-1);
                } else {
                    handler.sendEmptyMessage(-3);
                }
            }
        }.start();
    }

    private WrapperAdapter wrapperAdapter = null;


    private void appendItems(ArrayList<HomeH5EquipItem> itemList) {
        equipAdapter.addItems(itemList);
        // loadedCount must grow with each appended page so that onLoadNextPage stops asking once
        // it reaches totalCount.
        loadedCount += itemList.size();
    }

    private void showItems(List<HomeH5EquipItem> items) {
        try
        {
            totalCount = items.size();
            if (items.size() > 0)
            {
                loadingView.setVisibility(View.GONE);
                // 只显示指定条数的数据
                if (totalCount <= pageSize)
                {
                    loadedCount = items.size();
                    equipAdapter = new HomeEquipAdapter(getContext());
                    equipAdapter.addItems((ArrayList<HomeH5EquipItem>)items);
                }
                else
                {
                    loadedCount = pageSize;
                    ArrayList<HomeH5EquipItem> subitems = new ArrayList<>();
                    for (int i = 0; i < pageSize; i++) {
                        subitems.add(items.get(i));
                    }
                    equipAdapter = new HomeEquipAdapter(getContext());
                    equipAdapter.addItems(subitems);
                }
            }
            else
            {
                loadingView.setVisibility(View.VISIBLE);
                UIUtils.showToast("获取娃娃列表失败", getActivity());
            }
            // The wrapper, not equipAdapter, is set on the RecyclerView; the span lookup is given
            // that same wrapper and the span count of 2.
            wrapperAdapter = new WrapperAdapter(equipAdapter);
            recyclerView.setAdapter(wrapperAdapter);
            final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            layoutManager.setSpanSizeLookup(new GridSpanSizeLookup((WrapperAdapter) recyclerView.getAdapter(), layoutManager.getSpanCount()));
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Adds the end-of-list listener that drives paging.
            recyclerView.addOnScrollListener(mOnScrollListener);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = LoadingFooterUtils.getFooterViewState(recyclerView);
            // A footer already in Loading means a page is on its way, so repeated scroll callbacks
            // start no second load.
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // More remains only while loadedCount is below totalCount; otherwise the footer goes
            // back to Normal.
            if (loadedCount < totalCount) {
                // loading more
                LoadingFooterUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
                loadPage();
            } else {
                //the end
                LoadingFooterUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Normal, null);
            }
        }
    };
}
