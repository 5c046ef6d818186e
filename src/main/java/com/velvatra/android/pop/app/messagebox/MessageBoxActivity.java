/*
 * Shows message-box cards in a RecyclerView fed by MessageBoxAdapter, with a loading view visible
 * until the adapter reports through the Callback's onFinished. At that point either the list or
 * the empty view is left showing. onCreate sets the layout, reports a page-show statistic, builds
 * the views and asks CardRegistry to load the "message_box_list" cards, and onDestroy releases the
 * adapter.
 */
package com.velvatra.android.pop.app.messagebox;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.statistics.StatisticsManager;

import app.ui.BaseActivity;

public class MessageBoxActivity extends BaseActivity implements MessageBoxAdapter.Callback {
    private MessageBoxAdapter adapter;
    private RecyclerView recyclerView;
    private ViewStub emptyStub;
    private View loadingView;

    @Override
    protected ActionBar initActionBar() {
        // The title colour is read from the theme manager's main_titlebar_text entry, so it
        // follows the active theme.
        Toolbar toolbar = (Toolbar) findViewById(R.id.message_box_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));
        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the action bar's elevation is
        // reset to zero on every return, not only at creation.
        getSupportActionBar().setElevation(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_box);
        StatisticsManager.getInstance().reportEventValue("mbx_page_show", "show");
        setTitle(getString(R.string.msg_box_title));
        initViews();
        CardRegistry.getInstance().loadCards("message_box_list");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        // The stub is inflated at once and then hidden; after inflation, setVisibility on the stub
        // acts on the inflated view, which is how onFinished toggles the empty view later.
        emptyStub = (ViewStub) findViewById(R.id.message_box_empty_stub);
        emptyStub.inflate();
        emptyStub.setVisibility(View.GONE);

        adapter = new MessageBoxAdapter(this);
        recyclerView = (RecyclerView) findViewById(R.id.message_box_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // setCallback comes before loadCategory so that onFinished is already registered when the
        // load reports back.
        adapter.setCallback(this);
        adapter.loadCategory("message_box_list", true);
        loadingView = findViewById(R.id.message_box_loading_view);
        loadingView.setVisibility(View.VISIBLE);
    }

    protected boolean isNightModeAllowed() {
        return false;
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }

    /**
     * Launches the screen from the given activity and then reports "hpmessage_click"; any
     * exception from the statistics call is only printed, and the launch has already happened by
     * then.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageBoxActivity.class));
        try {
            StatisticsManager.getInstance().reportEvent("hpmessage_click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item so the cards are drawn again under the new configuration; the null
        // check covers a call made before initViews has run.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by the adapter when its load ends; it always hides the loading view, and the empty
     * view shows only when there are no items (0 items shows it, 3 items keeps it hidden).
     */
    @Override
    public void onFinished() {
        loadingView.setVisibility(View.GONE);
        if (adapter.getItemCount() > 0) {
            emptyStub.setVisibility(View.GONE);
        } else {
            emptyStub.setVisibility(View.VISIBLE);
        }
    }
}
