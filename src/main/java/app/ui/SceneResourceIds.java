/*
 * Constant tables of Android resource ids: single attribute and style ids, plus int arrays of
 * attribute ids, each with index constants that point into it. The index constants are positions,
 * not ids, so each one must match where its attribute sits in the array it names. If an array is
 * reordered and its index constants are left as they are, the indexes read the wrong attribute.
 */
package app.ui;

public final class SceneResourceIds {
    /**
     * Single attribute ids; the arrays below refer to them by name.
     */
    public static final class AttrIds {
        public static final int coordinatorLayoutStyle = 2130968733;

        public static final int font = 2130968799;
        public static final int fontProviderAuthority = 2130968801;
        public static final int fontProviderCerts = 2130968802;
        public static final int fontProviderFetchStrategy = 2130968803;
        public static final int fontProviderFetchTimeout = 2130968804;
        public static final int fontProviderPackage = 2130968805;
        public static final int fontProviderQuery = 2130968806;
        public static final int fontStyle = 2130968807;
        public static final int fontWeight = 2130968808;

        public static final int keylines = 2130968854;
        public static final int layout_anchor = 2130968858;
        public static final int layout_anchorGravity = 2130968859;
        public static final int layout_behavior = 2130968860;
        public static final int layout_dodgeInsetEdges = 2130968904;
        public static final int layout_insetEdge = 2130968913;
        public static final int layout_keyline = 2130968914;
        public static final int statusBarBackground = 2130969040;
    }

    /**
     * Style ids kept as plain constants, outside any array.
     */
    public static final class TextAppearanceStyleIds {
        public static final int Widget_Support_CoordinatorLayout = 2131886546;
        public static final int TextAppearance_Compat_Notification = 2131886387;
        public static final int TextAppearance_Compat_Notification_Info = 2131886388;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131886390;
        public static final int TextAppearance_Compat_Notification_Time = 2131886393;
        public static final int TextAppearance_Compat_Notification_Title = 2131886395;
        public static final int Widget_Compat_NotificationActionContainer = 2131886530;
        public static final int Widget_Compat_NotificationActionText = 2131886531;
    }

    public static final class CoordinatorLayoutIds {
        /**
         * Two entries, addressed by CoordinatorLayout_keylines (0) and
         * CoordinatorLayout_statusBarBackground (1).
         */
        public static final int[] CoordinatorLayout = new int[] {
                AttrIds.keylines,
                AttrIds.statusBarBackground
        };
        /**
         * The CoordinatorLayout_Layout_* values index the CoordinatorLayout_Layout array below;
         * for example, layout_behavior is 3 because it is the fourth entry.
         */
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;

        /**
         * Position 0 is the platform layout_gravity attribute from android.R.attr; the other six
         * come from AttrIds in the order the index constants give.
         */
        public static final int[] CoordinatorLayout_Layout = new int[] {
                android.R.attr.layout_gravity,
                AttrIds.layout_anchor,
                AttrIds.layout_anchorGravity,
                AttrIds.layout_behavior,
                AttrIds.layout_dodgeInsetEdges,
                AttrIds.layout_insetEdge,
                AttrIds.layout_keyline
        };

        /**
         * Six font provider attributes, indexed 0 to 5 by the FontFamily_* constants in the same
         * order.
         */
        public static final int[] FontFamily = new int[] {
                AttrIds.fontProviderAuthority,
                AttrIds.fontProviderCerts,
                AttrIds.fontProviderFetchStrategy,
                AttrIds.fontProviderFetchTimeout,
                AttrIds.fontProviderPackage,
                AttrIds.fontProviderQuery
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;

        /**
         * Three raw numeric entries come first, then three AttrIds; the constants below name
         * positions 0 to 5.
         */
        public static final int[] FontFamilyFont = new int[] {
                16844082,
                16844083,
                16844095,
                AttrIds.font,
                AttrIds.fontStyle,
                AttrIds.fontWeight
        };
        public static final int FontFamilyFont_android_font = 0;
        /**
         * These are not in declaration order: fontStyle is at 2 and fontWeight at 1, matching the
         * array, so they must change along with it.
         */
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
    }
}
