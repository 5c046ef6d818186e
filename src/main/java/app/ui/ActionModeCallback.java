/*
 * Customises the support library's standalone action mode bar through reflection on private
 * fields. When a subclass enables it, onCreateActionMode adjusts the context view's right padding
 * for the orientation and can move the view into a top-padded wrapper. The first
 * onPrepareActionMode after each create posts one runnable that recolours the bar and wraps its
 * menu presenter's callback. The customized flag is reset on create, so that runnable styles each
 * action mode once. Reflection failures are printed and swallowed, leaving the default look.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.view.ActionMode;
import android.support.v7.view.StandaloneActionMode;
import android.support.v7.view.menu.BaseMenuPresenter;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPresenter;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.FitWindowsFrameLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.StatusBarUtils;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.ui.theme.ThemeManager;

import java.lang.reflect.Field;

public abstract class ActionModeCallback implements ActionMode.Callback {

    /**
     * Handler() binds to the Looper of the thread that builds this callback, so posted styling
     * runs on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Cleared in onCreateActionMode and set by the posted runnable, so styling happens once per
     * action mode.
     */
    private boolean customized = false;

    public abstract Context getContext();

    public abstract boolean isCustomEnabled();

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Cleared even when customisation is off, so a later enabled mode gets styled afresh.
        customized = false;
        if (!isCustomEnabled()) {
            return true;
        }

        // The cast assumes a StandaloneActionMode; ClassCastException is not among the exceptions
        // caught below.
        StandaloneActionMode standAloneMode = (StandaloneActionMode) mode;
        try {
            Field field = StandaloneActionMode.class.getDeclaredField("mContextView");
            field.setAccessible(true);
            View value = (View) field.get(standAloneMode);

            // In landscape the status bar width becomes right padding, only when positive;
            // otherwise the existing padding stays.
            if (!DeviceUtils.isPortrait(getContext())) {
                // In landscape the context must be an Activity for StatusBarUtils.
                Activity activity = (Activity) getContext();
                StatusBarUtils statusBarUtils = new StatusBarUtils(activity);
                int statusBarWidth = statusBarUtils.getStatusBarWidth();
                if (statusBarWidth > 0) {
                    value.setPadding(value.getPaddingLeft(), value.getPaddingTop(), statusBarWidth, value.getPaddingBottom());
                }

            } else {
                // Portrait clears any right padding left from a landscape layout.
                value.setPadding(value.getPaddingLeft(), value.getPaddingTop(), 0, value.getPaddingBottom());
            }

            // Padding is applied before this check, so subclasses that don't wrap still get it.
            if (!shouldWrapLayout()) {
                return true;
            }
            ViewGroup parent = (ViewGroup) value.getParent();
            // Wrapping happens only when the direct parent is a FitWindowsFrameLayout; any other
            // parent leaves the view in place.
            if (parent instanceof FitWindowsFrameLayout) {
                // move the context view into a padded wrapper
                LinearLayout linearLayout = new LinearLayout(getContext());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // 17dp of top padding, converted to pixels for the current density.
                linearLayout.setPadding(0, DisplayUtils.dpToPx(getContext(), 17.0F), 0, 0);
                value.getLayoutParams();
                // A View may have only one parent, so it must leave the frame before addView, or
                // addView throws IllegalStateException.
                parent.removeView(value);

                LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.addView(value, lparam);

                // The wrapper is appended after the frame's other children, full width and
                // wrap-content height.
                parent.addView(linearLayout, params);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Returns true even when reflection failed, so the action mode still starts with default
        // styling.
        return true;
    }

    /**
     * Hook for subclasses; by default the context view is not wrapped.
     */
    public boolean shouldWrapLayout() {
        return false;
    }

    @Override
    public boolean onPrepareActionMode(final ActionMode mode, Menu menu) {
        // The work runs on the handler's thread after this callback returns; repeated prepare
        // calls post again but the flag lets only the first one act.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!customized) {
                    applyColors(mode);
                    hookContextView(mode);
                    customized = true;
                }
            }
        });
        return true;
    }

    /**
     * getDeclaredField looks only at the exact runtime class, not superclasses; a missing field
     * skips every step after it.
     */
    private void applyColors(ActionMode mode) {
        Class<?> clazz = mode.getClass();
        try {
            Field field = clazz.getDeclaredField("mContextView");
            field.setAccessible(true);
            ViewGroup value = (ViewGroup) field.get(mode);
            // Background comes from the theme manager's action bar colour.
            value.setBackgroundDrawable(FexApplication.getInstance().getThemeManager().getColorDrawable(R.color.c_es_actionbar_bg));

            Class<?> grp = value.getClass();
            field = grp.getDeclaredField("mClose");
            field.setAccessible(true);
            ImageView icon = (ImageView) field.get(value);
            // Replaces the close button image with the toolbar return drawable.
            icon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.toolbar_return));

            field = grp.getDeclaredField("mTitleView");
            field.setAccessible(true);
            TextView title = (TextView) field.get(value);
            // Title colour is taken from the current theme.
            title.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.toolbar_top_text));

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the context view's menu view and hands it to hookMenuPresenter.
     */
    private void hookContextView(ActionMode mode) {
        Class<?> clazz = mode.getClass();
        try {
            Field field = clazz.getDeclaredField("mContextView");
            field.setAccessible(true);
            ActionBarContextView view = (ActionBarContextView) field.get(mode);

            // mMenuView is read from ActionBarContextView's superclass because getDeclaredField
            // does not search inherited fields.
            Class<?> grp = ActionBarContextView.class.getSuperclass();
            field = grp.getDeclaredField("mMenuView");
            field.setAccessible(true);

            ActionMenuView menuView = (ActionMenuView) field.get(view);
            hookMenuPresenter(menuView);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * NullPointerException is also caught, covering a null menu view or presenter.
     */
    private void hookMenuPresenter(ActionMenuView menuView) {
        try {
            Field field = ActionMenuView.class.getDeclaredField("mPresenter");
            field.setAccessible(true);
            BaseMenuPresenter menuPresenter = (BaseMenuPresenter) field.get(menuView);

            MenuPresenter.Callback callback = menuPresenter.getCallback();
            // The instanceof check keeps repeated hooks from nesting wrappers around wrappers.
            if (!(callback instanceof MenuCallbackWrapper)) {
                menuPresenter.setCallback(new MenuCallbackWrapper(callback, menuPresenter));
            }
        }
        catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Claims every item as handled; subclasses override to act on clicks.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

    /**
     * Stands in for a presenter's callback: close events pass through, and submenu opens pass
     * through unless there is no callback.
     */
    public static class MenuCallbackWrapper implements MenuPresenter.Callback {

        private MenuPresenter.Callback wrappedCallback;

        private MenuPresenter menuPresenter;

        public MenuCallbackWrapper(MenuPresenter.Callback callback, MenuPresenter presenter) {
            this.wrappedCallback = callback;
            menuPresenter = presenter;
        }

        @Override
        public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
            if (wrappedCallback != null) {
                wrappedCallback.onCloseMenu(menu, allMenusAreClosing);
            }
        }

        @Override
        public boolean onOpenSubMenu(MenuBuilder subMenu) {
            // Returns false with no callback, and the self check stops endless recursion into
            // itself.
            if (wrappedCallback == null || wrappedCallback == this) {
                return false;
            }
            return wrappedCallback.onOpenSubMenu(subMenu);
        }
    }
}
