/*
 * Home screen fragment that fetches the home list from the server, parses it into equip items and
 * tag items, and builds one tab per tag in a TabLayout bound to a ViewPager. initViews inflates
 * the layout, creates the lists, finds the views with the loading view shown, and starts
 * requestData. requestData runs the HTTP POST through an RxJava Observable on an IO thread and
 * parses the reply on the main thread, filling the shared equips and tags lists before setupTabs
 * turns them into HomeVideoFragment pages. setData can replace both lists from outside and
 * rebuilds the tabs only once the loading view has been hidden.
 */
package net.pj.wawa.jiuzhua.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.apache.commons.lang3.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.TagPagerAdapter;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.infos.HomeH5TagItem;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class HomeH5Fragment extends BaseFragment
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout loadingView;
    private TagPagerAdapter pagerAdapter;

	private List<HomeH5TagItem> tags;
	/**
	 * Filled in place by onNext or setData and read by setupTabs; it is always created as an
	 * ArrayList, which the cast in setupTabs relies on.
	 */
	private List<HomeH5EquipItem> equips;
    /**
     * Pages of the ViewPager, kept in the same order as tags so that page N shows the equips of
     * tag N.
     */
    private List<BaseFragment> pagerFragments;

	@Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        inflateContent(R.layout.fragment_homeh5);

		tags = new ArrayList<>();
        pagerFragments = new ArrayList<>();
		equips = new ArrayList<>();

        findViews();

		requestData();
    }

    private void findViews()
    {
        tabLayout = (TabLayout)findView(R.id.homeh5fragment_tl_tab);
        viewPager = (ViewPager)findView(R.id.homeh5fragment_vp_viewpager);
        loadingView = (LinearLayout) findView(R.id.homeh5fragment_ll_loading);
        loadingView.setVisibility(View.VISIBLE);
    }

	private void requestData()
	{
		// Without a network only the toast is shown; no request is made and the loading view stays
		// visible.
		if (UIUtils.isNetworkAvailable(getActivity()))
		{
            // The request runs inside the observable; onNext is delivered only for a successful,
            // non-empty response, and a failure reaches onError, which shows the failure toast
            // and hides the loading view, so a pull to refresh can set the data again.
            Observable<String> observable = Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                    String url = "https://game-server.example/api/game/doll/home/wawa/list";
                    // The Callback result is handed to the emitter; observeOn below moves delivery
                    // to the main thread whatever thread the callback runs on.
                    OkhttpUtil.post(url, T.commonJson(getActivity()), new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onFailure");
                            emitter.onError(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                // string() consumes the body, so it is read once here and only the
                                // text is passed on.
                                String json = response.body().string();
                                if (StringUtils.isNotEmpty(json)) {
                                    emitter.onNext(json);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                                response.close();
                                emitter.onError(new IOException("Unexpected code " + response));
                            }
                        }
                    });
                }
            });
            Observer<String> subscriber = new Observer<String>() {
                @Override
                public void onSubscribe(Disposable disposable) {}

                @Override
                public void onNext(String json) {
                    if (StringUtils.isNotEmpty(json))
                    {
                        try
                        {
                            // On success the reply has error 0 and the payload under ret; any
                            // other code shows the server's msg as a toast, and a missing error
                            // key reads as 0 through getIntValue.
                            JSONObject root = JSON.parseObject(json);
                            int errorCode = root.getIntValue("error");
                            if(errorCode == 0)
                            {
                                JSONObject ret = root.getJSONObject("ret");
                                if (ret != null)
                                {

                                    // The CDN domain is written to preferences under homecdndomain
                                    // only when present, so an absent value leaves the stored one
                                    // unchanged.
                                    String cdn = ret.getString("cdn");
                                    if (cdn != null) {
                                        PreferenceUtils.setPrefString(getActivity(), "homecdndomain", cdn);
                                    }
                                    JSONArray dollsArray = ret.getJSONArray("equips");
                                    JSONArray tagArray = ret.getJSONArray("tags");
                                    // Each equip object is copied field by field into a
                                    // HomeH5EquipItem, with every value read as a string.
                                    for (int i = 0; i < dollsArray.size(); i++) {
                                        JSONObject equipJson = dollsArray.getJSONObject(i);
                                        HomeH5EquipItem item = new HomeH5EquipItem();
                                        item.setEid(equipJson.getString("eid"));
                                        item.setName(equipJson.getString("name"));
                                        item.setPic(equipJson.getString("pic"));
                                        item.setTagPrice(equipJson.getString("tagPrice"));
                                        item.setPrice(equipJson.getString("price"));
                                        item.setDollSize(equipJson.getString("dollSize"));
                                        item.setFlag(equipJson.getString("flag"));
                                        item.setFlag2(equipJson.getString("flag2"));
                                        equips.add(item);
                                    }
                                    for (int i = 0; i < tagArray.size(); i++) {
                                        JSONObject tagJson = tagArray.getJSONObject(i);
                                        HomeH5TagItem item = new HomeH5TagItem();
                                        item.setName(tagJson.getString("name"));
                                        item.setSortId(tagJson.getString("id"));
                                        JSONArray ids = tagJson.getJSONArray("equip_list");
                                        List<String> equipIds = new ArrayList<>();
                                        for (int j = 0; j < ids.size(); j++) {
                                            String value = "";
                                            // Appending to an empty string turns each id, number
                                            // or string, into text, e.g. 12 becomes "12", so it
                                            // can be matched against the string eid in
                                            // findEquipById.
                                            value = value + ids.get(j);
                                            equipIds.add(value);
                                        }
                                        item.setEquip_list(equipIds);
                                        tags.add(item);
                                    }

                                    // Runs on the main thread because of observeOn, so it may
                                    // touch the views.
                                    setupTabs();
                                }
                            }
                            else{
                                UIUtils.showToast(root.getString("msg"), getActivity());
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(Throwable t) {
                    UIUtils.showToast("获取娃娃列表失败", getActivity());
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onComplete() {}
            };
			// subscribeOn runs subscribe, and with it the request, on the IO scheduler; observeOn
			// delivers on the main thread with delayError false and a buffer of 100 items.
			observable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread(), false, 100)
			.subscribe(subscriber);
		}
        else
        {
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, getActivity());
        }
	}

    private void setupTabs()
	{
		// With no equips there is nothing to show, so the failure toast appears and the loading
		// view stays.
		if (equips.size() > 0)
		{
            // Clearing first lets a rebuild start from an empty page list.
            if (pagerFragments != null)
                pagerFragments.clear();

            // Each tag's ids are resolved against equips; ids with no matching eid are skipped, so
            // a page can hold fewer items than its tag lists.
            for (int i = 0; i < tags.size(); i++) {
                List<HomeH5EquipItem> tagEquips = new ArrayList<>();
                for (int j = 0; j < tags.get(i).getEquip_list().size(); j++) {
                    HomeH5EquipItem equip = findEquipById(tags.get(i).getEquip_list().get(j));
                    if (equip != null)
                        tagEquips.add(equip);
                }
                HomeVideoFragment fg = new HomeVideoFragment();
                Bundle data = new Bundle();
                // Stored under the key list, which HomeVideoFragment reads in initViews; the cast
                // holds because tagEquips is an ArrayList.
                data.putParcelableArrayList("list", (ArrayList<HomeH5EquipItem>)tagEquips);
                fg.setArguments(data);
                pagerFragments.add(fg);
            }

			// A page with every equip goes to index 0, and the All tag is then inserted at index 0
			// of tags, keeping tags and pages aligned: with tags A and B the pages become All, A,
			// B.
			HomeVideoFragment fg = new HomeVideoFragment();
			Bundle data = new Bundle();
			data.putParcelableArrayList("list", (ArrayList<HomeH5EquipItem>)equips);
			fg.setArguments(data);
			pagerFragments.add(0, fg);

			HomeH5TagItem allTag = new HomeH5TagItem();
			allTag.setName("全部");
			tags.add(0, allTag);

            // The adapter receives the activity's fragment manager, the tags and the pages;
            // setupWithViewPager then builds the tabs from that pager's adapter.
            pagerAdapter = new TagPagerAdapter(getActivity().getSupportFragmentManager(), tags, pagerFragments);
			viewPager.setAdapter(pagerAdapter);
			// Keeps one page on each side of the current one alive.
			viewPager.setOffscreenPageLimit(1);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);
			loadingView.setVisibility(View.GONE);
		}
		else
		{
			UIUtils.showToast("获取娃娃列表失败", getActivity());
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Linear scan returning the first equip whose eid equals the id, or null when none does.
	 */
	private HomeH5EquipItem findEquipById(String eid)
	{
		for (int i = 0; i < equips.size(); i++)
		{
			if (equips.get(i).getEid().equals(eid))
				return equips.get(i);
		}
		return null;
	}

	/**
	 * Copies the items into the existing lists rather than keeping the caller's lists; loadingView
	 * must already be found, so call this only after initViews has run.
	 */
	public void setData(List<HomeH5TagItem> tagList, List<HomeH5EquipItem> equipList)
	{
		if (tags != null)
			tags.clear();
		else
			tags = new ArrayList<>();
		if (equips != null)
			equips.clear();
		else
			equips = new ArrayList<>();

		for (int i = 0; i < tagList.size(); i++)
			tags.add(tagList.get(i));
		for (int i = 0; i < equipList.size(); i++)
			equips.add(equipList.get(i));

		// Tabs are rebuilt only when the loading view is hidden, that is after setupTabs succeeded
		// or a request failed; before that the lists are only stored.
		if (loadingView.getVisibility() != View.VISIBLE)
			setupTabs();
	}


}
