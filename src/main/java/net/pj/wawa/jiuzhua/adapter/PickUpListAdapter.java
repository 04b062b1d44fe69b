/*
 * Lists pick-up orders: each row shows the order name, a status line derived from the numeric
 * status, and a time. Tapping the message area reacts to that status. For status 30 the tap calls
 * queryExpress, which maps the carrier name to a code and issues a tracking query through an
 * RxJava Observable on the io scheduler. The reply is delivered to a PickUpCallback on the main
 * thread. The adapter's context field is shared with that callback, which uses it for intents and
 * dialogs.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.infos.PickUpListInfo;
import net.pj.wawa.jiuzhua.utils.LogUtil;
import net.pj.wawa.jiuzhua.utils.Okhttp2Util;
import net.pj.wawa.jiuzhua.utils.T;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PickUpListAdapter extends BaseAdapter {

    /**
     * Package-private rather than private because PickUpCallback reads adapter.context.
     */
    Context context;

    /**
     * Replaced by the constructor argument; a null list gives a count of 0.
     */
    private List<PickUpListInfo> items = new ArrayList<PickUpListInfo>();

    public PickUpListAdapter(Context context, List<PickUpListInfo> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Holds the row's three text views and its clickable layout, so recycled rows skip the
     * lookups.
     */
    class PickUpViewHolder {

        public TextView title;
        public TextView status;
        public TextView time;
        public LinearLayout msgLayout;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final PickUpViewHolder holder;

        // A row is inflated only when none is offered for reuse, and its holder travels with the
        // view as its tag.
        if (convertView == null) {
            holder = new PickUpViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_pickupinfo2, null);
            holder.title = view.findViewById(R.id.pickup_title);
            holder.status = view.findViewById(R.id.pickup_statu);
            holder.time = view.findViewById(R.id.pickup_time);
            holder.msgLayout = view.findViewById(R.id.msg_l);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (PickUpViewHolder) view.getTag();
        }

        final PickUpListInfo pickUpInfo = items.get(position);
        holder.title.setText(pickUpInfo.getName());
        final int status = pickUpInfo.getStatus();
        // Only 10, 20 and 30 set the status text. Example for 30: carrier C and number N give "已发货
        // C：N".
        if (status == 10) {
            holder.status.setText("发货审核中……");
        } else if (status == 20) {
            holder.status.setText("配货中，等待快递上门……");
        } else if (status == 30) {
            holder.status.setText("已发货   " + pickUpInfo.getExpress() + "：" + pickUpInfo.getExpress_no());
        }
        holder.time.setText(pickUpInfo.getPtime());

        // status and pickUpInfo are final locals captured at each bind, so a tap acts on the item
        // the row last showed, not on one it displayed earlier.
        holder.msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String msg = "";
                // Statuses 10 and 20 only pass a fixed message to T.showShort; any value other
                // than 10, 20 or 30 does nothing on tap.
                if (status == 10) {//		status:  20/10  发货订单 已配货/审核中
                    msg = "发货订单正在系统审核中，48小时内进行配货，请耐心等候";
                    T.showShort(msg);
                } else if (status == 20) {
                    msg = "已配货，等待快递上门……";
                    T.showShort(msg);
                } else if (status == 30) {
                    queryExpress(pickUpInfo.getExpress(), pickUpInfo.getExpress_no());
                }
            }
        });

        return view;
    }

    /**
     * expressName must not be null, since equals is called on it. Four known carrier names map to
     * their query codes. Any other name leaves the code empty, so the query's type parameter is
     * blank.
     */
    private void queryExpress(final String expressName, final String expressNo) {

        String expressCode;

        if (expressName.equals("申通")) {
            expressCode = "shentong";
        } else if (expressName.equals("韵达")) {
            expressCode = "yunda";
        } else if (expressName.equals("顺丰")) {
            expressCode = "shunfeng";
        } else if (expressName.equals("圆通")) {
            expressCode = "yuantong";
        } else {
            expressCode = "";
        }

        // The OkHttp callback emits only on a successful response with a non-empty body; failures
        // are logged and passed to the observer's onError.
        Observable<String> request = Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> e) throws Exception {
                Okhttp2Util.get("https://www.kuaidi100.com/query?type=" + expressCode + "&postid=" + expressNo + "&id=4001", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException ex) {
                        LogUtil.e("okhttp", "onfailure");
                        e.onError(ex);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // An unsuccessful HTTP code closes the response before signalling. On
                        // success, the body is read with string(), which in OkHttp consumes and
                        // closes it.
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

        // subscribeOn runs the subscribe body, and so the request call, on an io thread. observeOn
        // hands the result to PickUpCallback on the main thread, where dialogs and activity starts
        // are allowed, with delayError false and a buffer of 100.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new PickUpCallback(this,expressName,expressNo));
    }

    /**
     * No autofill options are offered.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
