/*
 * Categories are added one at a time as the scan reaches them and are marked as they finish.
 * isAllScanned tells the caller when every listed category has finished.
 */
package com.velvatra.android.pop.app.cleaner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CleanItem;
import app.ui.JunkScanHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The categories while they are scanned: a spinner until a category is marked scanned, then a
 * tick and its size.
 */
public class ScanProgressAdapter extends RecyclerView.Adapter<JunkScanHolder> {
    private final Context context;
    private final List<CleanItem> items = new ArrayList<>();
    /**
     * Relies on CleanItem equality, as do contains and indexOf on the list.
     */
    private final Set<CleanItem> scanned = new HashSet<>();

    public ScanProgressAdapter(Context context) {
        this.context = context;
    }

    public void addItem(CleanItem item) {
        // A category that is already listed is skipped; a new one goes to the end, and only that
        // row is inserted.
        if (!items.contains(item)) {
            items.add(item);
            notifyItemInserted(items.size() - 1);
        }
    }

    public void setItems(List<CleanItem> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void markScanned(CleanItem item) {
        scanned.add(item);
        int pos = items.indexOf(item);
        // A mark for an item that is not in the list is still kept, but there is no row to redraw.
        if (pos >= 0) {
            notifyItemChanged(pos);
        }
    }

    public boolean isAllScanned() {
        // An empty list counts as not done. With A and B listed and only A marked, the answer
        // stays false until B is marked.
        return !items.isEmpty() && scanned.containsAll(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public JunkScanHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new JunkScanHolder(LayoutInflater.from(context).inflate(R.layout.junk_scan_item, parent, false));
    }

    @Override
    public void onBindViewHolder(JunkScanHolder holder, int position) {
        CleanItem item = items.get(position);
        boolean done = scanned.contains(item);
        holder.name.setText(item.getTitle());
        holder.size.setText(SizeFormatter.format(item.getSize()));
        holder.progressBar.setVisibility(done ? View.GONE : View.VISIBLE);
        holder.okIcon.setVisibility(done ? View.VISIBLE : View.GONE);
    }
}
