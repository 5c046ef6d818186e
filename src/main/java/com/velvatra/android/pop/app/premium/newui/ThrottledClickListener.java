/*
 * Wraps a click listener and forwards a click only if at least one second has passed since the
 * last forwarded one.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    private long minIntervalMillis = 1000;
    private long lastClickTime = 0;
    private View.OnClickListener delegate;

    public ThrottledClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if(System.currentTimeMillis() - lastClickTime >= minIntervalMillis) {
            delegate.onClick(v);
            // Stamped after the delegate returns, so a throwing delegate doesn't start the
            // interval.
            lastClickTime = System.currentTimeMillis();
        }
    }
}
