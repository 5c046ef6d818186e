/*
 * Holds the views of one child row in the junk clean list, so the adapter can bind the row without
 * looking the views up again.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.view.TripleStateCheckBox;

public class JunkCleanChildHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView advance;
    public TextView advanceResult;
    public TextView size;
    public View checkboxWrap;
    public TripleStateCheckBox checkbox;

    public JunkCleanChildHolder(View itemView) {
        super(itemView);

        // Each cast assumes the row layout's view type; an id missing from the layout leaves its
        // field null.
        icon = (ImageView)findView(R.id.junk_clean_item_image);
        name = (TextView)findView(R.id.junk_clean_item_name);
        advance = (TextView)findView(R.id.junk_clean_item_advance);
        advanceResult = (TextView)findView(R.id.junk_clean_item_advance_result);
        size = (TextView)findView(R.id.junk_clean_item_size);
        checkboxWrap = findView(R.id.junk_clean_item_checkbox_wrap);
        checkbox = (TripleStateCheckBox)findView(R.id.junk_clean_item_checkbox);
    }

    /**
     * Searches only this row's view tree.
     */
    private View findView(int id) {
        return itemView.findViewById(id);
    }
}
