package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Menu items as a grid: rows of at most maxItems cells, each an icon over its title. A click runs
 * the item and then onItemClick.
 */
public abstract class GridMenuView implements ActionPanel.MenuContent {
    private final Context context;
    private final int columns;
    private final LinearLayout rootView;
    private final List<MenuItem2> items = new ArrayList<MenuItem2>();

    public GridMenuView(Context context, int maxItems) {
        this.context = context;
        this.columns = Math.max(1, maxItems);
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundResource(R.color.c_ffffff);
    }

    @Override
    public void setItems(List<MenuItem2> newItems) {
        items.clear();
        items.addAll(newItems);
        rootView.removeAllViews();
        ThemeManager theme = ThemeManager.getInstance();
        LinearLayout row = null;
        for (int i = 0; i < items.size(); i++) {
            if (i % columns == 0) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                rootView.addView(row);
            }
            final int position = i;
            final MenuItem2 item = items.get(i);
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(0, 16, 0, 16);
            CharSequence title = item.getTitle();
            cell.setText(title != null ? title : context.getString(item.getTitleRes()));
            cell.setTextColor(theme.getThemeColor(R.color.main_content_text));
            Drawable icon = item.getIcon() != null ? item.getIcon() : theme.getDrawable2(item.getIconRes());
            cell.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            cell.setEnabled(item.isEnabled());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.performClick();
                    onItemClick(position, item);
                }
            });
            item.attachView(cell);
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    public abstract void onItemClick(int pos, MenuItem2 item);
}
