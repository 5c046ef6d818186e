/*
 * Implements the platform MenuItem as a plain holder, so the app can build menus without a system
 * Menu. Resource ids and resolved objects sit side by side. Setting a resource id clears the
 * matching object until setTitleText or setIconDrawable supplies it again. After setView links the
 * item to its shown view, setTitle, setVisible, setEnabled and setTextColor also change that view.
 * performClick and performLongClick call the stored listeners. The MenuItem parts for shortcuts,
 * submenus and action views are accepted and ignored.
 */
package app.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ActionProvider;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

/**
 * An entry of the app's own menus (bottom toolbar, menu lists, action bar items): an icon and a
 * title, each given as a resource or as an object, and what a click or a long click does. Once a
 * menu shows it, the item knows its view and keeps it in step with enabled, title and colour.
 */
public class MenuItem2 implements MenuItem {

    /** Told of clicks and long clicks on the item; each side is optional. */
    public interface MenuItemListener {
        /**
         * Both callbacks default to doing nothing, so a listener can handle only clicks or only
         * long clicks.
         */
        default void onItemClicked(MenuItem2 item) {
        }

        default void onItemLongClick(MenuItem2 item) {
        }
    }

    private int iconRes;
    private int titleRes;
    /**
     * The resolved icon and title. Each is null after setIcon(int) or setTitle(int) clears it, and
     * also when the item was built from resource ids only.
     */
    private Drawable icon;
    private CharSequence title;
    private boolean enabled = true;
    private boolean visible = true;
    private boolean checkable;
    private boolean checked;
    private Intent intent;
    /**
     * This stays null until setView or attachView is called, so until then the state setters only
     * change the fields.
     */
    private View view;
    private OnMenuItemClickListener clickListener;
    /**
     * Clicks and long clicks use separate listener fields. A listener set with setListener never
     * receives onItemLongClick from performLongClick.
     */
    private MenuItemListener listener;
    private MenuItemListener longClickListener;

