/*
 * Fills a RecyclerView of home-page items, each bound from a HomeH5EquipItem held in an internal
 * list that starts empty and grows only through addItems. A bind sets margins by position parity,
 * the name, a Glide-loaded cover image, a pair of prices and a size label. It also sets up to
 * three badge images and a rank badge, all driven by two flag codes. Tapping an item checks the
 * network and then opens PlayGameActivity with the whole item.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.activity.PlayGameActivity;
import net.pj.wawa.jiuzhua.infos.HomeH5EquipItem;
import net.pj.wawa.jiuzhua.utils.ConstantIUtil;
import net.pj.wawa.jiuzhua.utils.PreferenceUtils;
import net.pj.wawa.jiuzhua.utils.UIUtils;

public class HomeEquipAdapter extends RecyclerView.Adapter<HomeEquipAdapter.HomeEquipHolder> {
    private Context context;
    /**
     * Created here and changed only by addItems, so getItemCount never sees null.
     */
    private List<HomeH5EquipItem> equipItems = new ArrayList<>();

    public HomeEquipAdapter(Context context) {
        this.context = context;
    }

    @Override
    public HomeEquipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the item gets RecyclerView
        // layout params while the RecyclerView does the attaching itself.
        return new HomeEquipHolder(LayoutInflater.from(context).inflate(R.layout.homeh5_recyitem, parent, false));
    }

    @Override
    public void onBindViewHolder(HomeEquipHolder holder, int position) {
        // Even positions get a 4dp right margin on the whole item and a 4dp left margin on the
        // info block; odd positions get a 4dp left margin on the item. Each new LayoutParams is
        // built from the current one so width and height carry over, and then setMargins sets all
        // four sides.
        if (position % 2 == 0) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(holder.itemLayout.getLayoutParams());
            itemParams.setMargins(0, 0, UIUtils.dip2px(4.0F), 0);
            holder.itemLayout.setLayoutParams(itemParams);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(holder.infoLayout.getLayoutParams());
            infoParams.setMargins(UIUtils.dip2px(4.0F), 0, 0, 0);
            holder.infoLayout.setLayoutParams(infoParams);
        } else {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(holder.itemLayout.getLayoutParams());
            itemParams.setMargins(UIUtils.dip2px(4.0F), 0, 0, 0);
            holder.itemLayout.setLayoutParams(itemParams);
        }

        // Each field is written when the check passes and cleared otherwise, so the recycled
        // holder never shows the last item's text or image.
        if (StringUtils.isNotEmpty(equipItems.get(position).getName())) {
            holder.roomName.setText(equipItems.get(position).getName());
        } else {
            holder.roomName.setText("");
        }

        if (StringUtils.isNotEmpty(equipItems.get(position).getPic())) {
            if (equipItems.get(position).getPic().contains("http://") || equipItems.get(position).getPic().contains("https://")) {
                Glide.with(context).load(equipItems.get(position).getPic()).placeholder(R.drawable.default_img).centerCrop().into(holder.bgImage);
            } else {
                String cdnDomain = PreferenceUtils.getPrefString(context, "homecdndomain", "");
                Glide.with(context).load(cdnDomain + equipItems.get(position).getPic())
                        .placeholder(R.drawable.default_img).centerCrop().into(holder.bgImage);
            }
        } else {
            // With no picture, Glide first cancels any request still pending on the view, so a
            // late load for the previous item cannot replace the default image.
            Glide.with(context).clear(holder.bgImage);
            holder.bgImage.setImageResource(R.drawable.default_img);
        }
        // Price display, traced: tagPrice "30" with price "20" shows both views, with "30" struck
        // through. With price "30" or "0", only "30" shows, without the strike. With an empty
        // tagPrice, both views are hidden.
        if (StringUtils.isNotEmpty(equipItems.get(position).getTagPrice())) {
            if (equipItems.get(position).getTagPrice().equals(equipItems.get(position).getPrice()) || equipItems.get(position).getPrice().equals("0")) {
                holder.price.setVisibility(View.GONE);
                // The strike-through flag set in the else branch is cleared here, so a reused view
                // never keeps the line through a plain price.
                holder.tagPrice.getPaint().setFlags(holder.tagPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tagPrice.setVisibility(View.VISIBLE);
                // The flags are changed one bit at a time, so anti-aliasing and the other paint
                // flags stay.
                holder.tagPrice.setText(equipItems.get(position).getTagPrice() + "");
            } else {
                holder.price.setVisibility(View.VISIBLE);
                holder.tagPrice.setVisibility(View.VISIBLE);
                holder.tagPrice.getPaint().setFlags(holder.tagPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tagPrice.setText(equipItems.get(position).getTagPrice() + "");
                holder.price.setText(equipItems.get(position).getPrice() + "");
            }
        } else {
            holder.tagPrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
        }
        if (StringUtils.isNotEmpty(equipItems.get(position).getDollSize())) {
            // A size of "25" displays as 约25cm.
            holder.dollSize.setText("约" + equipItems.get(position).getDollSize() + "cm");
        } else {
            holder.dollSize.setText("");
        }

        // The listener is set on every bind and reads equipItems at the bound position when
        // clicked.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap shows the not-connected toast and starts nothing.
                if (!UIUtils.isNetworkAvailable(context)) {
                    UIUtils.showToast(ConstantIUtil.NET_NOT_CONNECTED, context);
                } else if (equipItems != null && equipItems.get(position) != null) {
                    Intent intent = new Intent(context, PlayGameActivity.class);
                    intent.putExtra("type", "play");
                    // PlayGameActivity reads the Parcelable item under "json", with type "play".
                    intent.putExtra("json", equipItems.get(position));
                    context.startActivity(intent);
                } else {
                    UIUtils.showToast("数据异常", context);
                }
            }
        });

        // Both flags are compared as trimmed strings, so a code with surrounding spaces still
        // matches; getFlag and getFlag2 must not return null.
        String flag1 = equipItems.get(position).getFlag().toString().trim();
        String flag2 = equipItems.get(position).getFlag2().toString().trim();
        // All four badge views start hidden, so any code not handled below leaves its badge hidden
        // rather than showing an image left by a recycled holder.
        holder.tag1.setVisibility(View.GONE);
        holder.tag2.setVisibility(View.GONE);
        holder.topTag.setVisibility(View.GONE);
        holder.tag3.setVisibility(View.GONE);

        // First pass, on flag1: codes 1, 2, 6, 7 and 10, 11, 13 pick the tag1 image, while codes
        // 3, 4 and 5 show the top rank badge as top1, top2 or top3.
        if (flag1.equals("1")) {
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setImageResource(R.drawable.homeitem_tag_xianding);
        } else if (flag1.equals("2")) {
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setImageResource(R.drawable.homeitem_tag_rexiao);
        } else if (flag1.equals("3")) {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setImageResource(R.drawable.homeitem_tag_top1);
        } else if (flag1.equals("4")) {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setImageResource(R.drawable.homeitem_tag_top2);
        } else if (flag1.equals("5")) {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.topTag.setVisibility(View.VISIBLE);
            holder.topTag.setImageResource(R.drawable.homeitem_tag_top3);
        } else if (flag1.equals("6")) {  //如果是6直接把值给tag1
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setImageResource(R.drawable.homeitem_tag_zhekou);
        } else if (flag1.equals("7")) {  //如果是7直接把值给tag1
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setImageResource(R.drawable.homeitem_tag_xianshi);
        }else if (flag1.equals("10")||flag1.equals("11")||flag1.equals("13")) {  //如果是10、11、13直接把值给tag1
            holder.tag1.setVisibility(View.VISIBLE);
            holder.tag1.setImageResource(R.drawable.homeitem_tag_xinpin);
        }

        //只要是不等于3,4,5的都直接给tag2，1/2
        if (flag1.equals("3") || flag1.equals("4") || flag1.equals("5")) {
            // Second pass, on flag2, when flag1 is a rank code: tag1 and tag2 stay hidden and
            // flag2 picks the tag3 image from the same table. For example, flag1 "3" with flag2
            // "6" shows top1 on topTag and zhekou on tag3.
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            //flag2,1/2
            if (flag2.equals("1")) {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setImageResource(R.drawable.homeitem_tag_xianding);
            } else if (flag2.equals("2")) {
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setImageResource(R.drawable.homeitem_tag_rexiao);
            } else if (flag2.equals("3") || flag2.equals("4") || flag2.equals("5")) {
                // Nothing follows this chain, so returning here just leaves tag3 hidden when flag2
                // is also a rank code.
                return;
            } else if (flag2.equals("6")) {//如果是6直接把值给tag3
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setImageResource(R.drawable.homeitem_tag_zhekou);
            }else if (flag2.equals("7")) {//如果是7直接把值给tag3
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setImageResource(R.drawable.homeitem_tag_xianshi);
            }else if (flag2.equals("10")||flag2.equals("11")||flag2.equals("13")) {  //如果是10、11、13直接把值给tag3
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag3.setImageResource(R.drawable.homeitem_tag_xinpin);
            }
        } else {
            // When flag1 is not a rank code, flag2 picks the tag2 image, and its rank codes show
            // topTag instead. For example, flag1 "2" with flag2 "4" shows rexiao on tag1 and top2
            // on topTag.
            if (flag2.equals("1")) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setImageResource(R.drawable.homeitem_tag_xianding);
            } else if (flag2.equals("2")) {
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setImageResource(R.drawable.homeitem_tag_rexiao);
            } else if (flag2.equals("3")) {
                holder.tag2.setVisibility(View.GONE);
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setImageResource(R.drawable.homeitem_tag_top1);
            } else if (flag2.equals("4")) {
                holder.tag2.setVisibility(View.GONE);
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setImageResource(R.drawable.homeitem_tag_top2);
            } else if (flag2.equals("5")) {
                holder.tag2.setVisibility(View.GONE);
                holder.topTag.setVisibility(View.VISIBLE);
                holder.topTag.setImageResource(R.drawable.homeitem_tag_top3);
            } else if (flag2.equals("6")) {//如果是6直接把值给tag2
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setImageResource(R.drawable.homeitem_tag_zhekou);
            }else if (flag2.equals("7")) {//如果是7直接把值给tag2
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setImageResource(R.drawable.homeitem_tag_xianshi);
            }else if (flag2.equals("10")||flag2.equals("11")||flag2.equals("13")) {  //如果是10、11、13直接把值给tag2
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag2.setImageResource(R.drawable.homeitem_tag_xinpin);
            }
        }

    }

    @Override
    public int getItemCount() {
        return equipItems.size();
    }

    /**
     * Appends the items in order after any already held; this method sends no change notification
     * to the RecyclerView.
     */
    public void addItems(ArrayList<HomeH5EquipItem> items) {
        for (HomeH5EquipItem item : items) {
            equipItems.add(item);
        }
    }

    // 首页每一项的ViewHolder
    class HomeEquipHolder extends RecyclerView.ViewHolder {
        public LinearLayout itemLayout;
        public ImageView bgImage;
        public ImageView tag1;
        public ImageView tag2;
        public ImageView tag3;
        public ImageView topTag;
        public RelativeLayout infoLayout;
        public TextView roomName;
        public TextView tagPrice;
        public TextView price;
        public TextView dollSize;

        /**
         * Looks up every child view once, when the holder is created, so each bind only sets
         * values.
         */
        HomeEquipHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.homeh5_recyitem_ll_bg);
            infoLayout = itemView.findViewById(R.id.homeh5_recyitem_rl_info);
            bgImage = itemView.findViewById(R.id.homeh5_recyitem_iv_imgbg);
            tag1 = itemView.findViewById(R.id.homeh5_recyitem_iv_tag1);
            tag2 = itemView.findViewById(R.id.homeh5_recyitem_iv_tag2);
            topTag = itemView.findViewById(R.id.homeh5_recyitem_iv_top);
            tag3 = itemView.findViewById(R.id.homeh5_recyitem_iv_tag3);
            roomName = itemView.findViewById(R.id.homeh5_recyitem_tv_roomname);
            tagPrice = itemView.findViewById(R.id.homeh5_recyitem_tv_roominfo);
            dollSize = itemView.findViewById(R.id.homeh5_recyitem_tv_dollsize);
            price = itemView.findViewById(R.id.homeh5_recyitem_tv_roominfo2);
        }
    }

}
