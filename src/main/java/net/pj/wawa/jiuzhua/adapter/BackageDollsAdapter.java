/*
 * Lists the user's stored dolls and lets each stack be sold for coins after a confirm dialog.
 * getView fills a row with the doll's picture, name and count and attaches an
 * ExchangeClickListener carrying that row's record. The listener opens the dialog, whose confirm
 * button calls exchangeToCoins through ExchangeConfirmListener. exchangeToCoins posts the sale off
 * the main thread and handles the reply on it. Success removes the record from the shared list, a
 * not-logged-in reply clears user data and opens the login screen, and other -1 replies show the
 * server message.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.LoginActivity;
import net.pj.wawa.jiuzhua.base.BaseUserInfoData;
import net.pj.wawa.jiuzhua.infos.BackageDollsInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BackageDollsAdapter extends BaseAdapter {

    /**
     * Package-private because ExchangeClickListener reads it to build its dialog; also used here
     * for inflating, image loading, preferences, toasts and starting the login screen.
     */
    Context context;

    /**
     * Replaced by the constructor's list, which is kept by reference, so removals in
     * exchangeToCoins change the caller's list too.
     */
    private List<BackageDollsInfo> records = new ArrayList<>();


    public BackageDollsAdapter(Context context, List<BackageDollsInfo> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Reports no autofill options for this list.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem and getView index the list without this check.
        if (this.records != null) {
            return this.records.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id only matches a record while the list order
        // stays the same.
        return position;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    class ViewHolder {
        public ImageView photo;
        public TextView name;
        public TextView count;
        public Button exchange;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // Only a new row is inflated and has its four child views looked up; a recycled row reuses
        // the holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_doll_save, null);
            holder.photo = convertView.findViewById(R.id.ivDollPhoto);
            holder.name = convertView.findViewById(R.id.tvDollName);
            holder.count = convertView.findViewById(R.id.tvDollCount);
            holder.exchange = convertView.findViewById(R.id.btnExchange);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BackageDollsInfo info = this.records.get(position);

        String photoImg = "";
        // Paths starting with "http", which covers https, are used as they are; other paths are
        // appended to the "homecdndomain" preference, so domain "D/" and path "a.png" give
        // "D/a.png". With no stored domain the URL stays empty instead of becoming a bare relative
        // path.
        if (!info.getWawa_pic().startsWith("http")) {
            photoImg = PreferenceUtils.getPrefString(context, "homecdndomain", "");

            if (photoImg != null && !photoImg.isEmpty()) {
                photoImg = photoImg + info.getWawa_pic();
            }
            else {
                photoImg = "";
            }
        }
        else {
            photoImg = info.getWawa_pic();
        }

        // Loads on every bind, so a recycled row gets the current doll's picture, with default_img
        // shown while it loads.
        Glide.with(context).load(photoImg).placeholder(R.drawable.default_img).centerCrop()
                .into(holder.photo);


        holder.name.setText(info.getContent());
        // A count of 3 shows "X3".
        holder.count.setText("X" + info.getNum());

        // A new listener on each bind ties the button to the record shown now, so a recycled row
        // never sells the record it showed before.
        holder.exchange.setOnClickListener(new ExchangeClickListener(this, info));

        return convertView;
    }

    /**
     * Reached from ExchangeConfirmListener once the user confirms; the Disposable is not kept, so
     * each confirmation sends its own sale and runs to the end.
     */
    final void exchangeToCoins(final BackageDollsInfo info) {
        // The post is built and sent off the main thread; observeOn with delayError false and a
        // buffer of 100 delivers the reply on the main thread, where the list, toasts and activity
        // start are touched.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {

                JSONObject postData = T.commonJson(context);

                // The doll id, as a string, is the key and the count is the value, so doll 17 held
                // 3 times adds "17": 3 to the common fields and sells the whole stack at once.
                postData.put("" + info.getWawa_id(), info.getNum());

                String url = "https://api.example/api/game/doll/wawa/sell";
                OkhttpUtil.post(url, postData, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        em.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            //得到服务器返回的具体内容
                            String value = response.body().string();
                            // A successful but empty body emits nothing and never completes the
                            // stream, so the user sees no result.
                            if (!StringUtils.isNotEmpty(value)) return;

                            em.onNext(value);
                            em.onComplete();
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // Closes the unread body before signalling the error.
                            response.close();
                            em.onError(new IOException("请求失败"));
                        }
                    }
                });
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String value) {

                        // Repeats the empty-body guard from the network callback.
                        if (!StringUtils.isNotEmpty(value)) {
                            return;
                        }

                        LogUtil.d("GameRecord", "value=" + value);

                        try {
                            JSONObject resp = JSON.parseObject(value);

                            String toastText;
                            if (resp.getIntValue("error") == 0) {
                                toastText = "兑换金币成功";
                                // Removing the record from the shared list and redrawing makes the
                                // sold row disappear.
                                records.remove(info);
                                notifyDataSetChanged();
                            }
                            else if (resp.getIntValue("error") == -1 ) {
                                String msg = resp.getString("msg");

                                // Both spellings of the not-logged-in message lead to clearing the
                                // user data and starting LoginActivity with
                                // FLAG_ACTIVITY_CLEAR_TOP, returning before any toast.
                                if (msg != null && (msg.equals("未登陆") || msg.equals("未登录"))) {
                                    LogUtil.d("GameRecord", "未登录");

                                    BaseUserInfoData userData = new BaseUserInfoData();
                                    userData.cleanUserData();

                                    Intent loginIntent = new Intent();
                                    loginIntent.setClass(context, LoginActivity.class);
                                    loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(loginIntent);
                                    return;
                                }
                                else {
                                    // Any other -1 message is shown as the toast text.
                                    toastText = msg;
                                }
                            }
                            else {
                                // Codes other than 0 and -1 end silently with no toast.
                                return;
                            }

                            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Every stream error, including a non-successful HTTP status, shows the
                        // same not-connected message.
                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

}
