/*
 * Wraps a local path as a BaseFile entry, filling name, size, modification time, offset and type
 * either from a java.io.File or from values the caller already has. The File-based constructor can
 * also ask a LocalSocket whether the path is flagged, and for folders being listed it counts the
 * visible children into a "child_count" property, following the hidden-files setting.
 */
package com.velvatra.fs.impl.local;

import android.net.LocalSocket;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.BaseFile;
import com.velvatra.fs.FileSystem;

import app.ui.SocketFileUtils;

import java.io.File;
import java.io.FilenameFilter;

public class LocalFileEntry extends BaseFile {
    public LocalFileEntry(File file){
        this(null,file,false);
    }

    public LocalFileEntry(File file , long offset){
        this(null,file,false, offset);
    }

    public LocalFileEntry(LocalSocket localSocket, File file , boolean listFile){
        // No offset is given here, so -1 is passed.
        this(localSocket, file , listFile, -1);
    }

    public LocalFileEntry(LocalSocket localSocket, File file , boolean listFile , long offset) {
        super(file.getPath());
        setName(file.getName());
        size = file.length();
        lastModified = file.lastModified();
        this.offset = offset;
        socketFlagged = false;
        if(localSocket != null) {
            try {
                // Any failure from the socket query leaves socketFlagged false.
                socketFlagged = SocketFileUtils.isFlagged(localSocket, file.getAbsolutePath());
            } catch (Exception e) {
            }
        }
        if (file.isDirectory()) {
            type = AccessLevel.FOLDER;
            if(FileSystem.getInstance().isStickyFolder(file.getAbsolutePath())){
                setProperty("folder_sticky", true);
            }

            // Counting is skipped unless listFile is true, and the constructors that take only a
            // File pass false.
            if(getProperty("child_count") == null && listFile) {
                File[] childArray = file.listFiles(new FilenameFilter() {
                    @Override
                    public boolean accept(File dir, String name) {
                        // Names starting with a dot are left out unless the setting shows hidden
                        // files; with it off, children a, .git and b count as 2.
                        if (AppSettings.getInstance().isShowHiddenFiles()) {
                            return true;
                        }
                        return !name.startsWith(".");
                    }
                });
                // listFiles returns null when the folder can't be read, so no count is stored in
                // that case.
                if (childArray != null) {
                    setProperty("child_count", childArray.length);
                }
            }
        }else {
            type = AccessLevel.FILE;
        }
    }

    /**
     * An entry of a folder listing; the lister sets its name, size, time and type.
     */
    public LocalFileEntry(String path, boolean isSymlink) {
        super(path);
        setProperty("symlink", isSymlink);
    }

    public LocalFileEntry(String path, String filename, long size, long lastModified, long offset) {
        super(path);
        setName(filename);
        this.size = size;
        this.lastModified = lastModified;
        this.offset = offset;
        type = AccessLevel.FILE;
    }

    @Override
    public boolean exists() {
        // Checks the disk on each call instead of any stored value.
        return new File(getPath()).exists();
    }

    @Override
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

}
