package app.ui;

/**
 * A folder that belongs to a user category.
 */
public class CategoryEntry {
    public String path;

    public CategoryEntry(String path) {
        this.path = path;
    }
}
