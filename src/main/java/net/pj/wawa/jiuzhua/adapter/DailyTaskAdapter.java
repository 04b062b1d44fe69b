/*
 * Binds daily tasks to rows that show progress and reward, and lets the user claim the reward of a
 * task whose status is 0. getView builds the progress line and picks the status image and click
 * handler. A click calls claimReward, which posts the task id off the main thread and handles the
 * reply on it. A zero "error" code with a "ret" object shows the award in a MessageResultDialog,
 * marks the task claimed and redraws. Money and award values are divided by 100 before display.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
import net.pj.wawa.jiuzhua.infos.DailyTaskInfo;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.MessageResultDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class DailyTaskAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is kept by reference, so the caller's list and
     * this adapter share the same records.
     */
    private List<DailyTaskInfo> records = new ArrayList<>();

    private Context context;

    public DailyTaskAdapter(Context context, List<DailyTaskInfo> records) {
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
        // A null list counts as empty; getItem, getView and the click listener index the list
        // without this check.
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

        // Only a new row is inflated and has its child views looked up; a recycled row reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_daily_task, null);
            holder.content = convertView.findViewById(R.id.tvTaskContent);
            holder.status = convertView.findViewById(R.id.ivTaskStatus);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DailyTaskInfo info = this.records.get(position);
        LogUtil.d("DailyTask", "getContent=" + info.getContent());

        // Integer division drops the remainder, so 2 completed of 5 with money 250 shows
        // "(2/5),奖励X2".
        holder.content.setText(info.getContent() + "(" + info.getCompleted() + "/" + info.getTotal() + "),奖励X" + info.getMoney()/100);

        // Clearing the listener for statuses -1 and 1 matters because a recycled row may still
        // carry the claim listener of an earlier claimable task.
        switch (info.getStatus()) {
            case -1:
                holder.status.setBackgroundResource(R.mipmap.btn_unreach);
                holder.status.setOnClickListener(null);
                break;
            case 1:
                holder.status.setBackgroundResource(R.mipmap.btn_has_got);
                holder.status.setOnClickListener(null);
                break;
            case 0:
                holder.status.setBackgroundResource(R.mipmap.btn_get);
                // The listener looks up records.get(position) when tapped rather than keeping the
                // bound record, so it claims whatever task is at that position at tap time.
                holder.status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        claimReward(records.get(position));
                    }
                });
                break;
        }

        return convertView;
    }

    class ViewHolder {
        public TextView content;
        /**
         * Only the background and click listener of this view are used, so any View type fits.
         */
        public View status;
    }

    /**
     * The Disposable is not kept, so each tap before the reply arrives sends its own request and
     * each runs to the end.
     */
    public void claimReward(final DailyTaskInfo info) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> em) throws Exception {

                JSONObject json = T.commonJson(context);
                // Adds the task's own taskid to the common request fields, not its list position.
                json.put("taskid", info.getTaskid());

                String url = "https://api.example/api/game/doll/user/task/app/update";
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
                            // stream, so the user sees no result.
                            if (!StringUtils.isNotEmpty(value)) return;

                            em.onNext(value);
                            em.onComplete();
                        } else {
                            LogUtil.e("okhttp", "请求失败");
                            response.close();
                            // Closes the unread body before signalling the error.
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
                            // Error code 0 without a "ret" object shows nothing and leaves the
                            // task claimable; other codes are ignored.
                            if (resp.getIntValue("error") == 0) {
                                LogUtil.d("getsign", "领取成功");

                                JSONObject ret = resp.getJSONObject("ret");
                                if (ret != null) {
                                    // Integer division shows an award of 500 as "+5" and 150 as
                                    // "+1".
                                    int award = ret.getIntValue("award")/100;
                                    new MessageResultDialog(context, "任务奖励+" + award).showCenter();

                                    // Updating the record and redrawing rebinds the row with the
                                    // claimed image and no listener.
                                    info.setStatus(1);
                                    notifyDataSetChanged();
                                }

                            }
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
