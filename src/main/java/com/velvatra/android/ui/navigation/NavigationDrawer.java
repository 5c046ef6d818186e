package com.velvatra.android.ui.navigation;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;

/**
 * The main screen's side drawer: opens and closes it, and runs a callback once it has closed
 * (for work that must wait until the drawer is out of the way).
 */
public class NavigationDrawer {

    public interface DrawerCloseCallback {
        void onClosed(View v);
    }

    private final DrawerLayout drawerLayout;
    private DrawerCloseCallback closeCallback;

    public NavigationDrawer(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                DrawerCloseCallback callback = closeCallback;
                closeCallback = null;
                if (callback != null) {
                    callback.onClosed(drawerView);
                }
            }
        });
    }

    public void setCloseCallback(DrawerCloseCallback callback) {
        this.closeCallback = callback;
    }

    public void open() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void close() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public boolean isOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }

    public void toggle() {
        if (isOpen()) {
            close();
        } else {
            open();
        }
    }
}
