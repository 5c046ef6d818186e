/*
 * Base list row model with mutable flags, display text, file references and a free-form extras
 * map, read and changed through getters and setters. The constructor turns an empty subName into
 * null, and toString joins name and subName with a colon or gives name alone. getTitle returns an
 * empty string here; subclasses override it.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.HashMap;

public class ListItem {
    /**
     * putExtra with an existing key replaces the value; getExtra returns null both for a missing
     * key and for a stored null.
     */
    private HashMap<String, Object> extras = new HashMap<>();
    /**
     * checked, enabled, expanded and visible all start false until a setter or subclass changes
     * them.
     */
    protected boolean checked = false;
    protected String description;
    protected boolean enabled = false;
    protected boolean expanded = false;
    protected FileEntry2 file;
    protected String hint;
    protected int level;
    /**
     * limit defaults to 100 and is reachable only as a protected field, with no accessor here.
     */
    protected int limit = 100;
    protected String name;
    protected int priority;
    protected boolean selected;
    protected int sortOrder;
    protected FileEntry2 targetFile;
    protected String subName;
    protected boolean visible = false;

    public ListItem(String name, String subName) {
        this.name = name;
        // Example: name "file" with subName "" stores null, so toString gives "file"; with subName
        // "x" it gives "file:x".
        this.subName = (subName == null || subName.length() == 0) ? null : subName;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getLevel() {
        return this.level;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public FileEntry2 getFile() {
        return this.file;
    }

    public void setFile(FileEntry2 file) {
        this.file = file;
    }

    public FileEntry2 getTargetFile() {
        return this.targetFile;
    }

    public void setTargetFile(FileEntry2 targetFile) {
        this.targetFile = targetFile;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return this.name;
    }

    public String getSubName() {
        return this.subName;
    }

    @Override
    public String toString() {
        // With name and subName both null, as LocalizedItem's constructor sets them, toString
        // returns null.
        if (this.subName == null) {
            return this.name;
        }
        return this.name + ":" + this.subName;
    }

    public void putExtra(String key, Object value) {
        this.extras.put(key, value);
    }

    public Object getExtra(String key) {
        return this.extras.get(key);
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public String getTitle() {
        return "";
    }
}
