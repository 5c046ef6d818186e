/*
 * Opens with one fragment chosen by the "type" extra and passes the "from" extra to it as an
 * argument. showFragment later swaps in a category page on the back stack. Activity results are
 * forwarded to the shared GoogleDriveAuth instance so that a Google Drive sign-in started from any
 * page can finish here.
 */
package com.velvatra.android.ui.autobackup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.AutoBackupMainFragment;
import app.ui.BaseActivity;
import app.ui.FileAutoBackupFragment;
import app.ui.GoogleDriveAuth;
import app.ui.ImageBackupItem;
import app.ui.MusicBackupItem;
import app.ui.VideoBackupItem;

/**
 * Hosts the auto backup settings: the main page (type 0) with its four categories, or one
 * category's page (1 image, 2 video, 3 music, 4 folder) opened directly.
 */
public class AutoBackupActivity extends BaseActivity {

    public static void start(Context context, int type, String from) {
        Intent intent = new Intent(context, AutoBackupActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("from", from);
        // Starting an activity from a context that is not an activity requires a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_backup);
        // After a recreation the fragment manager restores the existing fragment, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            // A missing "type" extra means 0, which falls to the default case and opens the main
            // page.
            Fragment fragment = createFragment(getIntent().getIntExtra("type", 0));
            Bundle args = new Bundle();
            args.putString("from", getIntent().getStringExtra("from"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    private static Fragment createFragment(int type) {
        switch (type) {
            case 1:
                return new ImageBackupItem();
            case 2:
                return new VideoBackupItem();
            case 3:
                return new MusicBackupItem();
            case 4:
                return new FileAutoBackupFragment();
            default:
                // Any type outside 1 to 4, not only 0, opens the main page.
                return new AutoBackupMainFragment();
        }
    }

    /** Opens a category page over the main page; back returns to the main page. */
    public void showFragment(Fragment fragment) {
        // Because of the back-stack entry, back pops the category page rather than finishing the
        // activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment)
                .addToBackStack(null).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded, whatever its request code; GoogleDriveAuth decides which ones
        // it handles.
        GoogleDriveAuth.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
