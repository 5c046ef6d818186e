/*
 * Lays menu items out as a vertical list of inflated rows inside the container inherited from
 * BottomToolbar. Each added item is bound to its row, recorded in the inherited items list and
 * wired for click and long click, with a thin separator placed between neighbouring rows. Icons
 * are shown by default only when the theme is not in dark mode.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESImageView;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;

public class MenuListView extends BottomToolbar {
    private boolean showIcons;

    public MenuListView(Context ctx, boolean useSystemLayoutInflater) {
        super(ctx, useSystemLayoutInflater);
        this.showIcons = true;
        this.container = new LinearLayout(this.context);
        ((LinearLayout) this.container).setOrientation(LinearLayout.VERTICAL);
        // Replaces the true set above, so dark mode starts with icons hidden.
        this.showIcons = !ThemeManager.getInstance().isDarkMode();
    }

    @Override
    public void appendItemView(final MenuItem2 menuItem) {
        // Appends go to the head of the container, so rows show newest first while items keeps
        // insertion order.
        addItemAt(menuItem, false);
    }

    public void addItemAt(final MenuItem2 menuItem, boolean atTail) {
        final View itemView =
                ThemedLayoutInflater.wrap(this.context).inflate(R.layout.menu_list_item, null);
        // The position is the item's index in items, taken before the add.
        bindItemView(itemView, menuItem, this.items.size());
        this.items.add(menuItem);
        // A separator is added only when a row is already present, and on the same side as the new
        // row, so separators sit only between rows and the first item gets none.
        if (((LinearLayout) this.container).getChildCount() != 0) {
            ImageView toolbar_more_content_sp = new ESImageView(this.context);
            toolbar_more_content_sp.setBackgroundResource(R.drawable.toolbar_more_content_sp);
            if (atTail) {
                ((LinearLayout) this.container).addView(toolbar_more_content_sp, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            } else {
                ((LinearLayout) this.container).addView(toolbar_more_content_sp, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
        }
        if (atTail) {
            ((LinearLayout) this.container).addView(itemView);
        } else {
            ((LinearLayout) this.container).addView(itemView, 0);
        }
        itemView.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // Clicks are ignored while the row is disabled or while the item has no click
                // listener.
                if (itemView.isEnabled() && menuItem.getClickListener() != null) {
                    menuItem.getClickListener().onMenuItemClick(menuItem);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                menuItem.performLongClick();
                return true;
            }
        });
        itemView.setFocusable(true);
    }

    protected void bindItemView(View itemView, MenuItem2 item, int position) {
        item.attachView(itemView);
        ImageView itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
        // This reads showIcons at bind time, so setShowIcons affects only rows added later.
        itemIcon.setVisibility(this.showIcons ? View.VISIBLE : View.GONE);
        TextView itemText = (TextView) itemView.findViewById(R.id.item_text);
        itemIcon.setImageDrawable(item.getIcon());
        itemText.setText(item.getTitle());
        itemText.setEnabled(false);
        // Icon and text are made non-focusable so that focus and clicks go to the row itself,
        // which is made focusable when it is added.
        itemText.setFocusable(false);
        itemIcon.setEnabled(false);
        itemIcon.setFocusable(false);
        // Items without a listener get one that toasts their title.
        if (item.getListener() == null) {
            item.setListener(new MenuItem2.MenuItemListener() {
                public void onItemClicked(MenuItem2 item) {
                    ToastUtils.show(MenuListView.this.context, item.getTitle(), Toast.LENGTH_SHORT);
                }
            });
        }
    }

    public void setShowIcons(boolean showIcons) {
        this.showIcons = showIcons;
    }
}
