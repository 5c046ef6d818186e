package com.velvatra.android.pop.esclasses;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The app's Resources: a wrapper over the system's that the theme code loads drawables and raw
 * streams through, and that follows the base's configuration (language, orientation) on refresh.
 */
public class DeviceFlags extends Resources {

    private static final Map<Resources, WeakReference<DeviceFlags>> wrappers =
            new WeakHashMap<Resources, WeakReference<DeviceFlags>>();

    private final Resources base;

    private DeviceFlags(Resources base) {
        super(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration());
        this.base = base;
        // Drawables that name their class (framework ones too) are made through the class loader;
        // this constructor leaves the system's, so the base's is taken over where that is allowed.
        try {
            Field loader = Resources.class.getDeclaredField("mClassLoader");
            loader.setAccessible(true);
            loader.set(this, loader.get(base));
        } catch (Exception e) {
            // the system's class loader stays
        }
    }

    /** One wrapper per base; wrapping a wrapper returns it. */
    public static synchronized DeviceFlags wrapResources(Resources resources) {
        if (resources instanceof DeviceFlags) {
            return (DeviceFlags) resources;
        }
        WeakReference<DeviceFlags> ref = wrappers.get(resources);
        DeviceFlags wrapper = ref == null ? null : ref.get();
        if (wrapper == null) {
            wrapper = new DeviceFlags(resources);
            wrappers.put(resources, new WeakReference<DeviceFlags>(wrapper));
        }
        return wrapper;
    }

    public Resources getBaseResources() {
        return base;
    }

    public void refresh() {
        updateConfiguration(base.getConfiguration(), base.getDisplayMetrics());
    }

    public Drawable loadDrawable(int resId, Theme theme) {
        return base.getDrawable(resId, theme);
    }

    public InputStream openRawStream(int resId, TypedValue value) {
        return base.openRawResource(resId, value);
    }
}
