/*
 * Shows a check-in rewards list built from one Sign2Info object. Row 0 is the first-sign reward,
 * and each later row is the reward for that many consecutive check-in days, taken from the awards
 * array. A claimable row gets a button that calls signIn, which posts to the check-in endpoint
 * through an RxJava Observable. On a positive reply, signIn updates the same Sign2Info in place
 * and calls notifyDataSetChanged, so getView redraws every row from the new state. Amounts are
 * held in hundredths and divided by 100 for display.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.infos.Sign2Info;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.OkhttpUtil;
import net.pj.wawa.jiuzhua.utils.T;
import net.pj.wawa.jiuzhua.utils.UIUtils;
import net.pj.wawa.jiuzhua.view.MessageResultDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class SignAdapter extends BaseAdapter {
    private Context context;
    /**
     * State shared by getView and signIn: signIn changes it after a granted check-in and getView
     * reads it on each bind. A null value means no rows.
     */
    private Sign2Info signInfo;

    public SignAdapter(Context context, Sign2Info signInfo) {
        super();
        this.context = context;
        this.signInfo = signInfo;
    }

    /**
     * type 1 claims the first-sign reward from row 0 and type 0 the daily reward; the value is
     * appended to the URL as a query parameter.
     */
    public void signIn(final int type) {
        Observable<String> request = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {

                JSONObject json = T.commonJson(context);
                OkhttpUtil.post("https://api.example/api/game/doll/user/checkin/update?type=" + type, json,
                        new Callback() {
                            @Override
                            public void onFailure(Call call, IOException ex) {
                                LogUtil.e("okhttp", "onfailure");
                                e.onError(ex);
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                if (response.isSuccessful()) {
                                    final String value = response.body().string();
                                    if (StringUtils.isNotEmpty(value)) {
                                        e.onNext(value);
                                        e.onComplete();
                                    }
                                } else {
                                    LogUtil.e("okhttp", "请求失败");
                                    response.close();
                                    e.onError(new IOException("请求失败"));
                                }
                            }
                        });
            }
        });

        // The request runs on an io thread, and the reply is handled on the main thread, where
        // dialogs and notifyDataSetChanged are allowed.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Observer<String>() {
                    @Override public void onSubscribe(Disposable d) {
                    }
                    @Override public void onNext(String value) {
                        if (StringUtils.isNotEmpty(value)) {
                            try {
                                JSONObject result = JSON.parseObject(value);
                                // Only error 0 with a ret object whose status is nonzero counts as
                                // a granted check-in. Any other reply changes nothing and shows
                                // nothing.
                                if (result.getIntValue("error") == 0) {
                                    JSONObject ret = result.getJSONObject("ret");
                                    if (ret != null) {
                                        if (ret.getIntValue("status") != 0) {
                                            // Integer division of hundredths: an award of 250
                                            // shows as 2, and anything under 100 as 0.
                                            int award = ret.getIntValue("award") / 100;
                                            if (type == 1) {//首签送金币
                                                // For the first-sign claim, a zero award falls back
                                                // to the amount still held in signInfo. Example: ret
                                                // award 0 and a stored amount of 500 show "新手奖励+5".
                                                // This relies on newUserAward not yet being cleared.
                                                if (award == 0) {
                                                    award = signInfo.getNewUserAward().getAmount() / 100;
                                                }
                                                new MessageResultDialog(context, "新手奖励+" + award).showCenter();
                                                // Clearing the new-user award makes row 0 render as
                                                // already rewarded on the next pass.
                                                signInfo.setNewUserAward(null);
                                            } else {
                                                new MessageResultDialog(context, "签到奖励+" + award).showCenter();
                                                // A daily claim resets d to 0 and advances num by
                                                // one, so the claimed row now satisfies position <
                                                // num + 1 and shows as taken.
                                                signInfo.setD(0);
                                                signInfo.setNum(signInfo.getNum() + 1);
                                            }

                                            // Redraws all rows from the updated signInfo.
                                            notifyDataSetChanged();
                                        }
                                    }


                                }
                            } catch (Exception e) {
                                // Parse errors are only printed; the user sees no message.
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures and non-success HTTP codes end here, with the message
                        // text taken from ConstantIUtil.NET_NOT_CONNECTED.
                        UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Caches the row's views so recycled rows skip the findViewById lookups.
     */
    class SignViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView reward;
        public Button button;
    }

    @Override
    public int getCount() {
        if (signInfo != null) {
            // The awards array length sets the row count, so awards[0] only reserves row 0's slot;
            // that row's amount comes from newUserAward instead.
            return signInfo.getAwards().length;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return signInfo.getAwards()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final SignViewHolder holder;
        if (convertView == null) {
            holder = new SignViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_sign_list, null);
            holder.title = view.findViewById(R.id.tvSignTitle);
            holder.reward = view.findViewById(R.id.tvSignReward);
            holder.icon = view.findViewById(R.id.ivSignIcon);
            holder.button = view.findViewById(R.id.btnGetReward);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (SignViewHolder) view.getTag();
        }

        if (position == 0) {
            // Row 0 is claimable only while newUserAward is set and its status is nonzero. This
            // branch returns early so its click listener survives the reset at the end.
            if (signInfo.getNewUserAward() != null && signInfo.getNewUserAwardStatus() != 0) {
                holder.icon.setSelected(true);
                holder.title.setText("首签奖励");
                holder.reward.setText("奖励金币X" + (signInfo.getNewUserAward().getAmount() / 100));
                holder.button.setBackgroundResource(R.mipmap.btn_get);
                holder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        T.showShort("点击此处签到");
                        signIn(1);

                    }
                });
                return view;
            } else {
                // Otherwise row 0 shows as already rewarded and falls through to the listener
                // reset.
                holder.title.setText("首签奖励");
                holder.reward.setText("已奖励金币");
                holder.icon.setSelected(true);
                holder.button.setBackgroundResource(R.mipmap.btn_has_got);
            }
        } else {
            // From row 1 on, position p is labelled as p consecutive days, with awards[p] / 100
            // coins.
            holder.title.setText("连续签到" + position + "天");
            holder.reward.setText("奖励金币X" + (signInfo.getAwards()[position] / 100));
            // Worked example with num 2: when d > 0, rows 1 and 2 show as taken, row 3 is
            // claimable through signIn(0), and rows from 4 on are unreached. When d is 0, rows 1
            // and 2 show as taken and every later row is unreached.
            if (signInfo.getD() > 0 && position < (signInfo.getNum() + 1)) {
                holder.icon.setSelected(true);
                holder.button.setBackgroundResource(R.mipmap.btn_has_got);
            } else if (signInfo.getD() == 0 && position < (signInfo.getNum() + 1)) {
                holder.icon.setSelected(true);
                holder.button.setBackgroundResource(R.mipmap.btn_has_got);
            } else if (signInfo.getD() > 0 && position == (signInfo.getNum() + 1)) {
                holder.icon.setSelected(true);
                holder.button.setBackgroundResource(R.mipmap.btn_get);
                holder.button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        signIn(0);
                    }
                });
                return view;
            } else if (signInfo.getD() == 0 && position == (signInfo.getNum())) {
                holder.icon.setSelected(true);
                holder.button.setBackgroundResource(R.mipmap.btn_has_got);
            } else {
                holder.icon.setSelected(false);
                holder.button.setBackgroundResource(R.mipmap.btn_unreach);
            }

        }
        // Every row that is not claimable reaches here and drops any listener a recycled view
        // carried, so a reused button cannot start signIn.
        holder.button.setOnClickListener(null);

        return view;
    }

    /**
     * No autofill options are offered.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
