/*
 * The picture category page: view type 1 with two entries, recently opened and recently created,
 * built from the recentUrl and createdUrl that BasicClassifyPage.beforeInit derives.
 */
package com.velvatra.android.ui.topclassify;

import android.content.Context;

import com.file.explorer.es.cleaner.manager.R;

import java.util.ArrayList;

public class PicClassifyPage extends PaddedClassifyPage {

    public PicClassifyPage(String url, Context context) {
        super(url, context);
    }

    @Override
    protected int getViewType() {
        return 1;
    }

    @Override
    public String getTitle() {
        return getResString(R.string.pic_content_title);
    }

    @Override
    public void initItems() {
        // Assigning a fresh list drops any earlier entries before the two below are added.
        items = new ArrayList<ClassifyEntry>();
        addItem(new ClassifyEntry(recentUrl, R.drawable.category_recentlyplay, R.string.classify_recently_open, 0));
        addItem(new ClassifyEntry(createdUrl, R.drawable.category_created, R.string.classify_recently_create, 3));
    }
}
