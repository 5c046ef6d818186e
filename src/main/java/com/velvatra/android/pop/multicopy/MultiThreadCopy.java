package com.velvatra.android.pop.multicopy;

import app.ui.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies one large file in segments, each on its own thread, into a temp file beside the target
 * that replaces the target once every segment is done.
 */
public class MultiThreadCopy {

    public static final int THREAD_COUNT = 4;
    /** Smaller files are copied in one piece. */
    public static final long MIN_SIZE = 8L << 20;
    private static final int BUFFER_SIZE = 64 * 1024;

    /** Bytes of a segment written so far, counted from its start. */
    public static class SegmentInfo {
        public long totalWriteLen;
    }

    public static File getTempFile(String targetPath) {
        return new File(targetPath + ".mtc");
    }

    /** Returns true when every segment was copied and the target holds the whole file. */
    public static boolean copy(Task task, String sourcePath, String targetPath, long size) {
        File temp = getTempFile(targetPath);
        long segmentSize = (size + THREAD_COUNT - 1) / THREAD_COUNT;
        List<SegmentCopyTask> segments = new ArrayList<>();
        List<Thread> threads = new ArrayList<>();
        for (long start = 0; start < size; start += segmentSize) {
            SegmentCopyTask segment = new SegmentCopyTask(task);
            segment.setSourcePath(sourcePath);
            segment.setDestPath(temp.getPath());
            segment.setStartOffset(start);
            segment.setEndOffset(Math.min(start + segmentSize, size) - 1);
            segment.setBufferSize(BUFFER_SIZE);
            segment.setTotalBytes(size);
            segment.setSegmentInfo(new SegmentInfo());
            segments.add(segment);
            Thread thread = new Thread(segment, "multicopy-" + segments.size());
            threads.add(thread);
            thread.start();
        }
        boolean completed = true;
        for (int i = 0; i < threads.size(); i++) {
            try {
                threads.get(i).join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
            completed &= segments.get(i).isCompleted();
        }
        if (!completed)
            return false;
        File target = new File(targetPath);
        target.delete();
        return temp.renameTo(target);
    }
}
