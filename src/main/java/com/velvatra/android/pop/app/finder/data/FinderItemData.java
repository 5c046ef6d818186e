/*
 * Holds one Finder entry: its key, file details such as path, size and times, and three
 * independent flags. Checked is what a group toggles, selected is what the group's selection query
 * reads, and visible starts true. Most setters return the item itself so calls can be chained;
 * setSelected returns nothing.
 */
package com.velvatra.android.pop.app.finder.data;

public class FinderItemData extends FinderDataBase {
    
    /**
     * Checked and selected are separate; toggling an item in a group changes only checked, never
     * selected.
     */
    private boolean checked = false;
    private boolean selected = false;
    private boolean visible = true;
    private AdditionalType additionalType = null;
    
    private String path;
    /**
     * Size and the three times stay 0 until set.
     */
    private long size;
    private long modifiedTime;
    private long accessTime;
    private long createTime;
    private String description;

    public FinderItemData(int key) {
        super(key);
    }

    public FinderItemData(String key) {
        super(key);
    }

    public boolean isChecked() {
        return checked;
    }

    public FinderItemData setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public FinderItemData setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public AdditionalType getAdditionalType() {
        return additionalType;
    }

    public FinderItemData setAdditionalType(AdditionalType additionalType) {
        this.additionalType = additionalType;
        return this;
    }

    public String getPath() {
        return path;
    }

    public FinderItemData setPath(String path) {
        this.path = path;
        return this;
    }

    public long getSize() {
        return size;
    }

    public FinderItemData setSize(long size) {
        this.size = size;
        return this;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public FinderItemData setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
        return this;
    }

    public long getAccessTime() {
        return accessTime;
    }

    public FinderItemData setAccessTime(long accessTime) {
        this.accessTime = accessTime;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public FinderItemData setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Prefers the String key. An item built with an int key has no String key, so it returns a
     * boxed Integer, e.g. key 3 gives Integer 3. An item built with a null String returns Integer
     * 0.
     */
    public Object getKey() {
        return stringKey != null ? stringKey : intKey;
    }

    public enum AdditionalType {
        System_file,
        Hidden_file,
        Media_file
    }
}
