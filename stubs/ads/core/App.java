// Stand-in for the ad SDK's lifecycle hooks (ads.core.App), an outside ad service not rebuilt here.
package ads.core;

public class App {
    public static void onResume() {
    }

    public static void onPause() {
    }
}
