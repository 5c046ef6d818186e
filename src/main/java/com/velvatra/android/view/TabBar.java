package com.velvatra.android.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.WindowGroup;
import app.ui.WindowItem;

/**
 * The row of window tabs: one tab a window with its title and a close button; the shown window's
 * tab is marked. refresh() redraws the row from the windows.
 */
public class TabBar {

    public interface Callback {
        void onTabClick(int index);

        void onTabClose(int index);
    }

    private final ViewGroup container;
    private final WindowGroup windows;
    private final Callback callback;

    public TabBar(ViewGroup container, WindowGroup windows, Callback callback) {
        this.container = container;
        this.windows = windows;
        this.callback = callback;
    }

    /** Redraws the tabs; scrollToCurrent brings the shown window's tab into view. */
    public void refresh(boolean scrollToCurrent) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        int current = windows.getCurrentIndex();
        for (int i = 0; i < windows.getWindowCount(); i++) {
            final int index = i;
            WindowItem window = windows.getWindow(i);
            View tab = inflater.inflate(R.layout.main_window_tab, container, false);
            TextView title = (TextView) tab.findViewById(R.id.main_tab_item_title_tv);
            title.setText(window.getDisplayPath(container.getContext()));
            tab.setSelected(i == current);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onTabClick(index);
                }
            });
            View close = tab.findViewById(R.id.main_tab_item_close_iv);
            close.setVisibility(windows.getWindowCount() > 1 ? View.VISIBLE : View.GONE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onTabClose(index);
                }
            });
            container.addView(tab);
            if (scrollToCurrent && i == current) {
                tab.requestFocus();
            }
        }
    }

    public int getTabCount() {
        return container.getChildCount();
    }

    public View getTabView(int index) {
        return container.getChildAt(index);
    }
}
