package com.velvatra.android.ui.topclassify;

import app.ui.Category;

/**
 * A user category shown as a folder below a classify view.
 */
public class CategoryNode extends ClassifyNode {
    private final Category category;

    public CategoryNode(String parentPath, Category category) {
        super((parentPath.endsWith("/") ? parentPath : parentPath + "/") + category.getName() + "/");
        this.category = category;
        setCustomName(category.getName());
    }

    public Category getCategory() {
        return category;
    }
}
