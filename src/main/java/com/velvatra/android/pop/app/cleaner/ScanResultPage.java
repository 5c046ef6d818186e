/*
 * Drives the cleaner's scan screen through three stages on one RecyclerView: a progress list while
 * scanning, a result list once every item is marked scanned, and a clean-result list after the
 * clean button is pressed. bindAdapters creates the progress and result adapters and registers the
 * scan listener, so it must run before startScan. startScan starts the scanner and a 200 ms UI
 * loop that eases the displayed size toward the scanned size. Scanned items are marked on a
 * schedule spread over scanDuration; the last one sets scanFinished, which stops the loop, and
 * calls showResults.
 */
package com.velvatra.android.pop.app.cleaner;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.Logger;
import com.velvatra.android.view.ScanHost;

import app.ui.CleanItem;
import app.ui.ScanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ScanResultPage extends CleanerBasePage
{

    private RecyclerView recyclerView;
    /**
     * Target length in milliseconds for the visible progress, used both to scale the shown size
     * and to pace item marking.
     */
    private int scanDuration = 2500;

    private List<CleanItem> items = new ArrayList<CleanItem>();
    private ScanProgressAdapter progressAdapter;
    private ScanResultAdapter resultAdapter;
    private CleanResultAdapter cleanAdapter;

    /**
     * Set in startScan; both the size loop and the item pacing measure elapsed time from here.
     */
    private long startTime;

    /**
     * Shared flag: the scanned-item callback sets it once all items are marked, and the size loop
     * stops reposting itself when it sees it.
     */
    private boolean scanFinished;
    /**
     * Counts scanned callbacks, so the k-th item is scheduled at k shares of scanDuration.
     */
    private int updateCount;
    private long totalSize;

    public ScanResultPage(BaseActivity activity, ScanHost host)
    {
        super(activity, host);
        // nextInt(5) gives 0..4, so the duration is one of 2500, 2600, 2700, 2800 or 2900 ms.
        scanDuration += new Random().nextInt(5) * 100;
        recyclerView = host.getRecyclerView();
        updateCount = 0;
        totalSize = 0;
    }

    public void bindAdapters()
    {
        // set states
        scanFinished = false;
        progressAdapter = new ScanProgressAdapter(activity);
        resultAdapter = new ScanResultAdapter(activity, host);

        // The progress list is shown first; showResults later swaps in the result adapter.
        recyclerView.setAdapter(progressAdapter);

        host.getScanner().setScanListener(scanListener);

        // Left-aligned during the scan; showResults centers the header again.
        host.getHeaderView().setGravity(Gravity.LEFT);
    }

    public void startScan()
    {
        startTime = System.currentTimeMillis();

        // Item animations are off while progress rows update every 200 ms, and showResults turns
        // them back on.
        recyclerView.setItemAnimator(null);

        // clip to padding
        recyclerView.setClipToPadding(true);

        // set bottom btn
        TextView btn = host.getBottomButton();
        btn.setText(R.string.confirm_cancel);
        btn.setBackgroundResource(R.drawable.btn_80_01_selector);
        btn.setTextColor(activity.getThemeManager().getColor(R.color.popupbox_button_text));

        // Cancel stops the scanner, tells the host, then leaves the cleaner, either inside the
        // explorer activity or by finishing the activity.
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                host.getScanner().stopScan();

                host.onScanCanceled();

                if (activity instanceof FileExplorerActivity)
                {
                    ((FileExplorerActivity) activity).exitCleaner();
                }
                else
                {
                    activity.finish();
                }
            }
        });

        // start scan animation
        host.getProgressView().startScanAnimation();

        // start scan
        host.getScanner().startScan();

        // Runs every 200 ms on the UI handler until scanFinished is true, and then makes one last
        // pass that still refreshes the rows.
        final Runnable progressRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                int passTime = (int) (System.currentTimeMillis() - startTime);
                if (passTime < scanDuration)
                {
                    totalSize = host.getScanner().getScannedSize();
                    // Shows a linear share of the scanned size. With totalSize 5000, passTime 1000
                    // and scanDuration 2500, the result is 5000 * 1000 / 2500 = 2000. The long
                    // multiply keeps large sizes from overflowing int.
                    final long cleanSize = totalSize * passTime / scanDuration;
                    host.showSize(cleanSize);
                }
                else
                {
                    // Past the target duration the full scanned size is shown.
                    host.showSize(host.getScanner().getScannedSize());
                }
                if (!scanFinished)
                {
                    host.refreshProgress();
                    host.getUiHandler().postDelayed(this, 200);
                }
                progressAdapter.notifyItemRangeChanged(0, progressAdapter.getItemCount());
            }
        };
        host.getUiHandler().postDelayed(progressRunnable, 200);
    }

    public void showResults()
    {
        AppSettings2.getInstance().recordScanTime();
        AppSettings2.getInstance().setLastScanSize(host.getScanner().getTotalSize());
        // The default item animator is left off only on API levels 11 through 13.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            recyclerView.setItemAnimator(null);
        }
        else
        {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        // The header shows the total found, while the size display shows only what is selected for
        // cleaning.
        host.showTotalSize(host.getScanner().getTotalSize());
        host.showSize(host.getScanner().getSelectedSize());
        host.getProgressView().stopScanAnimation();

        host.getHeaderView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        resultAdapter.prepareResults();

        // Top padding is cleared for the result list; the other sides are kept.
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0, recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setAdapter(resultAdapter);

        // set bottom btn
        TextView btn = host.getBottomButton();
        btn.setText(R.string.home_cleaner_block_clean_btn_text);
        btn.setTextColor(activity.getThemeManager().getColor(R.color.c_ffffff));
        btn.setBackgroundResource(R.drawable.btn_80_02_selector);
        btn.setTextColor(activity.getThemeManager().getColor(R.color.white));

        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                StatisticsManager.getInstance().logEvent("clean", "click");
                // show clean progress
                int scrollViewHeight = recyclerView.getBottom();

                cleanAdapter = new CleanResultAdapter(activity, scrollViewHeight);

                final List<CleanItem> items = resultAdapter.getSelectedItems();
                final long size = host.getScanner().getSelectedSize();

                host.showCleanSize(size);

                // show clean result animation

                if (host.isAppBarExpanded())
                {
                    recyclerView.setAdapter(cleanAdapter);
                    cleanAdapter.setItems(items);
                    host.showCleanResult();
                }
                else
                {
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);

                    host.setAppBarExpanded(true);
                    // addListener
                    host.addOnOffsetChangedListener(appBarListener);
                }


                // Recorded on click for both paths, even when the clean list is shown later by the
                // listener.
                AppSettings2.getInstance().addCleanedSize(size);
                AppSettings2.getInstance().setLastCleanedSize(size);
                try
                {
                    StatisticsManager statisticsManager = StatisticsManager.getInstance();
                    if (statisticsManager != null)
                    {
                        statisticsManager.logEvent("clean", "C_scanresult_click");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
        // With nothing found, the last cleaned size is set to 0 and the clean result is shown
        // right away, without waiting for a click.
        if (resultAdapter.isEmpty())
        {
            AppSettings2.getInstance().setLastCleanedSize(0);
            if (host.isAppBarExpanded())
            {
                host.showCleanResult();
            }
            else
            {
                host.setAppBarExpanded(true);
                host.addOnOffsetChangedListener(appBarListener);
            }
        }
        try
        {
            StatisticsManager statisticsManager = StatisticsManager.getInstance();
            if (statisticsManager != null)
            {
                statisticsManager.logEvent("clean", "C_scanresult_show");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    /**
     * An offset of 0 means the app bar is fully expanded. The listener removes itself there, so
     * the swap happens once per registration.
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener()
    {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
        {
            if (offset == 0)
            {
                Logger.e("offset", offset + " click ");
                host.removeOnOffsetChangedListener(appBarListener);
                final List<CleanItem> items = resultAdapter.getSelectedItems();
                // The clean adapter is installed only when items are selected; otherwise only the
                // host's clean result is shown.
                if ( items != null && items.size() > 0)
                {
                recyclerView.setAdapter(cleanAdapter);
                cleanAdapter.setItems(items);
                }
                host.showCleanResult();
            }
        }
    };


    private ScanListener scanListener = new ScanListener()
    {
        @Override
        public void onItemFound(CleanItem item)
        {

        }

        @Override
        public void onItemScanned(final CleanItem item)
        {
            // An empty progress list falls back to 6 so the division below has a nonzero divisor.
            int numberOfItems = progressAdapter.getItemCount();
            if (numberOfItems == 0)
            {
                numberOfItems = 6;
            }
            updateCount++;
            // Integer division spreads items over scanDuration. With 2500 ms and 5 items, the
            // third update targets 500 * 3 = 1500 ms; if 1200 ms have passed, the delay is 300 ms,
            // and a target already past runs at once.
            int tmp = scanDuration / numberOfItems * updateCount;
            final long duration = tmp;
            final long passTime = System.currentTimeMillis() - startTime;
            int delay;
            if (passTime < duration)
            {
                delay = (int) (duration - (System.currentTimeMillis() - startTime));
            }
            else
            {
                delay = 0;
            }

            host.getUiHandler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Skips marking once the page has been released, since delayed posts can still
                    // arrive.
                    if (released)
                    {
                        return;
                    }
                    progressAdapter.markScanned(item);
                    // Only the update that completes the list flips scanFinished and moves on to
                    // the results.
                    if (progressAdapter.isAllScanned())
                    {
                        scanFinished = true;
                        // complete
                        showResults();
                    }
                }
            }, delay);


        }

        @Override
        public void onItemsFound(List<CleanItem> items)
        {
            // Each found item goes to both lists, so the result list is ready when scanning
            // completes.
            for (CleanItem item : items)
            {
                progressAdapter.addItem(item);
                resultAdapter.addItem(item);
            }

            progressAdapter.setItems(items);
        }

        @Override
        public void onError(String error)
        {
            host.showMessage(error);
        }
    };

    @Override
    public void release()
    {
        // Stops the scanner as well, so no more scan callbacks arrive after release.
        super.release();
        host.getScanner().stopScan();
    }
}
