/*
 * Builds a tree of folder groups keyed by path from change events, keeping folder, file and size
 * counts for each group and for its ancestors up to a configured root. A change that is not
 * complete creates or updates the group for its path and adds its counts to every ancestor.
 * Complete changes are only queued, and finish moves that queue into items. removeItems walks the
 * same ancestor chain to subtract counts. The path map is shared with every DirectoryItem, and
 * refreshGroups asks the root groups for their load tasks once per instance.
 */
package app.ui;

import android.text.TextUtils;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 文件夹为单位的筛选器
 *
 */
public class FolderGroupFilter extends FileGroupFilter {

    /**
     * Groups from complete changes, replaced wholesale by finish; removeItems drops zero-size
     * entries from it under the instance lock.
     */
    private ArrayList<DirectoryItem> items=new ArrayList<>();
    /**
     * Every known group by path, ancestors stored with a trailing slash; each DirectoryItem
     * created here receives this map.
     */
    private final ConcurrentHashMap<String, DirectoryItem> groupsByPath
            = new ConcurrentHashMap<>();

    private final ConcurrentLinkedQueue<DirectoryItem> pendingEvents
            = new ConcurrentLinkedQueue<>();
    /**
     * Scan roots used to find a path's ancestors; the first root that prefixes a path wins.
     */
    private List<String> folderPaths = Collections.emptyList();
    /**
     * Lets refreshGroups run its body once; nothing here clears it.
     */
    private final AtomicBoolean expandedOnce = new AtomicBoolean(false);

    @Override
    public void setFolderPaths(List<String> folders) {
        super.setFolderPaths(folders);
        folderPaths = folders;
    }

    @Override
    public void reset() {
    }

    @Override
    public void finish() {
        Logger.info(getClass().getSimpleName(), "finish!");
        ArrayList<DirectoryItem> drained = new ArrayList<>();
        // Polls until the queue is empty, so groups added while draining are taken as well.
        for (DirectoryItem queued; (queued = pendingEvents.poll()) != null; ) drained.add(queued);
        items = drained;
        refreshGroups();
    }

    @Override
    public final void handleChange(FileChange change) {
        String path = change.getPath();
        // putIfAbsent settles races: whichever thread inserts first owns the group, and the others
        // switch to the stored one.
        DirectoryItem group = new DirectoryItem(groupsByPath, path, change.getFolderCount(), change.getFileCount(), change.getSize());
        DirectoryItem referred = groupsByPath.get(path);
        if (referred == null) {
            referred = groupsByPath.putIfAbsent(path, group);
        }
        if(referred != null) group = referred;
        // Complete changes are only queued; they add no counts to this group or its ancestors.
        if(change.isComplete()) {
            pendingEvents.add(group);
            return;
        }
        // A newly inserted group already got these counts from its constructor, so only an
        // existing one is incremented.
        if(group == referred)
            referred.addCounts(change.getFolderCount(), change.getFileCount(), change.getSize());
        List<String> parentFolders = parentFolders(path);
        if(parentFolders.isEmpty()) return;
        // Paths with more than five ancestor levels get setSyncLoad(true).
        if(parentFolders.size() > 5)
            group.setSyncLoad(true);
        for(String parent : parentFolders) {
            if(!parent.endsWith("/"))
                parent += "/";
            // Skips an ancestor that equals the path once slashed: root /sd with path /sd/ yields
            // ancestor /sd/.
            if(path.length() == parent.length()) continue;
            DirectoryItem item = groupsByPath.get(parent);
            // Same race handling: a parent inserted here carries the counts from its constructor,
            // so only a pre-existing one is incremented.
            if(item == null) {
                DirectoryItem parentGroup = new DirectoryItem(groupsByPath, parent, change.getFolderCount(), change.getFileCount(), change.getSize());
                item = groupsByPath.putIfAbsent(parent, parentGroup);
            }
            if(item != null) item.addCounts(change.getFolderCount(), change.getFileCount(), change.getSize());
        }
    }

