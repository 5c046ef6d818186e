/*
 * Builds a picture-only variant of the view-mode dialog on the shared grid layout. The first view
 * row offers two options, album and picture, the other view rows are hidden, and the sort grid is
 * bound as in the base class. The base constructor calls this setupViews, so all of this runs
 * during construction. The adapter's mode comes from the active tab's path, and on sort-restricted
 * paths sort options 1 and 2 are greyed out.
 */
package com.velvatra.android.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.adapter.SortOptionAdapter;
import com.velvatra.android.ui.adapter.ViewOptionAdapter;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.view.ActivityTabs;

public class ImageViewModeDialog extends ViewModeDialog {

    /**
     * Assigned in setupViews, which runs during the base constructor; giving this field an
     * initializer would reset it after that assignment.
     */
    private ViewOptionAdapter pictureAdapter;

    public ImageViewModeDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupViews() {
        LayoutInflater inflater = ThemedLayoutInflater.wrap(mContext);
        ScrollView scrollView = (ScrollView) inflater.inflate(R.layout.dialog_grid_view, null);
        viewRow = scrollView.findViewById(R.id.view);
        viewRow1 = viewRow.findViewById(R.id.row1);
        viewRow2 = viewRow.findViewById(R.id.row2);
        viewRow2.setVisibility(View.GONE);
        viewRow3 = viewRow.findViewById(R.id.row3);
        viewRow3.setVisibility(View.GONE);
        pictureAdapter = new ViewOptionAdapter(mContext) {
            // Mode is 1 when the active tab shows an album path and 0 otherwise; with no activity
            // or no tabs it is 0. When tabs exist but the dialog's context is not a
            // FileExplorerActivity, the mode is left at the adapter's current value.
            @Override
            public void updateMode() {
                ActivityTabs tabs = null;
                if (FileExplorerActivity.getInstance() != null)
                    tabs = FileExplorerActivity.getInstance().getActivityTabs();
                if (tabs != null) {
                    if (ImageViewModeDialog.this.mContext instanceof FileExplorerActivity) {
                        if (PathUtils.isAlbumPath(tabs.getPath())) {
                            this.mode = 1;
                        } else {
                            this.mode = 0;
                        }
                    }
                } else {
                    this.mode = 0;
                }
            }
        };
        // Runs before the options are bound, so the mode is set before getView is called for them.
        pictureAdapter.updateMode();
        bindPictureRow(viewRow1);
        sortContainer = scrollView.findViewById(R.id.sort);
        sortRow1 = sortContainer.findViewById(R.id.row1);
        sortRow2 = sortContainer.findViewById(R.id.row2);
        adapter = new SortOptionAdapter(mContext);
        bindSortRow(sortRow1, 0);
        bindSortRow(sortRow2, 1);
        setContentView(scrollView);
        scrollView.setScrollbarFadingEnabled(false);
        boolean hasPrivacyDirOption = AppSettings.getInstance().hasPrivacyDirOption();
        boolean hasUnsetOption = AppSettings.getInstance().hasUnsetOption();
        // The non-short-circuit | gives the same result as || here: the sort section and its
        // divider are hidden only when both settings options are off.
        if (!(hasPrivacyDirOption | hasUnsetOption)) {
            sortContainer.setVisibility(View.GONE);
            scrollView.findViewById(R.id.sort_divider).setVisibility(View.GONE);
        }
        String currentPath = null;
        if (FileExplorerActivity.getInstance() != null) {
            currentPath = FileExplorerActivity.getInstance().getCurrentPath();
        }
        // On a sort-restricted path the second and third sort columns, grid2 and grid3 in both
        // rows, are greyed out.
        if (currentPath != null && PathUtils.isSortRestrictedPath(currentPath)) {
            disableOption(1);
            disableOption(2);
        }
    }

    /**
     * Option 0 with the album icon goes in grid1 and option 1 with the picture icon in grid2, with
     * icon and label set after binding; grid3 is hidden, so the row shows two cells.
     */
    private void bindPictureRow(View view) {
        View child = view.findViewById(R.id.grid1);
        bindPictureOption(child, 0);
        ImageView imageView = (ImageView) child.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.history_pic_album);
        TextView textView = (TextView) child.findViewById(R.id.label);
        textView.setText(R.string.image_explore_album);

        child = view.findViewById(R.id.grid2);
        bindPictureOption(child, 1);
        imageView = (ImageView) child.findViewById(R.id.icon);
        imageView.setImageResource(R.drawable.history_pic_mine);
        textView = (TextView) child.findViewById(R.id.label);
        textView.setText(R.string.category_picture);

        child = view.findViewById(R.id.grid3);
        child.setVisibility(View.GONE);
    }

    /**
     * The position passed on is 0 for the album cell and 1 for the picture cell.
     */
    private void bindPictureOption(View v, final int position) {
        View view = pictureAdapter.getView(position, v, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (modeListener != null) {
                    modeListener.onModeSelected(position);
                }
            }
        });
    }
}
