/*
 * The gate that SceneItemConfig.createCondition builds; isSpaceEnough reports whether it passes.
 */
package app.ui;

public interface SceneCondition {
    boolean isSpaceEnough();
}
