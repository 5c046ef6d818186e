package app.ui;

/**
 * What a full-screen scene asks of its scene: whether it can show, and what the user did.
 */
public interface FullScreenCallback {
    boolean canShow();

    void onShown();

    void onDismiss();

    void onResult(DialogResult result);
}
