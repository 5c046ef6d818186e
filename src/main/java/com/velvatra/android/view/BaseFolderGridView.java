package com.velvatra.android.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;

import app.ui.BrowserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A page that lists a folder of the file system as a grid (or a one-column list) of entries,
 * folders first, each group by name. Clicking a folder goes into it; goUp goes back out.
 */
public abstract class BaseFolderGridView extends ActivityTabs {

    /** The views of one entry. */
    public static class BaseItemHolder extends GridViewHolder {
        public BaseItemHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_file_icon);
            title = (TextView) view.findViewById(R.id.item_file_name);
            checkBox = (CheckBox) view.findViewById(R.id.item_file_checkbox);
            dragGrid = view;
        }
    }

    protected FileClickListener fileClickListener;
    private boolean canGoUp = true;

    private final Comparator<FileEntry2> comparator = new Comparator<FileEntry2>() {
        @Override
        public int compare(FileEntry2 a, FileEntry2 b) {
            if (a.isDirectory() != b.isDirectory()) {
                return a.isDirectory() ? -1 : 1;
            }
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    public BaseFolderGridView(Context context, BrowserConfig config, FileViewCallback callback) {
        super(context, config, callback);
    }

    @Override
    protected void onInit() {
        setItemBinder(new ItemBinder() {
            @Override
            public View createItemView() {
                return inflater.inflate(R.layout.folder_grid_item, recyclerView, false);
            }

            @Override
            public GridViewHolder createViewHolder(View view) {
                return new BaseItemHolder(view);
            }

            @Override
            public void bindItemView(GridViewHolder holder, int position) {
                FileEntry2 file = getItem(position);
                holder.title.setText(file.getName());
                holder.icon.setImageResource(file.isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown);
                holder.checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                holder.checkBox.setChecked(isSelected(position));
            }
        });
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView view, View itemView, int position) {
                FileEntry2 file = getItem(position);
                if (file == null) {
                    return;
                }
                if (file.isDirectory()) {
                    browseTo(file.getPath());
                } else if (fileClickListener != null) {
                    fileClickListener.onFileClick(file);
                }
            }
        });
    }

    public void setFileClickListener(FileClickListener listener) {
        this.fileClickListener = listener;
    }

    public Comparator<FileEntry2> getComparator() {
        return comparator;
    }

    @Override
    protected void showFiles(FileEntry2 dir, TypedMap info) {
        List<FileEntry2> files;
        try {
            boolean showHidden = config.showHidden || AppSettings.getInstance().isShowHiddenFiles();
            files = new ArrayList<>(FileSystem.getInstance().listFiles(dir.getPath(), showHidden));
        } catch (FileSystemException e) {
            files = new ArrayList<>();
        }
        if (config.fileFilter != null) {
            List<FileEntry2> accepted = new ArrayList<>();
            for (FileEntry2 file : files) {
                if (config.fileFilter.accept(file)) {
                    accepted.add(file);
                }
            }
            files = accepted;
        }
        Collections.sort(files, comparator);
        clearSelection();
        setData(files);
        showContent();
        onFileCountChanged(files.size());
    }

    /** Whether the page shows a top folder: the file system root or the storage root. */
    public boolean isRoot() {
        String path = getCurrentPath();
        return path == null || "/".equals(path) || !canGoUp;
    }

    public void setCanGoUp(boolean canGoUp) {
        this.canGoUp = canGoUp;
    }

    /** Goes to the parent folder; false at the top. */
    public boolean goUp() {
        if (isRoot()) {
            return false;
        }
        String parent = new File(getCurrentPath()).getParent();
        if (parent == null) {
            return false;
        }
        browseTo(parent);
        return true;
    }

    public void openPath(String path) {
        browseTo(path);
    }

    public void release() {
        onDestroy();
    }
}
