package com.velvatra.android.biz.cards.cardfactory;

import java.util.List;

import app.ui.CmsCard;

/**
 * Hears the cards loaded for a category.
 */
public interface CardLoadCallback {
    void onCardsLoaded(List<CmsCard> cards);
}
