package com.velvatra.android.pop.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velvatra.android.pop.app.shortcut.ShortcutHelper;
import com.velvatra.android.pop.view.FileExplorerActivity;

/**
 * Opened by a home screen shortcut: starts the part of the app the shortcut names and closes.
 */
public class TransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int type = getIntent().getIntExtra(ShortcutHelper.EXTRA_SHORTCUT_TYPE, 0);
        Intent intent = new Intent(this, FileExplorerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (type == ShortcutHelper.DISK_ANALYSIS) {
            // The disk analysis entry FileExplorerActivity takes from outside.
            intent.setAction("com.velvatra.android.pop.app.analysis.AnalysisSceneDialog");
            intent.putExtra("openFrom", "shortcut");
        }
        startActivity(intent);
        finish();
    }
}
