package app.ui;

import com.hierynomus.smbj.share.Directory;

import java.util.List;

/** An open folder on an SMB2 share. */
public class SmbDirectory {

    private final Directory directory;

    SmbDirectory(Directory directory) {
        this.directory = directory;
    }

    /** The folder's entries, without "." and "..". */
    public List<SmbFileInfo> listFiles() {
        return SmbShare.toInfos(directory.list());
    }

    public void close() {
        directory.close();
    }
}
