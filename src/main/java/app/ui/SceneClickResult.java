/*
 * A dialog result that also carries a checked flag.
 */
package app.ui;

public class SceneClickResult extends DialogResult {
    public boolean checked;
}
