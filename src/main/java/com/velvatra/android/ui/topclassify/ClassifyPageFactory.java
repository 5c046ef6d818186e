package com.velvatra.android.ui.topclassify;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds pages lazily and caches one per string, so repeated getPage calls return the same
 * instance.
 */
public class ClassifyPageFactory {
    private Map<String, ClassifyPage> pages = new HashMap<>();
    private Context context;

    public ClassifyPageFactory(Context context) {
        this.context = context;
    }

    public ClassifyPage getPage(String paramString) {
        ClassifyPage page = this.pages.get(paramString);
        if ((page == null) && (isSupported(paramString))) {
            page = createPage(paramString);
            this.pages.put(paramString, page);
        }
        return page;
    }

    /**
     * Matching ignores case. This must accept exactly the strings createPage handles, otherwise
     * getPage stores a null page.
     */
    public static boolean isSupported(String paramString) {
        boolean b = "music://".equalsIgnoreCase(paramString);
        boolean r = true;
        if (b) {
            return r;
        }
        if ("video://".equalsIgnoreCase(paramString)) {
            return r;
        }
        if ("book://".equalsIgnoreCase(paramString)) {
            return r;
        }
        if ("pic://".equalsIgnoreCase(paramString)) {
            return r;
        }
        if ("gallery://local/buckets/".equalsIgnoreCase(paramString)) {
            return r;
        }
        return false;
    }

    public ClassifyPage createPage(String paramString) {
        ClassifyPage page;
        if ("video://".equalsIgnoreCase(paramString)) {
            page = new VideoClassifyPage(paramString, this.context);
        } else {
            if ("music://".equalsIgnoreCase(paramString)) {
                page = new MusicClassifyPage(paramString, this.context);
            } else {
                if ("book://".equalsIgnoreCase(paramString)) {
                    page = new BookClassifyPage(paramString, this.context);
                } else {
                    // Both picture strings use PicClassifyPage, though each gets its own cached
                    // instance.
                    if (("pic://".equalsIgnoreCase(paramString))
                            || ("gallery://local/buckets/".equalsIgnoreCase(paramString))) {
                        page = new PicClassifyPage(paramString, this.context);
                    } else {
                        page = null;
                    }
                }
            }
        }
        return page;
    }
}
