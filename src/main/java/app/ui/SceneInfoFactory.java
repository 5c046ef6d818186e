/*
 * Builds a SceneInfo from a SceneConfig whose code it matches.
 */
package app.ui;

public interface SceneInfoFactory {
    SceneInfo createInfo(boolean needScene, SceneConfig config);

    boolean matchesCode(int code);
}
