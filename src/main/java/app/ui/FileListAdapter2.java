/*
 * Shows a file list that the user can drill into folder by folder, using a stack of DirectoryState
 * entries whose top entry is the folder on screen. Entering a folder stores the current scroll row
 * and pixel offset in the top entry, pushes a fresh entry and reloads through the base class
 * loader. Going back, or jumping to a level, pops entries and reloads. listFiles does the listing
 * and hides dot files unless the setting shows them. onBindViewHolder fills each row and wires
 * folder entry and checkbox selection. Scroll is saved and restored through the layout manager
 * captured on attach.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.filetransfer.TransferFileSelectActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.CustomNameFile;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

/**
 * 可逐级进入目录选择文件的列表，记录每一级目录的滚动位置
 */
public class  FileListAdapter2 extends FileListAdapter {

    /**
     * Set only when the attached RecyclerView uses a LinearLayoutManager or a subclass of it.
     * While it is null, scroll is saved as {0, 0} and never restored.
     */
    private LinearLayoutManager layoutManager;
    /**
     * 手动记录的目录的路径用于从子目录返回上一层目录,
     * 其对应的anchor为可以过滤和搜索的条件
     */
    private Stack<DirectoryState> pathStack = new Stack<DirectoryState>();

    /**
     * Formats each row's modification time as a day in onBindViewHolder.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public FileListAdapter2(Context context, Handler handler, String path) {
        super(context, handler);
        // Pushes the starting folder as the bottom stack entry, with the inherited filter as its
        // anchor. restoreSelection never pops below this entry.
        loadDirectoryAsync(path, false);
    }

    @Override
    public void loadDirectoryAsync(String path, boolean prefetch) {
        // Every load by path goes through the stack, so it always adds a new level. The boolean is
        // passed on as the forceRefresh flag.
        pushDirectory(path, prefetch, filter);
    }

    /**
     * Before pushing, the current top entry records where the list is scrolled, so coming back can
     * return to the same spot. The new entry starts at row 0, offset 0. The anchor is kept per
     * level and read by hasFilter.
     */
    public void pushDirectory(String path, boolean forceRefresh, NameFilter anchor) {
        if(!pathStack.isEmpty()) {
            int[] lastFileState = currentScrollPosition();
            DirectoryState last = pathStack.peek();
            last.position = lastFileState[0];
            last.offset = lastFileState[1];
        }
        //将当前的路径压栈
        DirectoryState current = new DirectoryState();
        current.anchor = anchor;
        current.path = path;
        current.position = 0;
        current.offset = 0;
        pathStack.push(current);

        refresh(forceRefresh);
    }

    @Override
    public void refresh(boolean forceRefresh) {
        // Calls the base loader directly. Calling the overridden loadDirectoryAsync here would
        // push another entry and call refresh again without end.
        super.loadDirectoryAsync(getCurrentTitle(), forceRefresh);
    }

    @Override
    public String getCurrentTitle() {
        // Needs a non-empty stack; the constructor's first push provides one.
        return pathStack.peek().path;
    }

