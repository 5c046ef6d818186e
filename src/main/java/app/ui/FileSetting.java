package app.ui;

/**
 * Default gate item of the logger landing scene for new unknown files; it carries data only.
 */
public class FileSetting extends SceneItemConfig {
}
