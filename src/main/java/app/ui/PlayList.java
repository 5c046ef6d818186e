package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * A named list of audio file paths. A list with no name shows its path, or the string resource
 * nameResId when one is set.
 */
public class PlayList {
    private final String name;
    private final int nameResId;
    private final String path;
    private final List<String> paths = new ArrayList<String>();

    public PlayList(String name, String path) {
        this(name, -1, path);
    }

    public PlayList(String name, int nameResId, String path) {
        this.name = name;
        this.nameResId = nameResId;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public int getNameResId() {
        return nameResId;
    }

    public String getPath() {
        return path;
    }

    public List<String> getPaths() {
        return paths;
    }
}
