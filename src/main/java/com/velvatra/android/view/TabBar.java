package com.velvatra.android.view;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.MainTabBar;
import app.ui.WindowItem;

/**
 * The main screen's tab strip: one tab a window with its title and, on the shown window's tab, a
 * close button; beside them the search button and the premium crown (MainTabBar). refresh() redraws
 * the tabs from the windows.
 */
public class TabBar extends MainTabBar {

    public interface Callback {
        void onTabClick(int index);

        void onTabClose(int index);
    }

    private final TabLayout tabs;
    private Callback callback;
    /** Set while the tabs are redrawn, when selecting a tab is no user's choice. */
    private boolean refreshing;

    public TabBar(Activity activity, Callback callback) {
        super(activity);
        this.tabs = (TabLayout) activity.findViewById(R.id.main_tabLayout);
        this.callback = callback;
    }

    /** Redraws the tabs; scrollToCurrent brings the shown window's tab into view. */
    public void refresh(boolean scrollToCurrent) {
        refreshing = true;
        try {
            tabs.removeAllTabs();
            for (int i = 0; i < getTabs().getWindowCount(); i++) {
                WindowItem window = getTabs().getWindow(i);
                addTab(window);
            }
            setSelectedTab(getTabs().getCurrentIndex());
        } finally {
            refreshing = false;
        }
    }

    @Override
    public void onTabChanged(int index) {
        if (!refreshing && callback != null) {
            callback.onTabClick(index);
        }
    }

    @Override
    public void onTabRemoved(int index) {
        if (callback != null) {
            callback.onTabClose(index);
        }
    }

    public int getTabCount() {
        return tabs.getTabCount();
    }

    /** The tab's own view: its icon, title and close button. */
    public View getTabView(int index) {
        TabLayout.Tab tab = tabs.getTabAt(index);
        return tab != null ? tab.getCustomView() : null;
    }
}
