/*
 * Exercises UnlockManager requests that wrap a click listener. For a locked feature, the listener
 * returned by requestUnlock starts SceneDialogActivity instead of running the wrapped listener.
 * The first test opens that host and presses pay, and the lock holds. It then maps the lock id to
 * a package name in the default shared preferences and calls init() before and after installing
 * that package; only the install frees the lock. The second test uses clickLocked to show that a
 * lock without popup texts finishes its host with no dialog, and that the next locked click still
 * shows the theme dialog.
 */
package com.velvatra.android.pop.app.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.scene.show.dialog.SceneDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * A locked feature's click brings up the unlock dialog instead of the feature; the lock holds
 * while the user has not paid, and opens once the partner app named for it is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureUnlockTest {

    @Test
    public void aLockedFeatureAsksToUnlockAndOpensForThePartnerApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener record the call, since a captured local
        // must be effectively final.
        final boolean[] opened = {false};
        UnlockManager.UnlockRequest<View.OnClickListener> request = new UnlockManager.UnlockRequest<>();
        request.setContext(activity).setLockId("lock_theme").setFrom("theme")
                .setContent(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        opened[0] = true;
                    }
                });
        // The returned listener is invoked with a throwaway View; opened stays false because the
        // wrapped listener is not called for a locked feature.
        UnlockManager.getInstance().requestUnlock(request).onClick(new View(activity));
        assertFalse(opened[0]);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), started.getComponent().getClassName());
        // The dialog appears only once the host activity is built from the started intent and its
        // posts are run.
        Robolectric.buildActivity(SceneDialogActivity.class, started).setup();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.action_pay).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(UnlockUtils.isLockActive("lock_theme", false)); // unpaid: still locked

        // The preference key is the lock id and its value is the package name of the partner app.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("lock_theme", "com.example.partner").commit();
        UnlockManager.getInstance().init();
        // Same preference, package not yet installed: still locked, so only the install between
        // the two init() calls changes the result.
        assertTrue(UnlockUtils.isLockActive("lock_theme", false));
        PackageInfo partner = new PackageInfo();
        partner.packageName = "com.example.partner";
        shadowOf(activity.getPackageManager()).installPackage(partner);
        UnlockManager.getInstance().init();
        assertFalse(UnlockUtils.isLockActive("lock_theme", false));
    }

    /** Opens the popup host that a click on the locked feature asked for; null when none was asked for. */
    private static Dialog clickLocked(Activity activity, String lockId) {
        UnlockManager.UnlockRequest<View.OnClickListener> request = new UnlockManager.UnlockRequest<>();
        request.setContext(activity).setLockId(lockId).setFrom("unlock_all").setContent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The content listener is empty because this helper looks only at what the click starts.
        UnlockManager.getInstance().requestUnlock(request).onClick(new View(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        SceneDialogActivity host = Robolectric.buildActivity(SceneDialogActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        // A host that finished itself showed nothing; checking isFinishing keeps an older dialog,
        // which getLatestDialog would still return, from being mistaken for a new one.
        return host.isFinishing() ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void aLockWithNoPopupTextsShowsNoPopupAndLeavesTheNextOneFree() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lock without popup texts comes first, so the next call shows that an earlier empty
        // result does not stop a later popup.
        assertNull(clickLocked(activity, "lock_book_ebook"));
        Dialog dialog = clickLocked(activity, "lock_theme");
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.scene_unlock_theme_newfile_d_title),
                ((TextView) dialog.findViewById(R.id.unlock_dialog_txt_title)).getText().toString());
        // The close click is followed by idle() so the dismissal's posted work runs inside this
        // test.
        dialog.findViewById(R.id.unlock_dialog_img_close).performClick();
        ShadowLooper.idleMainLooper();
    }
}
