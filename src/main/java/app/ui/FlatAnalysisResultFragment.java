/*
 * Flattens an analysis result so that each row is a plain file: every result entry that is a
 * directory is replaced by all non-directory entries found beneath it, recursively. The files come
 * from AnalysisCtrl.getResultFiles rather than from the result's own list, and unlike the base
 * loadResults this version does not call onFilesLoaded.
 */
package app.ui;

import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.util.TypedMap;
import com.velvatra.android.util.Logger;
import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

import java.util.ArrayList;
import java.util.List;

public class FlatAnalysisResultFragment extends AnalysisResultFragment {

    /**
     * Created on the first expansion and then reused for every later one.
     */
    private DirectoryExpander directoryExpander;

    @Override
    protected void loadResults() {
        analysisResult = AnalysisCtrl.getResult(analysisPath, analysisType, resultId);
        if (analysisResult == null) {
            resultItems = new ArrayList<FileItemBase>();
            return;
        }

        List<FileEntry2> files = AnalysisCtrl.getResultFiles(analysisType, analysisResult, resultId);
        List<FileItemBase> items = new ArrayList<FileItemBase>();
        if (files != null) {
            for (FileEntry2 file : files) {
                List<FileEntry2> expandFiles = expandDirectory(file);
                for (FileEntry2 expandFile : expandFiles) {
                    FileItemBase item = new FileItemBase();
                    item.selected = false;
                    item.file = expandFile;
                    items.add(item);
                }
            }
        } else {
            items = new ArrayList<FileItemBase>();
        }
        resultItems = items;
    }

    private List<FileEntry2> expandDirectory(FileEntry2 entry) {
        // Returns the entry itself when it is not a directory, otherwise the recursive union of
        // its children; a directory D holding a.txt and subfolder S with b.txt gives [a.txt,
        // b.txt]. An empty directory adds nothing, and an exception is logged and returns whatever
        // was collected up to that point.
        List<FileEntry2> collect = new ArrayList<FileEntry2>();
        if (directoryExpander == null) {
            directoryExpander = new DirectoryExpander();
        }
        try {
            if (entry.getAccessLevel() == AccessLevel.DIRECTORY) {
                List<FileEntry2> list =
                        directoryExpander.listFiles(entry, FileFilter.ACCEPT_ALL, TypedMap.EMPTY);
                if (list != null) {
                    for (FileEntry2 fileEntry2 : list) {
                        collect.addAll(expandDirectory(fileEntry2));
                    }
                }
            } else {
                collect.add(entry);
            }
        } catch (Exception e) {
            Logger.debug(e.toString());
        }
        return collect;
    }

    @Override
    public boolean canSelect() {
        return true;
    }
}
