/*
 * Binds achievement records to list rows and lets the user claim the reward of any achievement
 * whose status is 0. getView fills a row from the record at its position, builds the goal text
 * from type, count and fee, and picks the button image and click handler from the status. A click
 * calls claimReward, which posts the record id off the main thread and handles the reply on it. A
 * zero "error" code marks the record claimed and redraws the list.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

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
import net.pj.wawa.jiuzhua.infos.AchievementListInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AchievementListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference, so the caller's list and
     * this adapter share the same records.
     */
    private List<AchievementListInfo> records = new ArrayList<>();

    private Context context;

    public AchievementListAdapter(Context context, List<AchievementListInfo> records) {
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
        // A null list counts as empty, so the list view shows no rows; getItem and getView index
        // the list without this check.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;

        // Only a new row is inflated and has its three child views looked up; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_medal, null);
            holder.name = convertView.findViewById(R.id.tvMedalName);
            holder.desc = convertView.findViewById(R.id.tvMedalDesc);
            holder.button = convertView.findViewById(R.id.btnGet);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final AchievementListInfo info = this.records.get(position);
        LogUtil.d("DailyTask", "getContent=" + info.getMedal_name());

        holder.name.setText(info.getMedal_name());

        // Type 1 changes only the prefix, type 2 changes both prefix and unit, and any other type
        // keeps the default wording, so type 2 with min count 100 and fee 50 reads
        // "累计充值100元,奖励50金币".
        String typeStr = "累计抓中";
        String countUnit = "次";
        if (info.getType() == 1) {
            typeStr = "累计游戏";
        } else if (info.getType() == 2) {
            typeStr = "累计充值";
            countUnit = "元";
        }
        holder.desc.setText(typeStr + info.getMin_count() + countUnit + ",奖励" + info.getGet_fee() + "金币");

        // Clearing the listener for statuses -1 and 1 matters because a recycled row may still
        // carry the claim listener of an earlier claimable record.
        switch (info.getStatus()) {
            case -1:
                holder.button.setBackgroundResource(R.mipmap.btn_unreach);
                holder.button.setOnClickListener(null);
                break;
            case 1:
                holder.button.setBackgroundResource(R.mipmap.btn_has_got);
                holder.button.setOnClickListener(null);
                break;
            case 0:
                holder.button.setBackgroundResource(R.mipmap.btn_get);
                // The listener captures the record bound in this call, so a tap claims the record
                // this row shows now.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claimReward(info);
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Caches a row's child views; one instance lives in the tag of each inflated row.
     */
    class ViewHolder {
        public TextView name;
        public TextView desc;
        public Button button;
    }

    public void claimReward(final AchievementListInfo info) {
        // subscribeOn(Schedulers.io()) runs the body that builds and sends the post off the main
        // thread; observeOn with delayError false and a buffer of 100 delivers onNext and onError
        // on the main thread, where toasts and notifyDataSetChanged run.
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {

                // Starts from the request fields T.commonJson builds for this context and adds the
                // record id as "taskid".
                JSONObject json = T.commonJson(context);
                json.put("taskid", info.getId());

                String url = "https://api.example/api/game/doll/completedachievement";
                // Network failures and non-successful responses end the stream with an error, and
                // the row stays claimable.
                OkhttpUtil.post(url, json, new Callback() {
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
                            // stream, so the user sees neither a toast nor a change.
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
                if (!StringUtils.isNotEmpty(value)) return;

                try {
                    JSONObject resp = JSON.parseObject(value);
                    // Only error code 0 changes anything; any other code leaves the row claimable
                    // without a message, and an unparseable body only prints a stack trace.
                    if (resp.getIntValue("error") == 0) {
                        LogUtil.d("getsign", "领取成功");
                        Toast.makeText(context, "领取成功", Toast.LENGTH_LONG).show();

                        // Updating the record in place and calling notifyDataSetChanged makes
                        // getView rebind the row with the claimed image and no listener, which
                        // blocks a second claim from it.
                        info.setStatus(1);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Every stream error, including a non-successful HTTP status, shows the same
                // not-connected message.
                UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
