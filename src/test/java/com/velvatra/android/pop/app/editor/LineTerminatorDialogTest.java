/*
 * Opens a LineTerminatorDialog with index 1 preset, taps the first row and cancels, then shows the
 * same dialog again and confirms. The listener must report 1, so a tap that was cancelled does not
 * replace the stored choice. The second round reuses the Dialog captured after the first show.
 */
package com.velvatra.android.pop.app.editor;

import com.velvatra.android.pop.view.ScreenTaps;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LineTerminatorDialogTest {

    @Test
    public void cancelKeepsTheTerminatorThatWasSet() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The value -1 marks that onSelected never ran, so a missing callback fails the final
        // assertion too.
        final int[] chosen = {-1};
        LineTerminatorDialog dialog = new LineTerminatorDialog(activity, 1, new LineTerminatorDialog.TerminatorListener() {
            @Override
            public void onSelected(int index) {
                chosen[0] = index;
            }
        });
        dialog.show();
        Dialog shown = ShadowDialog.getLatestDialog();
        // performItemClick on position 0 with a null view selects the first row the way a tap
        // would, without needing a laid-out row.
        ScreenTaps.findView(shown.getWindow().getDecorView(), ListView.class).performItemClick(null, 0, 0);
        shown.findViewById(R.id.negativeBtn).performClick();

        dialog.show();
        shown.findViewById(R.id.positiveBtn).performClick();
        assertEquals(1, chosen[0]);
    }
}
