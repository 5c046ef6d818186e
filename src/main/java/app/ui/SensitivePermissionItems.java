package app.ui;

/**
 * The rows under a sensitive-permission group: one app (or file) each.
 */
public class SensitivePermissionItems {

    public static class FileItemBase {
        public final String title;
        public final String path;

        public FileItemBase(String title, String path) {
            this.title = title;
            this.path = path;
        }
    }
}
