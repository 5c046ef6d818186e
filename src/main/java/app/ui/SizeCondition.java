package app.ui;

/**
 * Passes when the new file's size (set before the check) reaches minSize bytes.
 */
public class SizeCondition implements SceneCondition {
    public long size = -1;
    private final long minSize;

    public SizeCondition(long minSize) {
        this.minSize = minSize;
    }

    @Override
    public boolean isSpaceEnough() {
        return size >= minSize;
    }
}
