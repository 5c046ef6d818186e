/*
 * Sorts file entries: folders always go ahead of files, then display names are compared with a
 * collator for the default locale. Ties go to exact string order, and the result is multiplied by
 * direction. A null display name compares as the empty string. isSystemEntry is a separate test
 * for standard shared-storage folders and is not used by compare.
 */
package app.ui;

import android.os.Environment;

import com.velvatra.fs.FileEntry2;

import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Orders file entries by name, folders before files. direction is 1 for ascending names and -1
 * for descending; folders stay first either way.
 */
public class Navigator implements Comparator<Object> {

    /**
     * The standard folders of shared storage.
     */
    private static final Set<String> SYSTEM_FOLDERS = new HashSet<String>(Arrays.asList(
            "Android", Environment.DIRECTORY_DCIM, Environment.DIRECTORY_DOWNLOADS,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_DOCUMENTS, Environment.DIRECTORY_ALARMS,
            Environment.DIRECTORY_NOTIFICATIONS, Environment.DIRECTORY_PODCASTS,
            Environment.DIRECTORY_RINGTONES));

    protected int direction;

    private final Collator collator = Collator.getInstance(Locale.getDefault());

    public Navigator(boolean isAscendOrder) {
        this.direction = isAscendOrder ? 1 : -1;
        // SECONDARY strength ignores case but still tells accents apart, so "Music" and "music"
        // tie here and compareStrings settles the tie.
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        FileEntry2 entryA = (FileEntry2) lhs;
        FileEntry2 entryB = (FileEntry2) rhs;
        boolean isADirectory = isDirectory(entryA);
        if (isADirectory != isDirectory(entryB)) {
            // This result is not multiplied by direction, so folders stay first in descending
            // order too.
            return isADirectory ? -1 : 1;
        }
        String nameA = getDisplayName(entryA);
        String nameB = getDisplayName(entryB);
        return compareStrings(nameA == null ? "" : nameA, nameB == null ? "" : nameB);
    }

    /**
     * Case-insensitive, in the order of the user's language, flipped by direction.
     */
    protected int compareStrings(String a, String b) {
        int result = collator.compare(a, b);
        if (result == 0) {
            // A collator tie such as "Music" against "music" falls back to code-point order, where
            // "M" comes before "m", so two different names never compare equal.
            result = a.compareTo(b);
        }
        return result * direction;
    }

    protected boolean isDirectory(FileEntry2 entry) {
        return entry.getFileType().isDirectory();
    }

    /**
     * A standard folder right below a storage root, as DCIM or Download.
     */
    protected boolean isSystemEntry(FileEntry2 entry) {
        String parent = entry.getParentPath();
        // The parent must be the primary external storage root or exactly one level below
        // "/storage/": "/storage/ABCD-1234" has no slash after the prefix and passes, while
        // "/storage/emulated/0" fails that test.
        return entry.isDirectory() && SYSTEM_FOLDERS.contains(entry.getName())
                && parent != null && (parent.equals(Environment.getExternalStorageDirectory().getAbsolutePath())
                || parent.startsWith("/storage/") && parent.indexOf('/', "/storage/".length()) < 0);
    }

    protected String getDisplayName(FileEntry2 entry) {
        return entry.getDisplayName();
    }
}
