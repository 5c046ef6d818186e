package com.velvatra.android.ui.preference;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.settings.SettingsFragment;

import app.ui.BaseActivity;

/**
 * The settings screen that tablets open; the "category" extra names the section to show.
 */
public class TabletSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content is set before the menu is built: the base puts its bottom bar below it.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_fragment_content);
        setContentView(content);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_fragment_content, new SettingsFragment())
                    .commitAllowingStateLoss();
        }
    }
}
