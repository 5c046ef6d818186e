package com.velvatra.android.ui.theme;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;

import com.velvatra.android.ui.adapter.ThemeListAdapter;

import java.util.ArrayList;
import java.util.List;

import app.ui.BaseActivity;

/**
 * The themes to choose from. A tapped theme becomes the app's theme, and the screen then reports
 * RESULT_OK to the screen that opened it.
 */
public class ThemeActivity extends BaseActivity {

    private ThemeListAdapter adapter;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 1: the adapter selected the theme at arg1
            if (msg.what == 1) {
                ThemeManager.getInstance().setCurrentTheme(adapter.getTheme(msg.arg1));
                adapter.notifyDataSetChanged();
                setResult(RESULT_OK);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        adapter = new ThemeListAdapter(this, handler);
        list.setAdapter(adapter);
        List<ThemeInfo> themes = ThemeManager.getInstance().getThemes();
        if (themes == null) {
            themes = new ArrayList<>();
        }
        adapter.setThemes(themes, Math.max(0, themes.indexOf(ThemeManager.getInstance().getCurrentTheme())));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.unregisterUnlockListener();
    }
}
