package app.ui;

/**
 * Default gate item of the logger landing scene for new app files; it carries data only.
 */
public class ApkSetting extends SceneItemConfig {
}
