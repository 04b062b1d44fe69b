/*
 * Lists NewsInfo messages with a title, content and formatted time, and turns a tap into an action
 * chosen by the message's type. Types 1, 2, 4 and 5 each build an AlertDialog. The dialog text
 * uses the message's desc, and the data field supplies the target: an activity class name, a
 * numeric eid, a value for DeviceUtil, or a url. Type 2 also saves three message fields to
 * preferences before its dialog appears. Type 3 and any unlisted type do nothing on tap.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.activity.UploadHaoPingActivity;
import net.pj.wawa.jiuzhua.activity.WelfareCodeActivity;
import net.pj.wawa.jiuzhua.infos.NewsInfo;
import net.pj.wawa.jiuzhua.utils.CommonUtil;
import net.pj.wawa.jiuzhua.utils.DeviceUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

public class NewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty default with the caller's list, which may be null.
     */
    private List<NewsInfo> newsList = new ArrayList<>();

    /**
     * Stores the given list by reference, so the caller's later edits appear after
     * notifyDataSetChanged.
     */
    public NewsAdapter(Context context, List<NewsInfo> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of throwing.
        if (newsList != null) {
            return newsList.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so they change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NewsViewHolder holder = null;

        // New rows are inflated once and their child views cached in a holder kept as the tag.
        // Recycled rows read the holder back.
        if (convertView == null) {

            holder = new NewsViewHolder();

            // A null parent means the row root's layout_ attributes are not applied by the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_msg, null);

            holder.titleView = convertView.findViewById(R.id.tvMsgTitle);
            holder.contentView = convertView.findViewById(R.id.tvMsgContent);
            holder.dateView = convertView.findViewById(R.id.tvMsgDate);
            holder.itemLayout = convertView.findViewById(R.id.msg_l);

            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        // Final so that the click listener and dialog callbacks read this row's message even after
        // the row is recycled.
        final NewsInfo info = newsList.get(position);
        holder.titleView.setText(info.getTitle());
        holder.contentView.setText(info.getContent());
        // ctime goes through CommonUtil.timedate before display.
        holder.dateView.setText(CommonUtil.timedate(info.getCtime()));
        // A new listener is set on every bind, which replaces whatever a recycled row carried.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is read at tap time from the captured message, not when the row was
                // bound.
                int type = info.getType();
                AlertDialog.Builder builder = null;
                // Each case that reaches builder.show assigns builder first. Type 3 and unknown
                // types return before show, so builder is never used while null on those paths.
                switch (type) {
                    case 1:
                        // Type 1 offers two choices: return to the main tab screen, or open the
                        // activity named by the message's data.
                        builder = new AlertDialog.Builder(context)
                                .setMessage(info.getDesc())
                                .setNegativeButton("返回首页", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, MainTabActivity.class);
                                        context.startActivity(intent);
                                    }
                                })
                                .setPositiveButton("前往查看", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent();
                                            // data is used as a class name inside this app's
                                            // package, via ComponentName(Context, String). If no
                                            // such activity exists, the exception is caught and
                                            // printed.
                                            intent.setComponent(new ComponentName(context.getApplicationContext(), info.getData()));
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        break;
                    case 3:
                        return;
                    case 4:
                        // Type 4 offers a game: the message's desc is the prize text, and data
                        // holds the numeric eid.
                        builder = new AlertDialog.Builder(context)
                                .setMessage("去抓" + info.getDesc() + ",开启新的征程")
                                .setNegativeButton("稍后", null)
                                .setPositiveButton("GO !", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(context, PlayGameActivity.class);
                                        // The receiving screen gets type "play2", the parsed eid
                                        // and the desc as title.
                                        intent.putExtra("type", "play2");
                                        try {
                                            // If data is not a number, eid is left out of the
                                            // intent, but the activity is still started.
                                            intent.putExtra("eid", Integer.parseInt(info.getData()));
                                        } catch (NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                        intent.putExtra("title", info.getDesc());
                                        context.startActivity(intent);
                                    }
                                });
                        break;
                    case 5:
                        // Type 5 has only a positive button. Tapping outside or pressing back
                        // dismisses it without action.
                        builder = new AlertDialog.Builder(context)
                                .setMessage("直接跳转后粘贴领取（部分机型如无法直接粘贴请先复制）" +info.getDesc())
                                .setPositiveButton("去领福利", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // data is handed to DeviceUtil.addCustomerService with the
                                        // "copy" action before WelfareCodeActivity opens.
                                        DeviceUtil.addCustomerService("copy", info.getData(), context);
                                        Intent intent = new Intent(context, WelfareCodeActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                        break;
                    case 2:
                        // The keys, desc and value fields are stored under hp_icon, hp_pgname and
                        // hp_pgpl as soon as the row is tapped, even if the user then picks 忽略
                        // (ignore).
                        PreferenceUtils.setPrefString(context, "hp_icon", info.getKeys());
                        PreferenceUtils.setPrefString(context, "hp_pgname", info.getDesc());
                        PreferenceUtils.setPrefString(context, "hp_pgpl", info.getValue());
                        // The positive button opens UploadHaoPingActivity with the message's data
                        // passed as the url extra.
                        builder = new AlertDialog.Builder(context)
                                .setMessage("去给“" + info.getDesc() + "”好评，领现金红包奖励")
                                .setNegativeButton("忽略", null)
                                .setPositiveButton("前往参加活动", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            Intent intent = new Intent(context, UploadHaoPingActivity.class);
                                            intent.putExtra("url", info.getData());
                                            context.startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        break;
                    default:
                        return;
                }
                // Reached only by types 1, 2, 4 and 5, each of which built a dialog.
                builder.show();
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
    class NewsViewHolder {
        public TextView titleView;
        public TextView contentView;
        public TextView dateView;
        public LinearLayout itemLayout;
    }
}
