package com.velvatra.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager for an InfinitePagerAdapter: it only ever moves forward, page after page.
 */
public class InfiniteViewPager extends ViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void scrollToNextPage() {
        if (getAdapter() != null && getAdapter().getCount() > 0) {
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }
}
