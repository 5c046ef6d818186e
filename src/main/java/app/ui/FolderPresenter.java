/*
 * Operations a folder-choosing screen calls on its presenter: setup, item clicks and selection,
 * the confirm button, the empty hint, the limit check and back handling. BaseFolderMode supplies
 * most defaults and ChooseFolderPresenter overrides the browsing cases.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.velvatra.android.ui.autobackup.activity.BackupTarget;
import com.velvatra.android.view.BaseFolderGridView;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.fs.FileEntry2;

import java.util.List;

public interface FolderPresenter extends BackupTarget {

    /**
     * 初始化页面布局等
     */
    void setup();

    void clearSelection(boolean unselect);

    void showEmptyHint(TextView emptyText);

    void updateConfirmButton();

    void confirmSelection();

    boolean onItemClick(RecyclerView parent, View view, int position);

    boolean onItemSelect(RecyclerView parent, View view, int position, boolean seleted, boolean isUserInput);

    void onSelectionChanged(List<FileEntry2> items);

    boolean handleItemClick(FeaturedGridViewWrapper.GridViewHolder holder, int position);

    void bindItem(BaseFolderGridView.BaseItemHolder holder, int position);

    void onListUpdated(List<FileEntry2> list);

    /**
     * In BaseFolderMode the argument is used as a folder limit, and true means the limit has
     * already been reached.
     */
    boolean canSelectMore(int type);

    /**
     * True means the presenter consumed the back press.
     */
    boolean onBackPressed();
}
