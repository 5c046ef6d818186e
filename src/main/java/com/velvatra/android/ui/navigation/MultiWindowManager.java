/*
 * Manages the multi-window switcher screen of a FileExplorerActivity: it inflates the switcher
 * menus, moves the shared clipboard view into the switcher frame and wires the new, close-all and
 * default-window menu items. Window state is not held here; every query goes through
 * getWindowModel to the activity's WindowGroup. refreshGrid then shows, hides or collapses the
 * grid cells to match the window count. Close-all work is posted to the supplied Handler so it
 * runs after the confirm dialog has been dismissed.
 */
package com.velvatra.android.ui.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.DefaultWindowSetting;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.NewPathDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.PopMultiWindowGrid;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.view.ClipboardView;

import app.ui.WindowGroup;

import java.util.ArrayList;
import java.util.List;

public class MultiWindowManager {

    private ThemeManager theme;
    private FileExplorerActivity activity;
    private Handler handler;
    private View rootView, multiWindowView, portView;
    private FrameLayout container, switcher;
    /**
     * Set once from the configuration at construction; it picks two grid columns in portrait and
     * four otherwise.
     */
    private boolean portrait;
    /**
     * Grid cells indexed by window position; refreshGrid expects at least one cell per open window
     * and catches IndexOutOfBoundsException otherwise.
     */
    private List<PopMultiWindowGrid> grids;

    public MultiWindowManager(FileExplorerActivity activity, Handler handler) {
        this.activity = activity;
        theme = ThemeManager.getInstance();
        rootView = activity.getSwitcherRoot();
        switcher = (FrameLayout) rootView.findViewById(R.id.switcher);

        multiWindowView = ThemedLayoutInflater.wrap(activity)
                .inflate(R.layout.pop_multi_window, null);
        portView = ThemedLayoutInflater.wrap(activity)
                .inflate(R.layout.port_multiwindow, null);
        container = (FrameLayout) portView.findViewById(R.id.container_window);

        TextView clearView = (TextView) rootView.findViewById(R.id.clipboard_clear);
        TextView pasteView = (TextView) rootView.findViewById(R.id.clipboard_paste);
        clearView.setOnClickListener(ClipboardView.getInstance(activity).getClickListener());
        pasteView.setOnClickListener(ClipboardView.getInstance(activity).getClickListener());

        // A View can have only one parent, so the shared clipboard view is detached from wherever
        // it was last shown before being added here; addView would throw IllegalStateException
        // otherwise.
        View clip = ClipboardView.getInstance(activity).getView();
        ViewGroup parent = (ViewGroup) clip.getParent();
        if (parent != null) {
            parent.removeView(clip);
        }
        switcher.addView(clip);

        this.handler = handler;
        int orientation = activity.getResources().getConfiguration().orientation;
        portrait = orientation == Configuration.ORIENTATION_PORTRAIT;
        grids = new ArrayList<>();
        // Each id is looked up across the three inflated trees, so an item present in any of the
        // layouts gets the shared menu listener.
        bindMenuItem(R.id.multiwindow_new);
        bindMenuItem(R.id.multiwindow_closeall);
        bindMenuItem(R.id.multiwindow_default);
    }

    /**
     * Search order is the menu view, then the portrait view, then the activity root; the first
     * match wins and an id found in none of them is skipped without error.
     */
    private void bindMenuItem(int id) {
        View item = multiWindowView.findViewById(id);
        if (item == null) {
            item = portView.findViewById(id);
        }
        if (item == null) {
            item = rootView.findViewById(id);
        }
        if (item != null) {
            item.setOnClickListener(menuClickListener);
        }
    }

    /**
     * Removes every child of the switcher frame, including the clipboard view the constructor
     * added.
     */
    public void clear() {
        switcher.removeAllViews();
    }

    public View getRootView() {
        return rootView;
    }

    public void refreshGrid() {
        try {
            int realCount = getWindowModel().getWindowCount();
            int current = getWindowModel().getCurrentIndex();
            int col = portrait ? 2 : 4;
            for (int i = 0; i < realCount; i++) {
                PopMultiWindowGrid grid = grids.get(i);
                grid.setVisibility(View.VISIBLE);
                grid.setCurrentIndex(current);
            }
            // grids that fill up the last row stay invisible, the rest are gone
            int left = 0;
            if (portrait) {
                if (realCount % col > 0) {
                    left = (col - realCount % col) + realCount - 1;
                }
            } else {
                if (realCount % col > 0) {
                    left = (col - realCount % col) + realCount - 1;
                }
            }
            for (int i = realCount; i < grids.size(); i++) {
                if (i <= left) {
                    grids.get(i).setVisibility(View.INVISIBLE);
                } else {
                    grids.get(i).setVisibility(View.GONE);
                }
            }
            // Focus is taken only after a full pass; if the grid list is shorter than the window
            // count, the caught exception skips this step.
            portView.setFocusable(true);
            portView.requestFocus();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.multiwindow_new: {
                    // Twelve windows is the cap; reaching it shows a toast instead of the path
                    // dialog.
                    if (getWindowModel().getWindowCount() >= 12) {
                        ToastUtils.show(activity, R.string.toast_max_window_count, Toast.LENGTH_SHORT);
                        return;
                    }
                    new NewPathDialog(activity)
                            .setListener(new NewPathDialog.OnPathAddedListener() {
                                @Override
                                public void onPathAdded(int type, String path) {
                                    // The chosen path opens a new window; the type argument is not
                                    // used.
                                    activity.openWindow(path);
                                }
                            }).show();
                }
                break;
                case R.id.multiwindow_closeall: {
                    new BaseDialog.DialogBuilder(activity)
                            .setTitle(R.string.action_clear_all)
                            .setMessage(R.string.remove_all_windows_confirm)
                            .setNegativeButton(R.string.confirm_cancel, null)
                            .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Posting defers the close loop to a later turn of the handler
                                    // instead of running it inside the dialog click callback.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Closing index 1 repeatedly keeps window 0 and
                                            // removes the others one by one; the loop relies on
                                            // closeWindow lowering the count each time.
                                            while (getWindowModel().getWindowCount() > 1) {
                                                activity.closeWindow(1);
                                            }
                                            refreshGrid();
                                        }
                                    });
                                }
                            })
                            .show();
                }
                break;
                case R.id.multiwindow_default: {
                    // Opens the DefaultWindowSetting screen; no result is awaited.
                    Intent intent = new Intent(activity, DefaultWindowSetting.class);
                    activity.startActivity(intent);
                    break;
                }
            }
        }
    };

    /**
     * Read through the activity on each call, so the manager always sees the activity's current
     * WindowGroup.
     */
    public WindowGroup getWindowModel() {
        return activity.getWindowGroup();
    }

}
