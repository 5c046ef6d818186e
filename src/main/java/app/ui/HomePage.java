/*
 * Home tab shown as one RecyclerView: initView attaches a HomeAdapter and a LogListManager that
 * loads the "home_page_feed" log cards into the same list. It also reports statistics on load, on
 * show and on the first downward scroll. The tab acts as a pseudo file with path "#home_page#":
 * browseTo and refresh both just reload logs, and selection calls go to the LogListManager.
 * initView must run before notifyDataChanged, setOnTouchListener, setSelectMode, getSelectedFiles
 * or onConfigurationChanged, because these use adapter, logTracker or recyclerView without null
 * checks.
 */
package app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.biz.cards.cardfactory.CardAdapter;
import com.velvatra.android.biz.cards.cardfactory.CardRegistry;
import com.velvatra.android.biz.cards.cardfactory.CmsCardChangeListener;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.log.LogListManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomePage extends ActivityTabs {
    private HomeAdapter adapter;
    private LogListManager logTracker;
    private RecyclerView recyclerView;
    /**
     * Starts true and is cleared after the first reported scroll, so the home/scroll event fires
     * at most once per HomePage instance.
     */
    private boolean scrollReported = true;

    public HomePage(Activity activity, BrowserConfig config, ActivityTabs.FileViewCallback callback) {
        super(activity, config, callback);
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.homePageContentView);
        // The feed keyword is registered only while the stored show_home_log flag is true, which
        // it is by default.
        if (AppSettings.getInstance().getBoolean("show_home_log", true)) {
            CardRegistry.getInstance().register("home_page_feed");
        }
        adapter = new HomeAdapter(activity, recyclerView);
        recyclerView.setAdapter(adapter);

        // When the log header is shown or hidden, the choice is saved under show_home_log and
        // refresh(true) reloads the logs. The toast appears only when the header is turned on.
        adapter.setLogListener(new LogHeaderHolder.HeaderVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    Toast.makeText(activity, getString(R.string.home_log_show_toast_notice), Toast.LENGTH_SHORT).show();
                }
                AppSettings.getInstance().putBoolean("show_home_log", isVisible);
                refresh(true);
            }
        });

        logTracker = new LogListManager(activity, recyclerView);
        logTracker.setCallback(new LogListManager.LogCallback() {
            long startTime;

            @Override
            public void onLoadingChanged(boolean isLoading) {
                // Reset on every loading change, starting or stopping, so the reported time runs
                // from the most recent change.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onCountChanged(int type, int count) {
                hideProgress();
                long endTime = System.currentTimeMillis();
                // Elapsed time is reported in whole seconds by integer division; for example, 2500
                // ms becomes 2.
                CardStatistics.reportLoadTime(getContext(), (endTime - startTime) / 1000);
                // Only a positive type counts as a scroll report.
                if (type > 0)
                    CardStatistics.reportScroll(getContext());
                EventTracker.getInstance().track("log_pos", "home_scroll", true);
            }
        });
        logTracker.setCardListener(new CmsCardChangeListener() {
        });
        // Uses the same keyword that was registered with CardRegistry above.
        logTracker.setKeyword("home_page_feed", true);
        CardStatistics.reportShow(activity);
        CardStatistics.reportPage("home");

        // Once-only reporting: the flag is checked and then cleared, so later idle-after-scroll
        // callbacks do nothing.
        recyclerView.setOnScrollListener(new HomeScrollListener() {
            @Override
            void onIdleAfterScroll() {
                if (isScrollReported()) {
                    EventTracker.getInstance().track("home", "scroll", true);
                    setScrollReported(false);
                }
            }
        });
    }

    public boolean isScrollReported() {
        return scrollReported;
    }

    public void setScrollReported(boolean scrollReported) {
        this.scrollReported = scrollReported;
    }

    @Override
    public void onFileCountChanged(int fileCount) {
    }

    @Override
    public FileEntry2 getCurrentFile() {
        // Created lazily with the same name that getPath returns.
        if (currentFile == null) {
            currentFile = new CustomNameFile("#home_page#");
        }
        return currentFile;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void browseTo(FileEntry2 nextFile, TypedMap typedMap) {
        // nextFile and typedMap are ignored; the page always reloads logs with reporting on and
        // tells the callback that browsing succeeded.
        logTracker.loadLogs(true);
        if (fileViewCallback != null) {
            fileViewCallback.onBrowseFinished(this, true);
        }
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        recyclerView.setOnTouchListener(listener);
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.resumeBanner();
        }
        CardStatistics.reportShow(activity);
        CardStatistics.reportPage("home");
    }

    @Override
    public void refresh(boolean needReportToCms) {
        // Both steps are null-checked, so refresh is harmless if it is called before initView has
        // created them.
        if (logTracker != null) {
            logTracker.loadLogs(needReportToCms);
        }
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
        if (logTracker != null) {
            // The log manager's CardAdapter, if any, gets onLoadFinished before the log manager
            // itself is released.
            RecyclerView.Adapter adapter = logTracker.getAdapter();
            if (adapter != null && adapter instanceof CardAdapter) {
                ((CardAdapter) adapter).onLoadFinished();
            }
            logTracker.release();
        }
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public void setSelectMode(boolean enter) {
        super.setSelectMode(enter);
        // Leaving select mode clears the log selection; entering it leaves the selection
        // unchanged.
        if (!enter) {
            logTracker.clearSelection();
        }
    }

    @Override
    public List<FileEntry2> getSelectedFiles() {
        // Copied into a new ArrayList, so changes the caller makes to the result do not alter the
        // collection the log manager returned.
        return new ArrayList<>(logTracker.getSelectedFiles());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setShown(boolean shown) {
        super.setShown(shown);
        // When the tab is hidden inside a FileExplorerActivity, that activity's bottom bar is
        // hidden too.
        if (!shown) {
            Activity activity = getActivity();
            if (activity != null && activity instanceof FileExplorerActivity) {
                ((FileExplorerActivity) activity).showBottomBar(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_page;
    }

    @Override
    public String getPath() {
        return "#home_page#";
    }

    /**
     * Remembers the dy of the latest onScrolled call. When scrolling settles to idle and that last
     * movement was downward (dy > 0), it calls onIdleAfterScroll. A scroll that ends moving up,
     * with dy < 0, triggers nothing.
     */
    abstract class HomeScrollListener extends RecyclerView.OnScrollListener {

        private int lastDy;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            lastDy = dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastDy > 0) {
                onIdleAfterScroll();
            }
        }

        abstract void onIdleAfterScroll();
    }
}
