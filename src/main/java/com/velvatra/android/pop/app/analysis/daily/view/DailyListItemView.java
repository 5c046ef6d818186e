/*
 * One row of the daily list, inflated from its own layout. Its selected and normal colors and the
 * two tinted folder icons are resolved once per row. bind fills the texts and resets the row to
 * its normal look. select and deselect swap the icon and text colors and set the view's selected
 * state.
 */
package com.velvatra.android.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.DailyItem;

public class DailyListItemView extends RelativeLayout {

    ImageView iconView;
    TextView indexView;
    TextView nameView;
    TextView sizeView;

    int selectedIndexColor;
    int normalIndexColor;
    int selectedNameColor;
    int normalNameColor;
    Drawable selectedIcon;
    Drawable normalIcon;

    public DailyListItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context ctx) {
        inflate(ctx, R.layout.newfile_daily_list_item, this);
        // The selector background changes with setSelected, which select and deselect toggle.
        setBackgroundResource(R.drawable.newfile_daily_list_item_bg_selector);
        int pad = getResources().getDimensionPixelOffset(R.dimen.dp_16);
        int vpad = getResources().getDimensionPixelOffset(R.dimen.dp_5);
        setPadding(pad, vpad, pad, vpad);

        iconView = (ImageView) findViewById(R.id.daily_item_icon_iv);
        indexView = (TextView) findViewById(R.id.daily_item_index_tv);
        nameView = (TextView) findViewById(R.id.daily_item_name_tv);
        sizeView = (TextView) findViewById(R.id.daily_item_size_tv);

        // The same folder icon is tinted with two different colors, one for the selected state and
        // one for the normal state.
        selectedIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_9ccc66);
        normalIcon = ThemeManager.getInstance().getTintedDrawable(R.drawable.format_folder, R.color.c_999ccc66);
        selectedIndexColor = getResources().getColor(R.color.c_99ffffff);
        normalIndexColor = getResources().getColor(R.color.c_66ffffff);
        selectedNameColor = getResources().getColor(R.color.white);
        normalNameColor = getResources().getColor(R.color.c_ccffffff);
    }

    public void bind(DailyItem item) {
        // bind always leaves the row deselected, so any selection must be applied after it, as
        // DailyListView does.
        deselect();
        indexView.setText(item.getLabel());
        nameView.setText(item.name);
        sizeView.setText(item.getSizeText());
    }

    public void select() {
        setSelected(true);
        iconView.setImageDrawable(selectedIcon);
        indexView.setTextColor(selectedIndexColor);
        nameView.setTextColor(selectedNameColor);
    }

    public void deselect() {
        setSelected(false);
        iconView.setImageDrawable(normalIcon);
        indexView.setTextColor(normalIndexColor);
        nameView.setTextColor(normalNameColor);
    }
}
