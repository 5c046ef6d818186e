/*
 * Analysis result that also carries files grouped under string keys; the no-arg constructor gives
 * an empty immutable map, the other keeps the caller's map reference with the counts and size.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class FileGroupMap extends AnalysisResult {
    private final Map<String, List<FileEntry2>> fileGroups;

    public FileGroupMap() {
        this.fileGroups = Collections.emptyMap();
    }

    public FileGroupMap(Map<String, List<FileEntry2>> map, int folderAmount, int fileAmount, long size) {
        super(folderAmount, fileAmount, size);
        this.fileGroups = map;
    }

    public Map<String, List<FileEntry2>> getFileGroups() {
        return this.fileGroups;
    }
}
