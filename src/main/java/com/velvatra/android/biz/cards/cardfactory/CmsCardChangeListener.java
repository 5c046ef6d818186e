/*
 * Declares only the two change kinds, removal and edit, as a nested enum, and has no methods.
 */
package com.velvatra.android.biz.cards.cardfactory;

public interface CmsCardChangeListener {
    enum CHANGED {
        TYPE_ITEM_REMOVE,
        TYPE_ITEM_EDIT
    }
}
