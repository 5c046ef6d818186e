/*
 * Models one Finder filter group: a titled set of items kept in insertion order and keyed by int
 * or String. A factory picks the title resource from the group type and uses it as the group's int
 * key. Items are fetched or created on demand by key. Toggling follows a single-choice rule for
 * size and time groups. Items are collected by their separate selected flag.
 */
package com.velvatra.android.pop.app.finder.data;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinderGroupData extends FinderDataBase {

    public GroupType groupType;
    public int order = 1;
    /**
     * LinkedHashMap keeps items in insertion order. Int keys are boxed to Integer, so key 5 and
     * key "5" are distinct entries.
     */
    private Map<Object, FinderItemData> items;

    public FinderGroupData(int intKey, GroupType type) {
        super(intKey);
        this.groupType = type;
        items = new LinkedHashMap<>();
    }

    public static FinderGroupData createForType(GroupType type) {
        // Additional, and any type without a case below, keeps this fallback title.
        int titleRes = R.string.finder_additional_title;
        switch (type) {
            case Size:
                titleRes = R.string.finder_size_title;
                break;
            case Time:
                titleRes = R.string.finder_time_title;
                break;
            case Type:
                titleRes = R.string.finder_type_title;
                break;
            case AppCreated:
                titleRes = R.string.finder_app_create_title;
                break;
        }
        FinderGroupData groupData = new FinderGroupData(titleRes, type);
        return groupData;
    }

    public Collection<FinderItemData> getItems() {
        return items.values();
    }

    /**
     * Returns the existing item when the key is present, so repeated calls with the same key share
     * one instance.
     */
    public FinderItemData getOrCreateItem(int key) {
        if (!items.containsKey(key)) {
            FinderItemData newItem = new FinderItemData(key);
            items.put(key, newItem);
            return newItem;
        }
        return items.get(key);
    }

    public FinderItemData getOrCreateItem(String key) {
        if (!items.containsKey(key)) {
            FinderItemData newItem = new FinderItemData(key);
            items.put(key, newItem);
            return newItem;
        }
        return items.get(key);
    }

    public void toggleItem(FinderItemData item) {
        item.setChecked(!item.isChecked());
        // The lookup uses getKey, which yields the String key when set and the boxed int
        // otherwise, matching how getOrCreateItem stored the item.
        if (items.containsKey(item.getKey())) {
            // Size and time groups allow only one checked item.
            if (item.isChecked() && (groupType == GroupType.Size || groupType == GroupType.Time)) {
                for (FinderItemData other : items.values()) {
                    if (other != item && other.isChecked()) {
                        other.setChecked(false);
                    }
                }
            }
        }
    }

    public List<FinderItemData> getSelectedItems() {
        List<FinderItemData> selectedItems = new ArrayList<>();
        for (FinderItemData itemData : items.values()) {
            if (itemData.isSelected()) {
                selectedItems.add(itemData);
            }
        }
        return selectedItems;
    }

    public FinderItemData getItem(int type) {
        if (!items.containsKey(type)) {
            return null;
        }
        return items.get(type);
    }

    public enum GroupType {
        Additional,
        Size,
        Time,
        Type,
        AppCreated
    }
}
