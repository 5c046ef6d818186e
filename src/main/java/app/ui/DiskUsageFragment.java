/*
 * Shows a folder's disk-usage analysis as a grid and lets the user drill into its subdirectories
 * without re-analysing them, using a stack of PathFrame objects with one frame per level.
 * refreshResults builds the stack once, with a root frame whose node is null. loadResults then
 * either loads the analysis and computes the footer sizes (root frame) or lists the in-memory
 * children of the top frame's directory. Item clicks push frames, while back presses and
 * address-bar taps pop them, and each step ends in reloadResults. applyResults then redraws the
 * address bar and restores the top frame's saved scroll position. Selection mode starts on a long
 * click and is cleared by back or by any navigation.
 */
package app.ui;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class DiskUsageFragment extends AnalysisResultFragment
        implements AnalysisResultAdapter2.SelectionListener2 {

    /**
     * The bottom frame is always the root frame. popPath refuses to remove it, and navigateTo
     * never pops below the tapped index.
     */
    private Stack<PathFrame> history = null;

    /**
     * A null node means the analysed folder itself. position and offset hold the first visible
     * adapter position and its top pixel offset, written when this level is left for a deeper one.
     */
    private class PathFrame {
        DirectoryEntry node;
        int position;
        int offset;
    }

    /**
     * The footer texts are written once, so they keep the sizes from the first load even after
     * drilling down.
     */
    private boolean textsInitialized = false;
    private Handler handler = new Handler();
    /**
     * Stays "/" unless refreshResults finds a non-root directory path, whose last name replaces
     * it.
     */
    private String rootLabel = "/";
    protected boolean selectionMode = false;
    /**
     * Set after the first refreshResults so later calls keep the existing stack and depth.
     */
    boolean initialized = false;
    /**
     * These three sizes are computed only in loadData, which runs for the root frame.
     */
    private long totalSize;
    private long usedSize;
    private long freeSpace;
    private View footerView;
    private TextView totalText;
    private TextView availText;
    private TextView usedText;
    private TextView itemsText;
    private AdvancedAddressBar addressBar;
    private ESHorizontalScrollView scrollView;
    private List<FileEntry2> entries;

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }

    @Override
    protected void setupRecyclerView(View parent) {
        super.setupRecyclerView(parent);
        footerView = parent.findViewById(R.id.analysis_fragment_dir_grid_footer);
        totalText = parent.findViewById(R.id.analysis_fragment_dir_grid_footer_total_tv);
        usedText = parent.findViewById(R.id.analysis_fragment_dir_grid_footer_used_tv);
        availText = parent.findViewById(R.id.analysis_fragment_dir_grid_footer_avail_tv);
        itemsText = parent.findViewById(R.id.info3);

        initAddressBar(parent);
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        selectionMode = false;
        resultAdapter.setSelectable(false);
        resultAdapter.setSelectionListener(this);
        resultAdapter.setLongClickListener(this);
    }

    @Override
    protected void refreshResults() {
        // Returning early here preserves history, so a repeated refresh does not jump back to the
        // root.
        if (initialized) {
            return;
        }

        history = new Stack<PathFrame>();
        PathFrame rootFrame = new PathFrame();
        rootFrame.node = null;
        rootFrame.position = 0;
        history.push(rootFrame);

        // For example, "/storage/emulated/0/Download" gives the label "Download", while "/" or an
        // empty path keeps "/".
        if (!TextUtils.isEmpty(path) && !path.equals("/")) {
            if (PathUtils.isDirectory(path)) {
                rootLabel = (new File(path)).getName();
            }
        }

        reloadResults();
        initialized = true;
    }

    private void loadData() {
        analysisResult = AnalysisCtrl.getFolderResult(path, sortOrder, showHiddenFiles);
        // On a null result only the item list is emptied. entries and the three sizes keep
        // whatever the previous load left.
        if (analysisResult == null) {
            resultItems = new ArrayList<>();
            return;
        }

        entries = analysisResult.getEntries();

        long rootSize = 0;

        totalSize = 0;
        usedSize = 0;
        freeSpace = 0;

        List<String> paths = new ArrayList<String>();
        // For "/" the space figures are summed over every root path from PathUtils. Otherwise only
        // the partition holding this folder is counted.
        if (path.equals("/")) {
            List<String> rootPaths = PathUtils.getRootPaths();
            paths = rootPaths;
        } else {
            paths.add(path);
        }

        for (String tpath : paths) {
            File froot = new File(tpath);

            // File.getFreeSpace and getTotalSpace report bytes for the partition containing the
            // path, and 0 when the path names no partition.
            freeSpace += froot.getFreeSpace();
            rootSize += froot.getTotalSpace();
        }

        // usedSize is the sum of the top-level entries' sizes, so it covers only what the analysis
        // found.
        if (entries != null && entries.size() > 0) {
            for (FileEntry2 entry : entries) {
                usedSize += entry.getSize();
            }
        }

        // The total is used plus free, raised to the partition size if that is larger. For
        // example, used 20 GB and free 30 GB on a 64 GB partition gives 64 GB, while used 40 GB
        // and free 30 GB gives 70 GB.
        totalSize = usedSize + freeSpace;
        if (totalSize < rootSize) {
            totalSize = rootSize;
        }

        populateItems(entries);
    }

    /**
     * Every GridItem carries the totalSize from the last root load, including items on deeper
     * levels. resultItems is cleared and refilled in place when it already exists, so it stays the
     * same list object.
     */
    private void populateItems(List<FileEntry2> subEntries) {
        setItems(subEntries);

        List<FileItemBase> tempResults = new ArrayList<>();
        synchronized (tempResults) {
            if (subEntries != null) {
                for (FileEntry2 entry : subEntries) {
                    GridItem newItem = new GridItem();
                    newItem.selected = false;
                    newItem.file = entry;
                    newItem.totalSize = totalSize;
                    tempResults.add(newItem);
                }
            }

            if (resultItems != null) {
                resultItems.clear();
            } else {
                resultItems = new ArrayList<>();
            }
            resultItems.addAll(tempResults);
        }
    }

    @Override
    protected void loadResults() {
        // A root frame triggers a full reload of the analysis. A deeper frame only lists the
        // children already held by its DirectoryEntry.
        DirectoryEntry dirNode = history.peek().node;

        if (dirNode == null) {
            loadData();
            return;
        } else {
            populateItems(dirNode.listChildren());
        }
    }

    @Override
    protected void applyResults() {
        // The scroll restore comes last, after the base applyResults and the address-bar update
        // have run for the new level.
        resultAdapter.clearSelection();
        updateHeaderTexts();
        super.applyResults();
        updateAddressBar();
        scrollToSavedPosition();
    }

    @Override
    public void onItemClick(FileItemBase item) {
        // Items without a file are ignored entirely.
        if (item.file == null) {
            return;
        }
        if (resultAdapter.isSelectable()) {
            super.onItemClick(item);
        } else if (item.file instanceof DirectoryEntry) {
            int[] pos = saveScrollPosition();
            pushPath((DirectoryEntry) item.file, pos);
        } else {
            super.onItemClick(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode, then pops one level, and only at the root falls
        // through to the base behaviour.
        if (resultAdapter.isSelectable()) {
            selectionMode = false;
            resultAdapter.setSelectable(false);
            resultAdapter.deselectAll();
            return true;
        }

        boolean hasPoped = popPath();
        if (hasPoped) {
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    private boolean popPath() {
        // A size of 1 means only the root frame remains, so nothing is popped and back is passed
        // on.
        if (history == null || history.isEmpty() || history.size() == 1) {
            return false;
        } else {
            history.pop();
            reloadResults();
            return true;
        }
    }

    private void pushPath(DirectoryEntry node, int[] pos) {
        PathFrame f = new PathFrame();
        f.node = node;
        // The new level starts at the top. offset keeps its default of 0.
        f.position = 0;

        applyFrame(f, pos, true);
    }

    private void navigateTo(int index, int[] pos) {
        // index counts address-bar segments, and index 0 is the root frame.
        if (history == null || history.size() <= index) {
            return;
        }
        PathFrame f = history.elementAt(index);

        // For example, a stack of 4 and index 1 pops two frames, leaving the tapped level on top
        // with the position it saved when left.
        while (history.size() - 1 > index) {
            history.pop();
        }

        applyFrame(f, pos, false);
    }

    /**
     * Leaves selection mode first so a selection never carries into another directory. The scroll
     * position is written into the current top frame before any push, so going back to it restores
     * where the user was. With pushFrame false the caller has already popped down to the target,
     * so the top frame is the target and keeps the position saved when it was left.
     */
    private void applyFrame(PathFrame f, int[] savedPos, boolean pushFrame) {
        if (resultAdapter.isSelectable()) {
            selectionMode = false;
            resultAdapter.setSelectable(false);
            resultAdapter.deselectAll();
        }
        if (pushFrame) {
            PathFrame topFrame = history.peek();
            // savedPos must hold at least two values whenever pushFrame is true.
            topFrame.position = savedPos[0];
            topFrame.offset = savedPos[1];
        }

        if (f != null && pushFrame) {
            history.push(f);
        }

        reloadResults();
    }

    @Override
    public void onItemLongClick(int position, FileItemBase item) {
        // A long click while already selecting does nothing. Otherwise the adapter turns
        // selectable, redraws every row, then selects the pressed item.
        if (resultAdapter.isSelectable()) {
            //NOP.
        } else {
            selectionMode = true;
            resultAdapter.setSelectable(true);
            resultAdapter.notifyDataSetChanged();

            resultAdapter.toggleSelection(item, position);
        }
    }

    private void updateHeaderTexts() {
        if (textsInitialized) {
            return;
        }

        textsInitialized = true;

        // Each localized label is joined directly to the formatted byte count, with no separator
        // added here.
        totalText.setText(getLocalizedString(R.string.diskusage_total_size) + SizeFormatter.format(totalSize));
        usedText.setText(getLocalizedString(R.string.diskusage_used) + SizeFormatter.format(usedSize));
        availText.setText(getLocalizedString(R.string.diskusage_avail) + SizeFormatter.format(freeSpace));

        itemsText.setText(getLocalizedString(R.string.category_file) + "/" + getLocalizedString(R.string.category_folder));
    }

    private void initAddressBar(View parent) {
        addressBar = (AdvancedAddressBar) parent.findViewById(R.id.address_bar);
        scrollView = (ESHorizontalScrollView) parent.findViewById(com.file.explorer.es.cleaner.manager.R.id.scrollView);
        AddressBarBuilder.AddressBarStyle style = new AddressBarBuilder.AddressBarStyle();
        style.background = getContext().getDrawable(R.color.transparent);
        style.clickBackground = getContext().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColor = R.color.c_66000000;
        style.clickable = false;
        style.separatorIndex = 0;
        style.arrowDrawable = getContext().getDrawable(R.drawable.arrow_gray);

        parent.findViewById(R.id.addressbar_analyse).setVisibility(View.GONE);

        addressBar.setDrawableRes(style);
        addressBar.setIsBroadMode(true);

        // The loading state is cleared by the updateAddressBar call at the end of this method.
        addressBar.setIsLoading(true);

        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View view, int index, int count) {
                Logger.info("analysisDir", " onclick address bar index = " + index + " , count = " + count);
                // Tapping the last segment, the current directory, does nothing. Any earlier
                // segment navigates back to that level.
                if (index < count - 1) {
                    navigateTo(index, saveScrollPosition());
                }
            }
        });

        updateAddressBar();
    }

    private void updateAddressBar() {
        addressBar.setIsLoading(false);
        // Before refreshResults has built the stack, only the root label is shown.
        if (history == null || history.isEmpty()) {
            addressBar.setDisplayPaths(rootLabel);
        } else {
            DirectoryEntry dirNode = history.peek().node;
            if (dirNode == null) {
                addressBar.setDisplayPaths(rootLabel);
            } else {
                String dirPath = dirNode.getPath();
                String[] paths = splitPath(dirPath);
                addressBar.setDisplayPaths(paths);
            }
        }

        // Keep the deepest path segment in view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    private String[] splitPath(String input) {
        // Maps a directory path onto address-bar labels by matching it against the top-level
        // entries in list order, and the first match wins. For example, entry "/sdcard/DCIM" named
        // "DCIM" and input "/sdcard/DCIM/Camera/x" give the remainder "Camera/x" and the result
        // [rootLabel, "DCIM", "Camera", "x"]. It returns null when no entry matches.
        if (TextUtils.isEmpty(input) || entries == null || entries.isEmpty()) {
            return new String[]{rootLabel};
        }

        for (FileEntry2 entry : entries) {
            String entryPath = entry.getPath();
            if (input.equals(entryPath)) {
                return new String[]{rootLabel, entry.getName()};
            }

            if (input.startsWith(entryPath)) {
                String subPath = input.substring(entryPath.length());
                if (subPath.startsWith("/")) {
                    subPath = subPath.substring(1);
                }
                String[] subPaths = subPath.split("/");

                String[] result = new String[2 + subPaths.length];
                result[0] = rootLabel;
                result[1] = entry.getName();
                for (int i = 0; i < subPaths.length; i++) {
                    result[2 + i] = subPaths[i];
                }

                return result;
            }
        }

        return null;
    }

    private void scrollToSavedPosition() {
        // New frames hold 0 and 0, so a freshly entered level shows from its first item.
        PathFrame frame = history.peek();
        layoutManager.scrollToPositionWithOffset(frame.position, frame.offset);
    }

    private int[] saveScrollPosition() {
        int[] pos = new int[2];
        // Child 0 is the first attached view. Its adapter position and top edge let a later
        // scrollToPositionWithOffset put it back at the same pixel, and an empty list yields 0 and
        // 0.
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            int firstVisibleItemPosition = layoutManager.getPosition(topView);
            int offset = topView.getTop();

            pos[0] = firstVisibleItemPosition;
            pos[1] = offset;
        } else {
            pos[0] = 0;
            pos[1] = 0;
        }

        return pos;
    }

    @Override
    protected void updateEmptyView() {
        super.updateEmptyView();
        // Resets the address bar's horizontal scroller with a delta of 0 whenever the empty view
        // is updated.
        scrollHorizontal(scrollView, 0);
    }

    @Override
    public boolean canSelect() {
        // Selection is allowed only while selectionMode is set by a long click. Back, navigation
        // and initAdapter clear it.
        return selectionMode;
    }

    @Override
    protected void onResultsScrolled(int dx, int dy) {
        super.onResultsScrolled(dx, dy);
        int[] position = new int[2];
        // Reads the address bar's on-screen y and passes the vertical delta on only when that y
        // differs from lastScrollY.
        scrollView.getLocationOnScreen(position);
        float y = position[1];
        Logger.debug("y = " + y);
        if (lastScrollY != y) {
            scrollHorizontal(scrollView, dy);
        }
    }

    /**
     * A FileItemBase that also carries the root-level totalSize, which populateItems sets on every
     * item.
     */
    public class GridItem extends FileItemBase {
        public long totalSize;

        public GridItem() {
            super();
        }
    }
}
