/*
 * Base activity that shows the menu items a subclass supplies in one of two places: the action bar
 * when isMenuEnabled (by default dark mode) holds at onCreate, or else a BottomToolbar below the
 * content. onCreate fixes toolbarEnabled and collects items through addMenuItems. In bottom-bar
 * mode each setContentView wraps the content in a vertical LinearLayout, and onCreateOptionsMenu
 * later appends the bar to it, so setContentView has to run first. In action-bar mode items get
 * ids counting up from 1000, and clicks are routed by id to each item's listener. The reflective
 * hooks wrap menu presenter callbacks with ActionModeCallback.MenuCallbackWrapper.
 */
package app.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.ToolbarWidgetWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.ActivityUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public abstract class BaseActivity extends com.velvatra.android.pop.esclasses.BaseActivity {

    private ActionBar actionBar;

    /**
     * Maps generated menu ids to listeners; Hashtable rejects null values, so each item shown in
     * the action bar needs a non-null click listener.
     */
    private Hashtable<Integer, MenuItem.OnMenuItemClickListener> menuListeners = new Hashtable<Integer, MenuItem.OnMenuItemClickListener>();

    private List<MenuItem2> menuItems = new ArrayList<MenuItem2>();

    /**
     * Fixed once in onCreate; stays false when isReady fails, which selects the bottom-bar layout.
     */
    private boolean toolbarEnabled;

    /**
     * Set only in bottom-bar mode; the bottom bar is added to it.
     */
    private LinearLayout contentLayout;

    /**
     * Built lazily on the first menu creation and kept for the activity's life.
     */
    private BottomToolbar selectionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When not ready no items are gathered, so menus later stay empty.
        if (!isReady()) {
            return;
        }
        if (isDefaultBehaviorEnabled()) {
            getWindow().setBackgroundDrawable(getThemeManager().getBackground());
        }

        ActivityUtils.init(this);
        toolbarEnabled = isMenuEnabled();
        addMenuItems(menuItems);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isReady()) {
            return;
        }
        // The action bar is built by initActionBar only on the first onStart and cached; home
        // settings are reapplied on every start.
        ActionBar bar = actionBar;
        if (bar == null) {
            actionBar = bar = initActionBar();
        }
        bar.setDisplayShowHomeEnabled(true);
        bar.setHomeButtonEnabled(true);
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeAsUpIndicator(getHomeIndicatorIcon());
    }

    /**
     * Subclasses may override to style the bar differently; the default fills it with the theme's
     * action bar colour.
     */
    protected ActionBar initActionBar() {
        ActionBar bar = getSupportActionBar();
        bar.setBackgroundDrawable(new ColorDrawable(getThemeManager().getThemeColor(R.color.c_es_actionbar_bg)));
        return bar;
    }

    @Override
    public void setContentView(View view, android.view.ViewGroup.LayoutParams params) {
        if (toolbarEnabled) {
            super.setContentView(view, params);
        } else {
            // Each call builds a fresh wrapper and replaces contentLayout, so earlier wrappers are
            // dropped.
            contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            // Copies width and height from the caller's params, then height 0 with weight 1 lets
            // the content take whatever height the fixed 50dp bottom bar leaves.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(params);
            params2.height = 0;
            params2.weight = 1;
            contentLayout.addView(view, params2);
            super.setContentView(contentLayout);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (toolbarEnabled) {
            super.setContentView(layoutResID);
        } else {
            LayoutInflater inflater = LayoutInflater.from(this);
            // Inflating with a null root drops the layout's own layout_ attributes, and params2
            // takes their place.
            View other = inflater.inflate(layoutResID, null);
            contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            contentLayout.addView(other, params2);
            super.setContentView(contentLayout);
        }
    }

    @Override
    public void setContentView(View view) {
        if (toolbarEnabled) {
            super.setContentView(view);
        } else {
            contentLayout = new LinearLayout(this);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            contentLayout.addView(view, params2);
            super.setContentView(contentLayout);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!isReady()) {
            return super.onCreateOptionsMenu(menu);
        }

        if (menuItems != null) {
            // Ids start at 1000 and rise by one in list order, so the third item gets 1002; a
            // rebuilt menu reuses the same ids and overwrites their listeners.
            int id = 1000;
            if (toolbarEnabled) {
                for (MenuItem2 item : menuItems) {
                    android.view.MenuItem menuItem;
                    // A title string wins; the resource id is used only when the string is null.
                    if (item.getTitle() == null) {
                        menuItem = menu.add(0, id, 0, item.getTitleRes());
                    } else {
                        menuItem = menu.add(0, id, 0, item.getTitle());
                    }

                    Drawable icon = item.getIcon();
                    // Without a ready drawable, a themed toolbar icon is loaded from the item's
                    // icon resource.
                    if (icon == null) {
                        icon = getThemeManager().getToolbarDrawable(item.getIconRes());
                    }
                    menuItem.setIcon(icon);
                    menuItem.setEnabled(item.isEnabled());
                    menuItem.setVisible(item.isVisible());
                    android.support.v4.view.MenuItemCompat.setShowAsAction(menuItem, 10);
                    registerMenuListener(id, item);
                    ++id;
                }
            } else {
                // In bottom-bar mode no items go into the menu; they appear in the bottom bar
                // instead.
                setupListView();
            }
        }

        // Presenter hooking is attempted only when the menu has items.
        if (menu.size() > 0) {
            hookActionBarMenu();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes this activity rather than navigating to a parent.
            finish();
            return true;
        }
        MenuItem.OnMenuItemClickListener listener = menuListeners.get(item.getItemId());
        if (listener != null) {
            // A registered listener consumes the click whatever it returns.
            listener.onMenuItemClick(item);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void registerMenuListener(int menuId, MenuItem2 menuItem) {
        menuListeners.put(menuId, menuItem.getOnMenuItemClickListener());
    }

    /**
     * Subclasses add their items here; it runs once in onCreate.
     */
    protected void addMenuItems(List<MenuItem2> items) {
    }

    protected boolean isDefaultBehaviorEnabled() {
        return true;
    }

    /**
     * Needs contentLayout, set by setContentView in this mode; the bar and its item views are
     * built once, and visibility is updated on every call.
     */
    private void setupListView() {
        if (selectionBar == null) {
            selectionBar = new BottomToolbar(this, true);

            contentLayout.addView(selectionBar.getView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    getResources().getDimensionPixelSize(com.ez.R.dimen.dp_50)));
            selectionBar.getView().setBackgroundColor(getThemeManager().getThemeColor(com.ez.R.color.c_es_actionbar_bg));

            for (MenuItem2 item : menuItems) {
                selectionBar.appendItemView(item);
                item.updateEnabled(item.isEnabled());
            }
        }

        // The bar collapses (GONE) when there are no items, giving the content its full height.
        if (menuItems.size() > 0) {
            selectionBar.getView().setVisibility(View.VISIBLE);
        } else {
            selectionBar.getView().setVisibility(View.GONE);
        }
    }

    /**
     * Reads mDecorToolbar from the action bar's runtime class; a null action bar is ignored
     * silently, and other failures are printed.
     */
    private void hookActionBarMenu() {
        try {
            ActionBar actionBar = getSupportActionBar();
            Class<?> clazz = actionBar.getClass();
            Field toolbar = clazz.getDeclaredField("mDecorToolbar");
            toolbar.setAccessible(true);
            ToolbarWidgetWrapper wrapper = (ToolbarWidgetWrapper) toolbar.get(actionBar);
            // hook the menu presenter of the decor toolbar
            Field field = null;
            // Its own try block means a presenter lookup failure is printed and does not reach the
            // outer handlers.
            try {
                field = wrapper.getClass().getDeclaredField("mActionMenuPresenter");
                field.setAccessible(true);
                BaseMenuPresenter actionMenuPresenter = (BaseMenuPresenter) field.get(wrapper);
                MenuPresenter.Callback callback = actionMenuPresenter.getCallback();
                if (!(callback instanceof ActionModeCallback.MenuCallbackWrapper)) {
                    actionMenuPresenter.setCallback(new ActionModeCallback.MenuCallbackWrapper(callback, actionMenuPresenter));
                }
            } catch (NoSuchFieldException e2) {
                e2.printStackTrace();
            } catch (IllegalAccessException e2) {
                e2.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            // ignored
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * For subclasses that manage their own Toolbar; a menu view that is not yet built reaches
     * hookMenuView as null, which then catches the NullPointerException.
     */
    protected void hookToolbarMenu(Toolbar toolbar) {
        try {
            Field field = Toolbar.class.getDeclaredField("mMenuView");
            field.setAccessible(true);
            ActionMenuView menuView = (ActionMenuView) field.get(toolbar);
            hookMenuView(menuView);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();// Don't throw exception if hooking failed
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void hookMenuView(ActionMenuView menuView) {
        try {
            Field mPresenter = ActionMenuView.class.getDeclaredField("mPresenter");
            mPresenter.setAccessible(true);
            // Field.get on a null menu view throws NullPointerException, caught below.
            BaseMenuPresenter actionMenuPresenter = (BaseMenuPresenter) mPresenter.get(menuView);
            MenuPresenter.Callback callback = actionMenuPresenter.getCallback();
            if (!(callback instanceof ActionModeCallback.MenuCallbackWrapper)) {
                actionMenuPresenter.setCallback(new ActionModeCallback.MenuCallbackWrapper(callback, actionMenuPresenter));
            }
        } catch (NoSuchFieldException e1) {
            e1.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();// Don't throw exception if hooking failed
        }
        catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected boolean isMenuEnabled() {
        // By default action-bar mode follows dark mode, and other themes use the bottom bar.
        return getThemeManager().isDarkMode();
    }

    protected int getHomeIndicatorIcon() {
        return R.drawable.toolbar_return;
    }
}
