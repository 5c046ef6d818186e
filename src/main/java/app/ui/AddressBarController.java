package app.ui;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.addressbar.AdvancedAddressBar;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;

import java.util.List;

/**
 * The main screen's address bar controller: its bar shows the shown page's location with the
 * location's action beside it ("New" on the network places, "clear all" in the recycle bin, the
 * storage analysis on a storage folder). The screen keeps the windows, menus and selection
 * itself, so the hooks for those hand on to it or do nothing.
 */
public class AddressBarController extends BaseAddressBarController {

    public AddressBarController(FileExplorerActivity activity) {
        super(activity);
        addressBar = (AdvancedAddressBar) activity.findViewById(R.id.address_bar);
    }

    private ActivityTabs page() {
        return activity.getCurrentPage();
    }

    @Override
    public void onCreateView() {
    }

    @Override
    public void onViewCreated() {
    }

    @Override
    public void onScrollChanged(int position, int nextPosition, float offset) {
    }

    @Override
    public void showFiles(List<FileEntry2> files, int position) {
    }

    @Override
    public void setSelectionMode(boolean enabled) {
        if (page() != null) {
            page().setSelectMode(enabled);
        }
    }

    @Override
    public boolean onPrepareMenu(Menu menu) {
        return false;
    }

    @Override
    public void setPathText(String text) {
        setCurrentPath(text);
    }

    @Override
    public void setBusy(boolean busy) {
        setLoading(busy);
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        return false;
    }

    @Override
    public void setSearchText(String text) {
    }

    @Override
    public void setShowAnalysis(boolean show) {
    }

    @Override
    public void release() {
        reset();
    }

    @Override
    public void setLoading(boolean loading) {
        if (page() != null) {
            if (loading) {
                page().showProgress();
            } else {
                page().hideProgress();
            }
        }
    }

    @Override
    public void refresh() {
        activity.refreshCurrentView();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
    }

    @Override
    public View getContentView() {
        return page() != null ? page().getRootView() : null;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public void setPageIndex(int index) {
        activity.switchWindow(index);
    }

    @Override
    public View getToolbar() {
        return activity.findViewById(R.id.toolbar_top);
    }

    @Override
    public View getBottomBar() {
        return activity.findViewById(R.id.main_bottom_bar);
    }

    @Override
    public void onFocusGained() {
    }

    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void clearSelection() {
        if (page() != null) {
            page().clearSelection();
        }
    }

    @Override
    public void selectAll() {
    }

    @Override
    public void invalidateMenu() {
    }

    @Override
    public void onSearchStart() {
        activity.showSearch();
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public String getCurrentPath() {
        return activity.getCurrentPath();
    }

    @Override
    public boolean isSearching() {
        return false;
    }

    @Override
    public void showHome() {
        activity.openPath(FileExplorerActivity.HOME_PATH);
    }

    @Override
    public void showCreateMenu() {
        activity.createNew(getCurrentPath(), true);
    }

    @Override
    public void onSortChanged() {
        refresh();
    }

    @Override
    public boolean canGoBack() {
        return false;
    }

    @Override
    public boolean canGoForward() {
        return false;
    }
}
