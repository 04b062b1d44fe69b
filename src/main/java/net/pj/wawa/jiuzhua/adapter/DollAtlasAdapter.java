/*
 * Backs a grid or list of doll atlas cells, each showing a doll's cover image and a mark. Tapping
 * a cover opens a confirmation dialog whose positive button starts either a game screen for that
 * doll or the main tab screen. getView chooses the dialog from the doll's shelves value and count.
 * It builds the cover address from the doll's picture path and a stored CDN domain preference,
 * then loads it with Glide, in grayscale when count is not positive.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;

import java.util.ArrayList;
import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.MainTabActivity;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.infos.TupuDollsInfo;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;

public class DollAtlasAdapter extends BaseAdapter {

    /**
     * Used to inflate rows, read preferences, scope Glide loads, build AlertDialogs and start
     * activities; AlertDialog.Builder needs a context that can show windows, such as an Activity.
     */
    private Context context;

    /**
     * The empty list is replaced by the constructor argument, which may be null, and getCount then
     * reports 0 rows.
     */
    private List<TupuDollsInfo> items = new ArrayList<TupuDollsInfo>();

    public DollAtlasAdapter(Context context, List<TupuDollsInfo> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Caches the two image views of a freshly inflated row so that recycled rows skip
     * findViewById.
     */
    class AtlasViewHolder {
        public ImageView cover; //coverURL will be load into this
        public ImageView mark;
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
        // The position doubles as the row id, so ids follow positions rather than items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final AtlasViewHolder holder;

        // A null convertView means no row is offered for reuse, so one is inflated and its holder
        // stored as the tag; otherwise the holder is read back from that tag.
        if (convertView == null) {
            holder = new AtlasViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_doll_atlas, null);
            holder.cover = view.findViewById(R.id.ivAtlasCover);
            holder.mark = view.findViewById(R.id.ivAtlasMark);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (AtlasViewHolder) view.getTag();
        }

        final TupuDollsInfo doll = items.get(position);
        // The mark is shown first and hidden only for dolls on sale, so a recycled view never
        // carries the mark state from an earlier row.
        holder.mark.setVisibility(View.VISIBLE);
        // Only shelves values 1 and 0 assign a cover click listener.
        if (doll.getShelves() == 1) { //可抓
            holder.mark.setVisibility(View.GONE);
            // Both on-sale branches differ only in the dialog text; each positive button starts
            // PlayGameActivity with type "play2", the doll's eid, and its name as title.
            if (doll.getCount() > 0) { //已抓过
                holder.cover.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setMessage("您已经抓到过这个娃娃，获得荣誉勋章，是否再抓几只跟她作伴呢？")
                                .setNegativeButton("稍后", null)
                                .setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(context, PlayGameActivity.class);
                                        it.putExtra("type", "play2");
                                        it.putExtra("eid", doll.getEid());
                                        it.putExtra("title", doll.getName());
                                        context.startActivity(it);
                                    }
                                })
                                .show();
                    }
                });
            } else { //还未抓过
                holder.cover.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(context)
                                .setMessage("您还未抓到该娃娃，是否现在去抓？")
                                .setNegativeButton("稍后", null)
                                .setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent it = new Intent(context, PlayGameActivity.class);
                                        it.putExtra("type", "play2");
                                        it.putExtra("eid", doll.getEid());
                                        it.putExtra("title", doll.getName());
                                        context.startActivity(it);
                                    }
                                })
                                .show();
                    }
                });
            }
        } else if (doll.getShelves() == 0) {

            // A doll that is off sale keeps its mark visible, and its dialog's positive button
            // leads to MainTabActivity instead of a game.
            holder.cover.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setMessage("该娃娃已经下架了，您是否希望去抓其他的娃娃试试手气？")
                            .setNegativeButton("稍后", null)
                            .setPositiveButton("马上去抓", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setClass(context, MainTabActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an
                                    // existing MainTabActivity in the task, so the user lands back
                                    // on it rather than on a deeper screen.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);
                                }
                            })
                            .show();
                }
            });
        }

        final String cover;
        // Example: a path without an http prefix, such as "/dolls/1.png", is appended to the
        // stored homecdndomain value. If that preference is empty, cover stays the empty string. A
        // path starting with http, which also matches https, is used unchanged.
        if (!doll.getPic().startsWith("http")) { //相对路径，拼接CDN域名
            String homecdndomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
            if (homecdndomain != null && !homecdndomain.isEmpty()) {
                cover = homecdndomain + doll.getPic();
            } else {
                cover = "";
            }
        } else {
            cover = doll.getPic();
        }

        // Dolls with a positive count load in color; the rest, including a count of zero, also get
        // a GrayscaleTransformation through RequestOptions, on top of the same placeholder and
        // center crop.
        if (doll.getCount() > 0) {
            Glide.with(context).load(cover).placeholder(R.drawable.default_img).centerCrop().into(holder.cover);
        } else { //未抓过
            Glide.with(context).load(cover).placeholder(R.drawable.default_img).centerCrop()
                    .apply(RequestOptions.bitmapTransform(new GrayscaleTransformation()))
                    .into(holder.cover);
        }

        return view;
    }

    /**
     * Returns an empty array, so this adapter offers no autofill options.
     */
    @Override
    public CharSequence[] getAutofillOptions() {
        return new CharSequence[0];
    }
}
