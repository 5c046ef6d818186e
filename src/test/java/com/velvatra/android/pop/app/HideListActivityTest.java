/*
 * Checks the hidden-items screen. Two paths are hidden through the manager before the activity
 * starts, and the list must show both. Clicking the restore-all control must then unhide them, so
 * that the manager reports no hidden items.
 */
package com.velvatra.android.pop.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.HideListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HideListActivityTest {

    @Test
    public void hiddenPathsAreListedAndRestoreAllShowsThemAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Hidden before setup() so the activity builds its list from both entries; the flag is
        // passed as true for one entry and false for the other.
        HideListManager.hide("/sdcard/private", true);
        HideListManager.hide("/sdcard/notes.txt", false);
        HideListActivity activity = Robolectric.buildActivity(HideListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());

        // Runs tasks the activity posted after setup, so the views are in their settled state
        // before they are searched by text.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> restoreAll = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(restoreAll,
                activity.getString(R.string.hide_list_restore_all), View.FIND_VIEWS_WITH_TEXT);
        View item = restoreAll.get(0);
        // The text match can land on an inner view without a listener, so the loop climbs parents
        // until it reaches the view that handles the click.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();

        assertFalse(HideListManager.isHidden("/sdcard/private"));
        // An empty array confirms that restore-all cleared every entry, not just the folder
        // checked above.
        assertEquals(0, HideListManager.getHiddenItems().length);
    }
}
