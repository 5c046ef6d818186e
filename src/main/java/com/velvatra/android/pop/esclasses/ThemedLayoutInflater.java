/*
 * LayoutInflater wrapper that BaseActivity.getSystemService hands out, so views inflated through
 * an activity pick up the active theme.
 */
package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ActivityHost;
import com.velvatra.android.ui.theme.ThemeManager;

/**
 * Inflates through the wrapped inflater, then applies the current theme to the result when the
 * context is an ActivityHost and a non-default theme is active.
 */
public class ThemedLayoutInflater extends LayoutInflater {

    private LayoutInflater baseInflater;
    public ThemedLayoutInflater(LayoutInflater original, Context newContext) {
        super(original, newContext);
        baseInflater = original;
    }

    @Override
    public LayoutInflater cloneInContext(Context newContext) {
        // Wraps the clone as well, so inflaters derived through cloneInContext keep theming.
        return new ThemedLayoutInflater(baseInflater.cloneInContext(newContext), newContext);
    }

    @Override
    public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
        View view = baseInflater.inflate(resource, root, attachToRoot);
        if (getContext() instanceof ActivityHost && !ThemeManager.getInstance().isDefaultTheme()) {
            ThemeApplier themeApplier = new ThemeApplier((ActivityHost) getContext());
            // When the layout is attached to a root, the base inflater returns that root, so the
            // theme is applied to the whole root.
            themeApplier.apply(resource, view);
        }
        return view;
    }

    public static LayoutInflater wrap(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Avoids double wrapping when the context's inflater is already themed, as it is for
        // BaseActivity.
        if (inflater instanceof ThemedLayoutInflater) {
            return inflater;
        }
        return new ThemedLayoutInflater(inflater, context);
    }
}
