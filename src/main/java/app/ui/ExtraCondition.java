package app.ui;

/**
 * The condition every scene starts with; it sets no extra requirement.
 */
public class ExtraCondition implements SceneCondition {
    @Override
    public boolean isSpaceEnough() {
        return true;
    }
}
