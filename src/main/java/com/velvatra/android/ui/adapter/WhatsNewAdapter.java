/*
 * Backs an expandable "what's new" list of groups and their text children. When headerEnabled is
 * set, group 0 is a header row that uses the recommendation layout and has no children, and group
 * n reads its children from children[n-1]; otherwise groups and child lists line up one to one.
 * Inflating the header view also attaches the summer theme unlock click while that lock is active,
 * and the request's content listener logs a statistics event.
 */
package com.velvatra.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WhatsNewAdapter extends BaseExpandableListAdapter{

    public List<WhatsNewGroup> groups;
    public List<List<String>> children;
    public LayoutInflater inflater;
    public Context context;
    public boolean headerEnabled;

    /**
     * With headerEnabled, children needs one entry fewer than groups.
     */
    public WhatsNewAdapter(Context context, boolean headerEnabled, List<WhatsNewGroup> groups, List<List<String>> children) {
        this.context = context;
        this.headerEnabled = headerEnabled;
        this.groups = groups;
        this.children = children;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Applies no header offset; callers pass the already shifted group index.
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.what_is_new_normal_child_item, null);
        }

        TextView desc = (TextView) view.findViewById(R.id.what_is_new_child_desc);
        if (headerEnabled) {
            // Groups 1 to size-1 use the shifted index, so group 1 shows children[0].
            if (groupPosition >= 1 && groupPosition <= groups.size() - 1) {
                desc.setText((String) getChild(groupPosition - 1, childPosition));
            }
        } else {
            desc.setText((String) getChild(groupPosition, childPosition));
        }

        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // With 4 groups and the header on, group 0 reports 0 children and group 3 reports
        // children[2].size().
        if (headerEnabled) {
            if (groupPosition >= 1 && groupPosition <= groups.size() - 1) {
                return children.get(groupPosition - 1).size();
            } else {
                return 0;
            }
        } else return children.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        int type = getGroupType(groupPosition);
        WhatsNewGroup group = (WhatsNewGroup) getGroup(groupPosition);
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            // The layout and the unlock binding are set only when inflating, so a recycled header
            // keeps the click listener it got when it was first created.
            switch (type) {
                case 0:
                    view = inflater.inflate(R.layout.what_is_new_force_recom_group_item, null);
                    bindSummerThemeUnlock(view);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.what_is_new_normal_group_item, null);
                    break;
                default:
                    break;
            }
        }

        ImageView groupImg = (ImageView) view.findViewById(R.id.what_is_new_group_img);
        // Both values are resource ids taken from WhatsNewGroup.
        groupImg.setImageResource(group.iconRes);
        TextView groupTitle = (TextView) view.findViewById(R.id.what_is_new_group_title);
        groupTitle.setText(group.titleRes);

        return view;
    }
    
    private void bindSummerThemeUnlock(View view){
        // Binds only while the lock is active; otherwise this adapter adds no click handling to
        // the header.
        if(UnlockUtils.isLockActive("lock_summer_theme", true)){
            UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
            request.setContext(context)//
    		.setLockId("lock_summer_theme")//
    		.setRoute(TraceRoute.create("updateMsg", "lock_summer_theme"))//
    		.setFrom("updateMsg")//
    		.setContent(new OnClickListener() {
    			public void onClick(View v) {
    			    reportSummerThemeClick();
    			}
    		});

    	  request.setInvokeOriginal(true);
    	  OnClickListener listener = (OnClickListener)UnlockManager.getInstance().requestUnlock(request);
    	  view.setOnClickListener(listener);
        }
    }
    
    private void reportSummerThemeClick(){
        try {
            JSONObject meta = new JSONObject();
            meta.put("function", "summer_theme");
            StatisticsManager.getInstance().logEvent("whatsnew_click", meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getGroupType(int groupPostition) {
        // Type 0 exists only for group 0 with the header on; the list recycles views by type, so
        // header and normal layouts are not swapped.
        if (headerEnabled) {
            if (groupPostition == 0) {
                return 0;
            } else return 1;
        } else return 1;
    }

    @Override
    public int getGroupTypeCount() {
        return 3;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
