/*
 * Lists coin balance changes as ListView rows, one per MoneylistInfo, with its description,
 * creation time and a signed amount. Row views are reused through a holder stored in the tag when
 * the row is inflated.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.infos.MoneylistInfo;

public class MoneylistAdapter extends BaseAdapter {

    private Context context;
    private List<MoneylistInfo> records = new ArrayList<>();

    public MoneylistAdapter(Context context, List<MoneylistInfo> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getView index it without a check.
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MoneylistHolder holder;
        if (convertView == null) {
            holder = new MoneylistHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coin, null);

            holder.description = convertView.findViewById(R.id.coin_description);
            holder.createTime = convertView.findViewById(R.id.coin_create_time);
            holder.amount = convertView.findViewById(R.id.coin_get_money);
            convertView.setTag(holder);
        } else {
            holder = (MoneylistHolder) convertView.getTag();
        }
        MoneylistInfo record = records.get(position);

        holder.description.setText(record.getDescription());
        holder.createTime.setText(record.getCreate_time());
        // The stored amount is divided by 100 for display. Negative values already carry a minus
        // sign, so only zero and positive values get a "+": 150 shows "+1.5", -250 shows "-2.5"
        // and 0 shows "+0.0".
        double money = record.getGet_money();
        if(money<0){
            holder.amount.setText(money/100+"");
        }else {
            holder.amount.setText("+"+money/100);
        }

        return convertView;
    }

    /**
     * Returns an empty autofill option array, the same as GameRecordAdapter.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    class MoneylistHolder {
        public TextView description;
        public TextView createTime;
        public TextView amount;
    }

}
