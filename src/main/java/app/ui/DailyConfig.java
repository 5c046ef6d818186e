package app.ui;

/**
 * The daily new-file report notification.
 */
public class DailyConfig extends SceneConfig {
}