    @Override
    protected List<FileEntry2> listFiles(String path, boolean prefetch) {
        List<FileEntry2> files = new ArrayList<FileEntry2>();

        try {
            final TypedMap attr = new TypedMap();
            // Requests child counts together with the listing.
            attr.put("countChildren", true);

            final boolean showHidden = AppSettings.getInstance().isShowHiddenFiles();
            // With the hidden-files setting off, names starting with a dot are dropped, while an
            // entry with a null name is kept.
            final FileFilter contentFilter = new FileFilter() {
                @Override
                public boolean accept(FileEntry2 file) {
                    if (showHidden) {
                        return true;
                    }
                    return file.getName() == null || !file.getName().startsWith(".");
                }
            };
            files = fileSystem.list(new CustomNameFile(path), prefetch, contentFilter, attr);
            // Sorts the listed entries in place before they are returned.
            Collections.sort(files, new DefaultListOptions(true));

            // The scan's found files are ignored here. When the scan finishes, the whole list is
            // redrawn, and runOnUiThread moves that redraw onto the UI thread.
            CacheManager.getInstance().scan("analysis://", files, new CacheManager.ScanListener() {
                @Override
                public void onScanFinished() {
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });

                }

                @Override
                public void onFileFound(FileEntry2 file) {

                }
            });
        } catch (Exception e) {
            // Failures are only printed. The method returns files as it stood, which is the empty
            // list when fileSystem.list itself threw.
            e.printStackTrace();
        }
        return files;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder fileHolder = (FileViewHolder)holder;

        final FileEntry2 file = getItem(position);
        // A missing entry leaves the recycled row showing whatever it last held.
        if(file == null) {
            return;
        }
        fileHolder.nameText.setText(file.getName());

        ThumbnailLoader.displayIcon(FeatureFlags.getIconResId(file), fileHolder.icon, file);
        //文件的文字显示，目录则显示子目录个数，文件时显示文件的大小
        String countText;
        // A folder with a child_count extra shows the count, a space and the detail_item string;
        // for example 5 gives "5 " followed by that string. A folder without the extra shows the
        // folder label. A file shows its formatted size, or the n/a label when length reports -1.
        if (file.getFileType().isDirectory()) {
            if(file.getExtra("child_count") != null) {
                countText = file.getExtra("child_count") + " " + context.getString(R.string.detail_item);
            } else {
                countText = context.getString(R.string.category_folder);
            }
        } else {
            if (file.length() == -1L) {
                countText = context.getString(R.string.property_na);
            } else {
                countText = SizeFormatter.formatSize(file.length());
            }
        }
        fileHolder.countText.setText(countText);
        //文件的时间日期转换成字符串
        Date date = new Date(file.lastModified());
        String dateString = dateFormat.format(date);
        fileHolder.stampText.setText(dateString);

        //item的点击事件
        fileHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击目录则进入目录
                if(file.getFileType().isDirectory()) {
                    // Clears the selection before descending, so files picked in this folder are
                    // dropped on entering a child. The activity is told to refresh if it is the
                    // transfer selector.
                    confirmSelection();
                    String path = PathUtils.normalizePath(file.getPath());
                    // Child levels get a null anchor, so hasFilter reports false inside them.
                    pushDirectory(path, false, null);
                }
            }
        });
        fileHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isSelected(file)) {
                    removeSelected(file);
                } else {
                    addSelected(file);
                }
                if(itemClickListener != null) {
                    // position is the value captured when the row was bound, not re-read at click
                    // time.
                    itemClickListener.onItemClick(fileHolder.checkBox, position);
                }
            }
        });
        // Set on every bind because holders are recycled between entries.
        if(isSelected(file)) {
            fileHolder.checkBox.setChecked(true);
        } else {
            fileHolder.checkBox.setChecked(false);
        }

    }

    public FileViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching it keeps the row's layout params from the
        // layout file.
        return (new FileViewHolder(ThemedLayoutInflater.wrap(context).inflate(R.layout.item_sdcard_file_select, parent, false)));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        }
    }

    private void confirmSelection() {
        clearSelection();
        if (context instanceof TransferFileSelectActivity) {
            ((TransferFileSelectActivity)context).refreshSelection();
        }
    }

    /**
     * Scrolls the list to the row and pixel offset stored in the top stack entry. For example {12,
     * -30} puts row 12 with its top 30 px above the list edge. Does nothing without a linear
     * layout manager.
     */
    public void getSelectionRange() {
        //恢复当前目录记录的滚动位置
        if(layoutManager == null) {
            return;
        }
        int position = pathStack.peek().position;
        int offset = pathStack.peek().offset;
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Returns the adapter position of the first attached child and that child's top in pixels; the
     * top is negative when the row is partly scrolled off. With no layout manager, or no attached
     * child, it returns {0, 0}.
     */
    private int[] currentScrollPosition() {
        int[] positions = new int[2];
        if(layoutManager == null) {
            positions[0] = 0;
            positions[1] = 0;
            return positions;
        }
        View firstView = layoutManager.getChildAt(0);
        if(firstView != null) {
            int firstItemPosition = layoutManager.getPosition(firstView);
            int offset = firstView.getTop();
            positions[0] = firstItemPosition;
            positions[1] = offset;
        } else {
            positions[0] = 0;
            positions[1] = 0;
        }
        return positions;
    }

    /**
     * 作用：转到父目录
     * */
    public boolean restoreSelection() {
        if(pathStack == null || pathStack.isEmpty()) {
            return false;
        }
        // The bottom entry is never popped, so this returns false at the root folder.
        if(pathStack.size() == 1) {
            return false;
        }
        //出栈即是回到父目录
        pathStack.pop();
        refresh(false);
        return true;
    }

    @Override
    public boolean hasFilter() {
        // Only the anchor of the current level counts.
        return pathStack != null && pathStack.peek().anchor != null;
    }

    /**
     * Keeps entries 0 through level, where level 0 is the root. For example, with 4 entries and
     * level 1, two pops leave 2 entries. Does nothing when the stack has level entries or fewer.
     * With exactly level + 1 entries it reloads without popping.
     */
    public void popToLevel(int level) {
        if(pathStack == null || pathStack.size() <= level) {
            return;
        }
        while (pathStack.size() - 1 > level) {
            pathStack.pop();
        }
        refresh(false);
    }

    /** RecyclerView 中文件夹或文件使用的item布局*/
    class FileViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;        //文件夹或文件对应的图标
        public TextView nameText;     //文件夹或文件的名字
        public TextView countText;    //当文件为目录时显示子文件及子文件夹的个数，当文件为文件时显示文件的大小
        public TextView stampText;    //文件夹或文件上次修改的时间
        public CheckBox checkBox;     //文件夹或文件的是否选中的复选框，若选中则复选框勾选
        public LinearLayout itemLayout;     //点击进入目录
        public LinearLayout checkBoxWrapper;  //checkbox的包裹布局

        public FileViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView)itemView.findViewById(R.id.item_file_icon);
            nameText = (TextView)itemView.findViewById(R.id.item_file_name);
            countText = (TextView)itemView.findViewById(R.id.item_file_count);
            stampText = (TextView)itemView.findViewById(R.id.item_file_stamp);
            checkBox = (CheckBox)itemView.findViewById(R.id.item_file_checkbox);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.item_file_layout);
            checkBoxWrapper = (LinearLayout)itemView.findViewById(R.id.checkbox_wrapper);
        }
    }

    /**
     * One stack level: the folder path, the scroll row and pixel offset saved when leaving it, and
     * the anchor given when it was pushed.
     */
    private class DirectoryState {
        String path;
        int position;
        int offset;
        NameFilter anchor;
    }
}
