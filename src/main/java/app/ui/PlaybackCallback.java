/*
 * A callback with a success and a failure method; neither carries data.
 */
package app.ui;

public interface PlaybackCallback {
    void onSuccess();

    void onFailure();
}
