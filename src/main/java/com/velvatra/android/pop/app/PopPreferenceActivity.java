package com.velvatra.android.pop.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.ez.init.Fast;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.settings.SettingsFragment;
import app.ui.BaseActivity;

public final class PopPreferenceActivity extends BaseActivity {
    private static final String settingsFragmentTag = SettingsFragment.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pages go in a content view of the screen's own, which the base puts above its
        // bottom bar before the menu is built.
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.fl_fragment_content);
        setContentView(content);
        Fast.loadAndShow(this, "activity_setting");

        // On recreation the fragment manager restores the existing fragment; adding again would
        // stack a second SettingsFragment.
        if (savedInstanceState == null) {
            getFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fl_fragment_content, new SettingsFragment(), settingsFragmentTag)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * @return the SettingsFragment added under its tag, or null
     */
    public SettingsFragment getSettingsFragment() {
        return (SettingsFragment) getFragmentManager().findFragmentByTag(settingsFragmentTag);
    }

    /**
     * Replace the page with a new Fragment and add it to the back stack
     */
    public void showFragment(Fragment fragment) {
        // The class's simple name is both tag and back-stack name, so two fragments of one class
        // share a tag.
        String tag = fragment.getClass().getSimpleName();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_fragment_content, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow acts as Back, popping a fragment pushed by showFragment before closing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
