/*
 * Exercises the rate prompt's trigger counting through the delete action and the scene gate.
 * Robolectric's latest-dialog record shows whether a prompt was built. There is none after the
 * first delete and one after the second, and the third delete leaves that same instance, so no new
 * dialog was built. Parsing a rate config with a new version resets the count, so the delete scene
 * again needs two recorded events before it should show.
 */
package app.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The rate prompt counts its triggers: deleting files asks on the second delete, once, and a new
 * rate config version starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @Test
    public void theDeletePromptComesOnTheSecondDeleteOnlyOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackPrompts.promptDeleteFile(activity, "a.txt");
        assertNull(ShadowDialog.getLatestDialog());
        FeedbackPrompts.promptDeleteFile(activity, "b.txt");
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.dismiss();
        FeedbackPrompts.promptDeleteFile(activity, "c.txt");
        assertSame(prompt, ShadowDialog.getLatestDialog());

        new RateConfigStore().parseData("{\"version\":\"2\",\"enabled\":true,\"active\":true}", 1, false);
        assertFalse(RateDialogHelper.createScene("delete_file").shouldShow());
        FeedbackPrompts.recordEvent("delete_file");
        FeedbackPrompts.recordEvent("delete_file");
        assertTrue(RateDialogHelper.createScene("delete_file").shouldShow());
    }
}
