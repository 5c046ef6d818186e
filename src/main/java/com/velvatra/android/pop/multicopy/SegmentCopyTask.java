/*
 * Copies one inclusive byte range of a source file into the same offsets of a destination file on
 * a background thread, as one segment of a multi-segment copy. The setters must all be called
 * before run, which resumes from the byte count stored in the shared segment info and updates it
 * after every chunk so that a later run can continue. For a download task, a status listener opens
 * a gate that the copy loop waits on while the task is paused. isCompleted reports whether the
 * whole range was written.
 */
package com.velvatra.android.pop.multicopy;

import android.os.ConditionVariable;
import android.os.Process;

import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.TypedMap;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.util.SizeFormatter;

import app.ui.DownloadTask;
import app.ui.Task;
import app.ui.TaskStatusListener;

import java.io.InputStream;
import java.io.OutputStream;

public class SegmentCopyTask implements Runnable {
    private final Task task;
    private long startOffset;
    private long endOffset;
    private int bufferSize;
    private boolean completed;
    private String sourcePath;
    private String destPath;
    private long totalBytes;
    private MultiThreadCopy.SegmentInfo segmentInfo;
    private ConditionVariable pauseGate = new ConditionVariable();

    public SegmentCopyTask(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        if (task instanceof DownloadTask) {
            // Each run registers a new listener, and status 2 releases a loop blocked on the gate.
            task.addStatusListener(new TaskStatusListener() {
                @Override
                public void onTaskStatusChange(Task task, int oldStatus, int status) {
                    if (status == 2) {
                        pauseGate.open();
                    }
                }
            });
        }

        InputStream in = null;
        OutputStream out = null;
        byte[] buffer = new byte[bufferSize];
        try {
            // Bytes of this segment already written, so both streams open past them; with
            // startOffset 100 and 40 bytes done, both open at 140.
            long start = segmentInfo.totalWriteLen;
            TypedMap options = null;
            if (PathUtils.isRemote(sourcePath) || PathUtils.isSmb(sourcePath)) {
                options = new TypedMap();
                // SMB sources get one past the inclusive end offset, while other remote sources
                // get the end offset itself.
                options.put("end_offset", Long.valueOf(PathUtils.isSmb(sourcePath) ? endOffset + 1 : endOffset));
            }
            in = FileSystem.getInstance().openInputStream(sourcePath, startOffset + start, options);
            out = FileSystem.getInstance().openOutputStream(destPath, startOffset + start, true);

            // The range is inclusive, so startOffset 100 and endOffset 199 give 100 bytes.
            while (start < endOffset - startOffset + 1) {
                // While the task is in status 3, block until the listener reports status 2
                if (task instanceof DownloadTask && task.getStatus() == 3) {
                    pauseGate.block();
                    // Closing again after waking makes the next pause block instead of passing
                    // straight through.
                    pauseGate.close();
                }
                int len = 0;
                // Shortens the last read to what remains; with 60 bytes left and a 4096-byte
                // buffer, only 60 are requested.
                if (start + bufferSize > endOffset - startOffset + 1) {
                    len = in.read(buffer, 0, (int) (endOffset - startOffset + 1 - start));
                } else {
                    len = in.read(buffer, 0, bufferSize);
                }
                if (len != -1) {
                    out.write(buffer, 0, len);
                    start += len;
                    segmentInfo.totalWriteLen = start;
                    task.cancelWithArgs(14, Long.valueOf(totalBytes), Long.valueOf(len));
                    task.cancelWithArgs(2, Long.valueOf(len), sourcePath);
                    // A true result stops the copy with the segment not marked completed; its
                    // progress is kept in the segment info.
                    if (task.waitIfPaused()) {
                        return;
                    }
                } else {
                    if (start < endOffset - startOffset + 1) {
                        // The stream ended before the whole segment was copied
                        return;
                    } else {
                        break;
                    }
                }
            }
            // Reached only when the loop finishes normally; early returns and exceptions leave
            // this false.
            completed = true;
        } catch (Exception e) {
            // The segment is left incomplete
        } finally {
            // Runs on every exit path, closing the output before the input.
            SizeFormatter.close(out);
            SizeFormatter.close(in);
        }
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setStartOffset(long startOffset) {
        this.startOffset = startOffset;
    }

    public void setEndOffset(long endOffset) {
        this.endOffset = endOffset;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setSegmentInfo(MultiThreadCopy.SegmentInfo segmentInfo) {
        this.segmentInfo = segmentInfo;
    }

    public boolean isCompleted() {
        return completed;
    }
}
