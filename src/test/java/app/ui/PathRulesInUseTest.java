/*
 * Pins the view-type number that each kind of path resolves to, and how the name comparator
 * handles version-like names. The paths cover special markers, remote schemes with and without
 * credentials, local files with different extensions, and system roots. The comparator checks
 * require dotted segments to order by number, and names that are equal to stay consistent through
 * their paths.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.impl.local.LocalFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PathUtils' rules as the view-type resolver and the name sort use them. */
@RunWith(RobolectricTestRunner.class)
public class PathRulesInUseTest {

    @Test
    public void eachKindOfPathGetsItsViewType() {
        assertEquals(25, FileTypeResolver.getFileType("#home_page#"));
        assertEquals(38, FileTypeResolver.getFileType("filesend://"));
        assertEquals(2, FileTypeResolver.getFileType("smb://me:pw@nas/share/"));
        assertEquals(1, FileTypeResolver.getFileType("ftp://host/pub/"));
        assertEquals(6, FileTypeResolver.getFileType("/sdcard/a.ZIP"));
        assertEquals(7, FileTypeResolver.getFileType("/sdcard/a.mp3"));
        assertEquals(5, FileTypeResolver.getFileType("/sdcard/a.png"));
        assertEquals(8, FileTypeResolver.getFileType("/sdcard/a.pdf"));
        assertEquals(4, FileTypeResolver.getFileType("/sdcard/a.apk"));
        assertEquals(9, FileTypeResolver.getFileType("https://example.org/"));
        // A bare scheme and the same scheme with an account resolve to different types.
        assertEquals(24, FileTypeResolver.getFileType("net://"));
        assertEquals(16, FileTypeResolver.getFileType("net://gdrive:t@fake/"));
        // The root and a system folder each get their own type, apart from ordinary local files.
        assertEquals(26, FileTypeResolver.getFileType("/"));
        assertEquals(27, FileTypeResolver.getFileType("/system/app"));
    }

    @Test
    public void versionNamesSortByNumberNotByText() {
        FileNameComparator ascending = new FileNameComparator(true);
        // As text, "1.10.0" would sort before "1.9.0" because '1' < '9'; comparing segments as
        // numbers puts 9 before 10.
        assertTrue(ascending.compare(LocalFileUtils.createFileEntry("/x/1.9.0"),
                LocalFileUtils.createFileEntry("/x/1.10.0")) < 0);
        assertTrue(ascending.compare(LocalFileUtils.createFileEntry("/x/1.10.0"),
                LocalFileUtils.createFileEntry("/x/1.9.0")) > 0);
        // The same rule holds with a fourth segment: 3 < 12 as numbers, though "12" < "3" as text.
        assertTrue(ascending.compare(LocalFileUtils.createFileEntry("/x/2.0.0.3"),
                LocalFileUtils.createFileEntry("/x/2.0.0.12")) < 0);
    }

    @Test
    public void equalVersionNamesFallBackToTheirPaths() {
        FileNameComparator ascending = new FileNameComparator(true);
        FileEntry2 a = LocalFileUtils.createFileEntry("/x/1.2.0");
        FileEntry2 b = LocalFileUtils.createFileEntry("/y/1.2.0");
        assertEquals(0, ascending.compare(a, a));
        // The names are equal, so the result comes from the paths /x and /y. Whatever sign it
        // takes, swapping the arguments must flip it.
        assertEquals(-Integer.signum(ascending.compare(a, b)), Integer.signum(ascending.compare(b, a)));
    }
}
