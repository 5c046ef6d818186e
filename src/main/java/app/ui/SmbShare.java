/*
 * Wraps an SMB2 disk share with path-based calls for listing, querying, creating, renaming and
 * removing entries, and for opening files and folders. Listings pass through toInfos, which drops
 * the "." and ".." records. Query and existence calls turn a null path into the share root through
 * path(). Create, remove, rename and open calls hand the path on unchanged.
 */
package app.ui;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.msfscc.fileinformation.FileIdBothDirectoryInformation;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.share.DiskEntry;
import com.hierynomus.smbj.share.DiskShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** A disk share on an SMB2 server; paths are relative to the share, with '\' between names. */
public class SmbShare {

    private final DiskShare share;

    public SmbShare(DiskShare share) {
        this.share = share;
    }

    /**
     * SmbDirectory calls this too, so both kinds of listing are filtered the same way.
     */
    static List<SmbFileInfo> toInfos(List<FileIdBothDirectoryInformation> list) {
        List<SmbFileInfo> result = new ArrayList<SmbFileInfo>(list.size());
        for (FileIdBothDirectoryInformation info : list) {
            if (!info.getFileName().equals(".") && !info.getFileName().equals(".."))
                result.add(new SmbFileInfo(info));
        }
        return result;
    }

    private static String path(String path) {
        return path == null ? "" : path;
    }

    public List<SmbFileInfo> listFiles(String path) {
        return toInfos(share.list(path(path)));
    }

    public SmbFileInfo getFileInfo(String path) {
        // The name is the text after the last '\\': "docs\\a.txt" gives "a.txt", and a path
        // without one gives itself, since lastIndexOf returns -1 and -1 + 1 is 0.
        String name = path(path).substring(path(path).lastIndexOf('\\') + 1);
        return new SmbFileInfo(name, share.getFileInformation(path(path)));
    }

    public boolean dirExists(String path) {
        return share.folderExists(path(path));
    }

    public boolean fileExists(String path) {
        return share.fileExists(path(path));
    }

    public boolean isDirectory(String path) {
        return dirExists(path);
    }

    public boolean isFile(String path) {
        return fileExists(path);
    }

    public void createDirectory(String path) {
        share.mkdir(path);
    }

    public void createFile(String path) throws IOException {
        // FILE_CREATE makes the open fail when the file already exists; the handle is closed at
        // once, leaving an empty file.
        openFile(path, EnumSet.of(AccessMask.GENERIC_WRITE), SMB2CreateDisposition.FILE_CREATE).close();
    }

    public void removeDirectory(String path, boolean recursive) {
        share.rmdir(path, recursive);
    }

    public void deleteFile(String path) {
        share.rm(path);
    }

    public void renameFile(String oldPath, String newPath) {
        // Renaming needs DELETE access on the opened entry; the finally block closes the entry
        // whether or not the rename succeeds.
        DiskEntry entry = share.open(oldPath, EnumSet.of(AccessMask.DELETE, AccessMask.GENERIC_READ), null,
                SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
        try {
            entry.rename(newPath);
        } finally {
            entry.close();
        }
    }

    /**
     * The caller owns the returned handle and must close it.
     */
    public SmbFileHandle openFile(String path, Set<AccessMask> access, SMB2CreateDisposition disposition)
            throws IOException {
        return new SmbFileHandle(share.openFile(path, access, null, SMB2ShareAccess.ALL, disposition, null));
    }

    public SmbDirectory openDirectory(String path, Set<AccessMask> access, Set<SMB2ShareAccess> shareAccess,
                                      SMB2CreateDisposition disposition) {
        return new SmbDirectory(share.openDirectory(path(path), access, null, shareAccess, disposition, null));
    }
}
