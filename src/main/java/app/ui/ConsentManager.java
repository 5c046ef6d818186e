package app.ui;

/**
 * The privacy-consent flow's answer: ConsentActivity reports whether the user agreed.
 */
public class ConsentManager {

    public interface ConsentCallback {
        void onResult(boolean result);
    }
}
