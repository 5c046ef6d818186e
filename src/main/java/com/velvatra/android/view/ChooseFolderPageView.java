/*
 * A folder picker page for picture or video auto-backup. The constructor picks a presenter from
 * the mode: 3 gives PicFolderMode, 4 gives VideoFolderMode, and any other value throws. From then
 * on, list changes, item binding, selection, confirm clicks and saving the backup config are all
 * passed to that presenter. Each nested mode sets the activity title, shows progress, loads
 * folders asynchronously from its own scheme, and serves as the SelectionFilter used to pick
 * folder thumbnails. Several overrides skip their presenter call while the presenter is still
 * null.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.addressbar.AddressBarBuilder;
import com.velvatra.android.ui.autobackup.activity.BackupConfig;
import com.velvatra.android.ui.autobackup.activity.BackupTarget;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.SelectionFilter;
import com.velvatra.fs.FileEntry2;

import app.ui.FolderPresenter;
import app.ui.BaseFolderMode;

import java.util.List;

public class ChooseFolderPageView extends BaseFolderPageView implements BackupTarget, HasAddButton {
    private final TextView addButton;
    private FolderPresenter presenter;

    public ChooseFolderPageView(Activity activity, int mode) {
        super(activity, ChooseFolderView.createDefaultOptions(), null);
        addButton = (TextView) findView(R.id.btn_add);
        addButton.setOnClickListener(v -> onAddClick(v));

        initAddressBarStyle();

        setItemTextColor(ContextCompat.getColor(getContext(), R.color.window_txt_color_bcc));
        setFileFilter(ChooseFolderView.createFileFilter());
        // The presenter is created only here, after the filter and colors are in place. Until this
        // call, the presenter field is null.
        changeMode(mode);

        // Every data change reaches the presenter through updateFolders, so its comparison state
        // and confirm button follow the grid contents.
        setOnDataChangedListener((FeaturedGridViewWrapper.OnDataChangedListener<FileEntry2>) folders -> {
            updateFolders(folders);
        });

    }

    private void onAddClick(View v) {
        presenter.confirmSelection();
    }

    private void updateFolders(List folders) {
        // The presenter compares the new list first; the confirm button is refreshed afterwards so
        // it reflects that result.
        presenter.onListUpdated(folders);
        presenter.updateConfirmButton();
    }

    private void initAddressBarStyle() {
        // This page never shows its address bar; the view is hidden outright.
        findView(R.id.address_bar).setVisibility(View.GONE);

        AddressBarBuilder.AddressBarStyle style = new AddressBarBuilder.AddressBarStyle();
        style.background = getContext().getResources().getDrawable(R.color.transparent);
        style.pressedBackground = getContext().getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColor = R.color.window_addressbar_text;
        style.clickable = false;
        style.showIcon = false;
        style.arrowDrawable = getContext().getResources().getDrawable(R.drawable.arrow_gray);
    }

    @Override
    protected void bindItem(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        // Items bound before changeMode has run are left to whatever state the holder already has.
        if (presenter == null) {
            return;
        }
        // Only BaseItemHolder instances carry the fields the presenter fills in; other holders,
        // such as extra grid rows, are skipped.
        if (!(holder instanceof BaseFolderGridView.BaseItemHolder)) {
            return;
        }
        BaseFolderGridView.BaseItemHolder itemHolder = (BaseFolderGridView.BaseItemHolder) holder;
        presenter.bindItem(itemHolder, position);
    }

    @Override
    protected void onItemSelect(FeaturedGridViewWrapper.GridViewHolder holder, int position, boolean checked) {
        // 不可超過上限
        if (checked && presenter.canSelectMore(5)) {
            ToastUtils.show(getContext(), getContext().getString(R.string.auto_backup_up_to_n_folders,
                    5), Toast.LENGTH_SHORT);

            return;
        }

        // The presenter sees the click before the base class records the checked state.
        presenter.handleItemClick(holder, position);
        super.onItemSelect(holder, position, checked);
    }

    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        // setActive can run before a presenter exists, so the button refresh is skipped then.
        if (presenter != null) {
            presenter.updateConfirmButton();
        }
    }

    @Override
    public TextView getAddButton() {
        return addButton;
    }

    private void changeMode(int mode) {
        switch (mode) {
            // Mode 3 selects picture folders. setup starts the async load, and updateConfirmButton
            // sets the button state right away rather than waiting for the first data change.
            case 3:
                presenter = new PicFolderMode(this);
                presenter.setup();
                presenter.updateConfirmButton();
                break;
            case 4:
                presenter = new VideoFolderMode(this);
                presenter.setup();
                presenter.updateConfirmButton();
                break;
            default:
                // Only modes 3 and 4 are valid for this page; mode 1, 2 or 5 belongs to
                // ChooseFolderView.
                throw new IllegalArgumentException("wrong mode=" + mode);
        }
    }

    @Override
    public void setFolders(List<FileEntry2> folders) {
        super.setFolders(folders);
        if (presenter != null) {
            // After the base class stores the list, the presenter restores which of these folders
            // count as selected.
            presenter.onSelectionChanged(folders);
        }
    }

    @Override
    protected void bindAddButton() {
        if (presenter != null) {
            // The presenter writes its mode-specific hint into the empty view before the base
            // class binds the add button.
            presenter.showEmptyHint((TextView) emptyView);
        }
        super.bindAddButton();
    }

    @Override
    public boolean hasSelection() {
        if (presenter != null) {
            // The answer comes from the presenter's back handling; without a presenter it is
            // false.
            return presenter.onBackPressed();
        }

        return false;
    }

    //region BackupTarget
    @Override
    public void populateBackupConfig(BackupConfig config) {
        // Only the presenter's state is written here; unlike ChooseFolderView, no mode or current
        // folder is stored.
        presenter.saveState(config);
    }
    //endregion

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_auto_backup_choose_folder;
    }

    @Override
    public void onCreated() {

    }

    //region PicFolderMode

    public static class PicFolderMode extends BaseFolderMode
            implements SelectionFilter
    {
        /**
         * The owner is kept to reach its activity and its progress display.
         */
        private ChooseFolderPageView owner;

        public PicFolderMode(ChooseFolderPageView owner) {
            super(owner);

            this.owner = owner;

            // Both nested modes set the same title, so the picture and video pages share one
            // heading.
            this.owner.getActivity().setTitle(R.string.auto_backup_choose_folder);
        }

        @Override
        public void setup() {
            owner.showProgress();

            loadFoldersAsync("pic://");
        }

        //region BackupFolder
        @Override
        public void confirmSelection() {
            // The selection is finished with tag 1; restoreSelection below uses the same tag, so
            // the picture selection is saved and restored under one key.
            finishWithSelection(1);
        }

        @Override
        public void onSelectionChanged(List<FileEntry2> folders) {
            restoreSelection(folders, 1);
        }
        //endregion

        //region BackupFolderPresenter2
        @Override
        protected void onItemAdded(FileEntry2 folder) {
            // The thumbnail is found with this mode as the filter, so only files that pass accept,
            // here pictures, can become the folder's "thumb-file" extra.
            folder.setExtra("thumb-file", BaseFolderPageView.findThumbnail(folder, this));
        }

        public boolean isPicItem(FileEntry2 file) {
            return MimeTypeUtils.isPicture(file);
        }
        //endregion

        //region SelectionFilter
        @Override
        public boolean accept(Object item) {
            // The cast assumes the filter is only given FileEntry2 items; any other type throws
            // ClassCastException.
            return isPicItem((FileEntry2) item);
        }
        //endregion
    }
    //endregion

    //region VideoFolderMode
    public static class VideoFolderMode extends BaseFolderMode
            implements SelectionFilter
    {
        private ChooseFolderPageView owner;

        public VideoFolderMode(ChooseFolderPageView owner) {
            super(owner);

            this.owner = owner;

            this.owner.getActivity().setTitle(R.string.auto_backup_choose_folder);
        }

        @Override
        public void setup() {
            owner.showProgress();

            loadFoldersAsync("video://");
        }

        //region BackupFolder
        @Override
        public void confirmSelection() {
            // Tag 2 pairs with restoreSelection(folders, 2), keeping the video selection apart
            // from the picture one.
            finishWithSelection(2);
        }

        @Override
        public void onSelectionChanged(List<FileEntry2> folders) {
            restoreSelection(folders, 2);
        }
        //endregion

        //region BackupFolderPresenter2
        @Override
        protected void onItemAdded(FileEntry2 folder) {
            // Only files accepted as videos by this mode's filter can supply the folder thumbnail.
            folder.setExtra("thumb-file", BaseFolderPageView.findThumbnail(folder, this));
        }

        public boolean isVideoItem(FileEntry2 file) {
            return MimeTypeUtils.isVideo(file);
        }
        //endregion

        //region SelectionFilter
        @Override
        public boolean accept(Object item) {
            return isVideoItem((FileEntry2) item);
        }
        //endregion
    }
    //endregion
}
