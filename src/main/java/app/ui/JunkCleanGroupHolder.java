/*
 * Holds the views of a group header in the junk clean list and draws an up or down arrow beside
 * the group name.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.TripleStateCheckBox;

public class JunkCleanGroupHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public TextView size;
    public View checkboxWrap;
    public TripleStateCheckBox checkbox;
    public View divider;

    public JunkCleanGroupHolder(View itemView) {
        super(itemView);

        name = (TextView)findView(R.id.junk_clean_fram_name);
        size = (TextView)findView(R.id.junk_total_size);
        checkboxWrap = findView(R.id.junk_clean_item_checkbox_wrap);
        checkbox = (TripleStateCheckBox)findView(R.id.junk_clean_item_checkbox);
        divider = findView(R.id.divider);
    }

    public void setArrow(boolean isDown) {
            // Themed drawable: the down arrow when isDown is true, the up arrow otherwise.
            Drawable drawable = ThemeManager.getInstance().getDrawable2(isDown ? R.drawable.icon_downarrow : R.drawable.icon_uparrow);
            // setCompoundDrawables draws with the bounds as given, so they are first set to the
            // drawable's minimum size or nothing would appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            name.setCompoundDrawablePadding(FexApplication.getAppContext().getResources().getDimensionPixelSize(R.dimen.dp_8));
            // Only the right-hand drawable is set; any left, top or bottom drawable on the name is
            // cleared.
            name.setCompoundDrawables(null, null, drawable, null);
    }

    private View findView(int id) {
        return itemView.findViewById(id);
    }
}
