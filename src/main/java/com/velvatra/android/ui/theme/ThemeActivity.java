package com.velvatra.android.ui.theme;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.adapter.ThemeListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;
import app.ui.MenuItem2;

/**
 * The themes to choose from: the app's own, then the theme packages ThemeManager knows, each
 * behind its lock. A tapped theme becomes the app's theme, and the screen then reports RESULT_OK
 * to the screen that opened it. The modify item edits the chosen theme in ModifyThemeActivity.
 */
public class ThemeActivity extends BaseActivity {

    private ThemeListAdapter adapter;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 1: the adapter selected the theme at arg1
            if (msg.what == 1) {
                ThemeManager.getInstance().applyTheme(adapter.getTheme(msg.arg1).packageName);
                adapter.notifyDataSetChanged();
                setResult(RESULT_OK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.menu_theme);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ThemeListAdapter(this, handler);
        list.setAdapter(adapter);
        ThemeManager manager = ThemeManager.getInstance();
        if (manager.getThemes() == null) {
            manager.setThemes(loadThemes());
        }
        List<ThemeInfo> themes = manager.getThemes();
        adapter.setThemes(themes, Math.max(0, themes.indexOf(manager.getCurrentTheme())));
    }

    /** The app's own theme first, then the dark, summer and dawn theme packages. */
    private List<ThemeInfo> loadThemes() {
        String[] lockIds = {null, "lock_theme", "lock_summer_theme", "lock_dawn_theme"};
        int[] titles = {R.string.theme_default, R.string.theme_dark, R.string.theme_summer, R.string.theme_dawn};
        List<ThemeInfo> themes = new ArrayList<>();
        for (int i = 0; i < lockIds.length; i++) {
            ThemeInfo theme = new ThemeInfo();
            theme.lockId = lockIds[i];
            theme.themeKey = lockIds[i];
            theme.packageName = i == 0 ? getPackageName() : ThemeManager.getInstance().getThemePackage(lockIds[i]);
            theme.title = theme.name = getString(titles[i]);
            themes.add(theme);
        }
        return themes;
    }

    @Override
    protected void addMenuItems(List<MenuItem2> items) {
        items.add(new MenuItem2(R.drawable.toolbar_setting, R.string.theme_modify)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent = new Intent(ThemeActivity.this, ModifyThemeActivity.class);
                        intent.putExtra("theme_data_index", adapter.getSelectedIndex());
                        startActivity(intent);
                        return true;
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterUnlockListener();
    }
}
