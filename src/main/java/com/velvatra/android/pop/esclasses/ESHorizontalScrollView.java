/*
 * A HorizontalScrollView that adds no behaviour of its own and offers the constructors that code
 * and layout inflation call.
 */
package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The scroll view of the path bars.
 */
public class ESHorizontalScrollView extends HorizontalScrollView {

    public ESHorizontalScrollView(Context context) {
        super(context);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
