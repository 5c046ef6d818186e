package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A named group of folders the user put together.
 */
public class Category {
    private final String name;
    private final List<CategoryEntry> entries = new ArrayList<CategoryEntry>();

    public Category(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CategoryEntry> getEntries() {
        return entries;
    }
}
