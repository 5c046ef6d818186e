package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the junk tree: a category at level 0, its folders below it, their files below them.
 * A node's size is the sum of its files; status 1 means scanned.
 */
public class CleanItem {
    private final int id;
    private final int level;
    private final CleanItem parent;
    private final List<CleanItem> children = new ArrayList<>();
    private int itemType;
    private int categoryId;
    private String path;
    private String title;
    private String summary;
    private int status;
    private boolean checked;
    private boolean deletable = true;
    private long size;
    private String key;
    private String policy;
    private String packageName;

    /** A root node. */
    public CleanItem(int id) {
        this(id, 0, null);
    }

    public CleanItem(int id, int level, CleanItem parent) {
        this.id = id;
        this.level = level;
        this.parent = parent;
        if (parent != null) {
            parent.children.add(this);
        }
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public CleanItem getParent() {
        return parent;
    }

    public List<CleanItem> getChildren() {
        return children;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isChecked() {
        return checked;
    }

    /** Checks or unchecks the node with everything below it. */
    public void setChecked(boolean checked) {
        this.checked = checked;
        for (CleanItem child : children) {
            child.setChecked(checked);
        }
    }

    public boolean isDeletable() {
        return deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** What the node stands for, such as an app's package for a running app. */
    public void setKey(String key) {
        this.key = key;
    }

    /** The text telling what cleaning the node does. */
    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Adds a file's size to the node and all nodes above it. */
    public void addSize(long bytes) {
        for (CleanItem item = this; item != null; item = item.parent) {
            item.size += bytes;
        }
    }

    /** The size of the checked files below the node (the node itself when it has none). */
    public long getSelectedSize() {
        if (children.isEmpty()) {
            return checked ? size : 0;
        }
        long total = 0;
        for (CleanItem child : children) {
            total += child.getSelectedSize();
        }
        return total;
    }
}
