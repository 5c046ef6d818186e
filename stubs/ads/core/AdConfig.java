// Stand-in for the ad SDK (ads.core.AdConfig), an outside ad service not rebuilt here: it loads
// nothing, shows nothing and tells the listener there is no ad.
package ads.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdConfig {
    private static AdsListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setAdListener(AdsListener adsListener) {
        listener = adsListener;
    }

    /** Answers "no ad" for the placement once the caller has set its listener. */
    public static void loadAndShowAds(final String name, Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(name, "no ad");
                }
            }
        });
    }
}
