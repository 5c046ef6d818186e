package com.velvatra.android.ui.preference;

import android.os.Bundle;

import com.velvatra.android.pop.app.settings.SettingsFragment;

import app.ui.BaseActivity;

/**
 * The settings screen that tablets open; the "category" extra names the section to show.
 */
public class TabletSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commitAllowingStateLoss();
        }
    }
}
