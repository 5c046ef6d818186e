/*
 * Drives the search-condition dialog the way a user would. It shows the dialog with a working path
 * and a tab id, picks a size range from the size row's option list, confirms, and captures the
 * Intent the listener receives. The SEARCH_PATTERN extra in that Intent is then parsed back into a
 * size range and handed to a FileFilter. This checks that the chosen range both appears in the
 * pattern and decides which files the filter accepts.
 */
package app.ui;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileFilter;
import com.velvatra.fs.CustomNameFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchConditionDialogTest {

    @Test
    public void chosenSizeRangeComesBackAsTheSearchPatternAndFiltersTheSearch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra("CURRENT_WORKING_PATH", "/no/such/dir");
        intent.putExtra("SEARCH_TABID", 3);
        // One-element array so the anonymous listener can store the result; it stays null until
        // the positive button is tapped.
        final Intent[] result = new Intent[1];
        new SearchConditionDialog(activity, intent).setListener(new SearchConditionDialog.SearchListener() {
            @Override
            public void onResult(Intent pars) {
                result[0] = pars;
            }
        }).show();
        // getLatestDialog returns the most recently shown dialog, so it is read right after show()
        // and before the option list opens, because the option list then becomes the latest.
        Dialog conditions = ShadowDialog.getLatestDialog();

        // The size row opens its option list; "100 KB - 1 MB" is the third option.
        ((View) conditions.findViewById(R.id.search_size).getParent()).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ScreenTaps.findView(options.getWindow().getDecorView(), ListView.class).performItemClick(null, 2, 2);
        conditions.findViewById(R.id.positiveBtn).performClick();

        String pattern = result[0].getStringExtra("SEARCH_PATTERN");
        // The bounds are 100 * 1024 = 102400 and 1024 * 1024 = 1048576 bytes; the tab id passes
        // through unchanged.
        assertEquals("searchPath=/no/such/dir&&minSize=102400&&maxSize=1048576&&recursion=true", pattern);
        assertEquals(3, result[0].getIntExtra("SEARCH_TABID", 0));

        // The search takes the range from the pattern.
        long min = -1, max = -1;
        // Pairs are split on && and keys from values on =; keys other than minSize and maxSize are
        // ignored, and a bound stays -1 if its key is absent.
        for (String pair : pattern.split("&&")) {
            String[] kv = pair.split("=");
            if (kv[0].equals("minSize")) {
                min = Long.parseLong(kv[1]);
            } else if (kv[0].equals("maxSize")) {
                max = Long.parseLong(kv[1]);
            }
        }
        FileFilter search = new FileFilter();
        search.setSizeRange(min, max);
        CustomNameFile inside = new CustomNameFile("/x/a.bin");
        inside.setSize(500 * 1024);
        CustomNameFile outside = new CustomNameFile("/x/b.bin");
        outside.setSize(2 * 1024 * 1024);
        // 500 * 1024 = 512000 lies between the bounds, while 2 * 1024 * 1024 = 2097152 is above
        // 1048576, so only the first file is accepted.
        assertTrue(search.accept(inside));
        assertFalse(search.accept(outside));
    }
}
