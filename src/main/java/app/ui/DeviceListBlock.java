/*
 * Builds the home screen's storage device cards inside a LinearLayout and fills in their used and
 * total space. attach loads the storage paths, with the internal sdcard first, creates one
 * HomeSdcardBlock per path and registers a path listener on the activity. show then sorts the
 * blocks into primary rows (local, non-removable, plus an analysis footer) and secondary rows of
 * two, binds them to inflated views and starts a background scan. The paths list and the
 * itemsByPath map, both keyed by path, are shared by all these steps. Path events add or remove
 * entries, cancel the scan and hide the views, so the next show rebuilds from the updated state.
 */
package app.ui;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.fs.impl.usb.UsbFsException;
import com.velvatra.fs.impl.usb.UsbVolumes;
import com.velvatra.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceListBlock {
    public interface PathListener {
        public void onPaths(ArrayList<String> paths);

        public void onPathsChanged(ArrayList<String> paths, boolean hasChanged);
    }

    public interface StatusCallback {
        public void onResult(boolean writable, SpaceInfo spaceInfo);
    }

    /**
     * Set by attach; show, hide and clearViews all use it, so attach must come first.
     */
    private LinearLayout container;
    /**
     * Row views added to the container. Their count guards against adding rows twice, and
     * clearViews empties both lists so the next show can lay rows out again.
     */
    private List<View> primaryRows;
    private List<View> secondaryRows;
    /**
     * One block per path; addPath returns early for a path that is already a key.
     */
    private Map<String, HomeBlockHolder> itemsByPath;
    /**
     * Rebuilt on each show. The element at index row * 2 + col is bound to that cell of the
     * matching row list.
     */
    private List<HomeBlockHolder> primaryItems;
    private List<HomeBlockHolder> secondaryItems;
    private FileExplorerActivity activity;
    /**
     * Makes hide a no-op until show resets it.
     */
    private boolean cleared;
    /**
     * Created lazily by getPaths. Its order decides the order of the cards.
     */
    private List<String> paths = null;
    /**
     * At most one scan is referenced at a time. It is read and written only under lock, because
     * the scan thread clears it when it finishes.
     */
    private ScanTask scanTask = null;
    private final Object lock = new Object();
    private HomeAdapter adapter;
    /**
     * A new AnalysisBlock is created on each rebuildLists; postUpdate refreshes it.
     */
    private AnalysisBlock footerItem;
    /**
     * Told about each scanned path, on the same posted runnable that updates the card.
     */
    private StatusCallback callback;

    public DeviceListBlock(FileExplorerActivity activity, HomeAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        initLists();
    }

    /**
     * Any exception is swallowed. A failure partway through leaves the container set, with only
     * the paths added before the failure.
     */
    public void attach(LinearLayout container) {
        try {
            this.container = container;
            loadPaths();
            registerListener();
        } catch (Exception e) {

        }
    }

    /**
     * The order matters: row counts come from the rebuilt item lists, binding walks the row views
     * just laid out, and reload then scans the bound blocks.
     */
    public void show() {
        try {
            cleared = false;
            container.setVisibility(View.VISIBLE);
            rebuildLists();
            layoutRows();
            bindPrimaryRows();
            bindSecondaryRows();
            reload();
        } catch (Exception e) {

        }
    }


    public void hide() {
        if (cleared) {
            return;
        }
        cleared = true;
        clearViews();
        // The adapter is notified after the views are cleared, so the list redraws without the
        // device rows.
        adapter.notifyDataSetChanged();
    }

    public void refresh() {
        startScan();
        postUpdate();
    }

    /**
     * Clear all the views.
     */
    public void clearViews() {
        // Emptying the row lists lets layoutPrimaryRows and layoutSecondaryRows create rows again;
        // otherwise their size guards return early.
        container.removeAllViews();
        primaryRows.clear();
        secondaryRows.clear();
        adapter.release();
    }

    private void initLists() {
        primaryRows = new ArrayList<View>();
        secondaryRows = new ArrayList<View>();
        itemsByPath = new HashMap<String, HomeBlockHolder>();
    }

    /**
     * Moves the internal sdcard path to index 0 of the cached list in place, so its card comes
     * first. If the path is absent, the list is left unchanged.
     */
    private void loadPaths() {
        List<String> paths = getPaths();
        final String internalSd = AppContextHolder.getSdcardPath();
        if (paths.remove(internalSd)) {
            paths.add(0, internalSd);
        }
        addPaths(paths);
    }

    /**
     * Get cached paths, or the default paths if previously not cached.
     *
     * @return cached paths or default paths
     */
    private List<String> getPaths() {
        if (paths == null) {
            // A copy-on-write list lets the for-each in rebuildLists run over a snapshot, so
            // adding or removing paths during that loop does not throw
            // ConcurrentModificationException.
            paths = new CopyOnWriteArrayList<String>();
            paths.addAll(loadDefaultPaths());
        }
        return paths;
    }

    private List<String> loadDefaultPaths() {
        List<String> defaultPaths = PathUtils.getStoragePaths();
        final String internalSd = AppContextHolder.getSdcardPath();
        if (defaultPaths.remove(internalSd)) {
            defaultPaths.add(0, internalSd);
        }
        return defaultPaths;
    }

    private void addPaths(List<String> pathList) {
        for (String path : pathList) {
            addPath(path);
        }
    }

    /**
     * Requires paths to be non-null (loadPaths and the listener call getPaths first). It does
     * nothing if the activity is null or the path already has a block.
     */
    private void addPath(final String path) {
        if (activity == null) {
            return;
        }
        HomeBlockHolder item = itemsByPath.get(path);
        if (item != null) {
            return;
        }
        final HomeSdcardBlock block = new HomeSdcardBlock(activity);
        String blockName = AppConfig.getDisplayName(path);
        // A USB path with no display name but a known volume shows a loading title and is
        // disabled. It is re-enabled once the scan reports a total above zero.
        if (TextUtils.isEmpty(blockName) && PathUtils.isUsbPath(path)
                && UsbVolumes.getVolume(path) != null) {
            blockName = activity.getString(R.string.progress_loading);
            block.setEnabled(false);
        }
        block.setName(blockName);
        // Starts with an empty bar until the scan posts real numbers.
        block.updateProgress(0L, 0L);

        block.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks marked invisible by the scan, for an unsupported USB type, show a toast
                // instead of opening the path.
                if (!block.isVisible()) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.usb_type_not_supported), Toast.LENGTH_SHORT);
                    return;
                }
                EventTracker.getInstance().track("sdcard_pos",
                        "home", true);

                activity.openPath(path);
                CardStatistics.trackSdcardClick(activity, path);
            }
        });
        block.setPath(path);
        // loadPaths passes paths taken from this same list, so the check stops them being added
        // twice.
        if (!paths.contains(path)) {
            paths.add(path);
        }
        itemsByPath.put(path, block);
    }

    private void rebuildLists() {
        if (primaryItems == null) {
            primaryItems = new ArrayList<HomeBlockHolder>();
        } else {
            primaryItems.clear();
        }

        if (secondaryItems == null) {
            secondaryItems = new ArrayList<HomeBlockHolder>();
        } else {
            secondaryItems.clear();
        }

        // Follows the order of paths and skips any path without a block, such as one whose removal
        // left a stale entry.
        for (String path : paths) {
            HomeBlockHolder item = itemsByPath.get(path);
            if (item == null) {
                continue;
            }
            // Local, non-removable storage goes in the primary grid; everything else, USB
            // included, goes in the secondary grid.
            if (PathUtils.isLocalPath(path) && !PathUtils.isRemovablePath(path)) {
                primaryItems.add(item);
            } else {
                secondaryItems.add(item);

                if (item instanceof HomeSdcardBlock) {
                    HomeSdcardBlock homeSdcardBlock = (HomeSdcardBlock) item;
                    // A secondary card that is neither visible nor showing progress is dropped.
                    // One example is an unsupported USB device after onPathsChanged has turned off
                    // its progress.
                    if (!homeSdcardBlock.isVisible() && !homeSdcardBlock.isProgressVisible()) {
                        secondaryItems.remove(item);
                    }
                }
            }
        }
        // The footer is always the last primary item, so layout and binding expect the analysis
        // view in the final cell.
        addFooter();
    }

    private void addFooter() {
        footerItem = new AnalysisBlock(activity);
        primaryItems.add(footerItem);
    }

    private void layoutRows() {
        layoutPrimaryRows();
        layoutSecondaryRows();

    }

    private void layoutPrimaryRows() {
        if (primaryItems == null) {
            return;
        }
        // rowCount is half the item count, rounded up. For example, two devices plus the footer
        // make 3 items and 2 rows.
        int rowCount = primaryItems.size() % 2 == 0 ? primaryItems.size() / 2 :
                primaryItems.size() / 2 + 1;

        for (int i = 0; i < rowCount; i++) {
            // Rows left from an earlier show, already numbering rowCount, stop the loop;
            // clearViews resets this.
            if (primaryRows.size() >= rowCount) {
                return;
            }
            LinearLayout row = createMixedRow(i, rowCount, true);
            primaryRows.add(row);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The last primary row gets the larger dp_24 bottom margin to separate it from what
            // follows; the other rows get dp_8.
            if (i == rowCount - 1) {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_24);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_8);
            }
            container.addView(row, params);
        }
    }

    private void layoutSecondaryRows() {
        // With no secondary items, neither the divider nor any rows are added.
        if (secondaryItems == null || secondaryItems.size() <= 0) {
            return;
        }
        int rowCount = secondaryItems.size() % 2 == 0 ? secondaryItems.size() / 2 :
                secondaryItems.size() / 2 + 1;
        // As in layoutPrimaryRows, rows that already exist stop a second layout until clearViews
        // runs.
        if (secondaryRows.size() >= rowCount) {
            return;
        }
        // A 1dp-high divider goes above the secondary rows.
        LinearLayout.LayoutParams divideLineParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dipToPx(activity, 1.0F));
        divideLineParams.bottomMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_24);
        View divideLine = createDivider();
        container.addView(divideLine, divideLineParams);
        for (int i = 0; i < rowCount; i++) {
            // With an odd item count, the last row gets an invisible placeholder in its second
            // slot instead of a device view. bindSecondaryRows skips that slot.
            LinearLayout row = createRow(2, rowCount == i + 1 && secondaryItems.size() % 2 != 0, false);
            secondaryRows.add(row);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (i == rowCount - 1) {
                // The last secondary row gets a dp_30 bottom margin; the other rows get dp_8.
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_30);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_8);
            }
            container.addView(row, params);
        }

    }

    /**
     * The last row of the top devices may hold the analysis block alone,
     * which differs in style and count from the other blocks.
     *
     * @param row                index of the row
     * @param lastRow            number of rows
     * @param hasAnalysisControl true,it's contains analysis control
     *                           false otherwise
     * @return item view of block
     */
    private LinearLayout createMixedRow(int row, int lastRow, boolean hasAnalysisControl) {
        // Only the last primary row is special. With 4 items (3 devices plus the footer), it gets
        // two cells, and the second inflates block_item_analysis_small. With 3 items, it holds
        // just the full-width block_item_analysis view, which bindPrimaryRows binds to index 2,
        // the footer.
        if (lastRow == row + 1) {
            if (primaryItems.size() % 2 == 0) {
                return createRow(2, true, hasAnalysisControl);
            }
            if (hasAnalysisControl) {
                LinearLayout rowView = new LinearLayout(FexApplication.getInstance());
                rowView.setGravity(Gravity.LEFT);
                rowView.setOrientation(LinearLayout.HORIZONTAL);
                View view = ThemedLayoutInflater.from(FexApplication.getInstance()).inflate(R.layout.block_item_analysis, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_16);
                params.rightMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_16);
                rowView.addView(view, params);
                return rowView;
            } else {
                return createRow(2, true, hasAnalysisControl);
            }
        }
        // Any row other than the last has two device cells.
        return createRow(2, false, false);
    }

    /**
     * Create a new row view with specified layout id as item.
     *
     * @param itemCount number of items in this row
     * @return the row view
     */
    private LinearLayout createRow(int itemCount, boolean secondLine, boolean hasAnalysisControl) {
        LinearLayout rowView = new LinearLayout(FexApplication.getInstance());
        rowView.setGravity(Gravity.LEFT);
        rowView.setOrientation(LinearLayout.HORIZONTAL);

        // Each cell has width 0 and weight 1, so the two cells share the row width equally.
        for (int i = 0; i < itemCount; i++) {
            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            // The first cell gets the outer dp_8 margin on the left, the second on the right, with
            // dp_5 on the inner sides.
            if (i == 0) {
                itemParams.leftMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_8);
                itemParams.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
            } else {
                itemParams.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
                itemParams.rightMargin = activity.getResources().getDimensionPixelSize(com.ez.R.dimen.dp_8);
            }
            int itemLayout = getItemLayout();
            // Only the last cell of a row flagged secondLine is replaced. It gets the small
            // analysis layout in the primary grid, or the placeholder marker -1 otherwise.
            if (secondLine && i == itemCount - 1) {
                if (hasAnalysisControl) {
                    itemLayout = R.layout.block_item_analysis_small;
                } else {
                    itemLayout = -1;
                }
            }
            View itemView = null;
            if (itemLayout == -1) {
                // An INVISIBLE view still takes its weighted half, so the single real card in the
                // row stays half width.
                itemView = new TextView(FexApplication.getInstance());
                itemView.setVisibility(View.INVISIBLE);
            } else {
                itemView = ThemedLayoutInflater.from(FexApplication.getInstance()).inflate(itemLayout, null);
            }
            rowView.addView(itemView, itemParams);
        }
        return rowView;
    }

    private void bindPrimaryRows() {
        if (primaryRows == null) {
            return;
        }
        for (int row = 0; row < primaryRows.size(); row++) {
            LinearLayout rowView = (LinearLayout) primaryRows.get(row);
            for (int col = 0; col < rowView.getChildCount(); col++) {
                View child = rowView.getChildAt(col);
                // Example: row 1, column 0 reads primaryItems[2]. This needs the rows to have been
                // laid out from the current primaryItems.
                HomeBlockHolder block = primaryItems.get(row * 2 + col);
                block.bind(child);
                child.requestFocus();
            }
        }
    }

    private void bindSecondaryRows() {
        if (secondaryRows == null) {
            return;
        }
        for (int row = 0; row < secondaryRows.size(); row++) {
            LinearLayout rowView = (LinearLayout) secondaryRows.get(row);
            for (int col = 0; col < rowView.getChildCount(); col++) {
                View child = rowView.getChildAt(col);
                if (child instanceof TextView) {
                    continue;
                }
                HomeBlockHolder block = secondaryItems.get(row * 2 + col);
                block.bind(child);
            }
        }
    }

    /**
     * onPaths treats the given paths as removed, and onPathsChanged treats them as added. Both
     * cancel any scan and hide the views, so the next show rebuilds them.
     */
    private void registerListener() {
        activity.setPathListener(new PathListener() {
            @Override
            public void onPaths(ArrayList<String> ps) {
                if (ps == null || ps.size() <= 0) {
                    return;
                }
                if (itemsByPath == null
                        || activity == null) {
                    return;
                }
                // Makes sure the cached list exists before removePath or addPath uses it.
                if (paths == null) {
                    getPaths();
                }
                boolean modified = false;
                for (String path : ps) {
                    if (removePath(path)) {
                        modified = true;
                    }
                }

                // If none of the paths were known, the current views and scan are kept.
                if (!modified) {
                    return;
                }
                // Cancelling stops the old scan before it posts its next path, and clearing the
                // field lets the next startScan pick up the changed blocks.
                synchronized (lock) {
                    if (scanTask != null) {
                        scanTask.cancel();
                        scanTask = null;
                    }
                }
                hide();
            }

            @Override
            public void onPathsChanged(ArrayList<String> ps, boolean hasChanged) {
                if (ps == null || ps.size() <= 0) {
                    return;
                }
                if (itemsByPath == null
                        || activity == null) {
                    return;
                }
                if (paths == null) {
                    getPaths();
                }


                for (String path : ps) {
                    addPath(path);
                }
                // When hasChanged is set, USB blocks marked invisible have their progress turned
                // off, which makes rebuildLists drop them from the secondary grid.
                if (hasChanged && itemsByPath != null) {
                    Iterator iterator = itemsByPath.keySet().iterator();

                    while (iterator.hasNext()) {
                        String path = (String) iterator.next();
                        if (PathUtils.isUsbPath(path)) {
                            HomeBlockHolder homeBlockHolder = itemsByPath.get(path);
                            if (homeBlockHolder instanceof HomeSdcardBlock) {
                                HomeSdcardBlock homeSdcardBlock = (HomeSdcardBlock) homeBlockHolder;
                                if (!homeSdcardBlock.isVisible()) {
                                    homeSdcardBlock.setProgressVisible(false);
                                }
                            }
                        }
                    }
                }
                synchronized (lock) {
                    if (scanTask != null) {
                        scanTask.cancel();
                        scanTask = null;
                    }
                }
                hide();
            }
        });
    }

    /**
     * Returns true if either the map or the path list held the path.
     */
    private boolean removePath(String path) {
        boolean modified = false;
        if (itemsByPath != null
                && itemsByPath.containsKey(path)) {
            itemsByPath.remove(path);
            modified = true;
        }
        if (paths != null
                && paths.contains(path)) {
            paths.remove(path);
            modified = true;
        }
        return modified;
    }

    public void reload() {
        startScan();
        postUpdate();
    }

    private void startScan() {
        synchronized (lock) {
            // A scan that is still running is reused rather than started again. A new scan takes a
            // snapshot of the current blocks.
            if (scanTask == null) {
                scanTask = new ScanTask(itemsByPath.values());
                BackgroundExecutor.execute(scanTask);
            }
        }
    }

    private void updateSpaceInfo(SpaceInfo spaceInfo) {
        String path = spaceInfo.path;
        // Results for a path removed since the scan started are ignored. The cast relies on
        // addPath creating only HomeSdcardBlock instances.
        HomeSdcardBlock item = (HomeSdcardBlock) itemsByPath.get(path);
        if (item == null) {
            return;
        }
        String path1 = spaceInfo.path;
        if (PathUtils.isUsbPath(path1)) {
            // A USB card is enabled and retitled only once it reports a positive total. Its title
            // is the display name, or the volume label when there is no name.
            if (spaceInfo.total > 0) {
                item.setEnabled(true);
                String blockName = AppConfig.getDisplayName(path1);
                if (TextUtils.isEmpty(blockName) && PathUtils.isUsbPath(path1) &&
                        UsbVolumes.getVolume(path1) != null) {
                    blockName = UsbVolumes.getVolume(path1).getLabel();
                }
                item.updateTitle(blockName);
            }
        }
        item.updateProgress(spaceInfo.used, spaceInfo.total);
        item.updateSize(spaceInfo.used, spaceInfo.total);
    }

    private View createDivider() {
        View divider = new View(activity);
        divider.setBackgroundColor(activity.getResources().getColor(R.color.c_4cffffff));
        return divider;
    }

    /**
     * Measures each block's storage off the posting thread and posts one result per path through
     * StringUtils.post.
     */
    private class ScanTask implements Runnable {
        private ArrayList<HomeBlockHolder> items;
        private boolean cancelled = false;

        public ScanTask(Collection<HomeBlockHolder> items) {
            // Copies the blocks so that later changes to itemsByPath do not affect the loop.
            this.items = new ArrayList<HomeBlockHolder>(items);
        }

        public void cancel() {
            this.cancelled = true;
        }

        @Override
        public void run() {
            try {
                final String internalSd = AppContextHolder.getSdcardPath();
                for (int i = 0; i < items.size(); i++) {
                    final String path = ((HomeSdcardBlock) items.get(i)).getPath();
                    final SpaceInfo info = new SpaceInfo();
                    info.path = path;
                    if (PathUtils.isUsbPath(path)) {
                        // Zero defaults stand whenever the USB query throws.
                        long[] spaces = new long[]{0, 0};
                        try {
                            spaces = UsbVolumes.getSpace(path);
                        } catch (UsbFsException e) {
                            // An unsupported USB type skips this path, and remaining paths are
                            // still scanned. The block gets its name and an empty bar, is marked
                            // invisible, and the view is hidden.
                            if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED) {
                                StringUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        HomeBlockHolder items1 = itemsByPath.get(info.path);
                                        if (items1 == null) {
                                            return;
                                        }
                                        HomeSdcardBlock item1 = (HomeSdcardBlock) items1;
                                        final String path = info.path;
                                        item1.setEnabled(true);
                                        String blockName = AppConfig.getDisplayName(path);
                                        if (TextUtils.isEmpty(blockName) && PathUtils.isUsbPath(path)
                                                && UsbVolumes.getVolume(path) != null) {
                                            blockName = UsbVolumes.getVolume(path).getLabel();
                                        }
                                        item1.updateTitle(blockName);
                                        item1.updateProgress(0L, 0L);
                                        item1.setVisible(false);
                                        hide();
                                    }
                                });
                                // The unsupported-type case posts its own update and skips the
                                // used and total assignment below.
                                continue;
                            } else if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL) {

                            } else if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION) {
                            }
                            // other errors keep the zero space values
                        }

                        // used
                        info.used = spaces[1] - spaces[0];
                        //total
                        info.total = spaces[1];
                    } else {
                        // For non-USB paths: with the stats {1000, 250, 4096}, total is 1000 *
                        // 4096 = 4096000 and used is (1000 - 250) * 4096 = 3072000. For USB, {30,
                        // 100} gives used 70 and total 100.
                        long[] spaces = SizeFormatter
                                .getStorageStats(path);
                        info.used = (spaces[0] - spaces[1]) * spaces[2];
                        info.total = spaces[0] * spaces[2];
                    }

                    // Checked after each measurement, so a cancelled scan posts nothing more;
                    // results already posted still apply.
                    if (cancelled) {
                        return;
                    }

                    // Only the internal sdcard's result is flagged writable, and SdcardHolder acts
                    // on that flag.
                    final boolean writable = PathUtils.isSamePath(info.path, internalSd);
                    StringUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            updateSpaceInfo(info);
                            if (callback != null) {
                                callback.onResult(writable, info);
                            }
                        }
                    });
                }
                // Clearing the field lets the next startScan create a fresh scan.
                synchronized (lock) {
                    scanTask = null;
                }
            } catch (Exception e) {
                // Any exception ends the scan but still frees the slot, so later reloads can scan
                // again.
                synchronized (lock) {
                    scanTask = null;
                }
            }
        }
    }

    private void postUpdate() {
        StringUtils.post(new Runnable() {
            @Override
            public void run() {
                // Skips the footer refresh once the activity is finishing.
                if (null != activity && !activity.isFinishing()) {
                    if (null != footerItem) {
                        footerItem.refresh();
                    }
                }
            }
        });
    }

    /**
     * Tints only the internal sdcard card's bar; if that path has no card, nothing happens.
     */
    public void updateProgress(int color) {
        final String sdcardPath = AppContextHolder.getSdcardPath();
        HomeSdcardBlock item = (HomeSdcardBlock) itemsByPath.get(sdcardPath);
        if (item != null) {
            item.setProgressColor(color);
        }
    }

    public void setCallback(StatusCallback callback) {
        this.callback = callback;
    }


    /**
     * Filled by ScanTask. path is package-private, while used and total are public for callbacks.
     */
    public static class SpaceInfo {
        String path;
        public long used;
        public long total;
    }

    private int getItemLayout() {
        return R.layout.block_item_device;
    }
}
