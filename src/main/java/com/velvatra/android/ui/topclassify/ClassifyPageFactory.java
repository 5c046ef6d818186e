/*
 * Creates and caches one ClassifyPage per category URL. getPage returns the cached page, or for
 * one of five supported URLs matched without regard to case, builds the page with createPage and
 * caches it; unsupported URLs return null and are not cached.
 */
package com.velvatra.android.ui.topclassify;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ClassifyPageFactory {
    private Map<String, ClassifyPage> pages = new HashMap<>();
    private Context context;

    public ClassifyPageFactory(Context context) {
        this.context = context;
    }

    public ClassifyPage getPage(String url) {
        ClassifyPage page = this.pages.get(url);
        if ((page == null) && (isSupported(url))) {
            page = createPage(url);
            this.pages.put(url, page);
        }
        return page;
    }

    public static boolean isSupported(String url) {
        boolean isMusic = "music://".equalsIgnoreCase(url);
        boolean r = true;
        if (isMusic) {
            return r;
        }
        if ("video://".equalsIgnoreCase(url)) {
            return r;
        }
        if ("book://".equalsIgnoreCase(url)) {
            return r;
        }
        if ("pic://".equalsIgnoreCase(url)) {
            return r;
        }
        if ("gallery://local/buckets/".equalsIgnoreCase(url)) {
            return r;
        }
        return false;
    }

    public ClassifyPage createPage(String url) {
        ClassifyPage page;
        if ("video://".equalsIgnoreCase(url)) {
            page = new VideoClassifyPage(url, this.context);
        } else {
            if ("music://".equalsIgnoreCase(url)) {
                page = new MusicClassifyPage(url, this.context);
            } else {
                if ("book://".equalsIgnoreCase(url)) {
                    page = new BookClassifyPage(url, this.context);
                } else {
                    if (("pic://".equalsIgnoreCase(url))
                            || ("gallery://local/buckets/".equalsIgnoreCase(url))) {
                        page = new PicClassifyPage(url, this.context);
                    } else {
                        page = null;
                    }
                }
            }
        }
        return page;
    }
}
