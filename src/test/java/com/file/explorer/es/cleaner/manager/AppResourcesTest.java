/*
 * Resolves, through the app's resources, a string with a format argument, a plural, a color, a
 * drawable, two arrays and a dimension from another module's R class. This checks that the
 * resource ids the code uses exist and hold the expected values.
 */
package com.file.explorer.es.cleaner.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppResourcesTest {

    private final Resources res = RuntimeEnvironment.getApplication().getResources();

    @Test
    public void valuesTheCodeNamesResolveThroughTheAppR() {
        assertEquals("No ADB server answers at localhost:5555",
                res.getString(R.string.adb_server_not_exist, "localhost:5555"));
        // The quantity argument picks the form, and the last argument is formatted into the text.
        assertEquals("1 minute ago", res.getQuantityString(R.plurals.log_time_title_minute, 1, 1));
        assertEquals("5 minutes ago", res.getQuantityString(R.plurals.log_time_title_minute, 5, 5));
        assertEquals(Color.parseColor("#2274E6"), res.getColor(R.color.c_2274e6, null));
        assertNotNull(res.getDrawable(R.drawable.toolbar_delete, null));
        // the entries and values the new-file notice pairs by index
        assertEquals(res.getStringArray(R.array.preference_new_file_notify_entries).length,
                res.getStringArray(R.array.preference_new_file_notify_values).length);
        // the dimens the code once read through view ids
        assertNotEquals(0, res.getDimensionPixelSize(com.ez.R.dimen.dp_24));
    }
}
