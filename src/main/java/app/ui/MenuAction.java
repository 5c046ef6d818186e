/*
 * Holds the data for one toolbar entry. The setters return the same instance so they can be
 * chained, and the stored listener is only handed back through getListener; nothing here calls it.
 */
package app.ui;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * One entry of a screen's toolbar menu: icon, title, enabled state and what a tap does.
 */
public class MenuAction {

    public final Drawable icon;
    public final String title;
    /**
     * An action stays enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;
    private MenuItem.OnMenuItemClickListener listener;

    public MenuAction(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public MenuAction setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public MenuAction setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public MenuItem.OnMenuItemClickListener getListener() {
        return listener;
    }
}
