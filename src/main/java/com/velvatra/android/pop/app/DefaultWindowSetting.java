/*
 * Lists the saved window paths and lets the user edit them: refresh refills the list from
 * AppSettings, and both edits write back to AppSettings before calling it again. Removing a path
 * edits the stored list by the tapped row's position. Adding a path happens inside
 * DefaultWindowDialog, and the list shows the result when that dialog closes.
 */
package com.velvatra.android.pop.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.DefaultWindowDialog;

import java.util.HashMap;
import java.util.List;

import app.ui.BaseActivity;
import app.ui.MenuItem2;

/**
 * The windows the main screen opens besides the home window when it starts: the saved window
 * paths. "New" adds one through the window chooser; tapping one offers to remove it.
 */
public class DefaultWindowSetting extends BaseActivity {

    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.default_window_title);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new BaseDialog.DialogBuilder(DefaultWindowSetting.this)
                        .setTitle(R.string.action_delete)
                        .setMessage(adapter.getItem(position))
                        .setNegativeButton(R.string.confirm_cancel, null)
                        .setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The list is read again from settings, not taken from the
                                // adapter; its rows match the adapter's because refresh adds the
                                // paths in the same order.
                                List<String> paths = AppSettings.getInstance().getWindowPaths();
                                // position is final in onItemClick, so the row tapped is the one
                                // removed, however long the dialog stays open.
                                paths.remove(position);
                                AppSettings.getInstance().saveWindowPaths(paths);
                                refresh();
                            }
                        }).show();
            }
        });
        refresh();
    }

    @Override
    protected void addMenuItems(List<MenuItem2> items) {
        items.add(new MenuItem2(R.drawable.toolbar_new, R.string.action_new)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The chooser gets two new, empty maps.
                        DefaultWindowDialog chooser = new DefaultWindowDialog(DefaultWindowSetting.this,
                                new HashMap<String, String>(), new HashMap<String, Integer>());
                        chooser.setDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // The list is refreshed on any dismissal, whether or not a window
                                // was added, so it always matches what is stored.
                                refresh();
                            }
                        });
                        chooser.show();
                        return true;
                    }
                }));
    }

    private void refresh() {
        // Clearing first stops each refresh from appending a second copy of every path.
        adapter.clear();
        adapter.addAll(AppSettings.getInstance().getWindowPaths());
    }
}
