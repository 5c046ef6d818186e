/*
 * Analysis result holding files as a list of groups; the no-arg constructor gives an empty
 * immutable list, the other keeps the given list reference plus counts and total size.
 */
package app.ui;

import com.velvatra.fs.FileEntry2;

import java.util.Collections;
import java.util.List;

public class GroupedAnalysisResult extends AnalysisResult {
    private final List<List<FileEntry2>> groupLists;

    public GroupedAnalysisResult() {
        this.groupLists = Collections.emptyList();
    }

    public GroupedAnalysisResult(List<List<FileEntry2>> list, int folderAmount, int fileAmount, long size) {
        super(folderAmount, fileAmount, size);
        this.groupLists = list;
    }

    public List<List<FileEntry2>> getGroupLists() {
        return this.groupLists;
    }
}
