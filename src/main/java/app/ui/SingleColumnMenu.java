/*
 * Shows a vertical list of menu buttons in a themed panel and routes taps back to the subclass.
 * setItems stores the list, grows or shrinks the set of reused row holders to match its size, and
 * binds each item's icon and title into its row. Each row's view carries its index as a tag, which
 * the shared click and long-click listeners use to find the item. A click runs the item's own
 * action and then calls onItemClicked with the index shifted by baseIndex.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * 单列的菜单
 * <p>
 * 界面如下 ： （显示了三个按钮的名称） <br/>
 * Button 1                       <br/>
 * Button 2                       <br/>
 * Button 3                       <br/>
 */
public abstract class SingleColumnMenu implements ActionPanel.MenuContent{

    private Context context;
    private ThemeManager theme ;
    /**
     * 展示所有子项的容器
     */
    private LinearLayout extraPanel;
    private View rootView;
    /**
     * 子项的对应关系 : Int 与 MenuItem的对应
     */
    protected List<MenuItem2> items = new LinkedList<MenuItem2>();

    /**
     * Row holders keyed by index; they are created on demand and never removed, only hidden.
     */
    private SparseArray<MenuItemHolder> holders = new SparseArray<MenuItemHolder>();

    public SingleColumnMenu(Context context,int baseIndex) {
        this.context = context;
        this.theme = ThemeManager.getInstance();
        this.baseIndex = baseIndex;
        initViews();
    }
    /**
     * 基本索引位置,点击回调时加到子项的索引上
     */
    private int baseIndex;

    private void initViews() {
        // Rows are added to extraPanel inside this root view, which is what getView returns.
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.single_column_menu_toolbar, null);
        extraPanel = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel) ;
    }

    @Override
    public void setItems(List<MenuItem2> items) {
        // The caller's own list is kept, not a copy, and getItem reads from it at click time.
        this.items = items;
        int size = items.size();
        // Resizing first ensures a holder exists for every index below size before the loop reads
        // holders.get(i).
        if (size != itemCount) {
            updateItemCount(size);
        }
        for (int i = 0;i < size; i ++) {
            MenuItemHolder holder = holders.get(i);
            MenuItem2 item = items.get(i);
            boolean first = i == 0;
            bindItem(item, holder, first);
        }
    }

    private int itemCount;

    /**
     * 更新Item的数量，已创建的holder会被复用。
     */
    private void updateItemCount(int itemCount) {
        // Shrinking hides the holders past the new count; for example, going from 3 to 1 hides
        // rows 1 and 2. Growing shows hidden holders again and creates the rest; for example, then
        // going to 4 shows rows 1 and 2 and creates row 3.
        if (this.itemCount > itemCount) {
            for (int i = itemCount;i < this.itemCount;i ++) {
                MenuItemHolder itemHolder = holders.get(i);
                itemHolder.hide();
            }
        } else {
            for (int i = this.itemCount;i < itemCount;i ++) {
                MenuItemHolder itemHolder = holders.get(i);
                if (itemHolder == null) {
                    itemHolder = createItemHolder(i);
                    holders.put(i, itemHolder);
                    // New rows are appended in index order, each filling the width at a fixed 40dp
                    // height, so the panel order matches the item order.
                    extraPanel.addView(itemHolder.itemView,new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.dp_40)));
                } else {
                    itemHolder.show();
                }
            }
        }
        this.itemCount = itemCount;
    }

    /**
     * 创建item的holder
     */
    protected MenuItemHolder createItemHolder(int index) {
        LinearLayout itemView = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.item_single_column_menu, null);
        Button button = (Button) itemView.findViewById(R.id.button);
        MenuItemHolder itemHolder = new MenuItemHolder();
        itemHolder.itemView = itemView;
        itemHolder.button = button;
        // The tag must be an Integer index, because both listeners cast it back; an override of
        // this method must keep that.
        itemHolder.itemView.setTag(index);
        itemHolder.itemView.setOnClickListener(clickListener);
        itemHolder.itemView.setOnLongClickListener(longClickListener);
        return itemHolder;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The row index comes from the tag; if no item exists at that index, getItem returns
            // null and the tap is ignored. With baseIndex 5, tapping the third row reports
            // position 7.
            int index = (Integer) v.getTag();
            MenuItem2 menuItem = getItem(index);
            if (menuItem != null) {
                menuItem.performClick();
                SingleColumnMenu.this.onItemClicked(index + baseIndex, menuItem);
            }
        }

    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            int index = (Integer) v.getTag();
            MenuItem2 menuItem = getItem(index);
            if (menuItem != null) {
                // Without a long-click listener, the item's title, or its title resource string,
                // is shown as a short toast. Returning true consumes the event in every case.
                if (menuItem.getLongClickListener() == null) {
                    CharSequence title = menuItem.getTitle();
                    if (title == null) {
                        title = context.getString(menuItem.getTitleResId());
                    }
                    ToastUtils.show(context, title, Toast.LENGTH_SHORT);
                } else {
                    menuItem.performLongClick();
                }

            }
            return true;
        }
    };


    /**
     * 调用此方法进行绑定数据
     */
    private void bindItem(MenuItem2 item, MenuItemHolder holder, boolean first) {
        Button button = holder.button;
        Drawable icon = item.getIcon();
        // An item without its own icon gets a tinted themed drawable from its icon resource, which
        // is stored back with setDisplayIcon. An item with an icon has the tint applied to that
        // drawable: through DrawableCompat for a DrawableWrapper, and through DisplayUtils
        // otherwise.
        if (icon == null) {
            icon = DisplayUtils.tint(theme.getDrawable2(item.getIconResId()),theme.getThemeColor(R.color.tint_popmenu_item_icon));
            item.setDisplayIcon(icon);
        } else if (icon instanceof DrawableWrapper) {
            DrawableCompat.setTint(icon, theme.getThemeColor(R.color.tint_popmenu_item_icon));
        } else {
            DisplayUtils.tint(icon, theme.getThemeColor(R.color.tint_popmenu_item_icon));
        }
        int IconSize = context.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_24);
        // setCompoundDrawables draws with the drawable's existing bounds, so a 24dp square is set
        // first.
        icon.setBounds(0, 0, IconSize, IconSize);
        button.setCompoundDrawables(icon, null, null, null);
        //设置标题文本
        CharSequence title = item.getTitle();
        if (title == null) {
            button.setText(item.getTitleResId());
        } else {
            button.setText(title);
        }
        // Showing the row here brings back a row that updateItemCount hid earlier.
        holder.show();
    }

    public class MenuItemHolder{//子项的holder的具体View
        private Button button;
        private View itemView;

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }

    }

    @Override
    public View getView() {
        return rootView;
    }

    public MenuItem2 getItem(int index) {
        try {
            // Any exception, such as an index past the end of the list, yields null instead of
            // failing.
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * position is the row index plus baseIndex, and the item's performClick has already run.
     */
    public abstract void  onItemClicked(int position, MenuItem2 item) ;

}
