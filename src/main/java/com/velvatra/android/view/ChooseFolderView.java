/*
 * A folder browser and picker for backup setup, driven by a presenter chosen by mode: 1
 * BackupFolderPresenter, 2 ChooseFolderPresenter, 5 MusicFolderPresenter. Clicks, long clicks,
 * data changes, the add button and back handling are all passed to the presenter first. A click it
 * does not consume falls through to select-mode toggling or to the listener that was installed
 * before this view replaced it. The view also drives a breadcrumb address bar that opens ancestor
 * folders. populateBackupConfig stores the mode and current folder in BackupConfig, and the next
 * construction reads that mode back once, then resets it to 0.
 */
package com.velvatra.android.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ESHorizontalScrollView;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.ui.autobackup.activity.BackupConfig;
import com.velvatra.android.ui.autobackup.activity.BackupTarget;
import com.velvatra.android.ui.drag.DragItem;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import app.ui.AddressBarPaths;
import app.ui.FolderPresenter;
import app.ui.BackupFolderPresenter;
import app.ui.BrowserConfig;
import app.ui.ChooseFolderPresenter;
import app.ui.DefaultListOptions;
import app.ui.DisplayUtils;
import app.ui.MusicFolderPresenter;

import java.util.ArrayList;
import java.util.List;

public class ChooseFolderView extends BaseFolderGridView implements BackupTarget, FeaturedGridViewWrapper.OnItemClickListener, FeaturedGridViewWrapper.OnItemLongClickListener, FeaturedGridViewWrapper.OnDataChangedListener<FileEntry2>, HasAddButton {

    /**
     * This holds the click listener that was installed before the constructor replaced it with
     * this view. It is the fallback when the presenter does not handle a click.
     */
    private final FeaturedGridViewWrapper.OnItemClickListener delegate;
    private ESHorizontalScrollView scrollView;
    private final TextView addButton;
    private AdvancedAddressBar addressBar;
    private FolderPresenter presenter;
    private int mode;
    private FileEntry2 currentFolder;
    private TypedMap currentExtras;

    /**
     * Shared with ChooseFolderPageView so both pickers use the same list options.
     */
    static BrowserConfig createDefaultOptions() {
        DefaultListOptions options = new DefaultListOptions(true);
        options.setEnabled(true);
        return options;
    }

    /**
     * Keeps only non-hidden directories. For example, "DCIM" passes, while ".git" and any regular
     * file are dropped.
     */
    static FileFilter createFileFilter() {
        return new FileFilter() {
            @Override
            public boolean accept(FileEntry2 file) {
                if (file.getFileType().isFile()) {
                    return false;
                }

                return !file.getName().startsWith(".");
            }
        };
    }

    public ChooseFolderView(Context context, int mode) {
        super(context, createDefaultOptions(), null);

        this.mode = mode;
        scrollView = (ESHorizontalScrollView) findView(R.id.scrollView);

        addButton = (TextView) findView(R.id.btn_add);
        addButton.setOnClickListener(v -> onAddClick(v));

        initAddressBar();

        setItemTextColor(ContextCompat.getColor(getContext(), R.color.window_txt_color_bcc));
        setFileFilter(createFileFilter());
        BackupConfig config = BackupConfig.getInstance();

        // A mode saved earlier by populateBackupConfig takes precedence over the constructor
        // argument. Resetting it to 0 means the saved mode is used for one construction only;
        // after that the argument applies again.
        if (config != null && config.mode > 0) {
            this.createPresenter(config.mode);
            config.mode = 0;
        } else {
            this.createPresenter(mode);
        }

        // This must be read before setOnItemClickListener(this) below. Read afterwards, it would
        // be this view, and onItemClick would call itself forever.
        delegate = this.getOnItemClickListener();

        setOnDataChangedListener((FeaturedGridViewWrapper.OnDataChangedListener) this);
        setOnItemClickListener((FeaturedGridViewWrapper.OnItemClickListener) this);
        setOnItemLongClickListener((FeaturedGridViewWrapper.OnItemLongClickListener) this);
    }

    private void onAddClick(View v) {
        presenter.confirmSelection();
    }

    private void initAddressBar() {
        addressBar = (AdvancedAddressBar) findView(R.id.address_bar);

        AddressBarBuilder.AddressBarStyle style = new AddressBarBuilder.AddressBarStyle();
        style.background = getContext().getResources().getDrawable(R.color.transparent);
        style.pressedBackground = getContext().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColor = R.color.window_addressbar_text;
        style.clickable = false;
        style.showIcon = false;
        style.arrowDrawable = getContext().getResources().getDrawable(R.drawable.arrow_gray);

        addressBar.setDrawableRes(style);
    }

    @Override
    protected void bindItem(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        if (presenter == null) {
            return;
        }
        if (!(holder instanceof BaseFolderGridView.BaseItemHolder)) {
            return;
        }
        BaseItemHolder itemHolder = (BaseItemHolder) holder;
        presenter.bindItem(itemHolder, position);
    }

