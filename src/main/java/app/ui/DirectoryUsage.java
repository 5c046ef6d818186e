package app.ui;

import java.util.Map;

/**
 * The files of each app's folders: one result per app, with the count and size of them all.
 */
public class DirectoryUsage extends AnalysisResult {

    private final Map<FileCategory, AnalysisResult> resultMap;

    public DirectoryUsage(Map<FileCategory, AnalysisResult> resultMap, int folderAmount, int fileAmount, long totalSize) {
        super(folderAmount, fileAmount, totalSize);
        this.resultMap = resultMap;
    }

    public Map<FileCategory, AnalysisResult> getResultMap() {
        return resultMap;
    }
}
