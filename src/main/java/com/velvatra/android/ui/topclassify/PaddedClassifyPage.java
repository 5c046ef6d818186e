package com.velvatra.android.ui.topclassify;

import android.content.Context;

/** A media category page: ClassifyPage pads each of its rows at the top. */
public abstract class PaddedClassifyPage extends BasicClassifyPage {

    public PaddedClassifyPage(String url, Context context) {
        super(url, context);
    }
}
