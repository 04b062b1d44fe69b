/*
 * Lists delivery tracking entries, one row per KuaidiInfo, showing the entry's context text and
 * its time. A row is inflated only when no recycled view is given. getHolder attaches a holder to
 * the view's tag the first time it sees that view, so new and reused rows share a single binding
 * path.
 */
package net.pj.wawa.jiuzhua.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.pj.wawa.jiuzhua.R;
import net.pj.wawa.jiuzhua.infos.KuaidiInfo;

public class KuaidiAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Must be non-null: getCount and getView read it with no check.
	 */
	private List<KuaidiInfo> items;

	public KuaidiAdapter(Context context, List<KuaidiInfo> data) {
		this.items = data;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 获取与view绑定的holder
	 */
	private KuaidiHolder getHolder(View view) {
		KuaidiHolder holder = (KuaidiHolder) view.getTag();
		// A view lacks a holder only on its first use; every later bind reuses the tagged holder.
		if (holder == null) {
			holder = new KuaidiHolder(view);
			view.setTag(holder);
		}
		return holder;
	}

	@Override
	public int getCount() {
		return items.size();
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
		View view = convertView;
		KuaidiHolder holder;
		if (view == null) {
			view = inflater.inflate(R.layout.item_time_kuaidi, null);
		}
		holder = getHolder(view);
		KuaidiInfo info = items.get(position);
		holder.content.setText(info.getContext());
		holder.time.setText(info.getTime());
		return view;
	}

	private class KuaidiHolder {
		private TextView content;
		private TextView time;

		KuaidiHolder(View view) {
			content = view.findViewById(R.id.tv_content);
			time = view.findViewById(R.id.tv_time);
		}

	}
}
