/*
 * A dialog result that also carries a lock id string.
 */
package app.ui;

public class SceneActionClickEvent extends DialogResult {
    public String lockId;
}
