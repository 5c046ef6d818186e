package app.ui;

import android.graphics.Rect;

/**
 * A screen that pop-up panels anchor to: the area on screen they are laid out against.
 */
public interface AnchorProvider {
    Rect getAnchorRect();
}
