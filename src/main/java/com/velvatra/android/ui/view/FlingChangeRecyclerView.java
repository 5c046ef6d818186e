package com.velvatra.android.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose fling speed is scaled, so lists do not fly past too fast.
 */
public class FlingChangeRecyclerView extends RecyclerView {
    private double flingScale = 1.0;

    public FlingChangeRecyclerView(Context context) {
        super(context);
    }

    public FlingChangeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingScale(double flingScale) {
        this.flingScale = flingScale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
    }
}
