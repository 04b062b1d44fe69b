/*
 * Lists recharge packages. Each row shows the coins plus any bonus, a gift or purchase-limit line,
 * and the price. Tapping a row starts a PayJob for that package's id, using the pay type held in
 * PayInfoActivity.selectedPayType at that moment. The result listener only logs.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.PayInfoActivity;
import net.pj.wawa.jiuzhua.infos.PayTaocanInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.PayJob;
import net.pj.wawa.jiuzhua.utils.PayResultListener;

public class PayTaocanAdapter extends BaseAdapter {

    private Activity activity;
    private List<PayTaocanInfo> payList = new ArrayList<>();

    public PayTaocanAdapter(Activity activity, List<PayTaocanInfo> payList) {
        this.activity = activity;
        // Stores the caller's list by reference. Clicks read it again by position, so its later
        // contents matter.
        this.payList = payList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        if (payList != null) {
            return payList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return payList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PayViewHolder holder = null;
        // Rows are inflated once with their child views cached in a tag holder. Recycled rows
        // reuse it.
        if (convertView == null) {
            holder = new PayViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.item_paytaocan, null);


            holder.coinView = convertView.findViewById(R.id.shortpay_recyitem_tv_coin);
            holder.giftView = convertView.findViewById(R.id.shortpay_recyitem_tv_gift);
            holder.payView = convertView.findViewById(R.id.shortpay_recyitem_tv_pay);
            holder.limitView = convertView.findViewById(R.id.shortpay_recyitem_iv_xianshi);
            holder.infoLayout = convertView.findViewById(R.id.shortpay_recyitem_rl_info);

            convertView.setTag(holder);
        } else {
            holder = (PayViewHolder) convertView.getTag();
        }

        final PayTaocanInfo info = payList.get(position);
        // With gold 100 and inc 0 this shows "100金币". With inc 20 it shows "100+20金币".
        holder.coinView.setText(info.getInc() == 0 ? info.getGold() + "金币" : info.getGold() + "+" + info.getInc() + "金币");
        // Both visibilities are reset first because a recycled row may still show the previous
        // package's state.
        holder.giftView.setVisibility(View.VISIBLE);
        holder.limitView.setVisibility(View.GONE);
        // Three cases apply. An empty quota with no bonus hides the gift line but keeps its space.
        // A non-empty quota shows the daily limit text plus the limit icon. An empty quota with a
        // bonus shows the package's info text.
        if (info.getQuota().equals("") && info.getInc() == 0) {
            holder.giftView.setVisibility(View.INVISIBLE);
        } else if (!info.getQuota().equals("")) {
            holder.giftView.setText("当日限购次数" + info.getQuota());
            holder.limitView.setVisibility(View.VISIBLE);
        } else {
            holder.giftView.setText(info.getInfo());
        }
        holder.payView.setText("￥" + info.getMoney());

        holder.infoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PayJob payJob = new PayJob();
                // The package and pay type are looked up when tapped, not when bound. A change to
                // selectedPayType after the list is drawn therefore still applies.
                payJob.startPay(activity, payList.get(position).getTaocanId(), PayInfoActivity.selectedPayType, new PayResultListener() {

                    @Override
                    public void onFail(String message) {
                        LogUtil.d("PAY", "--onFail--" + message);
                    }

                    @Override
                    public void onSuccess(String message) {
                        LogUtil.d("PAY", "--onSuccess--" + message);
                    }
                });
            }
        });

        return convertView;
    }


    @Override
    public CharSequence[] getAutofillOptions() {
        // Reports no autofill options for this adapter's data.
        return new CharSequence[0];
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    class PayViewHolder {
        public TextView coinView;
        public TextView giftView;
        public TextView payView;
        public ImageView limitView;
        public RelativeLayout infoLayout;
    }
}
