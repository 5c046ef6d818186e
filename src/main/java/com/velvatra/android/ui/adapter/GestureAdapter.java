/*
 * Shows two fixed groups, where only group 1 has children. Those children are the keys of the
 * names map, copied into a list in the map's iteration order by refresh. Each child row takes its
 * label from names and its left icon from icons, with 0 when the action has no icon. Positions
 * index that copied list, so refresh must run after the map changes.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The gesture action list: group 0 picks a folder (the dialog opens the chooser), group 1 lists the actions
 * the caller names, keyed by action, with their labels and icons.
 */
public class GestureAdapter extends BaseExpandableListAdapter {

    protected final Context context;
    protected final Handler handler;
    private final Map<String, String> names;
    private final Map<String, Integer> icons;
    /**
     * A snapshot of the names keys; child positions refer to this list, not to the map.
     */
    private final List<String> actions = new ArrayList<String>();

    public GestureAdapter(Context context, Handler handler, Map<String, String> names, Map<String, Integer> icons) {
        this.context = context;
        this.handler = handler;
        this.names = names;
        this.icons = icons;
        // Fills the action list before the adapter is attached, so the first getChildrenCount
        // already sees every action.
        refresh();
    }

    /** Reads the action list again. */
    public void refresh() {
        actions.clear();
        actions.addAll(names.keySet());
        notifyDataSetChanged();
    }

    public String getAction(int childPosition) {
        // Ignores the group because only group 1 has children.
        return actions.get(childPosition);
    }

    @Override
    public int getGroupCount() {
        return 2;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Group 0 has no children; its click is handled by the dialog that opens the folder
        // chooser.
        return groupPosition == 0 ? 0 : actions.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition == 0 ? "Open folder" : "Actions";
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The group position is not consulted; group 0 is never asked for a child because its
        // count is 0.
        return actions.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change on refresh, so they are reported as not stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return label(convertView, (String) getGroup(groupPosition), 0);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        String action = actions.get(childPosition);
        Integer icon = icons.get(action);
        // A missing icon entry becomes 0, which label turns into no drawable.
        return label(convertView, names.get(action), icon == null ? 0 : icon);
    }

    protected View label(View convertView, String text, int icon) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setPadding(32, 24, 32, 24);
        view.setText(text);
        // Setting resource 0 removes any left drawable that a recycled view still carried from
        // another row.
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
