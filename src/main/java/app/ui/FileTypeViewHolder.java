/*
 * Base RecyclerView adapter for checkbox lists of LogChooseFileTypeItem. It keeps the item list
 * and a checkedItems list seeded from items whose isChecked is set. View creation and binding are
 * delegated to the subclasses' createRowHolder and bindRowHolder.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件分类列表的Adapter基类
 */
public abstract class FileTypeViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<LogChooseFileTypeItem> items = null;
    public ArrayList<LogChooseFileTypeItem> checkedItems;
    public Context context;

    public FileTypeViewHolder(Context context, List<LogChooseFileTypeItem> items) {
        super();
        this.context = context;
        this.items = items;
        checkedItems = new ArrayList<LogChooseFileTypeItem>();
        // Only the initial isChecked flags are read here; later toggles go through setItemChecked,
        // which changes checkedItems but not the items' flags.
        for (LogChooseFileTypeItem item: this.items) {
            if (item.isChecked) {
                checkedItems.add(item);
            }
        }
    }

    /**
     * Returns the live list itself, so anyone holding it sees later toggles.
     */
    public ArrayList<LogChooseFileTypeItem> getCheckedItems() {
        return checkedItems;
    }

    public void setItemChecked(boolean checked, LogChooseFileTypeItem item) {
        // The contains check stops a repeated check event from adding the same item twice;
        // unchecking an absent item leaves the list unchanged.
        if (checked) {
            if (!checkedItems.contains(item)) {
                checkedItems.add(item);
            }
        } else {
            checkedItems.remove(item);
        }
    }

    public List<LogChooseFileTypeItem> getItems() {
        return items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRowHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clearChecked() {
        checkedItems.clear();
    }

    public abstract RecyclerView.ViewHolder createRowHolder(ViewGroup parent, int viewType);

    public abstract void bindRowHolder(RecyclerView.ViewHolder holder, int position);

    public interface OnItemCheckListener {

        void onCountChanged(int count);
    }

}
