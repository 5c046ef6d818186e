package app.ui;

import com.velvatra.android.util.StringUtils;

/**
 * Whether lists show files with their own icons and thumbnails; the simple mode shows plain rows.
 */
public class IconResolver {

    public static boolean isEnabled() {
        return !StringUtils.isSimpleMode();
    }
}
