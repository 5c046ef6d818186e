/*
 * Keeps the editor module's configuration in one static Builder. The app fills a Builder through
 * chained setters and hands it to configure, which replaces any earlier one. Statistics and
 * FileOperations are interfaces the app implements and supplies through the Builder.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

import java.io.OutputStream;

/**
 * The note editor module's settings: the app hands it its premium state, its file operations and
 * its statistics through configure() before the editor opens.
 */
public class NoteEditor {

    /**
     * Event logging hooks the app implements and supplies through setStatistics.
     */
    public interface Statistics {
        void logEvent(String event, JSONObject json);

        void logEditorStart(boolean internalStart);

        void logEditorOpened();

        void logShortcutClick(int appId);
    }

    /**
     * File access the app provides: support, readability and permission checks, output streams,
     * path resolution and moving files.
     */
    public interface FileOperations {
        boolean isSupported(String path);

        OutputStream openOutputStream(Activity context, String path);

        String[] resolvePaths(String basePath, String curPath);

        String getStoragePath();

        String getPathFromUri(Uri uri);

        boolean isReadable(String path);

        boolean hasPermissions(String[] permissions);

        boolean moveFile(String fromPath, String toPath);
    }

    /**
     * Each setter returns the builder so calls chain. Fields the app never sets keep Java
     * defaults: null for the references, false for the flags.
     */
    public static class Builder {
        Context context;
        boolean premium;
        boolean iapAvailable;
        FileOperations fileOperations;
        Statistics statistics;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setPremium(boolean premium) {
            this.premium = premium;
            return this;
        }

        public Builder setIapAvailable(boolean iapAvailable) {
            this.iapAvailable = iapAvailable;
            return this;
        }

        public Builder setFileOperations(FileOperations fileOperations) {
            this.fileOperations = fileOperations;
            return this;
        }

        public Builder setStatistics(Statistics statistics) {
            this.statistics = statistics;
            return this;
        }
    }

    /**
     * The last Builder passed to configure; null until the first call.
     */
    private static Builder config;

    /**
     * The method is synchronized on the class, so concurrent calls replace config one at a time.
     * The Builder is stored by reference, so setter calls made on it afterwards still show.
     */
    public static synchronized void configure(Builder builder) {
        config = builder;
    }
}
