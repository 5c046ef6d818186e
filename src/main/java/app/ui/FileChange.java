package app.ui;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * What a scan found in one folder: its sub-folders, its files and their total size. An end marker
 * tells the consumers of a scan that no more changes follow.
 */
public class FileChange {

    private static final PathItem[] NO_FOLDERS = new PathItem[0];
    private static final FileItem[] NO_FILES = new FileItem[0];

    private final String path;
    private final PathItem[] folders;
    private final FileItem[] files;
    private final long size;
    private final boolean endMarker;

    /**
     * An empty folder.
     */
    public FileChange(String path) {
        this(path, NO_FOLDERS, NO_FILES, 0L);
    }

    public FileChange(String path, PathItem[] folders, FileItem[] files, long size) {
        this.path = path;
        this.folders = folders == null ? NO_FOLDERS : folders;
        this.files = files == null ? NO_FILES : files;
        this.size = size;
        this.endMarker = false;
    }

    public FileChange(boolean endMarker) {
        this.path = null;
        this.folders = NO_FOLDERS;
        this.files = NO_FILES;
        this.size = 0L;
        this.endMarker = endMarker;
    }

    public String getPath() {
        return path;
    }

    public PathItem[] getFolders() {
        return folders;
    }

    public FileItem[] getFiles() {
        return files;
    }

    public List<FileItem> getItems() {
        return files.length == 0 ? Collections.<FileItem>emptyList() : Arrays.asList(files);
    }

    public int getFolderCount() {
        return folders.length;
    }

    public int getFileCount() {
        return files.length;
    }

    public int getChangeCount() {
        return folders.length + files.length;
    }

    public long getSize() {
        return size;
    }

    /**
     * A folder with nothing in it: its listing is complete as it stands.
     */
    public boolean isComplete() {
        return folders.length == 0 && files.length == 0;
    }

    public boolean isEndMarker() {
        return endMarker;
    }
}
