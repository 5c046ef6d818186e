package com.velvatra.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.file.explorer.es.cleaner.manager.R;

/**
 * The premium crown on the tab strip. It pops in the first time it shows, and wobbles to draw
 * the eye when asked.
 */
public class CrownView extends ImageView {

    public CrownView(Context context) {
        this(context, null);
    }

    public CrownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getDrawable() == null) {
            setImageResource(R.drawable.icon_premium_noad);
        }
    }

    /** Grows the crown from nothing to its size. */
    public void startIntroAnimation() {
        ScaleAnimation pop = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(400);
        startAnimation(pop);
    }

    /** Wobbles the crown a few times. */
    public void startAnimation() {
        RotateAnimation wobble = new RotateAnimation(-15f, 15f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        wobble.setDuration(150);
        wobble.setRepeatCount(5);
        wobble.setRepeatMode(Animation.REVERSE);
        startAnimation(wobble);
    }

    /** Stops any animation and shows the crown at rest; the argument is the frame, -1 for none. */
    public void reset(int frame) {
        clearAnimation();
        setRotation(0f);
    }
}
