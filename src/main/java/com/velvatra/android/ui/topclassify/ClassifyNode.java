/*
 * Represents a category as a virtual file entry: it extends CustomNameFile with a count, a type, a
 * title and a list of FileEntry2 items, and reports itself as neither a real file nor editable.
 */
package com.velvatra.android.ui.topclassify;

import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public class ClassifyNode extends CustomNameFile {
    private int count;
    private int type;
    private List<FileEntry2> items;
    private String title;

    public ClassifyNode(String path) {
        super(path);
    }

    /**
     * With the one-argument constructor, type stays 0; count stays 0 and items stays null until
     * they are set.
     */
    public ClassifyNode(String path, int type) {
        this(path);
        this.type = type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }

    public List<FileEntry2> getItems() {
        return items;
    }

    public void setItems(List<FileEntry2> items) {
        this.items = items;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected boolean isRealFile() {
        return false;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }
}
