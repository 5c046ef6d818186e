/*
 * RecyclerView adapter for choosing file categories, with each row showing an icon resource, a
 * label and a checkbox. Toggling a box updates the shared checkedItems list in the base class,
 * then sends that list's size to an OnItemCheckListener.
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

/**
 * 文件分类的Adapter 此adapter的ItemViewHolder为log_choose_file_type_item.xml
 */
public class FileTypeAdapter extends FileTypeViewHolder {

    private OnItemCheckListener countListener;

    public FileTypeAdapter(Context context, List<LogChooseFileTypeItem> items, OnItemCheckListener countListener) {
        super(context, items);
        this.countListener = countListener;
    }

    @Override
    public RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType) {
        return new ChooseItemViewHolder(LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent,
                false));
    }

    @Override
    public void bindRowHolder(RecyclerView.ViewHolder holder, int position) {
        ChooseItemViewHolder viewHolder = (ChooseItemViewHolder) holder;
        final LogChooseFileTypeItem item = items.get(position);
        viewHolder.icon.setImageResource(item.icon);
        viewHolder.title.setText(item.textId);
        // Removing the listener before setChecked keeps a recycled row from firing the previous
        // row's toggle.
        viewHolder.checkBox.setOnCheckedChangeListener(null);
        viewHolder.checkBox.setChecked(checkedItems.contains(item));
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setItemChecked(isChecked, item);
                notifyCountChanged();
            }
        });
    }

    /**
     * Reports checkedItems.size(); the base keeps that list free of duplicates, so this is the
     * number of ticked categories.
     */
    private void notifyCountChanged() {
        int selectedCount = checkedItems.size();
        countListener.onCountChanged(selectedCount);
    }

    /**
     * Rebuilds checkedItems from the whole list or empties it. It neither notifies countListener
     * nor refreshes rows, so the boxes change only once the caller refreshes the list.
     */
    public void setAllChecked(boolean selected) {
        if (selected) {
            checkedItems.clear();
            checkedItems.addAll(items);
        } else {
            checkedItems.clear();
        }
    }
}
