package app.ui;

/**
 * A screen that may put its own Toolbar in its layout instead of the window's action bar.
 */
public abstract class BaseToolbarActivity extends BaseActivity {

    /** True when the layout holds the screen's Toolbar. */
    protected boolean hasCustomToolbar() {
        return false;
    }
}
