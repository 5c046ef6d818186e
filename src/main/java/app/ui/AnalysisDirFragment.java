/*
 * Shows analysis results as a browsable hierarchy: the root level runs an analysis, a category
 * opens that category's files, and remote or USB folders open their listings. A stack of PathEntry
 * objects records the route taken, and its top decides what loadResults shows. Clicks push onto
 * the stack, while back presses and address bar clicks pop from it. applyResults then picks a list
 * or grid layout from the gridMode and gridWideMode flags set while loading, and redraws the
 * address bar from the stack. A long press turns on selection mode, and any navigation turns it
 * off again.
 */
package app.ui;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AnalysisDirFragment extends AnalysisResultFragment implements AnalysisResultAdapter.SelectionListener2{

    /**
     * Its bottom entry is always the root, whose file is null; each entry above it is a category
     * or folder that was entered.
     */
    private Stack<PathEntry> pathStack = null;
    private Handler handler = new Handler();
    private String rootName = "";

    /**
     * Mirrors resultAdapter.setSelectable and is what canSelect reports.
     */
    protected boolean selectionMode = false;
    private boolean gridMode = false ;
    private boolean gridWideMode = true ;

    private AdvancedAddressBar addressBar ;
    private ESHorizontalScrollView scrollView;

    private FileSystem fileSystem ;
    private GridLayoutManager gridLayoutManager ;
    /**
     * Grid columns for normal and wide items in portrait; landscape scales both by the screen's
     * aspect ratio.
     */
    private final int defaultSpan = 4 ;
    private final int wideSpan = 2 ;
    private int itemWidth, itemWidthWide ;
    private int spanCount, spanCountWide ;
    /**
     * Filled only when the root analysis returns a DirectoryUsage; category clicks and deletes
     * look up their files here.
     */
    private Map<FileCategory, AnalysisResult> resultMap ;
    private List<FileEntry2> fileList ;

    @Override
    protected void setupRecyclerView(View rootView) {
        // Besides the base setup, this hides the top info bar and the grid footer and pins the
        // inherited footer to the bottom of its parent.
        super.setupRecyclerView(rootView);

        rootView.findViewById(R.id.infobar_top).setVisibility(View.GONE);

        rootView.findViewById(R.id.analysis_fragment_dir_grid_footer).setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) footer.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        footer.setLayoutParams(params);

        initAddressBar(rootView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }

    @Override
    protected void initAdapter() {
        super.initAdapter();

        selectionMode = false;
        resultAdapter.setSelectable(false);
        resultAdapter.setLongClickListener(this);

        resultAdapter.setPath(path);
        // The grid manager has to exist before updateSpanCounts, which sets its span count.
        gridLayoutManager = new GridLayoutManager(getActivity(), defaultSpan);
        updateSpanCounts(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }


    @Override
    protected void refreshResults() {
        // Resets navigation to a single root entry with a null file, so the next load runs a fresh
        // analysis instead of showing a subfolder.
        rootName = loadString(R.string.app_folder);
        pathStack = new Stack<>();
        PathEntry pathEntry = new PathEntry();
        pathEntry.file = null;
        pathEntry.displayPath = rootName;
        pathStack.push(pathEntry);
        reloadResults();
    }

    private void loadAnalysis(){
        // A null result leaves an empty list in list mode and returns before showFiles, so no path
        // is pushed.
        analysisResult = AnalysisCtrl.create(path, category, options);
        if (analysisResult == null){
            resultItems = new ArrayList<>();
            gridMode = false ;
            gridWideMode = false ;
            return;
        }

        if (analysisResult instanceof DirectoryUsage){
            resultMap = ((DirectoryUsage)analysisResult).getResultMap();
            if (resultMap == null){
                fileList = new ArrayList<>();
            }
            else {
                fileList = new ArrayList<>();
                // Each category becomes a row of its own, with its size set to its result's total,
                // and is shown as a list; any other result type shows its files as a wide grid.
                for (FileCategory category : resultMap.keySet()){
                    long value = resultMap.get(category).getTotalSize();
                    category.setSize(value);
                    fileList.add(category);
                }
            }
            gridMode = false ;
            gridWideMode = false ;
        }
        else {
            fileList = analysisResult.getCollection();
            gridMode = true ;
            gridWideMode = true ;
        }

        showFiles(fileList, true);
    }

    /**
     * Refills the existing resultItems in place when there is one. A null fileList gives an empty
     * result, and every item starts out unselected.
     */
    private void showFiles(List<FileEntry2> fileList, boolean pushPath){
        if (pushPath)
            pushPath("analysis://", fileList);
        List<BaseResultFragment.FileItemBase> items = new ArrayList<>();
        if (fileList != null) {
            for (FileEntry2 entry : fileList) {
                BaseResultFragment.FileItemBase item = new BaseResultFragment.FileItemBase();
                item.selected = false;
                item.file = entry;
                items.add(item);
            }
        }
        if (resultItems != null) resultItems.clear();
        else resultItems = new ArrayList<>();
        resultItems.addAll(items);
    }

    @Override
    protected void loadResults() {
        if (fileSystem == null){
            fileSystem = FileSystem.getInstance();
        }
        // The top of the stack decides the source: a null file means the root analysis, a category
        // means its stored files, and otherwise a remote or USB folder is listed. For a folder
        // that is not GRANTED nothing is reloaded, so the previous items stay.
        PathEntry curPathEntry = pathStack.peek() ;
        FileEntry2 file = curPathEntry.file ;
        if (file == null){
            loadAnalysis();
        }
        else if (file instanceof FileCategory){
            // Category contents show as a wide grid only on remote or USB paths, and as a list
            // elsewhere.
            gridMode = PathUtils.isRemotePath(path) || PathUtils.isUsbPath(path) ;
            gridWideMode = gridMode ;
            FileCategory category = (FileCategory) file ;
            AnalysisResult result = resultMap.get(category) ;
            List<FileEntry2> fileEntry2s = result.getCollection();
            showFiles(fileEntry2s, false);
        }
        else if (PathUtils.isRemotePath(path) || PathUtils.isUsbPath(path)){
            if (file.getAccessLevel() == AccessLevel.GRANTED) {
                // Folder listings use the narrow grid. If the listing fails, the view is shown
                // empty instead.
                gridMode = true;
                gridWideMode = false;
                try {
                    showFiles(fileSystem.listFiles(file.getPath()), false);
                } catch (FileSystemException e) {
                    e.printStackTrace();
                    showFiles(null, false);
                }
            }
        }
    }

    @Override
    protected void applyResults() {
        resultAdapter.clear();
        // The grid hides the divider with a transparent colour and zero height, and the list
        // restores a one-pixel divider.
        if (gridMode) {
            divider.setColor(getAppResources().getColor(android.R.color.transparent));
            divider.setHeight(0);
            applySpanCount();
            recyclerView.setLayoutManager(gridLayoutManager);
        }
        else{
            divider.setHeight(1);
            divider.setColor(getAppResources().getColor(R.color.es_base_divider_color));
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        super.applyResults();

        updateAddressBar();
    }

    @Override
    public void onItemClick(BaseResultFragment.FileItemBase item) {
        FileEntry2 file = item.file ;
        if (file == null) return ;
        // While selecting, a click goes to the base handling; otherwise categories and granted
        // remote or USB folders are entered, and other files fall through to the base.
        if (resultAdapter.isSelectable()){
            super.onItemClick(item);
        }
        else if (file instanceof FileCategory ||
                ((PathUtils.isRemotePath(path) || PathUtils.isUsbPath(path))
                        && file.getAccessLevel()== AccessLevel.GRANTED)){
            enterDirectory(file) ;
        }
        else {
            super.onItemClick(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The order matters: leaving selection mode comes first, then going up one level, and only
        // at the root does the base class handle the back press.
        if (resultAdapter.isSelectable()){
            selectionMode = false ;
            resultAdapter.setSelectable(false);
            resultAdapter.deselectAll();
            return true;
        }
        if (popPath()){
            return true ;
        }
        return super.onBackPressed();
    }

    private boolean popPath(){
        // The root entry is never popped, so a stack of size one reports false and the back press
        // passes on.
        if (pathStack == null || pathStack.isEmpty() || pathStack.size()==1){
            return false;
        }
        pathStack.pop() ;
        reloadResults();
        return true ;
    }
    private void enterDirectory(FileEntry2 file){
        PathEntry curPathEntry = new PathEntry() ;
        curPathEntry.file = file ;
        curPathEntry.displayPath = file.getDisplayName() ;
        navigateTo(curPathEntry, true) ;
    }
    /**
     * Trims the stack so the entry at index becomes the top, then reloads without pushing. For
     * example, with four entries and index 1, two pops leave two entries. An out-of-range index
     * does nothing.
     */
    private void getThemedIcon(int index){
        if (pathStack == null || pathStack.size() <= index) return ;
        PathEntry preEntry = pathStack.elementAt(index);
        while (pathStack.size()-1 > index){
            pathStack.pop();
        }
        navigateTo(preEntry, false) ;
    }
    private void navigateTo(PathEntry pathEntry, boolean push){
        // Selection mode is dropped before a reload so that selected items do not carry over to
        // another level.
        if (resultAdapter.isSelectable()){
            selectionMode = false ;
            resultAdapter.setSelectable(false);
            resultAdapter.deselectAll();
        }
        if (pathEntry != null && push) pathStack.push(pathEntry) ;
        reloadResults();
    }

    @Override
    public void onItemLongClick(int position, BaseResultFragment.FileItemBase item) {
        // Entering selection mode redraws all rows as selectable before the pressed item is
        // toggled; further long presses are ignored while selecting.
        if (resultAdapter.isSelectable()) return ;
        selectionMode = true;
        resultAdapter.setSelectable(true);
        resultAdapter.notifyDataSetChanged();
        resultAdapter.toggleSelection(item, position);
    }

    private void initAddressBar(View root)
    {
        addressBar = (AdvancedAddressBar)root.findViewById(R.id.address_bar) ;
        scrollView = (ESHorizontalScrollView)root.findViewById(com.file.explorer.es.cleaner.manager.R.id.scrollView);
        // Hide the analyse view
        root.findViewById(R.id.addressbar_analyse).setVisibility(View.GONE) ;

        AddressBarBuilder.AddressBarStyle addressBarStyle = new AddressBarBuilder.AddressBarStyle() ;
        addressBarStyle.background = getAppResources().getDrawable(R.color.transparent);
        addressBarStyle.clickBackground = getAppResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        addressBarStyle.textColor = R.color.c_66000000;
        // maxItems is 0 and the home crumb is hidden, so the crumbs come only from
        // setDisplayPaths.
        addressBarStyle.showHome = false;
        addressBarStyle.maxItems = 0;
        addressBarStyle.arrowDrawable = getAppResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(addressBarStyle) ;

        addressBar.setIsBroadMode(true);
        // The bar shows a loading state until updateAddressBar first clears it.
        addressBar.setIsLoading(true);

        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View view, int index, int count) {
                Logger.debug("analysisDir", " onclick address bar index = "+index+" , count = "+count);
                // Clicking the last crumb, the current level, is ignored; an earlier crumb trims
                // the stack back to that level.
                if (index < count-1){
                    getThemedIcon(index);
                }
            }
        });

        updateAddressBar();
    }
    private void updateAddressBar(){
        addressBar.setIsLoading(false);
        // At the root, only rootName is shown; deeper down, every entry's displayPath is shown
        // from the bottom of the stack to the top.
        if (pathStack == null || pathStack.isEmpty()){
            addressBar.setDisplayPaths(rootName);
        }
        else {
            PathEntry entry = pathStack.peek() ;
            if (entry.file == null) addressBar.setDisplayPaths(rootName);
            else {
                String[] paths = new String[pathStack.size()] ;
                for (int i=0;i< pathStack.size(); i++){
                    paths[i] = pathStack.get(i).displayPath ;
                }
                addressBar.setDisplayPaths(paths);
            }
        }
        // The scroll is posted to the handler so it runs on a later pass, after the bar has taken
        // its new paths, keeping the deepest crumb in view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    protected void updateEmptyView(){
        super.updateEmptyView();
        scrollHorizontal(scrollView, 0);
    }

    @Override
    public boolean canSelect() {
        return selectionMode;
    }

    private class PathEntry{
        FileEntry2 file ;
        String displayPath ;
    }

    @Override
    protected void confirmDelete(Collection<BaseResultFragment.FileItemBase> removedItems, final List<FileEntry2> entry_list) {
        prepareDelete() ;
        List<FileEntry2> deepList = new ArrayList<>() ;
        // Categories are expanded into their files; any other entry keeps the list as given
        boolean isCategory = false ;
        for (FileEntry2 entry : entry_list){
            if (entry instanceof FileCategory){
                isCategory = true ;
                FileCategory category = (FileCategory) entry ;
                List<FileEntry2> list = resultMap.get(category).getCollection() ;
                deepList.addAll(list);
            }
            else{
                isCategory = false ;
                break;
            }
        }
        if (!isCategory){
            deepList.addAll(entry_list);
        }
        super.confirmDelete(removedItems, deepList);
    }

    @Override
    protected void onResultsScrolled(int dx, int dy) {
        super.onResultsScrolled(dx, dy);
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        float y = (float)location[1];
        Logger.info("y = "+y);
        // The bar scrolls only when the scroll view's on-screen y differs from lastY.
        if (lastY != y) {
            scrollHorizontal(scrollView, dy);
        }
    }

    /**
     * Portrait on a 1080x1920 screen gives 4 columns of 270 and 2 wide columns of 540. Landscape
     * gives a ratio of about 1.78, so (int)7.11 is 7 columns of 274 and (int)3.56 is 3 wide
     * columns of 640.
     */
    private void updateSpanCounts(boolean isPortrait){
        int[] screenSize = DeviceUtils.getScreenSize(getActivity());
        int minSide = Math.min(screenSize[0], screenSize[1]);
        int maxSide = Math.max(screenSize[0], screenSize[1]);
        if (isPortrait){
            itemWidth = minSide/ defaultSpan;
            itemWidthWide = minSide/ wideSpan;
            spanCount = defaultSpan ;
            spanCountWide = wideSpan ;
        }
        else{
            double ratio = (double) maxSide / (double) minSide;
            spanCount = (int)(defaultSpan *ratio);
            spanCountWide = (int) (wideSpan*ratio);
            itemWidth = maxSide/spanCount ;
            itemWidthWide = maxSide/spanCountWide;
        }
        gridLayoutManager.setSpanCount(spanCount);
        resultAdapter.setDisplayOptions(gridWideMode, spanCount, itemWidth);
    }
    private void applySpanCount(){
        // Only the grid needs span settings; list mode leaves them alone.
        if (gridMode) {
            if (gridWideMode) {
                gridLayoutManager.setSpanCount(spanCountWide);
                resultAdapter.setDisplayOptions(gridWideMode, spanCountWide, itemWidthWide);
            } else {
                gridLayoutManager.setSpanCount(spanCount);
                resultAdapter.setDisplayOptions(gridWideMode, spanCount, itemWidth);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Widths and spans are recomputed for the new orientation and then applied to the current
        // mode before the rows redraw.
        updateSpanCounts(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        applySpanCount();
        resultAdapter.notifyDataSetChanged();
    }

}
