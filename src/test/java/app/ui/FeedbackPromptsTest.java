/*
 * Drives FeedbackPrompts through an activity and the rating dialog. Five stars lead to the store
 * page for the app's own package, and fewer stars lead to an email. Prompts other than delete
 * share one shown mark, while the delete prompt keeps its own mark and first shows on the second
 * delete.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RatingBar;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackPromptsTest {

    private Intent rate(float stars) {
        // Sets the stars on the latest dialog and presses its bottom button, which must close it.
        // It returns the next activity started from the application.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.feedback_rating_bar)).setRating(stars);
        dialog.findViewById(R.id.feedback_bottom_btn).performClick();
        assertFalse(dialog.isShowing());
        // Clears the latest-dialog record, so a later getLatestDialog returns null unless a new
        // dialog is shown.
        ShadowDialog.reset();
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void fiveStarsOpenTheStoreFewerOpenFeedbackAndEachPromptShowsOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        FeedbackPrompts.promptEncrypt(activity);
        Intent store = rate(5);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars open the store page for this app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // the scenes other than deleting share one "shown" mark
        FeedbackPrompts.promptCompress(activity);
        assertNull(ShadowDialog.getLatestDialog());

        // deleting has its own mark and asks only from the second delete on
        FeedbackPrompts.promptDeleteFile(activity, "a.txt");
        // The first delete shows no dialog. The second one below does.
        assertNull(ShadowDialog.getLatestDialog());
        FeedbackPrompts.promptDeleteFile(activity, "b.txt");
        Intent feedback = rate(3);
        // Three stars open an empty "mailto:" email intent instead of the store.
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:", feedback.getDataString());
    }
}
