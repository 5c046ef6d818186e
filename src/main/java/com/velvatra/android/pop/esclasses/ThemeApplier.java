package com.velvatra.android.pop.esclasses;

import android.content.res.XmlResourceParser;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatra.android.ui.theme.ThemeManager;

import org.xmlpull.v1.XmlPullParser;

import app.ui.ActivityHost;

/**
 * Applies the current theme to a view inflated from a layout: each background, image and text
 * color the layout names as a resource is loaded again through ThemeManager, which takes it from
 * the theme package when one is applied. A view is found by its id; the layout's first element is
 * the root itself.
 */
public class ThemeApplier {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final ActivityHost host;

    public ThemeApplier(ActivityHost host) {
        this.host = host;
    }

    public void apply(int layoutId, View root) {
        if (root == null) {
            return;
        }
        ThemeManager theme = ThemeManager.getInstance();
        XmlResourceParser parser = host.getHostContext().getResources().getLayout(layoutId);
        try {
            boolean first = true;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                int id = parser.getAttributeResourceValue(ANDROID_NS, "id", 0);
                View view = first ? root : (id != 0 ? root.findViewById(id) : null);
                first = false;
                if (view != null) {
                    applyTo(theme, parser, view);
                }
            }
        } catch (Exception e) {
            // a layout that can't be read again keeps its own look
        } finally {
            parser.close();
        }
    }

    private static void applyTo(ThemeManager theme, XmlResourceParser parser, View view) {
        int background = parser.getAttributeResourceValue(ANDROID_NS, "background", 0);
        if (isResource(view, background, "drawable")) {
            view.setBackgroundDrawable(theme.getDrawable2(background));
        } else if (isResource(view, background, "color")) {
            view.setBackgroundColor(theme.getThemeColor(background));
        }
        int src = parser.getAttributeResourceValue(ANDROID_NS, "src", 0);
        if (view instanceof ImageView && isResource(view, src, "drawable")) {
            ((ImageView) view).setImageDrawable(theme.getDrawable2(src));
        }
        int textColor = parser.getAttributeResourceValue(ANDROID_NS, "textColor", 0);
        if (view instanceof TextView && isResource(view, textColor, "color")) {
            ((TextView) view).setTextColor(theme.getThemeColor(textColor));
        }
    }

    /** Only the app's own drawables and colors have themed copies. */
    private static boolean isResource(View view, int resId, String type) {
        if (resId == 0) {
            return false;
        }
        try {
            return type.equals(view.getResources().getResourceTypeName(resId))
                    && view.getContext().getPackageName().equals(view.getResources().getResourcePackageName(resId));
        } catch (Exception e) {
            return false;
        }
    }
}