    /**
     * Returns the matched root, then each prefix of the path that ends just before a separator
     * past the root: root /sd/ and path /sd/a/b/c give [/sd/, /sd/a, /sd/a/b]. With no matching
     * root it logs an error and returns an empty list, and a path equal to its root also gives an
     * empty list.
     */
    private List<String> parentFolders(String path) {
        String folder = null;
        for(String fp : folderPaths) {
            if(path.startsWith(fp)) {
                folder = fp;
                break;
            }
        }
        List<String> list = new ArrayList<>();
        if(folder == null) {
            Logger.error("FolderGroupFilter", "error: " + path);
        } else if(folder.length() != path.length()) {
            list.add(folder);
            for(int i = folder.length() + 1; i < path.length(); ++i) {
                if(path.charAt(i) == File.separatorChar) {
                    list.add(path.substring(0, i));
                }
            }
        }
        return list;
    }

    @Override
    public boolean removeItems(List<ScanItem> removed) {
        for(ScanItem entry : removed) {
            if(entry == null) continue;
            // The containing group forgets the entry before any ancestor counts are adjusted.
            String parent = PathUtils.getParentPath(entry.getPath());
            DirectoryItem group = groupsByPath.get(parent);
            if(group != null) {
                group.removeChild(entry);
            }
            // A plain file takes away one file and no folders from each ancestor.
            int folders = 0, files = 1;
            if(entry instanceof PathItem) {
                PathItem pathItem = (PathItem) entry;
                // Zero-size PathItems only leave items; they skip the map and ancestor updates.
                if(pathItem.getSize() == 0L) {
                   synchronized (this) {
                       items.remove(pathItem);
                       continue;
                   }
                }
                // A PathItem's own group leaves the map, and its folder and file counts are
                // subtracted; without a group nothing else changes.
                DirectoryItem curGroup = groupsByPath.remove(pathItem.getPath());
                if(curGroup == null) continue;
                folders = curGroup.getFolderCount();
                files = curGroup.getFileCount();
            }
            long size = entry.getSize();

            List<String> parentGroups = parentFolders(entry.getPath());
            if(parentGroups.isEmpty()) continue;
            for (String directory : parentGroups) {
                if(directory.endsWith("/") == false) {
                    directory += "/";
                }
                String path = entry.getPath();
                if(path.length() == directory.length()) continue;
                DirectoryItem item = groupsByPath.get(directory);
                if (item == null) continue;
                // Negated counts undo what handleChange added; ancestors missing from the map are
                // skipped.
                item.addCounts(0 - folders, 0 - files, 0 - size);
                Logger.error("lgf", "update after remove fileobject:"
                        + item.getPath() + "|" + item.getFolderCount()
                        + "|" + item.getFileCount() + "|" + item.getSize()
                );
            }
        }
        return true;
    }

    @Override
    protected boolean accepts(ScanItem fileEntry) {
        return false;
    }

    /**
     * 返回各文件夹对应的分组
     */
    public final Map<String, DirectoryItem> getFolderMap() {
        // Maps each root to its group, skipping roots without one, then triggers refreshGroups.
        Map<String, DirectoryItem> map = new HashMap<>();
        List<String> paths = folderPaths;
        if(paths == null) return map;
         for(String path : paths) {
             DirectoryItem group = groupsByPath.get(path);
             if(group == null) continue;
             map.put(path, group);
         }

         refreshGroups();

        return map;
    }

    /**
     * Calls getLoadTask on a found group and discards the result; an unknown path returns null.
     */
    public final DirectoryItem getGroup(String path) {

        DirectoryItem group = groupsByPath.get(path);
        if(group != null) {
            group.getLoadTask();
        }
        return group;
    }

    private void refreshGroups() {
        // Returning before compareAndSet leaves the flag unset, so a later call made when groups
        // exist still runs.
        if(folderPaths == null || groupsByPath.isEmpty()) return;
        if(!expandedOnce.compareAndSet(false, true)) return;
        for (final String groupItem : folderPaths) {
            if(TextUtils.isEmpty(groupItem)) continue;
            DirectoryItem dir = groupsByPath.get(groupItem);
            if (dir == null) {
                continue;
            }
            dir.getLoadTask();
        }
    }

}
