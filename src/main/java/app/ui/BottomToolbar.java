/*
 * Builds a bottom toolbar whose items are equal-width buttons in the inherited container, styled
 * from the current theme. Each appended item is inflated, styled by styleItem and stored in the
 * inherited items list at the index it takes in the row. A preference listener restyles every item
 * when the show-name setting changes, switching between icon-above-title and icon-only. onDestroy
 * must be called to unregister that listener.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.preference.PreferenceListener;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

public class BottomToolbar extends BaseToolbar {

    private PreferenceListener settingsListener;
    private int selectedIndex;

    /* color of the item labels */
    private int textColor;

    public BottomToolbar(Context context, boolean reverse) {
        super(context, reverse);
        selectedIndex = -1;
        textColor = 0;

        // Only the show-name key is handled; refreshLabels restyles the existing items in place
        // rather than rebuilding them.
        settingsListener = new PreferenceListener() {

            @Override
            public void onPreferenceChanged(String key, Object value) {
                if ("toolbar_setting_show_name".equals(key)) {
                    refreshLabels();
                }
            }
        };

        FexApplication.getInstance().registerPreferenceListener(settingsListener);

        setTint(theme.getThemeColor(R.color.tint_toolbar_bottom_icon));

        // Read once here; styleItem applies it to every label and item.
        textColor = theme.getThemeColor(R.color.toolbar_text);

    }

    public MenuItem2 addItem(String label, int iconResId, MenuItem.OnMenuItemClickListener listener) {
        Drawable icon;

        // -1 means no icon is given, and styleItem then falls back to the item's icon resource.
        if (iconResId != -1) {
            icon = theme.getDrawable2(iconResId);
        } else {
            icon = null;
        }

        MenuItem2 item = new MenuItem2(icon, label);
        item.setClickListener(listener);

        appendItemView(item);
        return item;
    }

    public MenuItem2 addItemById(int label, int iconResId, MenuItem.OnMenuItemClickListener listener) {
        return addItem(context.getResources().getString(label), iconResId, listener);
    }

    public void appendItemView(final MenuItem2 item) {

        View menu = ThemedLayoutInflater.wrap(context).inflate(R.layout.menu_item_bottom, null);
        final TextView label = (TextView) menu.findViewById(R.id.button_menu_bottom);

        // The index is taken before the add, so the new item's position equals its list index.
        int position = items.size();
        styleItem(label, item, position);
        items.add(item);

        // Zero width with weight 1 splits the row evenly; four items on a 1080 px toolbar get 270
        // px each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        label.setSingleLine();
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        ((LinearLayout) container).addView(menu, params);

        menu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Item listener
                if (label.isEnabled() && item.getClickListener() != null) {
                    item.getClickListener().onMenuItemClick(item);
                }
            }
        });

        menu.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // Always consumed; styleItem installs a fallback long-click listener that toasts
                // the title.
                item.performLongClick();
                return true;
            }

        });

        menu.setFocusable(true);
    }

    public void refreshLabels() {
        int count = items.size();
        for (int i = 0; i < count; i++) {
            MenuItem2 item = items.get(i);
            // Each label is found again through the view that styleItem stored on the item, so
            // items must have been appended through appendItemView.
            styleItem((TextView) item.getView().findViewById(R.id.button_menu_bottom), item, i);
        }
    }

    protected void styleItem(TextView menu, MenuItem2 item, int position) {
        try {

            // Stored so that refreshLabels can find this label later.
            item.setView((View) menu.getParent());

            Drawable icon = item.getIcon();

            if (icon == null) {
                icon = theme.getDrawable2(item.getIconRes());
                item.setIconDrawable(icon);
            }

            // A tint colour of 0 means no tint; the tinted drawable is only displayed and is not
            // stored back on the item.
            if (tintColor != 0) {
                icon = DisplayUtils.tint(icon, tintColor);
            }

            if (icon != null) {
                final int iconSize = context.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_24);
                icon.setBounds(0, 0, iconSize, iconSize);
            }

            // With names shown, the icon sits above the title. Otherwise the icon sits at the
            // left, with no text and no padding.
            if (AppSettings.getInstance().isToolbarShowName()) { // showing icon with name
                CharSequence title = item.getTitle();
                if (title == null) {
                    title = context.getString(item.getTitleRes());
                    item.setTitleText(title);
                }
                menu.setCompoundDrawables(null, icon, null, null);
                menu.setText(title);

            } else { // icon only
                menu.setCompoundDrawables(icon, null, null, null);
                menu.setText("");
                menu.setPadding(0,0,0,0);
            }

            // The label is not clickable, so touches reach the parent item view that carries the
            // listeners.
            menu.setClickable(false);
            item.setTextColor(textColor);
            menu.setTextColor(textColor);

            if (item.getLongClickListener() == null) {
                item.setLongClickListener(new MenuItem2.MenuItemListener() {

                    @Override
                    public void onItemLongClick(MenuItem2 item) {
                        ToastUtils.show(context, item.getTitle(), Toast.LENGTH_SHORT);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure, such as a missing resource, is printed and leaves that item partly
            // styled.
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FexApplication.getInstance().unregisterPreferenceListener(settingsListener);
    }

    public void clearItems() {
        // Clearing both the list and the views keeps item indexes in step with view order, so the
        // next append starts again at 0.
        items.clear();
        ((LinearLayout) container).removeAllViews();
    }
}
