/*
 * Measures each entry of a folder recursively when constructed, then reorders three parallel
 * arrays (entries, byte sizes, file counts) from largest to smallest. The folder total is the sum
 * of the entries' sizes. Rows are read like a cursor: setPosition picks a row, and getColumn
 * derives each column value from that row and the total.
 */
package com.velvatra.android.pop.app.diskusage;

import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The disk usage of a folder's entries, the largest first: each row's icon, share of the folder
 * (RATE_COLUMN as a float 0..1, RATE_TEXT_COLUMN as a percentage), name, size and number of files.
 * getColumn reads the row chosen by setPosition.
 */
public class DiskUsageModel {
    public static final int ICON_COLUMN = 0;
    public static final int RATE_COLUMN = 1;
    public static final int LABEL_COLUMN = 2;
    public static final int SIZE_COLUMN = 3;
    public static final int RATE_TEXT_COLUMN = 4;
    public static final int NUM_COLUMN = 5;

    private final Context context;
    private final File[] files;
    private final long[] sizes;
    private final int[] counts;
    /**
     * Sum of all entries' sizes, the denominator of each row's share.
     */
    private long total;
    /**
     * The row read by getColumn; starts at 0 and must stay below getCount.
     */
    private int position;

    public DiskUsageModel(Context context, File folder) {
        this.context = context;
        File[] children = folder.listFiles();
        // A folder that can't be listed yields an empty model.
        files = children != null ? children : new File[0];
        sizes = new long[files.length];
        counts = new int[files.length];
        for (int i = 0; i < files.length; i++) {
            long[] usage = measure(files[i]);
            sizes[i] = usage[0];
            counts[i] = (int) usage[1];
            total += sizes[i];
        }
        // Indices are sorted rather than the arrays, so one order can be applied to all three
        // parallel arrays.
        Integer[] order = new Integer[files.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // Comparing b before a gives descending size; Arrays.sort on objects is stable, so
                // equal sizes keep their listing order.
                return Long.compare(sizes[b], sizes[a]);
            }
        });
        // The copies are the source of the permutation, since writing in place would overwrite
        // values not yet moved. E.g. sizes {5, 9, 7} give order {1, 2, 0} and then sizes {9, 7,
        // 5}.
        File[] sortedFiles = files.clone();
        long[] sortedSizes = sizes.clone();
        int[] sortedCounts = counts.clone();
        for (int i = 0; i < order.length; i++) {
            files[i] = sortedFiles[order[i]];
            sizes[i] = sortedSizes[order[i]];
            counts[i] = sortedCounts[order[i]];
        }
    }

    /** The bytes and the number of files under file. */
    private static long[] measure(File file) {
        // A plain file counts as one file with its own length.
        if (!file.isDirectory()) {
            return new long[]{file.length(), 1};
        }
        // A folder adds up its children and doesn't count itself, so an empty or unlistable folder
        // gives {0, 0}.
        long[] usage = new long[2];
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                long[] childUsage = measure(child);
                usage[0] += childUsage[0];
                usage[1] += childUsage[1];
            }
        }
        return usage;
    }

    public File[] getFiles() {
        return files;
    }

    public int getCount() {
        return files.length;
    }

    public Object getItem(int position) {
        return files[position];
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Object getColumn(int column) {
        // Share of the total; a zero total gives 0 instead of NaN from 0/0. E.g. 300 of 1200 bytes
        // is 0.25, which RATE_TEXT_COLUMN shows as "25.0%".
        float rate = total > 0 ? (float) sizes[position] / total : 0f;
        switch (column) {
            case ICON_COLUMN:
                return context.getResources().getDrawable(
                        files[position].isDirectory() ? R.drawable.format_folder : R.drawable.format_unkown);
            case RATE_COLUMN:
                return rate;
            case LABEL_COLUMN:
                return files[position].getName();
            case SIZE_COLUMN:
                return SizeFormatter.format(sizes[position]);
            case RATE_TEXT_COLUMN:
                // Locale.US keeps the decimal separator a dot whatever the device locale.
                return String.format(java.util.Locale.US, "%.1f%%", rate * 100);
            default:
                // NUM_COLUMN and any unknown column index both return the file count.
                return counts[position];
        }
    }
}
