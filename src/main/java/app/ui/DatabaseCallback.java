/*
 * Holds the schema version a provider opens against, and the hooks it calls. Subclasses must
 * supply onCreate and onUpgrade; the other hooks do nothing by default, except onDowngrade.
 */
package app.ui;

/**
 * Creates and migrates a provider's schema at the given version.
 */
public abstract class DatabaseCallback {

    public final int version;

    protected DatabaseCallback(int version) {
        this.version = version;
    }

    public void onConfigure(DatabaseConnection db) {
    }

    public abstract void onCreate(DatabaseConnection db);

    public abstract void onUpgrade(DatabaseConnection db, int oldVersion, int newVersion);

    public void onDowngrade(DatabaseConnection db, int oldVersion, int newVersion) {
        // Opening at a lower version fails here unless a subclass overrides this.
        throw new IllegalStateException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
    }

    public void onOpen(DatabaseConnection db) {
    }

    public void onCorruption(DatabaseConnection db) {
    }
}
