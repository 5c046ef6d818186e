/*
 * Runs a media scan for a category path on a new thread, broadcasting start, each found file, and
 * finish to registered listeners. File summaries are read from an AnalysisReader in pages of 100.
 * Listeners are held in a copy-on-write list, so they can be added or removed while the scan
 * thread iterates over them. Paths that are not category paths are ignored.
 */
package app.ui;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 多媒体文件扫描派发器
 */
public class MediaScanDispatcher {
    private static final String TAG = "";

    /**
     * Volatile so the scan thread sees a change made from another thread. It is checked before
     * each page and before each file.
     */
    private volatile boolean cancelled;
    private final AnalysisReader mediaQuery;
    private final List<MediaScanListener> listeners;

    public MediaScanDispatcher() {
        mediaQuery = new AnalysisReader();

        cancelled = false;
        listeners = new CopyOnWriteArrayList<>();
    }

    public void scan(final String path) {
        if(!PathUtils.isCategoryPath(path)){
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 通知开始扫描文件
                List<String> excludedPaths = FileFilters.getStoragePaths();
                for (MediaScanListener listener: listeners) {
                    listener.onScanStart(excludedPaths);
                }

                // 多媒体文件在FileType中的位置
                int fileTypePosition = mediaQuery.getFileType(path);
                // 游标偏移量
                int offset = 0;

                // The offset advances by the size of each page. For example, pages of 100, 100 and
                // 37 followed by an empty page read from offsets 0, 100, 200 and 237, and the
                // empty page ends the loop.
                while(!cancelled){
                    List<FileChange> data = mediaQuery.getFileSummaries(fileTypePosition, offset, 100);

                    if(data.isEmpty()){
                        Logger.e(TAG, "finish getMediaFiles!");

                        // 全部扫描完毕
                        break;
                    }

                    for (FileChange info : data) {
                        if (cancelled) {
                            break;
                        }

                        for (MediaScanListener listener : listeners) {
                            listener.onFileFound(info);
                        }
                    }

                    offset += data.size();
                }

                // Finish is sent whether the loop ended on an empty page or on cancellation, so
                // listeners always get a closing call.
                for (MediaScanListener listener : listeners) {
                    listener.onScanFinish();
                }
            }
        }).start();
    }

    public void addListener(final MediaScanListener listener){
        if(listener != null){
            listeners.add(listener);
        }
    }

    public void removeListener(final MediaScanListener listener){
        if(listener != null){
            listeners.remove(listener);
        }
    }
}
