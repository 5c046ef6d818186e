/*
 * Keeps a single, lazily created, in-memory list of user categories for the process; callers
 * change the list that getCategories returns directly.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's categories of this run.
 */
public class CategoryManager {
    private static CategoryManager instance;

    private final List<Category> categories = new ArrayList<Category>();

    public static synchronized CategoryManager getInstance() {
        if (instance == null) {
            instance = new CategoryManager();
        }
        return instance;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
