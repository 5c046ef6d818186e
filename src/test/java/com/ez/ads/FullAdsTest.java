/*
 * Checks that both ad paths back off when no ad is available. For the interstitial, startAds is
 * called on a host activity and FullAds is built from the captured Intent. The main looper then
 * runs until the ad request's answer is handled, after which FullAds must be finishing. For the
 * native banner, the host gets a container with the native_banner_content id, and the test checks
 * that it is hidden and that no dialog appears.
 */
package com.ez.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.ez.action.Action;
import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullAdsTest {

    @Test
    public void interstitialClosesWhenTheAdServiceHasNoAd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FullAds.startAds(host, "activity_setting");
        // getNextStartedActivity returns the Intent that startAds recorded, which is then used to
        // build FullAds itself.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FullAds.class.getName(), started.getComponent().getClassName());

        // The host is online, so the ad is asked for; the ad service answers "no ad".
        FullAds ads = Robolectric.buildActivity(FullAds.class, started).setup().get();
        // Runs the main-looper work queued during setup, so the answer is handled before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void nativeBannerStaysHiddenWithoutAnAd() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout container = new RelativeLayout(host);
        // The container carries native_banner_content, the id whose visibility the test checks.
        container.setId(R.id.native_banner_content);
        host.setContentView(container);

        Action.showNativeBanner(host);
        Action.showDialogMoreUser(host);

        assertEquals(View.GONE, container.getVisibility());
        // Null means no dialog was shown at any point in this test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
