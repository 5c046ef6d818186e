/*
 * Renames each entry, in list order, to the name held in its "item_rename_new_name" extra under
 * the target path, reporting progress per item and stopping at the first failed rename or at a
 * pause that asks to stop. Whenever at least one rename succeeded, doWork's finally block walks
 * the renamed files of a local batch to collect new file paths and media type bits. It then
 * notifies DownloadNotifier of a change under the target path. onFinished reads the lists that
 * block filled to drop the old paths from the media store and insert the new ones, so it relies on
 * doWork having run first.
 */
package app.ui;

import android.app.Activity;

import com.velvatra.android.pop.utils.ActionLogUtil;
import com.velvatra.android.pop.utils.DialogUtils2;
import com.velvatra.android.util.PathUtils;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.media.MediaStoreHelper;
import com.velvatra.fs.impl.media.MediaStoreInsertException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BatchFileTask extends Task {
    private Activity activity;
    private String targetPath;
    private List<FileEntry2> items;
    /**
     * These lists stay null unless doWork's finally block sees a local first processed item.
     */
    private List<String> dirPaths = null;
    private List<String> emptyDirPaths = null;
    private List<String> mediaDirPaths = null;
    private List<String> filePaths = null;
    private List<String> dirItemPaths = null;
    private List<String> fileItemPaths = null;
    /**
     * Bit set that scanFiles widens by OR with each renamed file's media type; it starts at 1 and
     * is passed to DownloadNotifier.
     */
    private int mediaFlags = 1;

    /**
     * Only items whose rename succeeded, in order; built fresh on each doWork call.
     */
    private List<FileEntry2> processedItems;

    public BatchFileTask(Activity activity, List<FileEntry2> items, String targetPath) {
        this.activity = activity;
        this.items = items;
        this.targetPath = targetPath;
        // The title joins up to five names and then adds "..."; with seven items a to g it becomes
        // "a , b , c , d , e , ...", while exactly five gives "a , b , c , d , e" because no
        // separator follows the last one.
        int count = items.size();
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            strb.append(items.get(i).getName());
            if (i + 1 != count) {
                strb.append(" , ");
                if (i >= 4) {
                    strb.append("...");
                    break;
                }
            }

        }
        progress.title = strb.toString();

        // Only item counts are meaningful here, so byte-based display is turned off.
        progress.showSpeed = false;
        progress.showSize = false;
        progress.showRemainingTime = false;
        progress.showPercent = false;
    }

    public List<FileEntry2> getItems() {
        return items;
    }

    public String getTargetPath() {
        return targetPath;
    }


    @Override
    public boolean doWork() {
        try {
            // A null or empty list fails without calling handleResult.
            if (items == null || items.size() <= 0) {
                return false;
            }
            processedItems = new LinkedList<>();
            int count = items.size();
            progress.totalItems = count;
            progress.totalCount = count;
            notifyProgress(progress);
            for (int i = 0; i < count; ++i) {
                // Leaving here still runs the finally block, so items renamed before the pause are
                // still indexed.
                if (waitIfPaused()) {
                    return false;
                }
                FileEntry2 item = items.get(i);
                progress.currentName = item.getName();
                notifyProgress(progress);
                // 重命名
                String newName = (String) item.getExtra("item_rename_new_name");
                boolean success = ActionLogUtil.renameFile(activity, item, newName, targetPath,
                        false, false);
                // A failed rename ends the batch with no handleResult call, leaving later items
                // untouched.
                if (!success) {
                    return false;
                }
                processedItems.add(item);
                progress.doneItems = i + 1;
                progress.doneCount = i + 1;
                notifyProgress(progress);
            }
            handleResult(0, (Object) null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            handleResult(10000, new TaskResult.ErrorInfo(e.toString(), e));
            return false;
        } finally {
            // Runs on success, failure and exception alike, as long as something was renamed.
            if (processedItems != null && processedItems.size() >= 1) {
                FileEntry2 firstItem = processedItems.get(0);
                if (PathUtils.isLocalPath(firstItem.getPath())) {
                    dirPaths = new ArrayList<>();
                    emptyDirPaths = new ArrayList<>();
                    mediaDirPaths = new ArrayList<>();
                    filePaths = new ArrayList<>();
                    dirItemPaths = new ArrayList<>();
                    fileItemPaths = new ArrayList<>();
                    for (FileEntry2 item : processedItems) {
                        String oldFileName = item.getPath();
                        // The new path is the old parent folder plus the new name.
                        String filePath = PathUtils.getParentPath(oldFileName) + "/"
                                + item.getExtra("item_rename_new_name");
                        File file = new File(filePath);
                        // Old directory paths get a trailing slash before they are sorted by the
                        // item's own file type below.
                        if (file.isDirectory() && !oldFileName.endsWith("/")) {
                            oldFileName = oldFileName + "/";
                        }
                        if (item.getFileType().isDirectory()) {
                            dirItemPaths.add(oldFileName);
                        } else {
                            fileItemPaths.add(oldFileName);
                        }
                        // Only filePaths and mediaFlags are changed by this walk.
                        scanFiles(file, dirPaths, emptyDirPaths, mediaDirPaths, filePaths);
                    }
                }
                String pathCon;
                if (targetPath.endsWith("/")) {
                    pathCon = targetPath + "*";
                } else {
                    pathCon = targetPath + "/*";
                }
                DownloadNotifier.getInstance().notifyChanged(pathCon, mediaFlags);
            }
        }
    }

    @Override
    protected void onFinished() {
        super.onFinished();
        if (processedItems != null && processedItems.size() >= 1) {
            FileEntry2 firstItem = processedItems.get(0);
            // The same first-item check as in doWork keeps the lists it filled from being read
            // while null.
            if (PathUtils.isLocalPath(firstItem.getPath())) {
                try {
                    if(dirItemPaths.size() > 0) {
                        MediaStoreHelper.removeDirectories(dirItemPaths);
                    }
                    if(fileItemPaths.size() > 0) {
                        MediaStoreHelper.removeFiles(fileItemPaths);
                    }
                    MediaStoreHelper.insertFiles(filePaths, null);
                } catch (MediaStoreInsertException e) {
                    e.printStackTrace();
                    DialogUtils2.showMediaStoreError();
                }
            }
        }
    }

    /**
     * Walks the tree depth first, adding every regular file's absolute path.
     */
    private void scanFiles(File item, List<String> dirPaths, List<String> emptyDirPaths,
                           List<String> mediaDirPaths, List<String> filePaths) {
        if (item.isDirectory()) {
            // directory item
            File[] subItems = item.listFiles();
            // listFiles returns null when the folder can't be read, and such folders are skipped.
            if (subItems != null)
                for (File subItem : subItems) {
                    scanFiles(subItem, dirPaths, emptyDirPaths, mediaDirPaths, filePaths);
                }
        } else {
            mediaFlags |= MediaTypeUtils.getMediaType(item.getAbsolutePath());
            filePaths.add(item.getAbsolutePath());
        }
    }
}
