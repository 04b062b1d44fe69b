/*
 * Renders a player's game records as ListView rows, one per GameRecordInfo, and reuses row views
 * through a holder kept in the view's tag. Each row shows a cover image, a title, the play time,
 * and either a failed or a succeeded icon chosen from the record's result. Tapping a row opens a
 * dialog with two buttons. One returns to MainTabActivity. The other starts PlayGameActivity again
 * for the same machine, passing the record's eid and content as extras.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.infos.GameRecordInfo;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

public class GameRecordAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this list with its argument, which may be null; getCount treats
     * null as empty, while getItem and getView index the list without a check.
     */
    private List<GameRecordInfo> records = new ArrayList<>();

    public GameRecordAdapter(Context context, List<GameRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Returns an empty autofill option array, so the list offers no autofill suggestions.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }

    @Override
    public int getCount() {
        return records != null ? records.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so an id refers to whatever record sits at that index at the
        // time.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GameRecordHolder holder;
        // Only a fresh view is inflated and has its children looked up; a recycled view gets its
        // holder back from the tag, so the tag must be set on every inflated view.
        if (convertView == null) {
            holder = new GameRecordHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_record, null);

            holder.cover = convertView.findViewById(R.id.ivRoomCover);
            holder.title = convertView.findViewById(R.id.tvRoomTitle);
            holder.date = convertView.findViewById(R.id.tvPlayDate);
            holder.failedIcon = convertView.findViewById(R.id.ivGameFailed);
            holder.succeedIcon = convertView.findViewById(R.id.ivGameSucceed);
            holder.layout = convertView.findViewById(R.id.gamerecordl);
            convertView.setTag(holder);
        } else {
            holder = (GameRecordHolder) convertView.getTag();
        }
        final GameRecordInfo record = records.get(position);

        // Cover URL rule: a photo value starting with "http" is used as is. Any other value is a
        // path, and the CDN domain stored under "homecdndomain" is joined in front of it with no
        // separator added. With no stored domain the URL stays an empty string, and the
        // placeholder drawable is the only image given.
        String coverUrl = "";
        if (!record.getWawa_photo().startsWith("http")) {
            String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            if (cdnDomain != null && !cdnDomain.isEmpty()) {
                coverUrl = cdnDomain + record.getWawa_photo();
            }
        } else {
            coverUrl = record.getWawa_photo();
        }
        Glide.with(context).load(coverUrl).placeholder(R.drawable.default_img).into(holder.cover);
        holder.title.setText(record.getContent());
        holder.date.setText(record.getGame_time());

        // A result of 0 marks a failed grab and any other value is shown as a success. Both icons
        // are set on every bind because the holder may come from a row of the other kind.
        if (record.getGame_result() == 0) {
            holder.failedIcon.setVisibility(View.VISIBLE);
            holder.succeedIcon.setVisibility(View.GONE);
            // The listener is replaced on every bind, so a recycled row's click acts on the record
            // now bound to it.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("别气馁，好运气就在下一次！").setNegativeButton("换一台", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainTabActivity.class);
                            // FLAG_ACTIVITY_CLEAR_TOP reuses a MainTabActivity already in the task
                            // by finishing the activities above it, instead of stacking a new
                            // copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }).setPositiveButton("再试试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Replay sends type "play2" with only the eid and title, unlike a
                            // start from HomeEquipAdapter, which sends type "play" and the whole
                            // item.
                            Intent intent = new Intent(context, PlayGameActivity.class);
                            intent.putExtra("type", "play2");
                            intent.putExtra("eid", record.getEid());
                            intent.putExtra("title", record.getContent());
                            context.startActivity(intent);
                        }
                    }).show();
                }
            });
        } else {
            holder.failedIcon.setVisibility(View.GONE);
            holder.succeedIcon.setVisibility(View.VISIBLE);
            // The success branch mirrors the failure one. Only the icons, the message and the
            // positive button label differ, and both buttons start the same activities with the
            // same extras.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context).setMessage("哈哈，集天下气运于一身，还有谁！！！").setNegativeButton("换一台", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setClass(context, MainTabActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent);
                        }
                    }).setPositiveButton("王霸再临", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, PlayGameActivity.class);
                            intent.putExtra("type", "play2");
                            intent.putExtra("eid", record.getEid());
                            intent.putExtra("title", record.getContent());
                            context.startActivity(intent);
                        }
                    }).show();
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation, so binding a recycled row needs no
     * findViewById calls.
     */
    class GameRecordHolder {
        public ImageView cover;
        public TextView title;
        public TextView date;
        public ImageView failedIcon;
        public ImageView succeedIcon;
        public LinearLayout layout;
    }

}
