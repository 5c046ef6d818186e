/*
 * Supplies a list of sort icons with no text and highlights the row that matches the saved sort
 * mode. The constructor loads the icons by row and then works out the highlighted row from
 * settings. updateSelection can be called again when the mode changes, but the highlight moves
 * only once the list redraws its rows.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.util.Pair2;

import app.ui.DisplayUtils;

class SortMenuAdapter extends BaseAdapter {

	private Context context;
	private Drawable[] icons;
	private int selectedIndex;
	/**
	 * getCount returns this value, and the constructor sizes the icon array from getCount.
	 */
	private int count = 8;//排序item的数量
	private ThemeManager themeResources;

	public SortMenuAdapter(Context context) {
		this.context = context;
		themeResources = ThemeManager.getInstance();
		icons = new Drawable[getCount()];
		int i = 0;
		// Row order is name, type and size ascending, then the same three descending; the row
		// indexes in SortDialog2.sortOptions are compared against these positions.
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_name_ascending);
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_type_ascending);
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_size_ascending);
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_name_descending);
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_type_descending);
		icons[i++] = themeResources.getDrawable(R.drawable.toolbar_sort_size_descending);
		updateSelection();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 取出当前选中的sort方式
	 */
	public void updateSelection() {
		// sortOptions pairs a row index (first) with a sort mode (second). If no pair matches,
		// selectedIndex keeps its previous value, 0 on first use.
		int viewIndex = AppSettings.getInstance().getSortMode();
		for(Pair2<Integer, Integer> pair : SortDialog2.sortOptions) {
			if(pair.second == viewIndex) {
				selectedIndex = pair.first;
				break;
			}
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if(view == null) {
			view = ThemedLayoutInflater.wrap(context).inflate(R.layout.item_context_menu, null);
		}
		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		icon.setImageDrawable(icons[position]);
		// 6 dp of top and bottom padding, converted to pixels for the current screen.
		icon.setPadding(0, DisplayUtils.dpToPx(context, 6), 0, DisplayUtils.dpToPx(context, 6));
		TextView titleView = (TextView) view.findViewById(R.id.label);
		// The label is hidden, so each row shows only its icon.
		titleView.setVisibility(View.GONE);
		// The background is set in both branches because a recycled view may still carry the
		// selected background from another row.
		if(position == selectedIndex) {
			view.setBackgroundResource(R.drawable.popupbox_content_selected);
		} else {
			view.setBackgroundResource(R.drawable.popupbox_listview_selector);
		}
		return view;
	}

}
