package com.velvatra.android.ui.autobackup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.ChooseFolderPageView;
import com.velvatra.android.view.ChooseFolderView;

import app.ui.BaseActivity;

/**
 * Chooses the folders of one backup type. Modes 3 (pictures) and 4 (videos) list the media
 * folders; 1 (the saved folders), 2 (browse for folders) and 5 (music) use the folder browser.
 * The result carries "extra_folder_count".
 */
public class AutoBackupFolderChooseActivity extends BaseActivity {
    private ActivityTabs page;

    public static void start(Fragment fragment, int mode, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), AutoBackupFolderChooseActivity.class);
        intent.putExtra("mode", mode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("mode", 2);
        if (mode == 3 || mode == 4) {
            page = new ChooseFolderPageView(this, mode);
        } else {
            page = new ChooseFolderView(this, mode);
        }
        setContentView(page.getRootView());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        BackupConfig.save((BackupTarget) page);
    }

    @Override
    public void onBackPressed() {
        // each page first leaves its own selection or folder
        boolean handled = page instanceof ChooseFolderView ? ((ChooseFolderView) page).hasSelection()
                : ((ChooseFolderPageView) page).hasSelection();
        if (!handled) {
            super.onBackPressed();
        }
    }
}
