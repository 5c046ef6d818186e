/*
 * Turns parallel arrays of labels and optional icons into rows for a single-choice dialog. The row
 * whose index equals the selected index gets a checked radio button. The label array sets the row
 * count, so an icon array, when given, needs at least as many entries as there are labels.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class ChoiceDialogAdapter extends BaseAdapter {
	
	private Context context;
	private CharSequence[] labels;
	private Drawable[] icons;
	private int selectedIndex;
	private boolean showRadio;
	
	public ChoiceDialogAdapter(Context context, Drawable[] icons, CharSequence[] labels, int selectedIndex, boolean showRadio){
		this.context = context;
		this.icons = icons;
		this.labels = labels;
		this.selectedIndex = selectedIndex;
		this.showRadio = showRadio;
	}

	@Override
	public int getCount() {
		// A null label array gives an empty list rather than an exception.
		return null == labels ? 0 : labels.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view, iconLayout;
		if (null != convertView) {
			view = convertView;
		} else {
			iconLayout = LayoutInflater.from(context).inflate(R.layout.item_common_dialog_choice, null);
			view = iconLayout;
		}
		ImageView icon = (ImageView) view.findViewById(R.id.common_dialog_item_icon);
		// Without an icon array the icon view is hidden on every row.
		if(null == icons ){
		    icon.setVisibility(View.GONE);
		}else {
		    icon.setVisibility(View.VISIBLE);
		    icon.setImageDrawable(icons[position]);
		}
		TextView label = (TextView) view.findViewById(R.id.common_dialog_item_text);
        label.setText(labels[position]);
		RadioButton radio = (RadioButton) view.findViewById(R.id.common_dialog_item_radio);
		if (!showRadio) {
		    radio.setVisibility(View.GONE);
		}
		// Only the row at selectedIndex is checked; an index outside the label range checks none.
		radio.setChecked((selectedIndex == position ? true : false));
		return view;
	}

}
