/*
 * Runs the app's home screen: a banner carousel, a pager holding one H5 home fragment, an avatar
 * button that opens settings, and a drop-down menu. onCreate sets up the views, which starts the
 * banner load. It then loads the user account and checks for an app update, and onResume refreshes
 * customer-service info, the avatar and the unread-news icon. The four Rx-based loads share one
 * path: an Observable wraps an OkHttp callback on the io scheduler and emits the body once, then a
 * main-thread Observer parses it with fastjson and updates views, preferences or the push SDK.
 * Pull-to-refresh reloads the banner and the home doll list, whose parsed equips and tags go to
 * the fragment. The back key opens a confirmation dialog that, once confirmed, shows the launcher
 * and ends the process.
 */
package net.pj.wawa.jiuzhua.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import anet.channel.util.Utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.dev.Reporter;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;
import com.zaaach.toprightmenu.MenuItem;
import com.zaaach.toprightmenu.TopRightMenu;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.FragmentListPagerAdapter;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.base.Config;
import net.pj.wawa.jiuzhua.base.WebInterface;
import net.pj.wawa.jiuzhua.db.NewsDbHelper;
import net.pj.wawa.jiuzhua.home.BaseFragment;
import net.pj.wawa.jiuzhua.home.HomeH5Fragment;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.infos.HomeH5TagItem;
import net.pj.wawa.jiuzhua.infos.HomeRoomItem;
import net.pj.wawa.jiuzhua.infos.TopBarItem;
import net.pj.wawa.jiuzhua.infos.UserInfo;
import net.pj.wawa.jiuzhua.utils.ApkUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.Common;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.DownloadManagerUtil;
import net.pj.wawa.jiuzhua.utils.HttpCallbackListener;
import net.pj.wawa.jiuzhua.utils.HttpUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.CoinsDialog;
import net.pj.wawa.jiuzhua.view.CustomDialog;
import net.pj.wawa.jiuzhua.view.CustomViewPager;
import net.pj.wawa.jiuzhua.view.FlyBanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the click listener for the avatar and right menu icon. It also takes EasyPermissions
 * callbacks, which here only log the outcome.
 */
public class MainTabActivity extends FragmentActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {
    /**
     * Besides tagging logs, this string is the preference key that records whether the coins
     * dialog has been shown (see loadBanner).
     */
    private String logTag = "jiuzhua_" + MainTabActivity.class.getSimpleName();
    /**
     * Parallel to bannerImgUrls: loadBanner fills both in the same order, so a banner click
     * position indexes the matching item. Both are cleared in place on reload rather than
     * replaced, so the click listener keeps reading the same list object.
     */
    private List<TopBarItem> bannerItems;
    private List<String> bannerImgUrls;
    /**
     * Carousel view; loadBanner gives it image URLs and a click listener after each successful
     * banner response.
     */
    private FlyBanner bannerView;
    private ImageView avatarView;
    private ImageView rightIcon;
    private AppBarLayout appBarLayout;
    private TopRightMenu topRightMenu;
    /**
     * Paging is turned off and it holds a single fragment, so the user cannot swipe between pages.
     */
    private CustomViewPager wawaViewPager;
    private List<Fragment> fragments;
    /**
     * Holds the HomeH5Fragment that loadHomeData casts back to in order to hand it the parsed tags
     * and equips.
     */
    private BaseFragment homeView;
    /**
     * Set by onPageSelected to the page position plus one, e.g. page 0 gives 1.
     */
    private int currentTab;
    private RelativeLayout h5Layout;
    private List<HomeRoomItem> roomItems;
    /**
     * equipItems and tagItems are cleared and refilled by each loadHomeData call before being
     * passed to the home fragment.
     */
    private List<HomeH5EquipItem> equipItems;
    private List<HomeH5TagItem> tagItems;


    private RefreshLayout refreshLayout;
    /**
     * Built lazily on the first back press and reused for every later one.
     */
    private AlertDialog exitDialog;
    /**
     * Points at this activity; it is assigned in onCreate before initViews because initViews reads
     * preferences and loads images through it.
     */
    Activity activity;

