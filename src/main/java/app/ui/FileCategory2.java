package app.ui;

/**
 * A category of the file index: a number and a name, and the rule that puts an entity in it.
 */
public abstract class FileCategory2 {
    private final int category;
    private final String name;

    public FileCategory2(int category, String name) {
        this.category = category;
        this.name = name;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    /**
     * True when the entity belongs here; a match also marks the entity with the category.
     */
    protected abstract boolean matches(FileEntity fileEntity);
}