    public MenuItem2(int iconRes, int titleRes) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
    }

    public MenuItem2(int iconRes, CharSequence title) {
        this.iconRes = iconRes;
        this.title = title;
    }

    public MenuItem2(Drawable icon, CharSequence title) {
        this.icon = icon;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getTitleResId() {
        return titleRes;
    }

    public void setIconDrawable(Drawable icon) {
        this.icon = icon;
    }

    public void setDisplayIcon(Drawable icon) {
        setIconDrawable(icon);
    }

    /** The title shown once the menu has read it from titleRes. */
    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void attachView(View view) {
        setView(view);
    }

    public View getView() {
        return view;
    }

    /**
     * Only a TextView can be recoloured. For any other view, or for no view, the call does
     * nothing.
     */
    public void setTextColor(int color) {
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
    }

    /** Sets the item enabled and greys its view out or back in. */
    public void updateEnabled(boolean enabled) {
        this.enabled = enabled;
        if (view != null) {
            view.setEnabled(enabled);
            // A disabled item stays on screen but is drawn at 40% opacity.
            view.setAlpha(enabled ? 1f : 0.4f);
        }
    }

    /**
     * This writes the same field as setOnMenuItemClickListener, so whichever call comes last wins.
     */
    public MenuItem2 setClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    public OnMenuItemClickListener getClickListener() {
        return clickListener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return clickListener;
    }

    public void setListener(MenuItemListener listener) {
        this.listener = listener;
    }

    public MenuItemListener getListener() {
        return listener;
    }

    public void setLongClickListener(MenuItemListener listener) {
        this.longClickListener = listener;
    }

    public MenuItemListener getLongClickListener() {
        return longClickListener;
    }

    /** Runs the click: the item listener first, then the menu-item click listener. */
    public boolean performClick() {
        // A disabled item consumes nothing, and neither listener hears about the click.
        if (!enabled) {
            return false;
        }
        if (listener != null) {
            listener.onItemClicked(this);
        }
        // The result is the MenuItem listener's answer (true means it handled the click). The item
        // listener runs first and has no say in the result.
        return clickListener != null && clickListener.onMenuItemClick(this);
    }

    /**
     * Long clicks ignore the enabled flag, unlike performClick.
     */
    public void performLongClick() {
        if (longClickListener != null) {
            longClickListener.onItemLongClick(this);
        }
    }

    @Override
    public MenuItem2 setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.clickListener = listener;
        return this;
    }

    @Override
    public int getItemId() {
        // The item id is the title resource, so two items with the same title resource share an
        // id. Items built with a CharSequence title report 0 until setTitle(int) is called.
        return titleRes;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public int getOrder() {
        return 0;
    }

    @Override
    public MenuItem setTitle(CharSequence title) {
        // The view text changes only when the view is a TextView. Other views keep their old text,
        // while getTitle returns the new value.
        this.title = title;
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
        return this;
    }

    @Override
    public MenuItem setTitle(int titleRes) {
        // Unlike setTitle(CharSequence), this leaves the view as it is and clears the text, so
        // getTitle returns null until setTitleText is called.
        this.titleRes = titleRes;
        this.title = null;
        return this;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public MenuItem setTitleCondensed(CharSequence title) {
        return setTitle(title);
    }

    @Override
    public CharSequence getTitleCondensed() {
        return title;
    }

    @Override
    public MenuItem setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    @Override
    public MenuItem setIcon(int iconRes) {
        // The drawable is cleared so that getIcon reports null until the new resource is resolved.
        this.iconRes = iconRes;
        this.icon = null;
        return this;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public MenuItem setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    /**
     * Keyboard shortcuts are ignored, and both getters always report 0.
     */
    @Override
    public MenuItem setShortcut(char numericChar, char alphaChar) {
        return this;
    }

    @Override
    public MenuItem setNumericShortcut(char numericChar) {
        return this;
    }

    @Override
    public char getNumericShortcut() {
        return 0;
    }

    @Override
    public MenuItem setAlphabeticShortcut(char alphaChar) {
        return this;
    }

    @Override
    public char getAlphabeticShortcut() {
        return 0;
    }

    @Override
    public MenuItem setCheckable(boolean checkable) {
        // The checkable and checked flags are only stored; the view is not updated for them.
        this.checkable = checkable;
        return this;
    }

    @Override
    public boolean isCheckable() {
        return checkable;
    }

    @Override
    public MenuItem setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public MenuItem setVisible(boolean visible) {
        this.visible = visible;
        if (view != null) {
            // A hidden item uses GONE rather than INVISIBLE, so it takes no space in its row.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public MenuItem setEnabled(boolean enabled) {
        // This goes through updateEnabled, so the view is greyed out here too.
        updateEnabled(enabled);
        return this;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    @Override
    public SubMenu getSubMenu() {
        return null;
    }

    @Override
    public ContextMenu.ContextMenuInfo getMenuInfo() {
        return null;
    }

    /**
     * The show-as-action flags have no effect.
     */
    @Override
    public void setShowAsAction(int actionEnum) {
    }

    /** The action bar shows every MenuItem2 as an action (BaseActivity), so this only chains. */
    public MenuItem2 setShowAsAction(boolean show) {
        return this;
    }

    @Override
    public MenuItem setShowAsActionFlags(int actionEnum) {
        return this;
    }

    /**
     * Action views and providers are not supported. The setters ignore their argument, and the
     * getters return null.
     */
    @Override
    public MenuItem setActionView(View view) {
        return this;
    }

    @Override
    public MenuItem setActionView(int resId) {
        return this;
    }

    @Override
    public View getActionView() {
        return null;
    }

    @Override
    public MenuItem setActionProvider(ActionProvider actionProvider) {
        return this;
    }

    @Override
    public ActionProvider getActionProvider() {
        return null;
    }

    /**
     * Expanding and collapsing always report false, since there is never an action view to change.
     */
    @Override
    public boolean expandActionView() {
        return false;
    }

    @Override
    public boolean collapseActionView() {
        return false;
    }

    @Override
    public boolean isActionViewExpanded() {
        return false;
    }

    @Override
    public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
        return this;
    }
}
