/*
 * Checks which house ad the splash shows over four launches in one process. A custom application
 * class sets the build's manufacturer and model before the normal application start-up runs. The
 * test writes an ad config into the "cms_data" preferences and saves a one-byte image in the image
 * loader's disk cache for each ad URL. It then sets AppInfo.firstInstallTime and launches the
 * splash repeatedly, reading the shown ad's id back from the market link its click starts.
 * Preferences and static fields carry over from one launch to the next, so each expected result
 * depends on the launches before it.
 */
package com.velvatra.android.pop.app.openscreenad;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.view.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

import java.io.ByteArrayInputStream;
import java.time.Duration;

import app.ui.CmsKeys;
import app.ui.ConsentStore;

/** The house ad on the splash, on a Kindle, where the open-screen ad config has a CMS key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OpenScreenAdTest.KindleApplication.class)
public class OpenScreenAdTest {

    public static class KindleApplication extends FexApplication {
        @Override
        public void onCreate() {
            // Set before super.onCreate() so that code run during application creation already
            // sees these build values.
            ShadowBuild.setManufacturer("Amazon");
            ShadowBuild.setModel("KFTRWI");
            super.onCreate();
        }
    }

    @Test
    public void splashShowsTheCachedHouseAdsInTurnEveryOtherLaunchAfterTheProtectTime() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConsentStore.setConsented(app, true);
        AppSettings2.getInstance().putInt("start_count", 1);
        // the config fetched on an earlier launch: two ads with cached images, one launch between ads
        app.getSharedPreferences("cms_data", Context.MODE_PRIVATE).edit().putString(CmsKeys.cloudKey,
                "{\"name\":\"open_screen_ad\",\"enable\":true,\"datas\":{\"protect_time\":24,"
                        + "\"interval_count\":1,\"ads\":[" + ad("a", "20000101") + "," + ad("b", "20000101")
                        + "," + ad("c", "29990101") + "]}}")
                .commit();
        // Each cache key is the exact source_url that ad() writes for that id, so the splash can
        // find every ad's image on disk.
        for (String id : new String[] {"a", "b", "c"}) {
            ImageLoader.getInstance().getDiskCache().save("http://127.0.0.1/" + id + ".png",
                    new ByteArrayInputStream(new byte[] {1}), null);
        }

        // An install time of now puts the launch inside the config's protect_time window; 0 (the
        // epoch) puts every later launch well past it.
        AppInfo.firstInstallTime = System.currentTimeMillis();
        assertEquals(null, launch()); // within the protect time
        AppInfo.firstInstallTime = 0;
        // With interval_count 1, each launch that shows an ad is followed by one launch that shows
        // none, which the next two assertions depend on.
        assertEquals("b", launch()); // a fresh install starts after index 0
        assertEquals(null, launch());
        // Ad c's start_date is later than those of a and b, which share the same start and end
        // dates.
        assertEquals("a", launch()); // "c" has not started yet, so the turn wraps to "a"
    }

    /**
     * The id goes into both source_url and action_url, so the image cache key and the link that
     * launch() parses both carry it back; only start_date varies between ads.
     */
    private static String ad(String id, String startDate) {
        return "{\"id\":\"" + id + "\",\"channel\":\"house\",\"source_url\":\"http://127.0.0.1/" + id
                + ".png\",\"action_url\":\"market://details?id=" + id + "\",\"start_date\":\"" + startDate
                + "\",\"end_date\":\"29991231\"}";
    }

    /** Opens the splash and returns the id of the ad it shows (from the ad's link), or null. */
    private static String launch() {
        NewSplashActivity splash = Robolectric.buildActivity(NewSplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup().get();
        // 100 ms of looper time runs the posts the splash makes right after start, so the ad views
        // have their final visibility when checked.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        String shown = null;
        // The ad flag's visibility is the sign that an ad is on screen; when it is hidden, no
        // click is made and null is returned.
        if (splash.findViewById(R.id.ad_flag_tv).getVisibility() == View.VISIBLE) {
            splash.findViewById(R.id.ad_show_img).performClick();
            shown = Shadows.shadowOf(splash).getNextStartedActivity().getData().getSchemeSpecificPart()
                    .replace("//details?id=", "");
        }
        splash.finish();
        return shown;
    }
}
