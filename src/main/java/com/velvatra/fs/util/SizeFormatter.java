package com.velvatra.fs.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.velvatra.fs.FileEntry2;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

/**
 * Sizes, storage figures and small file helpers.
 */
public class SizeFormatter {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;
    private static final long TB = GB * 1024L;

    private static final String[] UNIT_LABELS = {"B", "KB", "MB", "GB", "TB"};

    /** Root of the app's own folders on the shared storage. */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * "512 B", "1.5 KB", "2 MB": one decimal at most, none when it is zero.
     */
    public static String formatSize(long size) {
        if (size < 0) {
            size = 0;
        }
        long unit = getUnitSize(size);
        if (unit == 1) {
            return size + " B";
        }
        DecimalFormat format = new DecimalFormat("#.#");
        return format.format(size / (double) unit) + " " + getUnitLabel(unit);
    }

    public static String format(long size) {
        return formatSize(size);
    }

    /**
     * The largest unit (1, 1K, 1M, 1G or 1T bytes) that the size reaches.
     */
    public static long getUnitSize(long size) {
        if (size >= TB) {
            return TB;
        } else if (size >= GB) {
            return GB;
        } else if (size >= MB) {
            return MB;
        } else if (size >= KB) {
            return KB;
        }
        return 1;
    }

    public static String getUnitLabel(long unitSize) {
        int index = 0;
        while (unitSize >= KB && index < UNIT_LABELS.length - 1) {
            unitSize /= KB;
            index++;
        }
        return UNIT_LABELS[index];
    }

    /**
     * The extension after the last dot of the last path segment, without the dot; "" if none.
     */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The last path segment without its extension.
     */
    public static String getBaseName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot <= 0 ? name : name.substring(0, dot);
    }

    /**
     * Replaces the characters a file name may not hold with '_'.
     */
    public static String safeFileName(String name) {
        return name == null ? null : name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    /**
     * The size rounded up to whole blocks.
     */
    public static long alignToBlock(long size, long blockSize) {
        if (blockSize <= 0) {
            return size;
        }
        return (size + blockSize - 1) / blockSize * blockSize;
    }

    public static long getBlockSize(String path) {
        try {
            return statFs(path).getBlockSizeLong();
        } catch (Exception e) {
            return 4096;
        }
    }

    /**
     * {block count, available blocks, block size} of the volume holding the path; zeros when it
     * cannot be read.
     */
    public static long[] getStorageStats(String path) {
        long[] stats = new long[3];
        try {
            StatFs statFs = statFs(path);
            stats[0] = statFs.getBlockCountLong();
            stats[1] = statFs.getAvailableBlocksLong();
            stats[2] = statFs.getBlockSizeLong();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stats;
    }

    public static long[] getStorageInfo(String path) {
        return getStorageStats(path);
    }

    public static long[] getStorageBlocks(String path) {
        return getStorageStats(path);
    }

    public static long[] getSpaceInfo(String path) {
        return getStorageStats(path);
    }

    public static long[] getStatFsInfo(Context context) {
        return getStorageStats(Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /**
     * {total, available, free} bytes of the volume holding the path.
     */
    public static long[] getDiskStats(String path) {
        long[] stats = new long[3];
        try {
            StatFs statFs = statFs(path);
            stats[0] = statFs.getTotalBytes();
            stats[1] = statFs.getAvailableBytes();
            stats[2] = statFs.getFreeBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stats;
    }

    /**
     * The path below the storage root holding it, starting with '/'; null outside storage.
     */
    public static String getRelativePath(String path) {
        if (path == null) {
            return null;
        }
        String root = rootPath;
        if (path.equals(root)) {
            return "/";
        }
        if (path.startsWith(root + "/")) {
            return path.substring(root.length());
        }
        return null;
    }

    public static boolean isShared(FileEntry2 entry) {
        return entry != null && Boolean.TRUE.equals(entry.getExtra("shared"));
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static File toFile(String path) {
        return new File(path);
    }

    public static File ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File createFile(String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    /**
     * Deletes a file or a whole folder tree; true when nothing is left.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /**
     * The file's lines, each followed by '\n'; null when it cannot be read.
     */
    public static StringBuilder readFile(String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb;
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(reader);
        }
    }

    /**
     * The volume of the path, or of its nearest existing folder for a path not made yet.
     */
    private static StatFs statFs(String path) {
        try {
            return new StatFs(path);
        } catch (IllegalArgumentException e) {
            File file = new File(path).getParentFile();
            while (file != null && !file.exists()) {
                file = file.getParentFile();
            }
            return new StatFs(file == null ? "/" : file.getPath());
        }
    }
}
