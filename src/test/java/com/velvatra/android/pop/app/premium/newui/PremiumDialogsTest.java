/*
 * Each test opens NewPremiumActivity in the same way: storage permissions are granted, the store
 * is installed, and PremiumNavigator.launchPremium is called from a bare host activity. The screen
 * is then built from the intent the host started. The tests check three dialogs. Leaving while
 * unpaid brings up the retain dialog, and its close button finishes the screen. The restore link
 * brings up the restore dialog, and the options item with id 1 brings up the notice dialog.
 */
package com.velvatra.android.pop.app.premium.newui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.PlayStoreDevice;
import com.velvatra.android.pop.app.premium.PremiumNoticeDialog;
import com.velvatra.android.pop.app.premium.PremiumRestoreDialog;
import com.velvatra.android.statistics.TraceRoute;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


import app.ui.PremiumNavigator;
import app.ui.PremiumRetainDialog;

@RunWith(RobolectricTestRunner.class)
public class PremiumDialogsTest {

    private NewPremiumActivity screen;

    private void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Unlike findViewById, this matches only a view that isShown(), which needs it and every
     * ancestor to be visible in an attached window; a hidden view with the same id is skipped, and
     * the search goes on depth-first in child order.
     */
    private View find(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Before
    public void openPremiumScreen() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayStoreDevice.installPlayStore();
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumNavigator.launchPremium(home, 7, TraceRoute.create("Home"));
        // The screen is built from the intent launchPremium started, so it gets whatever extras
        // that call put on it.
        screen = Robolectric.buildActivity(NewPremiumActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    @Test
    public void firstLeaveOfAnUnpaidUserShowsTheRetainDialogAndItsCloseLeaves() {
        // back ends in finish() (Robolectric's root-activity back skips it)
        screen.finish();
        // After finish() and idle() the screen is still not finishing, so the leave was held back
        // while the retain dialog opened.
        idle();
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof PremiumRetainDialog && retain.isShowing());
        assertFalse(screen.isFinishing());
        retain.findViewById(R.id.close).performClick();
        // No idle() comes between the click and this check, so the close click finishes the screen
        // at once.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void restoreLinkShowsTheRestoreDialog() {
        // find() picks only the visible restore link, so the click goes to the one the user can
        // see.
        find(screen.getWindow().getDecorView(), R.id.tv_restore).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumRestoreDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void questionMenuItemShowsTheNoticeDialog() {
        // onOptionsItemSelected is called directly with an item of id 1, so no options menu has to
        // be inflated; the dialog shows without idling.
        screen.onOptionsItemSelected(new RoboMenuItem(1));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PremiumNoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
