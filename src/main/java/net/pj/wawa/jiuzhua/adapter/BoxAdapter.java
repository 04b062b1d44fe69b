/*
 * Backs a list of openable boxes. getView binds each OpenBoxInfo row with its icon, name,
 * remaining daily count and coin price, and covers the row with a mask when it cannot be opened.
 * Tapping an enabled row calls openBox, which posts the box id through OkhttpUtil inside an RxJava
 * Observable and handles the reply on the main thread. A reply with error 0 and a ret object opens
 * a result dialog showing the returned fee and redraws the list. Any network or HTTP failure shows
 * a not-connected toast.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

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

import org.apache.commons.lang3.StringUtils;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.infos.OpenBoxInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.OpenBoxResultDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BoxAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list, which may be null.
     */
    private List<OpenBoxInfo> boxList = new ArrayList<>();

    /**
     * Keeps the caller's list by reference rather than copying it, so the caller's later edits
     * appear after notifyDataSetChanged.
     */
    public BoxAdapter(Context context, List<OpenBoxInfo> boxList) {
        this.context = context;
        this.boxList = boxList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        if (boxList != null) {
            return boxList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return boxList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BoxViewHolder holder = null;
        // A fresh row is inflated and its child views are looked up once, then cached in a holder
        // stored as the view's tag. Recycled rows reuse that holder.
        if (convertView == null) {
            holder = new BoxViewHolder();

            // Inflated with a null parent, so the list does not apply the row root's layout_
            // attributes from the XML.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_box, null);

            holder.iconView = convertView.findViewById(R.id.ivBoxIcon);
            holder.nameView = convertView.findViewById(R.id.tvBoxName);
            holder.limitView = convertView.findViewById(R.id.tvBoxLimit);
            holder.coinView = convertView.findViewById(R.id.btnNeedCoin);
            holder.maskView = convertView.findViewById(R.id.ivBoxMask);
            holder.itemLayout = convertView.findViewById(R.id.item_box);

            convertView.setTag(holder);
        } else {
            holder = (BoxViewHolder) convertView.getTag();
        }

        // Final so that the click listener created below captures this row's box.
        final OpenBoxInfo info = boxList.get(position);
        LogUtil.d("DailyTask", "getContent=" + info.getBox_name());
        // Glide shows default_img until the icon loads. Loading into a recycled ImageView replaces
        // the earlier request for that view.
        Glide.with(context).load(info.getBox_icon()).placeholder(R.drawable.default_img).into(holder.iconView);
        holder.nameView.setText(info.getBox_name());
        holder.limitView.setText("今日剩余：" + info.getDay_count());
        holder.coinView.setText(info.getNeed_point() + "金币");

        // Both branches set the mask and the listener because the row may be recycled from a box
        // in the other state. For example, day_count 0 or status -1 shows the mask and makes the
        // row unclickable. Day_count 3 with status 0 hides the mask and enables opening.
        if (info.getDay_count() == 0 || info.getStatus() == -1) {
            holder.maskView.setVisibility(View.VISIBLE);
            // Clearing the listener stops a recycled row from still opening the box it showed
            // before.
            holder.itemLayout.setOnClickListener(null);
        } else {
            holder.maskView.setVisibility(View.GONE);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openBox(info);
                }
            });
        }

        return convertView;
    }


    /**
     * Builds the request on subscription: Box_id is put into the JSONObject returned by
     * T.commonJson(context). OkhttpUtil.post then reports back through its Callback, which feeds
     * the emitter.
     */
    public void openBox(final OpenBoxInfo info) {

        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                JSONObject json = T.commonJson(context);
                json.put("Box_id", info.getId());

                OkhttpUtil.post("https://api.example/api/game/doll/openbox", json, new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {
                        LogUtil.e("okhttp", "onfailure");
                        emitter.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a successful response with a non-empty body produces a value.
                        if (response.isSuccessful()) {
                            String result = response.body().string();
                            if (StringUtils.isNotEmpty(result)) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            // The response is closed here because its body is never read on this
                            // path.
                            response.close();
                            // A non-2xx status becomes an error, so the user sees the same toast
                            // as for a network failure.
                            emitter.onError(new IOException("请求失败"));
                        }

                    }
                });

            }


        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Observer<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            // Replies that fail to parse, or that carry a non-zero error, end silently with no
            // message to the user.
            @Override
            public void onNext(String value) {

                if (StringUtils.isNotEmpty(value)) {
                    try {
                        JSONObject resp = JSON.parseObject(value);
                        // getIntValue returns 0 when the key is absent, so a reply without an
                        // error field is treated as success.
                        int error = resp.getIntValue("error");
                        if (error == 0) {
                            JSONObject ret = resp.getJSONObject("ret");
                            long getFee = 0;
                            if (ret != null) {
                                getFee = ret.getLongValue("get_fee");
                                // For example, {"error":0,"ret":{"get_fee":50}} opens the dialog
                                // with 50. A missing get_fee gives 0.
                                new OpenBoxResultDialog(context, getFee).showCenter();
                                // Redraws the rows from the same list. Remaining counts change
                                // only if that list's objects were updated elsewhere.
                                notifyDataSetChanged();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Throwable e) {
                // Shown for every error from the Observable, whether it is an IOException from
                // OkHttp or the HTTP-status failure above.
                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
            }

            @Override
            public void onComplete() {

            }
        });

    }


    @Override
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill options for this adapter's data.
        return new CharSequence[0];
    }

    /**
     * Caches the row's child views so getView skips findViewById on recycled rows.
     */
    class BoxViewHolder {
        public RoundedImageView iconView;
        public TextView nameView;
        public TextView limitView;
        public TextView coinView;
        public ImageView maskView;
        public LinearLayout itemLayout;
    }
}