    @Override
    protected void onItemClick(FeaturedGridViewWrapper.GridViewHolder itemHolder, View grid, int position) {
        if (presenter != null) {
            boolean eat = presenter.handleItemClick(itemHolder, position);

            if (eat) {
                return;
            }
        }

        if (selectMode) {
            boolean wasChecked = itemHolder.checkBox.isChecked();
            itemHolder.checkBox.setChecked(!wasChecked);
            toggleSelection(position);
            if (isSelected(position)) {
                // A selected item gets a drag image made from its grid view, stored under
                // keyOf(position), and a pressed background. Deselecting removes the entry and
                // restores the normal background.
                DragItem dragItem = new DragItem();
                dragItem.setDragImage(DisplayUtils.fromView(itemHolder.dragGrid));

                dragItems.put(keyOf(position), dragItem);
                itemHolder.dragGrid.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
            } else {
                dragItems.remove(keyOf(position));
                itemHolder.dragGrid.setBackgroundDrawable(ThemeManager.getInstance().getDrawable2(R.drawable.background_content_grid));
            }
        } else {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(recyclerView,itemHolder.itemView, position);
            }
        }
    }

    @Override
    protected void setFolder(FileEntry2 folder, TypedMap extras) {
        // For an unsupported path, only a toast is shown: the grid, the address bar and
        // currentFolder all stay on the previous folder.
        if(folder!=null && PathUtils.isUnsupportedPath(folder.getPath())){
            ToastUtils.show(R.string.operation_not_supported_message);
        }else {
            super.setFolder(folder,extras);
            showPath(folder.getPath());

            // These are recorded only after a successful switch; populateBackupConfig saves
            // currentFolder.
            currentFolder = folder;
            currentExtras = extras;
        }
    }
    private void showPath(final String path) {
        addressBar.setIsBroadMode(true);
        final List<String> paths = new ArrayList<>();
        List<String> displayPaths = new ArrayList<>();
        // paths and displayPaths come back as parallel lists. Each segment index gives both the
        // path to open and the label to show.
        AddressBarPaths.split(getContext(), path,
                paths, displayPaths);
        // Posting makes the scroll run after the new segments are laid out, so the bar ends at its
        // rightmost segment, the current folder.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View rootView, int position, int count) {

                // Leaving a folder through the breadcrumb first drops any multi-selection.
                if (isSelectMode()) {
                    clearSelection();
                    // 點選backup folder, 取消multiple mode
                    setActive(false);
                }

                // The last segment is the folder already shown, so it does nothing. With count 3,
                // positions 0 and 1 open an ancestor and position 2 is ignored.
                if (position < count - 1) {
                    ChooseFolderView.this.openPath(paths.get(position));
                }
            }
        });

        String[] displays = displayPaths.toArray(new String[displayPaths.size()]);
        addressBar.setDisplayPaths(displays);
    }

    @Override
    public void setActive(boolean active) {
        // Both the presenter's selection and the confirm button are reset to match the new active
        // state.
        super.setActive(active);
        presenter.clearSelection(active);
        presenter.updateConfirmButton();
    }

    @Override
    public TextView getAddButton() {
        return addButton;
    }

    @Override
    public void onCreated() {

    }

    /**
     * The grid is emptied and shown before the new presenter starts loading, so entries from the
     * old mode are not left on screen.
     */
    public void changeMode(int mode) {
        setData(new ArrayList<FileEntry2>());
        showContent();
        createPresenter(mode);
    }

    private void createPresenter(int mode) {
        // The mode is stored before the switch, so populateBackupConfig writes it back even though
        // an invalid value throws below.
        this.mode = mode;

        switch (mode) {
            case 1:
                presenter = new BackupFolderPresenter(this);
                presenter.setup();
                presenter.updateConfirmButton();
                break;
            case 2:
                presenter = new ChooseFolderPresenter(this);
                presenter.setup();
                presenter.updateConfirmButton();
                break;
            case 5:
                presenter = new MusicFolderPresenter(this);
                presenter.setup();
                presenter.updateConfirmButton();
                break;
            default:
                // Modes 3 and 4 belong to ChooseFolderPageView and are rejected here.
                throw new IllegalArgumentException("wrong mode=" + mode);
        }
    }

    @Override
    public void setFolders(List<FileEntry2> folders) {
        super.setFolders(folders);
        if (presenter != null) {
            presenter.onSelectionChanged(folders);
        }
    }

    @Override
    protected void bindAddButton() {
        if (presenter != null) {
            presenter.showEmptyHint((TextView) emptyView);
        }
        super.bindAddButton();
    }

    @Override
    public boolean hasSelection() {
        if (presenter != null) {
            return presenter.onBackPressed();
        }

        return false;
    }

    //region BackupTarget
    @Override
    public void populateBackupConfig(BackupConfig config) {
        // Writing the mode lets the next ChooseFolderView constructor restore this presenter. The
        // folder records where browsing was.
        presenter.saveState(config);

        // for BackupConfig.mode
        config.mode = mode;
        config.folder = currentFolder;
    }
    //endregion
    public void setAddressBarVisible(boolean visible) {
        // GONE, not INVISIBLE, so a hidden bar takes up no layout space.
        addressBar.setVisibility(visible ? View.VISIBLE : View.GONE);

    }

    @Override
    public void onChanged(List<FileEntry2> data) {
        if (presenter != null) {
            // 先更新比對
            presenter.onListUpdated(data);
            // 再更新按鈕
            presenter.updateConfirmButton();
        }
    }

    @Override
    public boolean onItemLongClick(RecyclerView parent, View v, int position, boolean nowChecked, boolean nowSelected) {
        if (presenter != null) {
            // Long clicks are handled only by the presenter. Without one, false is returned and
            // the event is not consumed.
            return presenter.onItemSelect(parent, v, position, nowChecked, nowSelected);
        }

        return false;
    }

    @Override
    public void onItemClick(RecyclerView parent, View v, int position) {
        // The presenter gets the first chance; anything it leaves is passed to the listener saved
        // in the constructor.
        if (presenter.onItemClick(parent, v, position)) {
            return;
        }

        delegate.onItemClick(parent, v, position);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auto_backup_choose_folder;
    }
}