    /**
     * Recreated for each download banner click; downloadId keeps the id of the last started task.
     */
    private DownloadManagerUtil downloadManager;
    /**
     * Zero means no download has been started yet, so there is no earlier task to cancel.
     */
    long downloadId = 0;


    /**
     * Package names of installed apps, rescanned on every banner load and read by openInBrowser to
     * pick a browser.
     */
    List<String> installedApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, whose findViewById calls would otherwise return
        // null.
        setContentView(R.layout.activity_main);
        // Must come before initViews, which passes activity to PreferenceUtils and Glide.
        activity = this;
        initViews();
        loadUserInfo();
        Reporter.init(MainTabActivity.this);
        // Runs on every creation; besides offering updates it stores the showyh flag that the
        // menu's second item checks.
        checkAppUpdate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set only by the dialog's confirm button just before the process exits; when true, a back
     * press skips the dialog and exits directly.
     */
    boolean exiting;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for the back key, so the default back handling does not
        // run here and the dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exiting) {
                showExitConfirm();
            } else {
                // Showing the launcher before System.exit(0) lets the home screen appear rather
                // than an empty task.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
                System.exit(0);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Runs on first show and on every return from another screen, so it re-fetches
     * customer-service info and redraws the avatar and the unread-news icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadCustomerService();
        // The page-start and resume calls pair with the page-end and pause calls in onPause, so
        // the analytics page time covers exactly the visible period.
        MobclickAgent.onPageStart("MainTabActivity");
        MobclickAgent.onResume(this);
        // The avatar is loaded only when a "headimg" URL has been stored; otherwise the layout's
        // default image stays.
        if (PreferenceUtils.getPrefString(activity, "headimg", "") != null && PreferenceUtils.getPrefString(activity, "headimg", "") != "") {
            Glide.with(activity).load(PreferenceUtils.getPrefString(activity, "headimg", "")).placeholder(R.mipmap.sy_01).centerCrop().into(avatarView);
        }
        // Recomputed on each return so the icon matches the unread rows in the news table at that
        // moment.
        rightIcon.setBackgroundResource(getRightIconRes());
        //如果下首播放的音乐，回到首页停止播放
        try {
            // A new WebInterface is made only to call stopmusic; any exception is printed and
            // ignored so resume still completes.
            WebInterface webInterface = new WebInterface(this);
            webInterface.stopmusic();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Balances the onPageStart and onResume analytics calls.
        MobclickAgent.onPageEnd("MainTabActivity");
        MobclickAgent.onPause(this);


    }

    private void initViews() {
        // Records the app start with the push SDK, using the context held by the network library's
        // Utils class.
        PushAgent.getInstance(Utils.context).onAppStart();
        bannerView = findViewById(R.id.homefragment_imgs_bannartop);
        appBarLayout = findViewById(R.id.homefragment_appbar);
        avatarView = findViewById(R.id.left_detail);

        rightIcon = findViewById(R.id.right_icon);
        // The initial icon depends on whether the news table has unread rows; onResume sets it
        // again later.
        rightIcon.setBackgroundResource(getRightIconRes());

        wawaViewPager = findViewById(R.id.main_wawa_viewpager);
        refreshLayout = findViewById(R.id.homefragment_smartrefresh);
        h5Layout = findViewById(R.id.homefragment_rl_h5);
        if (PreferenceUtils.getPrefString(activity, "headimg", "") != null && PreferenceUtils.getPrefString(activity, "headimg", "") != "") {
            Glide.with(activity).load(PreferenceUtils.getPrefString(activity, "headimg", "")).placeholder(R.mipmap.sy_01).centerCrop().into(avatarView);
        }
        avatarView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // Only pull-down refresh is used; loading more at the bottom is turned off.
        refreshLayout.setEnableLoadMore(false);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                LogUtil.e("refresh", "refresh");
                loadBanner();
                loadHomeData(true, refreshlayout);
            }
        });

        initAppBarTransition();
        // The first banner load happens here; the home list itself is loaded only through
        // pull-to-refresh.
        loadBanner();

        // The only page in the pager; loadHomeData later casts homeView back to HomeH5Fragment.
        homeView = new HomeH5Fragment();
        fragments = new ArrayList<>();
        fragments.add(homeView);

        // With paging off and one fragment, offscreen limit 1 keeps that single page alive.
        wawaViewPager.setPagingEnabled(false);
        wawaViewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        wawaViewPager.setOffscreenPageLimit(1);
        wawaViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the page index to currentTab as index plus one; for page 0 it also gives
                // h5Layout its selected background.
                switch (position) {
                    case 0:
                        currentTab = 1;
                        h5Layout.setBackgroundResource(R.drawable.homefragment_top_selected_shape);
                        wawaViewPager.setCurrentItem(0);
                        break;
                    case 1:
                        currentTab = 2;
                        wawaViewPager.setCurrentItem(1);
                        break;
                }
            }
        });

    }

    //上方弹出菜单
    @Override
    public void onClick(View view) {
        // The avatar opens settings with request code 0x101. The right icon builds a fresh
        // TopRightMenu on each click so the news item's icon reflects the unread state at that
        // moment.
        switch (view.getId()) {
            case R.id.left_detail:
                Intent settingIntent = new Intent(MainTabActivity.this, SettingActivity.class);
                startActivityForResult(settingIntent, 0x101);
                break;

            case R.id.right_icon:
                topRightMenu = new TopRightMenu(this);

                // Item order fixes the click positions used below: 0 coins, 1 activities, 2
                // personal center, 3 messages.
                List<MenuItem> menuItems = new ArrayList<>();
                menuItems.add(new MenuItem(R.mipmap.jb, "兑换金币"));
                menuItems.add(new MenuItem(R.mipmap.hd, "热门活动"));
                menuItems.add(new MenuItem(R.mipmap.gr, "个人中心"));
                menuItems.add(new MenuItem(getNewsIconRes(), "消息中心"));
                topRightMenu
                        .showIcon(true)
                        .dimBackground(true)
                        .needAnimationStyle(true)
                        .setAnimationStyle(R.style.TRM_ANIM_STYLE)
                        .addMenuList(menuItems)
                        .setOnMenuItemClickListener(new TopRightMenu.OnMenuItemClickListener() {
                            @Override
                            public void onMenuItemClick(int position) {
                                // Positions match the order items were added to menuItems, so
                                // reordering the list means changing these cases too.
                                switch (position) {
                                    case 0:
                                        startActivity(new Intent(MainTabActivity.this, PayInfoActivity.class));
                                        break;
                                    case 3:
                                        // News is marked read before the news screen opens, so the
                                        // icons computed on return no longer show unread.
                                        SettingActivity.markNewsRead(activity);
                                        startActivity(new Intent(activity, NewsActivity.class));
                                        break;
                                    case 2:
                                        startActivity(new Intent(MainTabActivity.this, SettingActivity.class));
                                        break;
                                    case 1:
                                        // showyh defaults to "0", so until checkAppUpdate stores
                                        // "1" this item only shows a toast.
                                        if ("1".equals(PreferenceUtils.getPrefString(activity, "showyh", "0"))) {
                                            Intent intent = new Intent(activity, YouHuiActivity.class);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(MainTabActivity.this, "即将开放，敬请期待", Toast.LENGTH_SHORT).show();
                                        }
                                        break;
                                }
                            }
                        }).showAsDropDown(rightIcon, -35, 0);
                break;

        }
    }

    /**
     * Picks the right icon by counting news_table rows whose status is "0". For example, two such
     * rows give a count of 2 and the pressed icon; zero rows, or any exception while opening or
     * querying, leave the normal icon. It opens a new helper and database on each call and closes
     * the cursor and database before returning.
     */
    private int getRightIconRes() {
        int iconRes = R.mipmap.ic_right_nor;
        try {
            NewsDbHelper helper = new NewsDbHelper(this, "news_db", null, 1);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("news_table", new String[]{"status", "id", "title", "content", "type", "data", "desc", "keys", "value", "ctime", "newsid"}, "status=?", new String[]{"0"}, null, null, null);
            LogUtil.d("Setting", "cursor.getCount()=" + cursor.getCount());
            if (cursor.getCount() > 0) {
                iconRes = R.mipmap.ic_right_pre;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconRes;
    }


    /**
     * Same unread-row query as getRightIconRes, but chooses between the two icons shown on the
     * menu's messages item.
     */
    private int getNewsIconRes() {
        int iconRes = R.mipmap.ic_notice_nor;
        try {
            NewsDbHelper helper = new NewsDbHelper(this, "news_db", null, 1);
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("news_table", new String[]{"status", "id", "title", "content", "type", "data", "desc", "keys", "value", "ctime", "newsid"}, "status=?", new String[]{"0"}, null, null, null);
            LogUtil.d("Setting", "cursor.getCount()=" + cursor.getCount());
            if (cursor.getCount() > 0) {
                iconRes = R.mipmap.ic_notice_new;
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconRes;
    }

    private void initAppBarTransition() {
        LayoutTransition transition = new LayoutTransition();
        // Views appearing in the app bar animate translationY from 0 to 1 over the transition's
        // default appearing duration; the null target is filled in by LayoutTransition for each
        // view.
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofFloat(null, "translationY", 0f, 1f).setDuration(transition.getDuration(LayoutTransition.APPEARING)));

        // The app bar is looked up again here, so this method does not depend on the earlier
        // findViewById in initViews.
        appBarLayout = findViewById(R.id.homefragment_appbar);
        appBarLayout.setLayoutTransition(transition);
    }

    /**
     * Clears the banner lists in place and rescans installed apps. If the network is up, it
     * fetches the banner JSON, rebuilds the carousel and its click handling, and may show the
     * one-time coins dialog; with no network it only shows a toast.
     */
    private void loadBanner() {
        if(bannerItems!=null){
            bannerItems.clear();
        }else{
            bannerItems=new ArrayList<>();
        }

        if(bannerImgUrls!=null){
            bannerImgUrls.clear();
        }else{
            bannerImgUrls=new ArrayList<>();
        }
        // Rescanned on every banner load so openInBrowser sees apps installed since the last scan.
        installedApps = ApkUtil.scanLocalInstallAppList(getPackageManager());
        if(UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // The OkHttp callback emits only for a successful, non-empty body. On failure,
                    // a non-success status or an empty body nothing is emitted, so the Observer's
                    // onNext never runs and the carousel keeps its old images.
                    OkhttpUtil.get("https://api.example/api/game/doll/home/banner", new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String value = response.body().string();
                                if (StringUtils.isNotEmpty(value)) {
                                    emitter.onNext(value);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");

                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(String value) {
                            if(StringUtils.isNotEmpty(value)) {
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // fastjson's getIntValue yields 0 when "error" is missing, so
                                    // a body without that key is treated like success.
                                    if (jsonObject.getIntValue("error") == 0) {
                                        JSONArray ret = jsonObject.getJSONArray("ret");
                                        if (ret != null) {
                                            // Each entry adds its imgUrl to both lists at the same
                                            // index, keeping bannerItems and bannerImgUrls
                                            // aligned.
                                            for (int i = 0; i < ret.size(); i++) {
                                                JSONObject bannerImg = ret.getJSONObject(i);
                                                TopBarItem topBarItem = new TopBarItem();
                                                topBarItem.setImgUrl(bannerImg.getString("imgUrl"));
                                                topBarItem.setData(bannerImg.getString("data"));
                                                topBarItem.setTitle(bannerImg.getString("title"));
                                                bannerItems.add(topBarItem);
                                                bannerImgUrls.add(bannerImg.getString("imgUrl"));
                                            }
                                            bannerView.setImagesUrl(bannerImgUrls);
                                            // A new listener is set on each successful load. It
                                            // reads the bannerItems field, which is the same list
                                            // that is cleared and refilled.
                                            bannerView.setOnItemClickListener(new FlyBanner.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(int position) {
                                                    // Guards clicks whose position no longer exists,
                                                    // e.g. after a reload has cleared the list.
                                                    if (position >= bannerItems.size()) {
                                                        return;
                                                    }
                                                    if(UIUtils.isNetworkAvailable(MainTabActivity.this)) {
                                                            // Routes by the item's data: "haoping" opens image
                                                            // upload and "youhui" opens activities. A "0:"
                                                            // prefix opens the rest in a browser and a "1:"
                                                            // prefix downloads the rest. Anything else either
                                                            // matches a fixed title and opens the game screen,
                                                            // or, if the data contains "http", opens the
                                                            // activities screen with that URL.
                                                            if (bannerItems.get(position).getData().equals("haoping")) {
                                                                Intent UploadIntent = new Intent(activity, UploadImgActivity.class);
                                                                startActivity(UploadIntent);
                                                            } else if (bannerItems.get(position).getData().equals("youhui")) {
                                                                Intent YouHuiIntent = new Intent(activity, YouHuiActivity.class);
                                                                startActivity(YouHuiIntent);
                                                            } else if (bannerItems.get(position).getData().startsWith("0:")) {
                                                                // substring(2) drops the two-character prefix, so
                                                                // data "0:" followed by a URL leaves just the URL.
                                                                String url = bannerItems.get(position).getData().substring(2);
                                                                openInBrowser(url);
                                                            } else if (bannerItems.get(position).getData().startsWith("1:")) {
                                                                String url = bannerItems.get(position).getData().substring(2);
                                                                downloadManager = new DownloadManagerUtil(activity);
                                                                // A previous banner download is cancelled before the
                                                                // new one starts, so at most one task from this
                                                                // screen is tracked.
                                                                if (downloadId != 0) {
                                                                    downloadManager.clearCurrentTask(downloadId);
                                                                }
                                                                // The URL serves as both the source and the last
                                                                // download argument; the banner title is passed as
                                                                // well.
                                                                downloadId = downloadManager.download(url, bannerItems.get(position).getTitle(), url);
                                                            } else {
                                                                // An exact title match sends the data as a "banner"
                                                                // url extra to PlayGameActivity; other items whose
                                                                // data contains no "http" do nothing.
                                                                if("邀请好友".equals(bannerItems.get(position).getTitle())){
                                                                    Intent intent = new Intent(MainTabActivity.this, PlayGameActivity.class);
                                                                    intent.putExtra("type", "banner");
                                                                    intent.putExtra("title", bannerItems.get(position).getTitle());
                                                                    intent.putExtra("url", bannerItems.get(position).getData());
                                                                    startActivity(intent);
                                                                }else{
                                                                    if (bannerItems.get(position).getData().contains("http")) {
                                                                        Intent yhIntent = new Intent(MainTabActivity.this, YouHuiActivity.class);
                                                                        yhIntent.putExtra("type", "banner");
                                                                        yhIntent.putExtra("title", bannerItems.get(position).getTitle());
                                                                        yhIntent.putExtra("url", bannerItems.get(position).getData());
                                                                        startActivity(yhIntent);
                                                                    }
                                                                }

                                                            }
                                                    }else{
                                                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED,MainTabActivity.this);
                                                    }
                                                }
                                            });
                                            // Shown at most once per install. The preference under
                                            // logTag is set to "regulars" right after the first
                                            // display, and it is checked only after a successful
                                            // banner response with a ret array.
                                            if(PreferenceUtils.getPrefString(activity, logTag, "")==null || !PreferenceUtils.getPrefString(activity, logTag, "").equals("regulars")){
                                                CoinsDialog coinsDialog=new CoinsDialog(activity);
                                                coinsDialog.show();
                                                PreferenceUtils.setPrefString(activity, logTag,"regulars");
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }else{
            // With no network, the banner keeps its previous images and only a toast is shown.
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED,this);
        }
    }


    //优先用已安装的第三方浏览器打开链接
    private void openInBrowser(String url){
        // When the scan list is empty it is rescanned once. If it is still empty, a plain VIEW
        // intent lets the system choose the handler.
        if(installedApps==null||installedApps.size()<1){
            installedApps=ApkUtil.scanLocalInstallAppList(getPackageManager());
        }
        if(installedApps==null||installedApps.size()<1){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        }
        // A fixed list of browser packages is tried in this order, and the first one installed is
        // launched through an explicit activity class. For example, if only the third package is
        // present, the first two checks fail and the third launches. If none match, the final
        // branch falls back to a plain VIEW intent.
        if (installedApps.contains("com.uc.browser")) {
            //uc
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.uc.browser", "com.uc.browser.ActivityUpdate");
            startActivity(intent);
        } else if (installedApps.contains("com.UCMobile")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.UCMobile", "com.UCMobile.main.UCMobile");
            startActivity(intent);
        } else if (installedApps.contains("com.tencent.mtt")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.tencent.mtt", "com.tencent.mtt.MainActivity");
            startActivity(intent);
        } else if (installedApps.contains("sogou.mobile.explorer")) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("sogou.mobile.explorer", "sogou.mobile.explorer.NoDisplayActivity");
            startActivity(intent);
        } else if (installedApps.contains("com.opera.mini.android")){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.opera.mini.android", "com.opera.mini.android.Browser");
            startActivity(intent);
        }else{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    //异步加载用户信息
    private void loadUserInfo() {
        // Does nothing without a network connection, not even a toast, unlike the banner and list
        // loads.
        if(UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // T.commonJson builds the request body, and the endpoint path is
                    // Config.USER_ACCOUNT appended to the fixed base.
                    JSONObject json = T.commonJson(MainTabActivity.this);
                    String url = "https://api.example/api/game/doll" + Config.USER_ACCOUNT;
                    OkhttpUtil.post(url, json, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String value = response.body().string();
                                if (StringUtils.isNotEmpty(value)) {
                                    emitter.onNext(value);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    // On error 0, the ret object is mapped to UserInfo and saved.
                                    // The username then becomes the push alias of type "username",
                                    // and the user is tagged if the pay flag is 1.
                                    if (jsonObject.getIntValue("error") == 0) {
                                        JSON retObj = jsonObject.getJSONObject("ret");
                                        if (retObj != null) {
                                            UserInfo userInfo = JSON.parseObject(retObj.toJSONString(), UserInfo.class);
                                            new BaseUserInfoData().saveUserData(userInfo);
                                            //友盟推送设置alias
                                            PushAgent.getInstance(MainTabActivity.this).setAlias(userInfo.getUsername(), "username", new UTrack.ICallBack() {
                                                @Override
                                                public void onMessage(boolean b, String s) {
                                                }
                                            });
                                            tagPayUser(userInfo.getIsPay());
                                        }
                                    } else if (jsonObject.getIntValue("error") == -1) {
                                        String msg = jsonObject.getString("msg");
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            finish();
                                            startActivity(new Intent(MainTabActivity.this, LoginActivity.class));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    //为充值用户打标签
    private void tagPayUser(int isRecharge){
        // Only isRecharge equal to 1 adds the single pay tag; any other value does nothing. The
        // callback result is only logged, and exceptions are printed.
        if (isRecharge==1) {
            try {
                PushAgent.getInstance(this).getTagManager().addTags(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(final boolean success, final ITagManager.Result result) {
                        //任务回调中处理标签自增或者自减的结果
                        LogUtil.d("aaa", "标签设置=" + success);
                    }
                }, "充过值");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //异步加载首页娃娃列表
    private void loadHomeData(final boolean forRefresh, final RefreshLayout refreshlayout) {
        // Reloads the stored user data before the request. The three item lists are then cleared
        // in place, so the fragment does not get entries from a previous response appended to new
        // ones.
        new BaseUserInfoData().getUserData(activity);
        if (roomItems != null) {
            roomItems.clear();
        } else {
            roomItems = new ArrayList<>();
        }

        if (equipItems != null) {
            equipItems.clear();
        } else {
            equipItems = new ArrayList<>();
        }

        if (tagItems != null) {
            tagItems.clear();
        } else {
            tagItems = new ArrayList<>();
        }

        // Without network a toast is shown; finishRefresh is not called on this path.
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    // The try only covers building and sending the request; response parsing
                    // happens in the Observer below.
                    try {
                        JSONObject json = T.commonJson(MainTabActivity.this);
                        String url = "https://api.example/api/game/doll/home/wawa/list";
                        OkhttpUtil.post(url, json, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                LogUtil.e("okhttp", "okhttp onfailure");
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    String value = response.body().string();
                                    if (StringUtils.isNotEmpty(value)) {
                                        emitter.onNext(value);
                                        emitter.onComplete();
                                    }
                                } else {
                                    LogUtil.e("okhttp", "请求失败");
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                try {
                                    // The refresh spinner is stopped before parsing, so a bad body
                                    // still ends the pull-to-refresh animation.
                                    if (forRefresh) {
                                        refreshlayout.finishRefresh();
                                    }
                                    JSONObject jsonObject = JSON.parseObject(value);
                                    if (jsonObject.getIntValue("error") == 0) {
                                        JSONObject ret = jsonObject.getJSONObject("ret");
                                        if (ret != null) {
                                            // When present, the CDN domain from the response is
                                            // stored under "homecdndomain" for other code to read.
                                            String cdnDomain = ret.getString("cdn");
                                            if (cdnDomain != null) {
                                                PreferenceUtils.setPrefString(activity, "homecdndomain", cdnDomain);
                                            }
                                            JSONArray equips = ret.getJSONArray("equips");
                                            JSONArray tags = ret.getJSONArray("tags");
                                            // Each equip's fields are copied as strings, whatever
                                            // their JSON type.
                                            for (int i = 0; i < equips.size(); i++) {
                                                JSONObject equipJson = equips.getJSONObject(i);
                                                HomeH5EquipItem equip = new HomeH5EquipItem();
                                                equip.setEid(equipJson.getString("eid"));
                                                equip.setName(equipJson.getString("name"));
                                                equip.setPic(equipJson.getString("pic"));
                                                equip.setTagPrice(equipJson.getString("tagPrice"));
                                                equip.setPrice(equipJson.getString("price"));
                                                equip.setDollSize(equipJson.getString("dollSize"));
                                                equip.setFlag(equipJson.getString("flag"));
                                                equip.setFlag2(equipJson.getString("flag2"));
                                                equipItems.add(equip);
                                            }

                                            for (int i = 0; i < tags.size(); i++) {
                                                JSONObject tagJson = tags.getJSONObject(i);
                                                HomeH5TagItem tag = new HomeH5TagItem();
                                                tag.setName(tagJson.getString("name"));
                                                tag.setSortId(tagJson.getString("sortId"));
                                                JSONArray ids = tagJson.getJSONArray("equip_list");
                                                List<String> equipIds = new ArrayList<>();
                                                // Each ID is turned into a string by concatenation,
                                                // e.g. the number 12 becomes "12".
                                                for (int j = 0; j < ids.size(); j++) {
                                                    equipIds.add(ids.get(j) + "");
                                                }
                                                tag.setEquip_list(equipIds);
                                                tagItems.add(tag);
                                            }
                                            // The fragment is updated only when at least one equip
                                            // arrived; an empty list leaves its current content.
                                            if (equipItems != null && equipItems.size() > 0) {
                                                HomeH5Fragment homeH5Fragment = (HomeH5Fragment) homeView;
                                                homeH5Fragment.setData(tagItems, equipItems);
                                            }
                                        }
                                        // Returning here skips the toast below, so only error
                                        // responses show the server's msg.
                                        return;
                                    } else if (jsonObject.getIntValue("error") == -1) {
                                        String msg = jsonObject.getString("msg");
                                        if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                            LogUtil.d("GameRecord", "未登录");
                                            // After the login redirect, control still falls
                                            // through to the msg toast below.
                                            finish();

                                            startActivity(new Intent(activity, LoginActivity.class));
                                        }
                                    }
                                    // Any non-zero error, including -1, shows the server's msg
                                    // text as a toast.
                                    UIUtils.showToast(jsonObject.getString("msg"), MainTabActivity.this);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } else {
            UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, this);
        }
    }

    //获取客服信息
    private void loadCustomerService() {
        // Called from every onResume. It posts the common request body and hands the raw response
        // text to DeviceUtil.addCustomerService with the "copy" argument; nothing happens without
        // network.
        if (UIUtils.isNetworkAvailable(this)) {
            Observable.create(new ObservableOnSubscribe<String>() {
                @Override
                public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                    JSONObject json = T.commonJson(MainTabActivity.this);
                    String url = "https://api.example/doll/mmmm.html";
                    OkhttpUtil.post(url, json, new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            LogUtil.e("okhttp", "onfailure");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String value = response.body().string();
                                if (StringUtils.isNotEmpty(value)) {
                                    emitter.onNext(value);
                                    emitter.onComplete();
                                }
                            } else {
                                LogUtil.e("okhttp", "请求失败");
                            }
                        }
                    });
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread(), false, 100)
                    .subscribe(new Observer<String>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(String value) {
                            if (StringUtils.isNotEmpty(value)) {
                                LogUtil.d("BaseUserInfoData", "value=" + value);
                                try {
                                    DeviceUtil.addCustomerService("copy", value, MainTabActivity.this);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 检查是否有最新版本app
     */
    private void checkAppUpdate() {
        // Builds the update URL from the UMENG_CHANNEL channel value and the package name. It
        // sends an empty POST through HttpUtil rather than the Rx path and offers an update only
        // when the server's version is newer.
        if (UIUtils.isNetworkAvailable(this)) {
            String updateInfoUrl = "https://update.example/wawatest/Wawa?chn=" + DeviceUtil.getchannel("UMENG_CHANNEL", activity) + "&pkg=" + activity.getPackageName();
            HttpUtil.sendPostHttpRequest(updateInfoUrl, "", new HttpCallbackListener() {
                @Override
                public void onFinish(String response) {
                    final JSONObject jsonObj;
                    try {
                        jsonObj = JSON.parseObject(response);
                        if (jsonObj != null) {
                            final int versionCode = jsonObj.getIntValue("versionCode"); // 最新版本号
                            // showyh is stored on every parsed response, whether or not an update
                            // exists, and it gates the menu's activities item.
                            String yh = jsonObj.getString("showyh");
                            PreferenceUtils.setPrefString(activity, "showyh", yh);
                            // A server versionCode of 12 against an installed 11 opens the dialog;
                            // equal or lower codes do nothing more.
                            if (versionCode > DeviceUtil.getAppVersionCode(activity)) {// 判断最新版本号；前者是服务端的版本，后者位本地版本
                                final String updateContent = jsonObj.getString("updatecontent");// 更新内容
                                final String downloadUrl = jsonObj.getString("downloadurl");
                                final String versionName = jsonObj.getString("versionName");
                                // runOnUiThread moves the dialog onto the UI thread, since this
                                // callback's thread is not assumed to be the main one.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        showUpdateDialog(downloadUrl, updateContent, versionCode, versionName);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    /**
     * The dialog is built on the first call and shown again on later calls. Cancel just dismisses
     * it, and confirm sets exiting, shows the launcher and ends the process with System.exit(0).
     */
    private void showExitConfirm() {
        if (exitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("您确定要退出吗?");
            builder.setNegativeButton("再瞅瞅", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (exitDialog != null) {
                        exitDialog.dismiss();
                    }
                    // Set before exiting so onKeyDown's direct-exit branch applies if a back press
                    // is still delivered.
                    exiting = true;
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    System.exit(0);
                }
            });
            exitDialog = builder.create();
        }
        exitDialog.show();
    }

    public void showUpdateDialog(final String downloadUrl, String updateContent, final int versionCode, String versionName) {
        // Builds a dialog with the server's update text, a title with the version name, and a
        // single update button.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(updateContent);
        builder.setTitle("发现新版本 " + versionName);
        builder.setCenterButton("立即更新",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            // On API 24 (N) and above the download URL is opened in a browser.
                            // Below that, Common.downloadapk downloads it in-app, using
                            // versionCode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                openInBrowser(downloadUrl);
                            } else {
                                new Common().downloadapk(MainTabActivity.this, downloadUrl, versionCode);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are forwarded to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        LogUtil.i(logTag,"onPermissionsGranted: ");
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        LogUtil.i(logTag,"onPermissionsDenied: ");
    }

}
