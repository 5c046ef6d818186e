package com.velvatra.android.widget;

import android.content.Context;

/**
 * The wrapper a list page keeps for the rows of its entries; pages subclass it in place.
 */
public abstract class ListItemWrapper {
    protected final Context context;

    public ListItemWrapper(Context context) {
        this.context = context;
    }
}
