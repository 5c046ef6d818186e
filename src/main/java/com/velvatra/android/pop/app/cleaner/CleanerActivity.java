/*
 * Acts as the ScanHost of a ScanResultPage. The page gets the list, header, button, progress view,
 * main-thread handler and CleanManager through the getters, and it reports back through the show
 * methods. onCreate binds the adapters before it starts the scan, and onDestroy releases the page
 * so that late callbacks do nothing. The freed size passed to showCleanSize is only stored and
 * appears when showCleanResult runs, so showCleanSize must be called first.
 */
package com.velvatra.android.pop.app.cleaner;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.ui.view.ScanProgressView;
import com.velvatra.android.view.ScanHost;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.CleanManager;

/**
 * The junk cleaner screen: scans at once (ScanResultPage), shows the junk by category, cleans the
 * checked part and shows what was freed.
 */
public class CleanerActivity extends BaseActivity implements ScanHost {
    /**
     * Bound to the main looper, so work the page posts through it runs on the UI thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private AppBarLayout appBar;
    private RecyclerView recyclerView;
    private TextView sizeText;
    private TextView totalText;
    private TextView bottomButton;
    private ScanProgressView progressView;
    private ScanResultPage page;
    /**
     * Starts as true because the bar opens expanded; the listener added in onCreate keeps it up to
     * date.
     */
    private boolean appBarExpanded = true;
    private long cleanSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cleaner);
        appBar = (AppBarLayout) findViewById(R.id.cleaner_app_bar);
        recyclerView = (RecyclerView) findViewById(R.id.cleaner_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        sizeText = (TextView) findViewById(R.id.cleaner_size);
        totalText = (TextView) findViewById(R.id.cleaner_total);
        bottomButton = (TextView) findViewById(R.id.cleaner_button);
        progressView = (ScanProgressView) findViewById(R.id.cleaner_progress);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout bar, int offset) {
                // An offset of 0 means the bar is fully expanded; any scroll gives a negative
                // offset, and so false.
                appBarExpanded = offset == 0;
            }
        });

        page = new ScanResultPage(this, this);
        // The adapters are bound before the scan starts, so the first progress updates have a list
        // to go to.
        page.bindAdapters();
        page.startScan();
    }

    @Override
    protected void onDestroy() {
        // Marks the page released before the activity's views are torn down.
        page.release();
        super.onDestroy();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public CleanManager getScanner() {
        return CleanManager.getInstance();
    }

    @Override
    public TextView getHeaderView() {
        return sizeText;
    }

    @Override
    public TextView getBottomButton() {
        return bottomButton;
    }

    @Override
    public ScanProgressView getProgressView() {
        return progressView;
    }

    @Override
    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public void onScanCanceled() {
        // Only the animation stops; the list is left as it is.
        progressView.stopScanAnimation();
    }

    @Override
    public void showSize(long size) {
        sizeText.setText(SizeFormatter.format(size));
    }

    @Override
    public void showTotalSize(long size) {
        // The total goes on its own line, wrapped in the cleaner_total_size text.
        totalText.setText(getString(R.string.cleaner_total_size, SizeFormatter.format(size)));
    }

    @Override
    public void showCleanSize(long size) {
        // Kept until showCleanResult puts it on screen.
        cleanSize = size;
    }

    @Override
    public void refreshProgress() {
        progressView.invalidate();
    }

    @Override
    public boolean isAppBarExpanded() {
        return appBarExpanded;
    }

    @Override
    public void setAppBarExpanded(boolean expanded) {
        appBar.setExpanded(expanded);
    }

    @Override
    public void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBar.addOnOffsetChangedListener(listener);
    }

    @Override
    public void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBar.removeOnOffsetChangedListener(listener);
    }

    /** Shows what was freed, then the bottom button closes the screen. */
    @Override
    public void showCleanResult() {
        ((TextView) findViewById(R.id.end_mem_text)).setText(SizeFormatter.format(cleanSize));
        // From here on, the bottom button is rewired to close the screen.
        bottomButton.setText(R.string.confirm_ok);
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The end animation runs with nothing to do afterwards.
        ScanEndAnimator.playScanEndAnimation(this, this, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
