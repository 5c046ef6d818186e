/*
 * Base class for the app's activities that keeps one static, recency-ordered list of live
 * activities. It also holds each activity back until runtime permissions are present and routes
 * resources, layout inflation and setContentView through theming wrappers. Without permissions,
 * onCreate starts the splash screen for request 4148 and returns early, and a RESULT_OK reply
 * recreates the activity. onCreate appends the activity to the list once permissions are present,
 * onResume moves it to the end, and onDestroy drops it. Activity results other than that
 * permission reply are passed to the registered listeners.
 */
package com.velvatra.android.pop.esclasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.TransitActivity;
import com.velvatra.android.pop.app.openscreenad.NewSplashActivity;
import com.velvatra.android.pop.app.shortcut.ShortcutHelper;
import com.velvatra.android.pop.app.shortcut.ShortcutManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.permission.runtime.PermissionChecker;

import app.ui.ActivityTracker;
import app.ui.ObservableActivityHost;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements
        ObservableActivityHost {

    /**
     * Shared by every instance and guarded by locking the list itself; the last element is the
     * activity created or resumed most recently.
     */
    private static final List<Activity> activityStack = new ArrayList<Activity>();
    /**
     * Set only in onCreate after the permission check passes, so an instance that was sent to the
     * splash screen keeps false until it is recreated.
     */
    private boolean permissionGranted = false;
    public boolean isReady() {
        // Both must hold: permissions granted later do not make an instance ready if it skipped
        // setup in onCreate.
        return (PermissionChecker.hasPermissions(this) && permissionGranted);
    }

    /**
     * Get the top activity in stack
     */
    public static Activity getTopActivity() {
        // Returns null when no activity is tracked, for example before any onCreate has passed the
        // permission check.
        synchronized (activityStack) {
            int size = activityStack.size();
            if (size > 0) {
                return activityStack.get(size - 1);
            }
        }
        return null;
    }

    /** The top activity, under the name the task and transfer code use. */
    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static void finishAllActivities() {
        // FileExplorerActivity instances are skipped but the whole list is still cleared below, so
        // they stop being tracked while staying open.
        for (Activity activity : activityStack) {
            if (activity != null) {
                if (activity instanceof FileExplorerActivity)
                    continue;
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Returns the activity stack.
     */
    public static List<Activity> getActivities() {
        // The live list itself, so callers see later changes; the methods here lock on it while
        // they change it.
        return activityStack;
    }

    /**
     * Hook run first in onCreate, before super.onCreate; anything it throws is printed and
     * ignored.
     */
    protected void onPreCreate() {}


    @Override
    public synchronized Resources getResources() {
        // Every call wraps the framework Resources in DeviceFlags, which is why onCreate can cast
        // the result to DeviceFlags.
        return DeviceFlags.wrapResources(super.getResources());
    }

    public Drawable loadDrawable(int id) {
        return getResources().getDrawable(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (activityStack) {
            for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
                if (it.next() == this) {
                    it.remove();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            onPreCreate();
            // Forces the window's decor view to exist before super.onCreate runs; failures here
            // are swallowed with the hook's.
            getWindow().getDecorView();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        super.onCreate(savedInstanceState);
        // Without permissions the activity is not added to the list or tracked, and onResume will
        // see isReady() false.
        if (!PermissionChecker.hasPermissions(this)) {
            Intent intent = new Intent(this, NewSplashActivity.class);
            intent.putExtra("key_from", "key_permission");
            startActivityForResult(intent, 4148);
            return;
        }
        permissionGranted = true;
        ((DeviceFlags)getResources()).refresh();
        synchronized (activityStack) {
            activityStack.add(this);
        }
        ActivityTracker.track(this);
    }

    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        ActivityTracker.track(this);
    }

    @Override
    public void postToUiThread(Runnable r) {
        // Part of the host interface; runOnUiThread runs the task at once when already on the UI
        // thread and posts it otherwise.
        this.runOnUiThread(r);
    }

    /**
     * Show a message on UI thread
     */
    public void showMessage(String msg) {
        showToastOnUiThread(msg, 0);
    }

    public void showMessageById(int resId) {
        showMessageById(resId, 0);
    }

    /**
     * Show a message on UI thread
     */
    public void showMessageById(int resId, int duration) {
        showToastOnUiThread(getString(resId), duration);
    }

    /**
     * Safe to call from worker threads, because the toast itself is always shown from a task run
     * on the UI thread.
     */
    public void showToastOnUiThread(final String message, final int duration) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(BaseActivity.this, message, duration);
            }
        });
    }

    @Override
    public void setContentView(int resId) {
        // Sets the layout on the window directly instead of through super, then themes the whole
        // decor tree for that layout id.
        getWindow().setContentView(resId);
        ThemeApplier themeApplier = new ThemeApplier(this);
        themeApplier.apply(resId, getWindow().peekDecorView());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Refreshes a freshly wrapped copy of the base resources; any exception is ignored so
            // a configuration change cannot crash the activity.
            DeviceFlags.wrapResources(super.getResources()).refresh();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An activity that is not ready is absent from the list, so returning here keeps it out
        // and skips the shortcut.
        if (!isReady())
            return;
        synchronized (activityStack) {
            // Removes this instance by identity, then appends it, so resuming moves it to the top
            // without duplicating it.
            for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
                if (it.next() == this) {
                    it.remove();
                    break;
                }
            }
            activityStack.add(this);
        }
        if (AppConfig.shortcutEnabled) {
            createDiskAnalysisShortcut();
        }
    }

    private void createDiskAnalysisShortcut() {
        AppSettings2 appSettings = AppSettings2.getInstance();
        // One-time setup: the flag is set only after a shortcut is created, so on devices without
        // support the check repeats on every resume.
        if (appSettings.getBoolean("key_start_create_disk_analysis_shortcut",
                false)) {
            return;
        }
        if (ShortcutManager.getInstance().isSupported(
                ShortcutManager.DISK_ANALYSIS)) {
            Intent intent = ShortcutHelper.createIntent(this,
                    TransitActivity.class, ShortcutHelper.DISK_ANALYSIS);
            ShortcutHelper.createShortcut(this, intent,
                    getString(R.string.home_analysis_block_title_default),
                    Intent.ShortcutIconResource.fromContext(this, R.drawable.icon_app_disk));
            appSettings.putBoolean("key_start_create_disk_analysis_shortcut", true);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // An IllegalStateException thrown while dispatching is swallowed and the key is
            // reported as handled.
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            return true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful permission reply recreates the activity so onCreate runs again with
        // permissions; a cancelled 4148 result still goes to the listeners.
        if (resultCode == Activity.RESULT_OK && requestCode == 4148) {
            recreate();
        } else {
            // A copy, since a listener may remove itself once it has its result.
            for (ActivityResultListener listener : new ArrayList<ActivityResultListener>(resultListeners)) {
                listener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public static interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Not synchronized.
     */
    final ArrayList<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();
    @Override
    public void addListener(ActivityResultListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice; removeListener drops
        // one occurrence per call.
        resultListeners.add(listener);
    }

    @Override
    public void removeListener(ActivityResultListener listener) {
        resultListeners.remove(listener);
    }


    public ThemeManager getThemeManager() {
        return ThemeManager.getInstance();
    }

    @Override
    public Object getSystemService(String name) {
        // Each LayoutInflater request returns a new ThemedLayoutInflater bound to this activity,
        // so every inflation through it is themed.
        Object object = super.getSystemService(name);
        if (object instanceof LayoutInflater) {
            LayoutInflater inflater = (LayoutInflater) object;
            object = new ThemedLayoutInflater(inflater, this);
        }
        return object;
    }

    @Override
    public SharedPreferences getSharedPreferences(String name, int mode) {
        // Delegates to the Application, so every activity gets the application's preferences for a
        // given name.
        return getApplication().getSharedPreferences(name, mode);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Context getHostContext() {
        return this;
    }
}
