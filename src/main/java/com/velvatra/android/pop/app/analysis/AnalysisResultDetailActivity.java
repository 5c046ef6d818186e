/*
 * Picks the result fragment from the type extra, puts it in a container built in code and passes
 * the whole extras bundle on as the fragment's arguments. The fragment fills menuActions once it
 * is attached, and the options menu is built from that list. Back presses go to the fragment
 * first.
 */
package com.velvatra.android.pop.app.analysis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.velvatra.android.pop.esclasses.BaseActivity;

import app.ui.AnalysisDirFragment;
import app.ui.DiskUsageFragment;
import app.ui.AnalysisResultFragment;
import app.ui.BaseResultFragment;
import app.ui.FlatAnalysisResultFragment;
import app.ui.GroupedAnalysisResultFragment;
import app.ui.MenuAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the full list behind one card of the analysis page: the extras name the analysed path,
 * the result type (the card's name) and, for a grouped result, the group.
 */
public class AnalysisResultDetailActivity extends BaseActivity {

    /** The result type of the folder-size tree. */
    public static final String TYPE_DISK_USAGE = "diskusage";

    private BaseResultFragment fragment;
    private final List<MenuAction> menuActions = new ArrayList<>();

    public static void start(Context context, String path, String type, String resultId) {
        Intent intent = new Intent(context, AnalysisResultDetailActivity.class);
        intent.putExtra(BaseResultFragment.ARG_PATH, path);
        intent.putExtra(BaseResultFragment.ARG_TYPE, type);
        intent.putExtra(BaseResultFragment.ARG_RESULT_ID, resultId);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, such as a service or a receiver.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container comes from no layout, so it gets a generated id for the fragment
        // transaction to target.
        container.setId(android.view.View.generateViewId());
        setContentView(container);

        // A launch without extras still gets an empty bundle, so the type falls back to an empty
        // string and then to the default fragment.
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String type = args.getString(BaseResultFragment.ARG_TYPE, "");
        fragment = createFragment(type);
        // Only the disk-usage tree gets view mode 4, and this must happen before setArguments
        // hands the bundle over.
        if (TYPE_DISK_USAGE.equals(type)) {
            args.putInt(BaseResultFragment.ARG_VIEW_MODE, 4);
        }
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment is attached before
        // createMenuItems asks it for actions.
        getSupportFragmentManager().beginTransaction().replace(container.getId(), fragment).commitNow();
        fragment.createMenuItems(menuActions);
    }

    /**
     * Two type names lead to each of the grouped, flat and folder fragments. For example,
     * "duplicate" gives GroupedAnalysisResultFragment, and any unknown or empty type gives
     * AnalysisResultFragment.
     */
    static BaseResultFragment createFragment(String type) {
        switch (type) {
            case "redundancy":
            case "duplicate":
                return new GroupedAnalysisResultFragment();
            case "catalog":
            case "allfile":
                return new FlatAnalysisResultFragment();
            case "appcatalog":
            case "apprelationfile":
                return new AnalysisDirFragment();
            case TYPE_DISK_USAGE:
                return new DiskUsageFragment();
            default:
                return new AnalysisResultFragment();
        }
    }

    public BaseResultFragment getFragment() {
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < menuActions.size(); i++) {
            MenuAction action = menuActions.get(i);
            // Each item's id and order are its index in menuActions, and the action's own listener
            // handles the click.
            MenuItem item = menu.add(0, i, i, action.title);
            item.setIcon(action.icon);
            item.setEnabled(action.isEnabled());
            item.setOnMenuItemClickListener(action.getListener());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the first chance to use the back press, and the activity closes only
        // when the fragment returns false or there is no fragment.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
