/*
 * Follows the premium purchase flow from the home page. After FileExplorerActivity is laid out,
 * its remove-ads button opens NewPremiumActivity, and a depth-first search finds the first
 * PremiumPageView in it. The pay button is clicked three times, while
 * BillingClient.setTestPurchase decides what each flow returns: first nothing, then a subscription
 * for the selected sku, then nothing again. After each click the premium flag is checked. The test
 * also checks that one notification is posted after the purchase and that image backup is off once
 * premium lapses.
 */
package com.velvatra.android.pop.app.premium.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.PlayStoreDevice;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.view.FileExplorerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.ui.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class NewPremiumActivityTest {

    private void idle() {
        // Runs every task due now on the main looper without moving its clock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first premium page of the pager (the tab that shows). */
    private PremiumPageView findPage(View view) {
        // Pre-order depth-first search: the view itself is tested before its children, and
        // children are visited in index order, so the first match in that order wins; null when
        // the subtree holds none.
        if (view instanceof PremiumPageView) {
            return (PremiumPageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PremiumPageView page = findPage(((ViewGroup) view).getChildAt(i));
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    @Test
    public void premiumScreenShowsSkusAndStaysUnpaidUntilTheTestSetsAPurchaseWhichLapsesWithTheBackups() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PlayStoreDevice.installPlayStore();

        // the remove-ads button on the home page's recent-files header
        FileExplorerActivity home = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        // The whole window is measured and laid out at 1080×1920 before the lookup, so views that
        // exist only after a layout pass are in the tree.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        View removeAds = home.findViewById(R.id.bt_premium);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        Intent shown = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(NewPremiumActivity.class.getName(), shown.getComponent().getClassName());
        NewPremiumActivity screen = Robolectric.buildActivity(NewPremiumActivity.class, shown).setup().get();
        idle();

        PremiumPageView page = findPage(screen.getWindow().getDecorView());
        assertNotNull(page);
        PremiumSkusView skus = (PremiumSkusView) page.findViewById(R.id.premium_skus);
        assertTrue(skus.getChildCount() > 0);
        // The selected sku's id goes into the purchase JSON below, so the purchase matches the
        // product the page offers.
        String sku = skus.getSelectedSku().skuId;

        // the store stand-in: the user leaves the pay flow without paying
        page.findViewById(R.id.action_pay).performClick();
        idle();
        assertFalse(PurchaseManager.getInstance().isPremium());

        // The purchase has the "subs" type and JSON naming the selected sku as productId along
        // with an order id; the signature is any string.
        BillingClient.setTestPurchase("subs",
                new Purchase("{\"productId\":\"" + sku + "\",\"orderId\":\"GPA.1\"}", "signature"));
        page.findViewById(R.id.action_pay).performClick();
        idle();
        // Checked after idle() so the purchase result posted back to the main thread has been
        // processed.
        assertTrue(PurchaseManager.getInstance().isPremium());
        // the purchase-success notice
        assertEquals(1, Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // the subscription lapses: the next check with the store turns premium and the backups off
        AppSettings2.getInstance().setImageBackupEnabled(true);
        // The third click runs with no test purchase set, so what follows reflects a store check
        // that finds nothing held.
        BillingClient.setTestPurchase(null, null);
        page.findViewById(R.id.action_pay).performClick();
        idle();
        assertFalse(PurchaseManager.getInstance().isPremium());
        // Image backup was switched on just before the lapse, so false here shows that the lapse
        // path itself turned it off.
        assertFalse(AppSettings2.getInstance().isImageBackupEnabled());
    }
}
