/*
 * Holds the icon, title and checkbox views of a choose row, found once by id so adapters can
 * rebind a recycled row without repeated lookups; the expandable adapters also store it as the row
 * view's tag.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

public class ChooseItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView title;
    public CheckBox checkBox;

    public ChooseItemViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.log_pop_item_icon);
        title = (TextView) view.findViewById(R.id.log_pop_item_text);
        checkBox = (CheckBox) view.findViewById(R.id.log_pop_item_icon_iv);
    }
}
