package app.ui;

/**
 * A click in a scene dialog or full screen; type 2 is close.
 */
public class DialogResult {
    public int type;
}
