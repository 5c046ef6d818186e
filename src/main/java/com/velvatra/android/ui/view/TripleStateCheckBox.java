/*
 * Keeps one int state and shows a drawable for it; setState stores the value as given and picks
 * the image.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;

/**
 * A check box with a third, partly checked state (some of what it stands for is checked).
 */
public class TripleStateCheckBox extends ImageView {
    public static final int STATE_UNCHECKED = 0;
    public static final int STATE_PARTIAL = 1;
    public static final int STATE_CHECKED = 2;

    /**
     * Holds -1 only until the constructor sets STATE_UNCHECKED.
     */
    private int state = -1;

    public TripleStateCheckBox(Context context) {
        this(context, null);
    }

    public TripleStateCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setState(STATE_UNCHECKED);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        // Any value other than 2 or 1, including out-of-range values, shows the unchecked image,
        // while getState still returns the value unchanged.
        setImageResource(state == STATE_CHECKED ? R.drawable.log_choose_checkbox_on
                : state == STATE_PARTIAL ? R.drawable.log_choose_checkbox_other : R.drawable.log_choose_checkbox_off);
    }
}
