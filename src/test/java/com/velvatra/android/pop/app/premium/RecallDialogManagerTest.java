/*
 * Checks the recall dialog for a user whose premium flag was set in AppSettings, under a permKey
 * config of one show a day and three in all. Creating ADUnlockActivity must show a dialog whose
 * renew button starts NewPremiumActivity. A second ADUnlockActivity on the same day must show no
 * new dialog.
 */
package com.velvatra.android.pop.app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.ui.navigation.ADUnlockActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.ui.CmsKeys;

@RunWith(RobolectricTestRunner.class)
public class RecallDialogManagerTest {

    @Test
    public void lapsedSubscriberGetsTheRecallDialogOnceADayFromTheUnlockScreen() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayStoreDevice.installPlayStore();
        // the CMS turns recall on: one show a day, three in all
        RuntimeEnvironment.getApplication().getSharedPreferences("cms_data", Context.MODE_PRIVATE).edit()
                .putString(CmsKeys.permKey, "{\"enable\":true,\"datas\":{\"d_limit\":1,\"interval\":0,\"total_limit\":3}}")
                .commit();
        // a subscription was taken once (purchase history) and has lapsed
        AppSettings.getInstance().setPremium(true);

        // The dialog is shown during setup() of the unlock screen; ShadowDialog.getLatestDialog
        // returns the most recently shown one.
        ADUnlockActivity unlock = Robolectric.buildActivity(ADUnlockActivity.class).setup().get();
        Dialog recall = ShadowDialog.getLatestDialog();
        assertTrue(recall.isShowing());
        recall.findViewById(R.id.renew_bt).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The intent is read from the unlock activity's shadow, so the renew button starts the
        // premium screen through that activity.
        Intent next = Shadows.shadowOf(unlock).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), next.getComponent().getClassName());

        // today's one show is used
        Robolectric.buildActivity(ADUnlockActivity.class).setup();
        // A new show would make a different Dialog object the latest; the same object means the
        // second unlock screen, on the same day with d_limit 1, showed nothing.
        assertSame(recall, ShadowDialog.getLatestDialog());
    }
}
