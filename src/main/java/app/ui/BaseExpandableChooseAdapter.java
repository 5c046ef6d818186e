/*
 * Base for the two-group expandable choose lists: group 0 is backed by selectedItems and group 1
 * by unselectedItems, both filled from the groups' children at construction and in resetItems.
 * Checking or unchecking an item moves it between the two lists with moveItem, then refreshCounts
 * rewrites each group's count shown in its header. When the selected list would be empty, a
 * placeholder item is kept at its head so the group can show the empty-view layout;
 * clearPlaceholder removes it before real items are added or the selection is handed out.
 * Subclasses supply only bindChildView for real rows.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.LogChooseApkGroupInfo;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableChooseAdapter extends BaseExpandableListAdapter {

	public List<LogChooseApkGroupInfo> groups;
	public Context context;
	public LayoutInflater inflater;
	public ArrayList<LogChooseFileTypeItem> selectedItems;
	public ArrayList<LogChooseFileTypeItem> unselectedItems;

	/**
	 * Needs at least two groups, since groups 0 and 1 are read unconditionally; only their
	 * children are loaded.
	 */
	public BaseExpandableChooseAdapter(Context context, List<LogChooseApkGroupInfo> groups) {
		super();
		this.context = context;
		this.groups = groups;
		selectedItems = new ArrayList<LogChooseFileTypeItem>();
		unselectedItems = new ArrayList<LogChooseFileTypeItem>();
		selectedItems.addAll(groups.get(0).children);
		unselectedItems.addAll(groups.get(1).children);
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition == 0) {
			return selectedItems.size();
		}
		return unselectedItems.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if (groupPosition == 0) {
			return selectedItems.get(childPosition);
		}
		return unselectedItems.get(childPosition);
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final LogChooseApkGroupInfo group = (LogChooseApkGroupInfo) this.getGroup(groupPosition);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.log_choose_apk_from_group_item, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.log_choose_apk_group_name);
		// The header reads as the group name followed by its count in parentheses, so a group with
		// count 3 shows name(3).
		tv.setText(group.name + "(" + group.count + ")");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// getChildType may insert the placeholder into an empty selected list before the row is
		// built, so it runs before any child lookup. Empty-view rows are inflated fresh each time
		// and never reuse convertView.
		final int type = getChildType(groupPosition, childPosition);
		if (type == 0) {
			return inflater.inflate(R.layout.log_choose_apk_from_empty_view, null);
		} else {
			return bindChildView(groupPosition, childPosition, convertView);
		}
	}

	public abstract View bindChildView(int groupPosition, int childPosition, View convertView);
	
	public void setItemChecked(boolean checked, LogChooseFileTypeItem item) {
		moveItem(checked, item);
		refreshCounts(checked);
	}

	/**
	 * After a check the placeholder has already been removed, so plain list sizes are right. After
	 * an uncheck that empties group 0, selectedItems holds only the placeholder: its size is 1,
	 * but the header count is forced to 0 while group 1 gets its real size.
	 */
	public void refreshCounts(boolean checked) {
		if (checked) {
			refreshAllCounts();
		} else {
			if (selectedItems.size() != 0) {
				if (selectedItems.get(0).isEmptyView) {
					groups.get(0).count = 0;
					groups.get(1).count = unselectedItems.size();
				} else {
					refreshAllCounts();
				}
			} else {
				refreshAllCounts();
			}
		}
	}

	public void refreshAllCounts() {
		for (int i = 0; i < groups.size(); i++) {
			if (i == 0) {
				groups.get(i).count = selectedItems.size();
			} else {
				groups.get(i).count = unselectedItems.size();
			}
		}
	}

	/**
	 * The contains checks keep an item from appearing twice in either list. Unchecking the last
	 * selected item puts a placeholder in its place, so group 0 never has zero rows.
	 */
	public void moveItem(boolean checked, LogChooseFileTypeItem item) {
		if (checked) {
			clearPlaceholder();
			if (!selectedItems.contains(item)) {
				selectedItems.add(item);
			}
			unselectedItems.remove(item);
		} else {
			selectedItems.remove(item);
			if (selectedItems.size() == 0) {
				selectedItems.add(new LogChooseFileTypeItem(true));
			}
			if (!unselectedItems.contains(item)) {
				unselectedItems.add(item);
			}
		}
	}

	public void clearPlaceholder() {
		if (selectedItems.size() != 0) {
			if (selectedItems.get(0).isEmptyView) {
				selectedItems.remove(0);
			}
		}
	}

	@Override
	public int getChildTypeCount() {
		return 3;
	}

	@Override
	public int getChildType(int groupPosition, int childPosition) {
		// Returns 0 for a placeholder row and 1 for any other; an out-of-range position or other
		// failure is logged and treated as a normal row.
		try {
			ArrayList<LogChooseFileTypeItem> list = null;
			if (groupPosition == 0) {
				if (selectedItems.size() == 0) {
					LogChooseFileTypeItem placeHolder = new LogChooseFileTypeItem(true);
					placeHolder.isChecked = false;
					selectedItems.add(placeHolder);
				}
				list = selectedItems;
			} else {
				list = unselectedItems;
			}

			LogChooseFileTypeItem item = list.get(childPosition);
			boolean isEmpty = item.isEmptyView;
			if (isEmpty) {
				return 0;
			} else {
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * 获取已选中的item数据，此处清除了占位数据
	 */
	public ArrayList<LogChooseFileTypeItem> getSelectedItems() {
		clearPlaceholder();
		return selectedItems;
	}

	// 重置所有item
	public void resetItems() {
		selectedItems.clear();
		selectedItems.addAll(groups.get(0).children);
		unselectedItems.clear();
		unselectedItems.addAll(groups.get(1).children);
		refreshAllCounts();
	}

}
