/*
 * Checks the premium splash limit. The store package is installed and a theme config is written
 * that allows one splash, with no interval. The sku config singleton is then cleared so it parses
 * that config. The first showIfDue call must open PremiumSplashActivity, which stays open, and
 * pressing buy there must leave the user unpaid. A second call must open nothing.
 */
package com.velvatra.android.pop.app.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.openscreenad.PremiumSplashActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.ui.CmsKeys;
import app.ui.PurchaseManager;

@RunWith(RobolectricTestRunner.class)
public class PremiumSplashControllerTest {

    @Test
    public void paywallSplashShowsOnceWithinItsLimitAndStaysUnpaid() throws Exception {
        // Runs first so that the purchase manager created later in the test is built with the
        // store present.
        PlayStoreDevice.installPlayStore();
        // the CMS delivered a sku config with a splash shown at most once
        RuntimeEnvironment.getApplication().getSharedPreferences("cms_data", Context.MODE_PRIVATE).edit()
                .putString(CmsKeys.themeKey, "{\"enable\":true,\"datas\":{\"sku_datas\":[{\"skuid\":\"es_premiun_12m_12041\"}],"
                        + "\"splash\":{\"open\":true,\"limit_c\":1,\"interval_t\":0,"
                        + "\"sku1\":{\"sku_id\":\"es_premiun_12m_12041\",\"sku_price\":\"$6.49\",\"period\":\"12\"}}}}")
                .commit();
        // the loader last parsed the built-in config as the app started; it reads the CMS anew
        Field config = PremiumSkuConfig2.class.getDeclaredField("instance");
        config.setAccessible(true);
        // Only a static field can be set with a null target; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and the test fails here rather than reading
        // a stale config.
        config.set(null, null);

        // A bare Activity is enough as the caller; what it starts is read back from its shadow.
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        PremiumSplashController.showIfDue(main);
        Intent shown = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumSplashActivity.class.getName(), shown.getComponent().getClassName());
        PremiumSplashActivity splash = Robolectric.buildActivity(PremiumSplashActivity.class, shown).setup().get();
        // Runs the posts made during the splash's setup, so the isFinishing check sees any early
        // finish.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(splash.isFinishing());
        splash.findViewById(R.id.buy_btn).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The buy click completes no purchase, so the premium flag stays off after the posted work
        // runs.
        assertFalse(PurchaseManager.getInstance().isPremium());

        // the limit of one show is reached
        Shadows.shadowOf(main).clearNextStartedActivities();
        // limit_c is 1 and interval_t is 0, so only the count of shows already made can block this
        // second call.
        PremiumSplashController.showIfDue(main);
        // The started-activity queue was cleared just before, so null here reflects this call
        // alone and not the intent left from the first show.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
    }
}
