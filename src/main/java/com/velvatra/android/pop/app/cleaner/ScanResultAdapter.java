/*
 * groups holds every category in the order added, rows holds the flat list shown (rebuilt by
 * prepareResults), and folded holds the categories whose folders are hidden. A category's box and
 * a folder row toggle the checked state and push the scanner's selected size to the host header,
 * while tapping a category row folds or unfolds it. getSelectedItems turns the checks into the
 * list to clean.
 */
package com.velvatra.android.pop.app.cleaner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.view.TripleStateCheckBox;
import com.velvatra.android.view.ScanHost;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CleanItem;
import app.ui.JunkCleanChildHolder;
import app.ui.JunkCleanGroupHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The junk found, by category: a category row (tap to fold, box to check all of it) followed by
 * its folders, each with a box. Every change of a box shows the checked size in the header.
 */
public class ScanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    private final Context context;
    private final ScanHost host;
    private final List<CleanItem> groups = new ArrayList<>();
    private final List<CleanItem> rows = new ArrayList<>();
    /**
     * Folding is kept across rebuilds, so a category stays folded when prepareResults runs again.
     */
    private final List<CleanItem> folded = new ArrayList<>();

    public ScanResultAdapter(Context context, ScanHost host) {
        this.context = context;
        this.host = host;
    }

    public void addItem(CleanItem group) {
        if (!groups.contains(group)) {
            groups.add(group);
        }
    }

    /** Lays the rows out once the scan is over: categories with junk, each with its folders. */
    public void prepareResults() {
        rows.clear();
        for (CleanItem group : groups) {
            // Zero-size categories get no row. With A (10, folders a1 and a2), B (0) and C (5,
            // folded), the rows become A, a1, a2, C.
            if (group.getSize() <= 0) {
                continue;
            }
            rows.add(group);
            if (!folded.contains(group)) {
                rows.addAll(group.getChildren());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Also true when no category has been added.
     */
    public boolean isEmpty() {
        for (CleanItem group : groups) {
            if (group.getSize() > 0) {
                return false;
            }
        }
        return true;
    }

    /** The checked folders (or checked categories that have no folders). */
    public List<CleanItem> getSelectedItems() {
        List<CleanItem> selected = new ArrayList<>();
        for (CleanItem group : groups) {
            // A category without folders counts itself when it is checked and not empty. Otherwise
            // only its checked folders are taken, and its own flag is not read.
            if (group.getChildren().isEmpty()) {
                if (group.isChecked() && group.getSize() > 0) {
                    selected.add(group);
                }
                continue;
            }
            for (CleanItem child : group.getChildren()) {
                if (child.isChecked()) {
                    selected.add(child);
                }
            }
        }
        return selected;
    }

    @Override
    public int getItemViewType(int position) {
        // Level 0 rows are categories; every other level is drawn as a folder row.
        return rows.get(position).getLevel() == 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_GROUP) {
            return new JunkCleanGroupHolder(inflater.inflate(R.layout.junk_clean_group_item, parent, false));
        }
        return new JunkCleanChildHolder(inflater.inflate(R.layout.junk_clean_child_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CleanItem item = rows.get(position);
        // The listeners are made on each bind, so they hold the item that is now at this position.
        View.OnClickListener toggle = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(item);
            }
        };
        if (holder instanceof JunkCleanGroupHolder) {
            JunkCleanGroupHolder vh = (JunkCleanGroupHolder) holder;
            vh.name.setText(item.getTitle());
            vh.size.setText(SizeFormatter.format(item.getSize()));
            vh.setArrow(!folded.contains(item));
            vh.checkbox.setState(stateOf(item));
            vh.checkboxWrap.setOnClickListener(toggle);
            vh.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the category was open, so that tap folds it;
                    // rebuilding the rows then hides or shows its folders.
                    if (!folded.remove(item)) {
                        folded.add(item);
                    }
                    prepareResults();
                }
            });
        } else {
            JunkCleanChildHolder vh = (JunkCleanChildHolder) holder;
            vh.name.setText(item.getTitle());
            vh.advance.setText(item.getSummary());
            vh.size.setText(SizeFormatter.format(item.getSize()));
            vh.checkbox.setState(stateOf(item));
            vh.checkboxWrap.setOnClickListener(toggle);
            // A folder row toggles when tapped anywhere on the row, as well as from its box.
            vh.itemView.setOnClickListener(toggle);
        }
    }

    private void toggle(CleanItem item) {
        // Anything short of fully checked becomes checked, so a partly checked category becomes
        // fully checked, and a fully checked item becomes unchecked.
        item.setChecked(stateOf(item) != TripleStateCheckBox.STATE_CHECKED);
        // A full redraw, so each category's state is worked out again from its folders after any
        // change.
        notifyDataSetChanged();
        host.showSize(host.getScanner().getSelectedSize());
    }

    /** A category is partly checked when only some of its folders are. */
    static int stateOf(CleanItem item) {
        if (item.getChildren().isEmpty()) {
            return item.isChecked() ? TripleStateCheckBox.STATE_CHECKED : TripleStateCheckBox.STATE_UNCHECKED;
        }
        int checked = 0;
        for (CleanItem child : item.getChildren()) {
            if (child.isChecked()) {
                checked++;
            }
        }
        // With three folders, 0 checked gives unchecked, 3 gives checked, and 1 or 2 gives
        // partial.
        if (checked == 0) {
            return TripleStateCheckBox.STATE_UNCHECKED;
        }
        return checked == item.getChildren().size() ? TripleStateCheckBox.STATE_CHECKED : TripleStateCheckBox.STATE_PARTIAL;
    }
}
