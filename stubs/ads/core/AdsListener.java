// Stand-in for the ad SDK's listener (ads.core), an outside ad service not rebuilt here.
package ads.core;

public interface AdsListener {
    void onLoaded(String name);

    void onDismissed(String name);

    void onShown(String name);

    void onError(String name, String error);
}
