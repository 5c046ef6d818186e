package app.ui;

/**
 * What a scene dialog asks of its scene: whether it can show, and what the user did.
 */
public interface SceneCallback {
    boolean canShow();

    void onShown();

    void onDismiss();

    void onResult(DialogResult result);
}
