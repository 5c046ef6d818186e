/*
 * Builds real files in a temporary folder with set sizes and modified times, wraps them as
 * FileEntry2 through LocalFileUtils, and checks that FileFilter accepts an entry only when
 * keyword, size and date conditions all hold, with reset clearing all three.
 */
package com.velvatra.android.pop.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FileFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes size zero bytes and sets the modified time only after the stream is closed, so the
     * entry read back carries both values.
     */
    private FileEntry2 file(String name, int size, long modified) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return LocalFileUtils.createFileEntry(file.getPath());
    }

    @Test
    public void searchKeepsFilesMatchingEveryCondition() throws Exception {
        FileEntry2 report = file("Report.PDF", 100, 2_000_000_000L);
        FileEntry2 photo = file("photo.jpg", 5000, 1_000_000_000L);
        FileFilter filter = new FileFilter();
        assertTrue(filter.accept(photo));

        // The test expects the trimmed, case-insensitive keyword to stay in force after the empty
        // call: Report.PDF passes and photo.jpg fails.
        filter.setKeyword("  report ");
        filter.setKeyword("");
        assertTrue(filter.accept(report));
        assertFalse(filter.accept(photo));

        // -1 leaves a bound open: a 200-byte minimum drops the 100-byte report, while a maximum of
        // 100 keeps it, so the upper bound is inclusive.
        filter.setSizeRange(200, -1);
        assertFalse(filter.accept(report));
        filter.setSizeRange(-1, 100);
        filter.setDateRange(1_500_000_000L, -1);
        assertTrue(filter.accept(report));

        // After reset the keyword is gone, so photo (1e9 ms) passes the 1.5e9 upper date bound and
        // report (2e9 ms) fails it.
        filter.reset();
        filter.setDateRange(-1, 1_500_000_000L);
        assertTrue(filter.accept(photo));
        assertFalse(filter.accept(report));
    }
}
