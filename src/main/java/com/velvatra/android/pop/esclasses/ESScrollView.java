package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view that tells whether it rests at the top, at the bottom or between.
 */
public class ESScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScrolledToTop();

        void onScrolledToBottom();

        void onScrolledBetween();
    }

    private OnScrollListener listener;

    public ESScrollView(Context context) {
        super(context);
    }

    public ESScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }

    /** The scrolled content. */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        View content = getView();
        if (t <= 0) {
            listener.onScrolledToTop();
        } else if (content != null && t + getHeight() >= content.getHeight()) {
            listener.onScrolledToBottom();
        } else {
            listener.onScrolledBetween();
        }
    }

    /** Shows the scroll bar only when the items are taller than the view, once both are laid out. */
    public static void updateScrollBar(final ESScrollView scrollView, final LinearLayout container) {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.setVerticalScrollBarEnabled(container.getHeight() > scrollView.getHeight());
            }
        });
    }
}
