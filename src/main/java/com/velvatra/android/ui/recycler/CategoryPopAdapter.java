/*
 * Feeds a popup list with two fixed entries, each shown as one text label. The entry list is built
 * once in the constructor from string resources, so the count is always two and each entry's index
 * field equals its position. Row views are recycled through a holder kept as the view's tag.
 */
package com.velvatra.android.ui.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryPopAdapter extends BaseAdapter {

	Context context;

	List<CategoryPopItem> items = null;

	public CategoryPopAdapter(Context context) {
		this.context = context;
		items = buildItems(context);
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
		// The position doubles as the id because the item list never changes after construction.
		return position;
	}

	static class ItemViewHolder {
		TextView label;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder;
		// A new row is inflated without a parent and gets a holder that caches its label; recycled
		// rows take the holder from their tag, so findViewById runs once per row view.
		if (convertView == null) {
			viewHolder = new ItemViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_catgory_pop_item, null);

			viewHolder.label = (TextView) convertView
					.findViewById(R.id.item_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		CategoryPopItem item = items.get(position);
		viewHolder.label.setText(item.title);
		return convertView;
	}

	private List<CategoryPopItem> buildItems(Context context) {
		List<CategoryPopItem> items = new ArrayList<>();
		items.add(new CategoryPopItem(0, context.getResources().getString(R.string.ad_unlock_all_unlock)));
		items.add(new CategoryPopItem(1, context.getResources().getString(R.string.menu_theme)));

		return items;
	}

	public class CategoryPopItem {

		public int index;

		public String title;

		CategoryPopItem(int ordinal, String title) {
			this.index = ordinal;
			this.title = title;
		}
	}

}
