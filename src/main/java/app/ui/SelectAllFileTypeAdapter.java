/*
 * RecyclerView adapter that tracks the check state of app items by position, in a boolean array
 * sized at construction, and shows each item's app icon and label. Each toggle writes both the
 * flag and the item's isChecked, then reports the number of set flags to an OnItemCheckListener.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.List;

public class SelectAllFileTypeAdapter extends FileTypeViewHolder {

    private OnItemCheckListener countListener;
    private boolean[] checkedFlags;

    public SelectAllFileTypeAdapter(Context context, List<LogChooseFileTypeItem> items, OnItemCheckListener countListener) {
        super(context, items);
        // All flags start false whatever the items' isChecked values. The array length stays
        // fixed, so positions must stay below the item count given here.
        checkedFlags = new boolean[items.size()];
        this.countListener = countListener;
    }

    @Override
    public RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        return new ChooseItemViewHolder(LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent, false));
    }

    @Override
    public void bindRowHolder(final RecyclerView.ViewHolder holder, final int position) {
        ChooseItemViewHolder viewHolder = (ChooseItemViewHolder) holder;
        final LogChooseFileTypeItem item = items.get(position);
        viewHolder.icon.setImageDrawable(item.appIcon);
        viewHolder.title.setText(item.textId);
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checkedFlags[position]);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The captured position indexes the flags, so the toggle updates the slot the row
                // was bound to.
                checkedFlags[position] = isChecked;
                items.get(position).isChecked = isChecked;
                notifyCheckedCount();
            }
        });
    }

    public boolean[] getCheckedFlags() {
        return checkedFlags;
    }

    /**
     * Sets every flag and item to the same state without notifying countListener or refreshing
     * rows.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < checkedFlags.length; i++) {
            checkedFlags[i] = checked;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isChecked = checked;
        }
    }

    /**
     * Counts set flags; for example, flags true, false, true report 2.
     */
    private void notifyCheckedCount() {
        int selectedCount = 0;
        for (int i = 0; i < checkedFlags.length; i++) {
            if (checkedFlags[i]) {
                selectedCount++;
            }
        }
        countListener.onCountChanged(selectedCount);
    }


}
