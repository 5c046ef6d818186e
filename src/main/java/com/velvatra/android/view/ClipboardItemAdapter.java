/*
 * Turns a list of file entries into centred single-line text cells, each with an icon above a
 * name. Taps pass the cell's position to an ItemActionListener, which is also told after every
 * data change. The constructor keeps the caller's list itself, so later edits to it show once
 * notifyDataSetChanged runs.
 */
package com.velvatra.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.FileEntry2;

import java.util.List;

/**
 * The cells of one clipboard group: a file's icon over its name. In multi-column mode the group
 * shows as one cell standing for all its files.
 */
public class ClipboardItemAdapter extends BaseAdapter {

    public interface ItemActionListener {
        void onItemsChanged();

        void onItemClick(int position);
    }

    private final Context context;
    private final List<FileEntry2> files;
    private ItemActionListener listener;
    private boolean multiColumn;

    public ClipboardItemAdapter(Context context, List<FileEntry2> files) {
        this.context = context;
        this.files = files;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setMultiColumn(boolean multiColumn) {
        this.multiColumn = multiColumn;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The listener is told only after the base adapter has notified its observers; with no
        // listener set, nothing more happens.
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    @Override
    public int getCount() {
        // In multi-column mode any list of one or more files gives exactly one cell, and an empty
        // list still gives none.
        return multiColumn ? Math.min(files.size(), 1) : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FileEntry2 file = files.get(position);
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine(true);
        // The drawable goes in the top slot, which puts the icon above the name.
        cell.setCompoundDrawablesWithIntrinsicBounds(0,
                file.isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown, 0, 0);
        // For example, files a, b and c in multi-column mode give the one cell "a +2".
        cell.setText(multiColumn && files.size() > 1 ? file.getName() + " +" + (files.size() - 1) : file.getName());
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return cell;
    }
}
