/*
 * Drives the gesture manager screen from end to end. With storage permissions granted, it opens a
 * gesture edit dialog for a folder target, draws a three-point stroke onto its overlay and
 * confirms it. It then checks that the gesture store lists that one name and that the manager's
 * list shows the folder's short name. Last, it checks that the on/off switch writes through to
 * both the store flag and the app settings.
 */
package com.velvatra.android.pop.app;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.ui.dialog.GestureEditDialog;
import com.velvatra.android.ui.guesture.GestureStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GestureManageActivityTest {

    @Test
    public void aDrawnGestureIsListedUnderItsFolderAndTheSwitchTurnsGesturesOff() {
        // Granted before setup() so that the activity and dialog run as they would for a user who
        // allowed storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GestureManageActivity activity = Robolectric.buildActivity(GestureManageActivity.class).setup().get();
        // The string passed here is exactly what the store must later list: an action prefix
        // followed by the folder path.
        GestureEditDialog dialog = new GestureEditDialog(activity, "open_folder/sdcard/Music");
        dialog.show();
        Gesture gesture = new Gesture();
        gesture.addStroke(new GestureStroke(new ArrayList<>(Arrays.asList(
                new GesturePoint(0, 0, 0), new GesturePoint(40, 40, 10), new GesturePoint(80, 0, 20)))));
        // Sets the gesture straight on the overlay instead of simulating touches. The three
        // points, at 0, 10 and 20 ms, form a V shape 80 units wide.
        ScreenTaps.findView(dialog.getWindow().getDecorView(), GestureOverlayView.class).setGesture(gesture);
        ArrayList<View> ok = new ArrayList<>();
        // The confirm button is found by its label text, so the lookup depends on the
        // R.string.confirm_ok text matching the dialog's button.
        dialog.getWindow().getDecorView().findViewsWithText(ok, activity.getString(R.string.confirm_ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();

        assertEquals(Arrays.asList("open_folder/sdcard/Music"), GestureStore.getNames());
        ListView list = (ListView) activity.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        // Row 0 shows only the last segment of the stored name, "Music", not the whole target
        // string.
        assertEquals("Music", ((TextView) row.findViewById(R.id.name)).getText().toString());

        CheckBox enabled = (CheckBox) activity.findViewById(R.id.switchWidget);
        // Checked and then unchecked so that both directions of the listener run, leaving the
        // switch off for the two final asserts.
        enabled.setChecked(true);
        assertTrue(GestureStore.enabled);
        enabled.setChecked(false);
        assertFalse(AppSettings.getInstance().isGestureEnabled());
        assertFalse(GestureStore.enabled);
    }
}
