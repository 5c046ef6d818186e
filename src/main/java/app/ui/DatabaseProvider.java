package app.ui;

import android.content.Context;

/**
 * Opens one SQLite database for its callback, which creates and migrates the schema.
 */
public interface DatabaseProvider {

    void setWriteAheadLogging(boolean enabled);

    DatabaseHandle getDatabase();

    interface Factory {
        DatabaseProvider create(Configuration configuration);
    }

    /** What a provider is made from. */
    class Configuration {
        public final Context context;
        public final String name;
        public final DatabaseCallback callback;

        public Configuration(Context context, String name, DatabaseCallback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }
}
