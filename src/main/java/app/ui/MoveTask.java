package app.ui;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.impl.media.MediaStoreHelper;

import java.io.File;
import java.util.List;

/**
 * Moves files and folders into a target folder: a rename where the target is free and on the same
 * volume, otherwise a copy (with the same overwrite decisions) and then the removal of what was
 * copied. Skipped files stay where they were.
 */
public class MoveTask extends CopyTask {

    public MoveTask(FileSystem fileSystem, List<FileEntry2> sources, FileEntry2 target) {
        super(fileSystem, sources, target);
    }

    @Override
    protected boolean transfer(File source, File target) {
        if (!target.exists() && source.renameTo(target)) {
            long[] counts = new long[2];
            count(target, counts);
            progress.doneCount += counts[0];
            progress.doneBytes += counts[1];
            progress.currentName = source.getName();
            notifyProgress(progress);
            try {
                MediaStoreHelper.updateRenamed(source.getPath(), target.getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            return true;
        }
        Outcome outcome = copy(source, target);
        if (outcome == Outcome.STOPPED) {
            return false;
        }
        removeCopied(source, target);
        return true;
    }

    /**
     * Deletes the source files whose copy is in place, and folders left empty.
     */
    private void removeCopied(File source, File target) {
        if (source.isDirectory()) {
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    removeCopied(child, new File(target, child.getName()));
                }
            }
            String[] left = source.list();
            if (left != null && left.length == 0) {
                source.delete();
            }
        } else if (!skippedPaths.contains(source.getPath())) {
            source.delete();
            try {
                MediaStoreHelper.removeFiles(java.util.Collections.singletonList(source.getPath()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void count(File file, long[] counts) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    count(child, counts);
                }
            }
        } else {
            counts[0]++;
            counts[1] += file.length();
        }
    }
}
