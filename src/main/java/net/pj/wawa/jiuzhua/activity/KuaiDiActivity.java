/*
 * Shows a list of shipment-tracking entries passed in by the caller and, one second later, a
 * status dialog whose button opens an app store page so the user can rate the app. onCreate parses
 * data only when the "type" extra is "adapter". It then reads a JSON string from the "json" extra:
 * the "data" array fills a KuaidiAdapter, and the integer "state" picks the dialog text. The
 * static rate helpers choose a store launcher from the UMENG_CHANNEL value given by
 * DeviceUtil.getchannel. Each store-specific launcher falls back to openMarket when its own launch
 * throws. onPause and onResume report page views to MobclickAgent.
 */
package net.pj.wawa.jiuzhua.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.adapter.KuaidiAdapter;
import net.pj.wawa.jiuzhua.base.BaseTopActivity;
import net.pj.wawa.jiuzhua.infos.KuaidiInfo;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;

public class KuaiDiActivity extends BaseTopActivity {
    /**
     * Holds this instance so the anonymous listeners and the delayed Runnable can pass the
     * activity, not themselves, as a Context.
     */
    Activity activity;
    /**
     * Page name sent to MobclickAgent; onPageStart and onPageEnd must receive the same string to
     * pair up.
     */
    String pageName = "KuaiDiActivity";
    private ListView listView;
    /**
     * Caller-supplied mode from the "type" extra; any value other than "adapter", including null,
     * leaves the list empty and shows no dialog.
     */
    String requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaidi);

        activity = this;
        initTopBar("快递信息");
        listView = findViewById(R.id.lv);


        Intent intent = getIntent();
        requestType = intent.getStringExtra("type");

        // The null test comes first so an intent without a "type" extra skips the block instead of
        // throwing.
        if(requestType!=null&&requestType.equals("adapter")){
            String dataJson = intent.getStringExtra("json");

            JSONObject data = JSON.parseObject(dataJson);
            // getIntValue yields 0 when "state" is absent, so such a payload shows the state 0
            // message. It is final because the delayed Runnable reads it.
            final int state = data.getIntValue("state");

            JSONArray dataArray = data.getJSONArray("data");
            if (dataArray!=null){
                // The array is serialised back to text and parsed into typed KuaidiInfo objects
                // for the adapter.
                List<KuaidiInfo> kuaidiInfoList = JSON.parseArray(dataArray.toString(), KuaidiInfo.class);

                // An empty or missing list leaves the ListView without an adapter, yet the dialog
                // below is still scheduled.
                if(kuaidiInfoList!=null&&kuaidiInfoList.size()>0){
                    LogUtil.d("KUAIDI",""+kuaidiInfoList.size());
                    KuaidiAdapter adapter = new KuaidiAdapter(activity,kuaidiInfoList);
                    listView.setAdapter(adapter);
                }
            }
            // The Handler is created on the main thread during onCreate, so the Runnable runs
            // there about 1000 ms later, where building a dialog is allowed.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    // Showing a dialog on an activity the user has already left can fail with a
                    // window token error, so the Runnable does nothing in that case.
                    if (isFinishing()) {
                        return;
                    }
                    // The cases differ only in message and button text, and every button calls
                    // rateApp. Example: state 5 shows the in-delivery message, while state 1 or 2
                    // falls through to default.
                    switch (state){
                        case 0:
                            new AlertDialog.Builder(activity).setMessage("快递正在把您的娃娃加急运送中……去给就抓娃娃来个好评呗")
                                    .setPositiveButton("现在就去",new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rateApp(activity);
                                        }
                                    }).show();
                            break;
                        case 3:
                            new AlertDialog.Builder(activity).setMessage("您的娃娃已安全送达，么么哒……去给个好评呗")
                                    .setPositiveButton("好评有惊喜",new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rateApp(activity);
                                        }
                                    }).show();
                            break;
                        case 5:
                            new AlertDialog.Builder(activity).setMessage("您的娃娃正在派件中，么么哒……去给个好评呗")
                                    .setPositiveButton("好评有惊喜",new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rateApp(activity);
                                        }
                                    }).show();
                            break;
                        default:
                            new AlertDialog.Builder(activity).setMessage("您的娃娃已发货，么么哒……去给个好评呗")
                                    .setPositiveButton("好评有惊喜",new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            rateApp(activity);
                                        }
                                    }).show();
                            break;
                    }
                }
            }, 1000);
        }

    }
    /**
     * Picks a store for this app's own package by substring tests on the channel. A channel of
     * "xiaomi_01" contains "xiaomi" and goes to openTencentStore. A null channel becomes "",
     * matches nothing and is handled by openMarket.
     */
    public static void rateApp(Context context){
        String umeng_channel = DeviceUtil.getchannel("UMENG_CHANNEL", context);
        if(umeng_channel==null){
            umeng_channel = "";
        }


        String pkgName = context.getPackageName();


        // The branches are tested in order, so a channel containing both "xiaomi" and "samsung"
        // takes this first one.
        if(umeng_channel.equals("xiaomi")||umeng_channel.contains("xiaomi")){
            openTencentStore(context,pkgName);
        }
        else if(umeng_channel.equals("samsung")||umeng_channel.contains("samsung")||umeng_channel.equals("sanxing")||umeng_channel.contains("sanxing")){
            openSamsungStore(context,pkgName);
        }
        else if(umeng_channel.equals("letv")||umeng_channel.contains("letv")||umeng_channel.equals("leshi")||umeng_channel.contains("leshi")){
            openLetvStore(context,pkgName);
        }
        else{
            openMarket(context,pkgName);
        }

    }
    /**
     * Same channel dispatch as rateApp, but for a package name supplied by the caller instead of
     * this app's own.
     */
    public static void rateAppById(String pkgName,Context context){

        String umeng_channel = DeviceUtil.getchannel("UMENG_CHANNEL", context);
        if(umeng_channel==null){
            umeng_channel = "";
        }


        if(umeng_channel.equals("xiaomi")||umeng_channel.contains("xiaomi")){
            openTencentStore(context,pkgName);
        }
        else if(umeng_channel.equals("samsung")||umeng_channel.contains("samsung")||umeng_channel.equals("sanxing")||umeng_channel.contains("sanxing")){
            openSamsungStore(context,pkgName);
        }
        else if(umeng_channel.equals("letv")||umeng_channel.contains("letv")||umeng_channel.equals("leshi")||umeng_channel.contains("leshi")){
            openLetvStore(context,pkgName);
        }
        else{
            openMarket(context,pkgName);
        }

    }

    public static void openMarket(Context context, String pkgName) {
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        }
    }
    public static void openTencentStore(Context context, String pkgName){

        String market = "market://details?id=" + pkgName;
        Uri marketUri = Uri.parse(market);

        Intent QQIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            QQIntent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
            context.startActivity(QQIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openMarket(context, pkgName);
        }
    }
    /**
     * Uses an explicit component with a custom action and a "packageName" extra instead of a URI.
     * It catches any Exception, so any failure of startActivity, not only a missing app, falls
     * back to openMarket.
     */
    public static void openLetvStore(Context context, String pkgName){
        try {
            Intent lintent = new Intent();
            lintent.setClassName("com.letv.app.appstore",
                    "com.letv.app.appstore.appmodule.details.DetailsActivity");
            lintent.setAction("com.letv.app.appstore.appdetailactivity");
            lintent.putExtra("packageName", pkgName);
            context.startActivity(lintent);
        } catch (Exception e) {
            e.printStackTrace();
            openMarket(context,pkgName);
        }
    }
    /**
     * Passes an http query URL as intent data to an explicit component; only
     * ActivityNotFoundException leads to openMarket.
     */
    public static void openSamsungStore(Context context, String pkgName) {
        String uri = "http://www.samsungapps.com/appquery/appDetail.as?appId=" + pkgName;
        Uri aUri = Uri.parse(uri);
        try {
            Intent intent = new Intent();
            intent.setClassName("com.sec.android.app.samsungapps",
                    "com.sec.android.app.samsungapps.Main");
            intent.setData(aUri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            openMarket(context,pkgName);
        }
    }
    /**
     * Closes the page timer that onResume started under pageName.
     */
    @Override
    public void onPause() {
        super.onPause();
        //友盟统计代码
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计代码
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
