package app.ui;

/**
 * Marks the scenes whose gate errors are reported.
 */
public interface ThemeNewUserError {
}
