package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.List;

/**
 * The groups of files with the same content, with the count and size of all their files.
 */
public class FileGroupList extends GroupedAnalysisResult {

    public FileGroupList(List<List<FileEntry2>> groups, int folderAmount, int fileAmount, long totalSize) {
        super(groups, folderAmount, fileAmount, totalSize);
    }
}
