/*
 * Expandable list adapter for choosing apps, where group 0 lists selected items and group 1 the
 * unselected ones. Ticking a row's box moves the item between groups through setItemChecked, which
 * here also reports the number of real selected items to an AdapterCheckListener. setAllSelected
 * moves every item to one side at once and sets the group header counts directly.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseApkGroupInfo;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

public class ApkListAdapter extends BaseExpandableChooseAdapter {

    /**
     * Receives the selected count after each single toggle and after each select-all or
     * deselect-all; it is called without a null check.
     */
    private AdapterCheckListener countListener;

    public ApkListAdapter(Context context, List<LogChooseApkGroupInfo> groups, AdapterCheckListener countListener) {
        super(context, groups);
        this.countListener = countListener;
    }

    @Override
    public View bindChildView(int groupPosition, int childPosition, View convertView) {

        final LogChooseFileTypeItem item = (LogChooseFileTypeItem) this.getChild(groupPosition, childPosition);

        ChooseItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.log_choose_file_type_item, null);
            holder = new ChooseItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChooseItemViewHolder) convertView.getTag();
        }
        holder.icon.setImageDrawable(item.appIcon);
        holder.title.setText(item.textId);
        // Clearing the listener first keeps setChecked on a reused view from toggling the item
        // that view showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemChecked(isChecked, item);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    @Override
    public void setItemChecked(boolean checked, LogChooseFileTypeItem item) {
        moveItem(checked, item);
        updateSelectedCount();
        refreshCounts(checked);
    }

    /**
     * Counts selected items while skipping any entry flagged isEmptyView, so the lone placeholder
     * left after deselecting everything reports 0, not 1.
     */
    private void updateSelectedCount() {
        int selectedCount = 0;
        for (LogChooseFileTypeItem i : selectedItems) {
            if (!i.isEmptyView) {
                selectedCount++;
            }
        }
        countListener.onCountChanged(selectedCount);
    }

    /**
     * Does not itself call notifyDataSetChanged, so the moved items appear only after the caller
     * refreshes the list.
     */
    public void setAllSelected(boolean selected) {
        if (selected) {
            selectAll();
        } else {
            deselectAll();
        }
        updateSelectedCount();
    }

    private void deselectAll() {
        // The placeholder is dropped first so it is not moved into the unselected group; a fresh
        // one is added after the clear so group 0 keeps a row for the empty view.
        clearPlaceholder();
        unselectedItems.addAll(selectedItems);
        selectedItems.clear();
        selectedItems.add(new LogChooseFileTypeItem(true));
        groups.get(0).count = 0;
        groups.get(1).count = unselectedItems.size();
    }

    private void selectAll() {
        clearPlaceholder();
        selectedItems.addAll(unselectedItems);
        unselectedItems.clear();
        groups.get(1).count = 0;
        groups.get(0).count = selectedItems.size();
    }

    public ArrayList<LogChooseFileTypeItem> getUnselectedItems() {
        return unselectedItems;
    }

    public interface AdapterCheckListener {

        void onCountChanged(int count);
    }
}
