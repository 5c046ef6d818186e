/*
 * Shows the files of one stored analysis result in a selectable list and lets the user delete them
 * or move them to another folder. loadResults fetches the result from AnalysisCtrl and wraps each
 * file in an unselected FileItemBase, and applyResults hands that list to the adapter and resets
 * the bottom bar. Selection changes come back through SelectionListener and drive updateBottomBar,
 * which switches the delete and move buttons and the three select entries built in createMenuItems
 * on or off. Delete and move first gather the selection on a background thread, then return to the
 * UI thread to show a confirmation or folder-picker dialog. A refresh event from EventDispatcher
 * reloads the results and clears the selection.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppConfig;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.app.analysis.AnalysisResultDetailActivity;
import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.BackgroundExecutor;
import com.velvatra.android.util.Clipboard;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.impl.local.LocalFileOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AnalysisResultFragment extends BaseResultFragment implements AnalysisResultAdapter.SelectionListener {

    /**
     * Built by loadResults and read by applyResults; after a load it is never null, because a
     * missing result or a missing file list produces an empty list instead.
     */
    protected List<FileItemBase> resultItems;
    protected AnalysisResultAdapter resultAdapter;
    protected AnalysisResult analysisResult;

    protected MenuAction menuSelectAll;
    protected MenuAction menuSelectNone;
    protected MenuAction menuSelectInterval;

    /**
     * Whether the move dialog's filter keeps names starting with a dot; starts true and is brought
     * in line with AppSettings each time the move dialog opens.
     */
    boolean showHiddenFiles = true;

    private FileChooserDialog optionDialog;
    /**
     * Files to paste, filled from the move selection just before pasteTo runs; pasteTo reads this
     * list rather than taking the files as a parameter.
     */
    public final List<FileEntry2> selectedFiles = new ArrayList<>();

    /**
     * Passed to every FileOperator.delete call; it overrides no methods, so deletes report nothing
     * back to this fragment.
     */
    protected FileOperator.OperationCallback operationCallback = new FileOperator.OperationCallback() {};

    @Override
    protected void setupRecyclerView(View rootView) {
        super.setupRecyclerView(rootView);
        // Forwards every scroll to onResultsScrolled, which is empty here so subclasses can react
        // to scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                onResultsScrolled(dx, dy);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dispatcher is a singleton, so this registration must be undone in onDestroy or it
        // would keep calling a destroyed fragment.
        EventDispatcher.getInstance().addListener(changeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventDispatcher.getInstance().removeListener(changeListener);
    }

    private Handler handler = new Handler();

    /**
     * Only onRefresh acts, by reloading the results and then deselecting everything; modify and
     * delete events are ignored.
     */
    private FileChangeNotifier.FileChangeListener changeListener = new FileChangeNotifier.FileChangeListener() {

        @Override
        public void onRefresh() {
            //refresh UI
            refreshResults();
            selectNone();
        }

        @Override
        public void onItemsModified(List<ChangedItem> modifiedItems) {

        }

        @Override
        public void onItemsDeleted(Set<ChangedItem> deletedItems) {
        }
    };

    @Override
    protected void onDeleteClick() {
        startDelete(getActivity());
        // The statistics call is wrapped so a failure in logging cannot interrupt the delete,
        // which startDelete has already queued.
        try {
            StatisticsManager.getInstance().logEvent("Analysis_delete");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onMoveClick() {
        startMove();
    }

    @Override
    protected void initAdapter() {
        // The adapter gets the view mode and analysis type; only the "largefile" and "newcreate"
        // types turn the notice bar on and show a notice, and other types leave it unchanged.
        resultAdapter = new AnalysisResultAdapter(getActivity(), viewMode, analysisType);
        recyclerView.setAdapter(resultAdapter);
        resultAdapter.setSelectionListener(this);
        resultAdapter.notifyDataSetChanged();
        if(analysisType.equals("largefile")){
            noticeBar.setShown(true);
            showNotice(R.string.analysis_result_detail_big_file_notice_text);
        } else if (analysisType.equals("newcreate")){
            noticeBar.setShown(true);
            showNotice(R.string.analysis_result_detail_new_file_notice_text);
        }
    }

    @Override
    public void onSelectedSizeChanged(long size) {
        // Called by the adapter each time the selection changes.
        updateBottomBar(size);
    }

    @Override
    public void onItemClick(FileItemBase item) {
        openItem(item, false);
    }

    protected void updateBottomBar(long size) {
        // Resources and views are only touched while a live activity is attached, so a detached or
        // finishing fragment does nothing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        boolean moveCopyEnabled = false;
        // With at least one selected item, both buttons get white-tinted icons and become
        // clickable; with none, they get the plain icons and stop reacting to taps.
        if (resultAdapter != null && resultAdapter.getSelectedCount() != 0) {
            Drawable img = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_moveto, R.color.white);
            Drawable img2 = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_delete, R.color.white);
            // setCompoundDrawables draws with the bounds already set on each drawable, so the
            // intrinsic size is applied first or the icons would draw with zero size.
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());


            deleteButton.setCompoundDrawables(null, img2, null, null);
            moveButton.setCompoundDrawables(null, img, null, null);
            deleteButton.setClickable(true);
            moveButton.setClickable(true);
            moveCopyEnabled = true;

        } else {
            Drawable img = getResources().getDrawable(R.drawable.toolbar_moveto);
            img.setBounds(0, 0, img.getIntrinsicWidth(), img.getIntrinsicHeight());
            Drawable img2 = getResources().getDrawable(R.drawable.toolbar_delete);
            img2.setBounds(0, 0, img2.getIntrinsicWidth(), img2.getIntrinsicHeight());
            deleteButton.setCompoundDrawables(null, img2, null, null);
            moveButton.setCompoundDrawables(null, img, null, null);
            deleteButton.setClickable(false);
            moveButton.setClickable(false);
            moveCopyEnabled = false;
        }
        // May hide the bottom bar again and clear the menu when the list is empty or cannot be
        // selected.
        updateEmptyView();

        if (canSelect()) {
            if (resultAdapter != null && resultAdapter.getItemCount() != 0) {
                boolean clearNoneEnabled = false;
                boolean invertEnabled = false;
                int itemCount = resultAdapter.getItemCount();
                int selectedCount = resultAdapter.getSelectedCount();
                // For example, 5 items with 2 selected gives true, and 5 of 5 selected gives
                // false.
                if (itemCount != selectedCount) {
                    clearNoneEnabled = true;
                }
                if (resultAdapter.isSelectionContiguous()) {
                    invertEnabled = true;
                }
                updateMenuState(clearNoneEnabled, moveCopyEnabled, invertEnabled);
            } else {
                // An empty list disables all three select entries.
                clearMenuState();
            }
        } else {//不允许选择的情况下 全部不可以用
            clearMenuState();
        }
    }

    protected void updateEmptyView() {
        // The bottom bar is shown only when the adapter has items, is selectable and viewMode is
        // not 3; in every other case it is hidden and, if selection is allowed, the menu is
        // cleared.
        if (null != resultAdapter && resultAdapter.getItemCount() != 0 && resultAdapter.isSelectable()) {
            int mode = viewMode;
            getResultActivity();
            if (mode != 3) {
                bottomBar.setVisibility(View.VISIBLE);
                contentLayout.invalidate();
                return;
            }
        }
        bottomBar.setVisibility(View.GONE);
        if (canSelect()) {
            clearMenuState();
        }
        contentLayout.invalidate();
    }

    /**
     * Reads the selection off the UI thread, adds its size to processedSize and builds the file
     * list, then back on the UI thread either confirms directly or first asks for storage access.
     */
    protected void collectAndDelete() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {

                final Collection<FileItemBase> selectedItems = resultAdapter.getSelectedItems();
                long size = resultAdapter.getSelectedSize();
                String rootPath = null;

                final ArrayList<FileEntry2> files = new ArrayList<FileEntry2>();

                boolean bInternalPath = false;
                for (FileItemBase selectedItem : selectedItems) {
                    files.add(selectedItem.file);

                    // Once one path needing a storage grant is found, the remaining items are only
                    // collected, so rootPath is the first such path; with selections A (no grant),
                    // B and C (both need it), rootPath is B.
                    if (bInternalPath) {
                        continue;
                    }

                    String fileExePath = selectedItem.file.getPath();
                    if (PathUtils.needsStorageGrant(fileExePath)) {
                        bInternalPath = true;
                        rootPath = fileExePath;
                    }
                }
                processedSize.addAndGet(size);

                // An empty rootPath means no selected path needs a storage grant, so the dialog
                // can open at once.
                if (TextUtils.isEmpty(rootPath)) {
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            confirmDelete(selectedItems, files);
                        }
                    });
                } else {
                    final String finalRootPath = rootPath;
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // confirmDelete is handed over as the callback to run after the access
                            // request, so the dialog only opens from there.
                            LocalFileOps.requestAccess("", getActivity(), finalRootPath, new Runnable() {
                                @Override
                                public void run() {
                                    confirmDelete(selectedItems, files);
                                }
                            });
                        }
                    });
                }
            }
        });
    }


    protected void confirmDelete(final Collection<FileItemBase> items, List<FileEntry2> files) {
        // The cast requires the hosting activity to implement ObservableActivityHost. On confirm
        // the files go to FileOperator and the items are dropped from the list at once, without
        // waiting for the delete to finish.
        ActionLogUtil.showDeleteDialog((ObservableActivityHost) getActivity(), files, null,
                new ActionLogUtil.ActionCallback() {
                    @Override
                    public void onConfirm(List<FileEntry2> files) {
                        FileOperator.getInstance().delete(files, operationCallback);
                        removeItems(items);
                    }
                });
    }

    /**
     * Same background collection as collectAndDelete, without the storage-grant check, ending in
     * the folder picker.
     */
    protected void collectAndMove() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Collection<FileItemBase> selectedItems = resultAdapter.getSelectedItems();
                long size = resultAdapter.getSelectedSize();

                final ArrayList<FileEntry2> files = new ArrayList<FileEntry2>();
                for (FileItemBase selectedItem : selectedItems) {
                    files.add(selectedItem.file);
                }
                processedSize.addAndGet(size);
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMoveDialog(files);
                    }
                });

            }
        });
    }


    private void showMoveDialog(final ArrayList<FileEntry2> selected) {
        // An empty selection shows a toast and no dialog.
        if (selected.size() == 0) {
            ToastUtils.show(getContext(), R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
            return;
        }
        // 过滤器
        final FileFilter fileFilter = new FileFilter() {
            @Override
            public boolean accept(FileEntry2 file) {
                // showHiddenFiles is read each time the filter runs, so the update made further
                // down in this method still affects it.
                return !file.getName().startsWith(".") || showHiddenFiles;
            }
        };
        // The selection flags depend only on AppConfig.extendedMode and are passed both to the
        // constructor and to setSelectionFlags.
        int initialDialogFileSelectionFlags = -1;
        String initDir = AppContextHolder.getDefaultDirectory();
        if (AppConfig.extendedMode) {
            initialDialogFileSelectionFlags = -2;
        }
        optionDialog = new FileChooserDialog(getActivity(), initDir, fileFilter, initialDialogFileSelectionFlags);
        optionDialog.setCancelable(false);
        optionDialog.setNegativeButton(getString(R.string.confirm_cancel), null);

        final DialogInterface.OnClickListener onConfirm =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On confirm the selection is cleared, the chosen folder is recorded as
                        // the clipboard's last path, the files are copied into selectedFiles and
                        // pasted as a move, and the dialog closes.
                        clearSelectionState();
                        //自定义目录
                        Clipboard.getInstance().setLastPath(optionDialog.getCurrentPath(), true);
                        selectedFiles.clear();
                        selectedFiles.addAll(selected);
                        pasteTo(optionDialog.getCurrentFile(), true);
                        optionDialog.dismiss();
                    }
                };

        boolean isShowHiddenFiles = AppSettings.getInstance().isShowHiddenFiles();
        // When the setting changed since the last dialog, the field is updated and the dialog
        // restarts at initDir; both branches switch the chooser to directory mode.
        if (showHiddenFiles != isShowHiddenFiles) {
            showHiddenFiles = isShowHiddenFiles;
            optionDialog.setDirectoryMode(true);
            optionDialog.setInitialPath(initDir);
        } else {
            optionDialog.setDirectoryMode(true);
        }
        optionDialog.setSelectionFlags(initialDialogFileSelectionFlags);
        optionDialog.setTitle(getActivity().getString(R.string.action_move_to));
        optionDialog.setPositiveButton(getString(R.string.confirm_ok), onConfirm);
        optionDialog.show();
    }

    // 粘贴到对应的文件夹
    public void pasteTo(final FileEntry2 targetFile, boolean isMove) {
        // A null target or a path rejected by isAllowedPath shows a toast and pastes nothing.
        if (targetFile == null || !isAllowedPath(targetFile.getPath())) {
            ToastUtils.show(getContext(), R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
            return;
        }
        ActionLogUtil.pasteFiles(getActivity(), selectedFiles, targetFile,false,isMove);
    }

    public boolean isAllowedPath(String path) {
        return (path != null && !"apk://".equalsIgnoreCase(path) && !"book://".equalsIgnoreCase(path) && !""
                .equalsIgnoreCase(path) && !"music://".equalsIgnoreCase(path) && !"video://"
                .equalsIgnoreCase(path) && !"#home_page#".equals(path) && !"remote://".equals(path)
                && !PathUtils.isAppCategoryPath(path) && !PathUtils.isCloudPath(path) && !PathUtils.isImageCategoryPath(
                path) && !PathUtils.isRecycleBinPath(path) && !PathUtils.isSearchResultPath(path) && !PathUtils
                .isFtpPath(path) && !PathUtils.isSmbPath(path) && !PathUtils.isNetDiskPath(path) && !PathUtils
                .isSftpPath(path) && !PathUtils.isWebDavPath(path) && !PathUtils.isDocumentCategoryPath(path) && !PathUtils
                .isAnalysisPath(path) && !PathUtils.isCleanerPath(path)
                && !PathUtils.isBluetoothPath(path) && !PathUtils.isBluetoothDevicePath(path)
                && !PathUtils.isArchivePath(path) && !PathUtils.isZipEntryPath(path)
                && !PathUtils.isRarEntryPath(path)
                && !PathUtils.isMediaStorePath(path) && !PathUtils.isMediaFolderPath(path)
                && !PathUtils.isDownloadCategoryPath(path) && !PathUtils.isRecentPath(path)
                && !PathUtils.isFavoritePath(path) && !PathUtils.isHistoryPath(path)
                && !PathUtils.isEncryptedPath(path)
        );
    }

    @Override
    protected void refreshResults() {
        // A refresh is a full reload; reloadResults adds nothing to the base behavior.
        reloadResults();
    }

    @Override
    protected void reloadResults() {
        super.reloadResults();
    }

    @Override
    protected void loadResults() {
        analysisResult = AnalysisCtrl.getResult(analysisPath, analysisType, resultId);
        // A missing result yields an empty list and returns before onFilesLoaded; a result whose
        // file list is null still calls onFilesLoaded with null.
        if (analysisResult == null) {
            resultItems = new ArrayList<FileItemBase>();
            return;
        }

        List<FileEntry2> files = analysisResult.getFiles();
        List<FileItemBase> items = new ArrayList<FileItemBase>();
        if (files != null) {
            for (FileEntry2 file : files) {
                FileItemBase item = new FileItemBase();
                item.selected = false;
                item.file = file;
                items.add(item);
            }
        } else {
            items = new ArrayList<FileItemBase>();
        }

        resultItems = items;
        onFilesLoaded(files);
    }

    @Override
    protected void applyResults() {
        // The bottom bar is reset with size 0 because a freshly loaded list has every item
        // unselected.
        resultAdapter.setItems(resultItems);
        resultAdapter.notifyDataSetChanged();
        updateBottomBar(0L);
        setHasResults(resultAdapter.getItemCount() != 0);
    }

    protected void onResultsScrolled(int dx, int dy) {

    }

    protected void startDelete(Context context) {
        collectAndDelete();
    }

    protected void startMove() {
        collectAndMove();
    }

    @Override
    protected AnalysisResultDetailActivity getResultActivity() {
        return (AnalysisResultDetailActivity) getActivity();
    }

    @Override
    public void selectAll() {
        // Each select action needs selection to be allowed and an adapter to exist; otherwise it
        // does nothing.
        if (canSelect() && resultAdapter != null) {
            resultAdapter.selectAll();
        }
    }

    @Override
    public void selectNone() {
        if (canSelect() && resultAdapter != null) {
            resultAdapter.deselectAll();
        }
    }

    @Override
    public void selectInterval() {
        if (canSelect() && resultAdapter != null) {
            resultAdapter.selectRange();
        }
    }

    public void removeItems(Collection<FileItemBase> items) {
        for (FileItemBase item : items) {
            // removeItem returns -1 for an item not in the adapter, which is skipped; each found
            // item gets its own removal notice so the list can animate it.
            int position = resultAdapter.removeItem(item);
            if (position != -1) {
                resultAdapter.notifyItemRemoved(position);
            }
        }
        // After removal the selection is cleared and the bar, the empty state and the
        // onItemsRemoved hook are all brought up to date.
        resultAdapter.clearSelection();
        updateEmptyView();
        setHasResults(resultAdapter.getItemCount() != 0);
        onItemsRemoved();
    }

    @Override
    public boolean onBackPressed() {
        // While anything is selected, Back clears the selection and consumes the press instead of
        // leaving the screen.
        if (resultAdapter.getSelectedCount() > 0) {
            resultAdapter.deselectAll();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    /**
     * Whether the results can be selected.
     */
    public boolean canSelect() {
        return true;
    }

    @Override
    public void createMenuItems(List<MenuAction> items) {

        // All three entries start disabled until updateBottomBar enables them, and each listener
        // returns false so the click is not reported as consumed.
        menuSelectAll = new MenuAction(getThemedIcon(R.drawable.toolbar_check_none), getLocalizedString(R.string.action_select_all)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                selectAll();
                return false;
            }
        }).setEnabled(false);


        menuSelectNone = new MenuAction(getThemedIcon(R.drawable.toolbar_checkall), getLocalizedString(R.string.action_select_none)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                selectNone();
                return false;
            }
        }).setEnabled(false);

        menuSelectInterval = new MenuAction(getThemedIcon(R.drawable.toolbar_check_interval), getLocalizedString(R.string.action_select_interval)).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                selectInterval();
                return false;
            }
        }).setEnabled(false);

        items.add(menuSelectAll);
        items.add(menuSelectNone);
        items.add(menuSelectInterval);
    }

    private Drawable getThemedIcon(int res) {
        return ThemeManager.getInstance().getDrawable2(res);
    }

    protected String getLocalizedString(int res) {
        return FexApplication.getInstance().getString(res);
    }

    public void updateMenuState(boolean all, boolean move, boolean invert) {
        // When selection is not allowed, all three entries are disabled whatever the arguments.
        if (!canSelect()) {
            menuSelectAll.setEnabled(false);
            menuSelectNone.setEnabled(false);
            menuSelectInterval.setEnabled(false);
        } else {
            menuSelectAll.setEnabled(all);
            menuSelectNone.setEnabled(move);
            menuSelectInterval.setEnabled(invert);
        }
        // Invalidating the options menu makes the activity rebuild the toolbar so the new enabled
        // flags appear.
        if(getResultActivity() != null) {
            getResultActivity().invalidateOptionsMenu();
        }
    }

    public void clearMenuState() {
        // Disables all three select entries and rebuilds the activity's options menu.
        menuSelectAll.setEnabled(false);
        menuSelectNone.setEnabled(false);
        menuSelectInterval.setEnabled(false);
        getResultActivity().invalidateOptionsMenu();
    }
}
