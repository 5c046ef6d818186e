package app.ui;

/**
 * The two switches of the guide dialog: floating window and notification bar.
 */
public class GuideDialogResult extends DialogResult {
    public boolean switch01Checked;
    public boolean switch02Checked;
}
