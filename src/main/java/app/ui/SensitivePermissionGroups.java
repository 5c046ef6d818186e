package app.ui;

/**
 * The groups of the sensitive-permission analysis result (privacy, safety, harassment, battery,
 * critical): each names its kind and how many apps hold such permissions.
 */
public class SensitivePermissionGroups {

    public static class SensitivePermissionGroup {
        public final int iconRes;
        public final String title;
        public final int count;

        public SensitivePermissionGroup(int iconRes, String title, int count) {
            this.iconRes = iconRes;
            this.title = title;
            this.count = count;
        }
    }
}
