/*
 * Callback for a whole new card list, or for one card that changed with a reason.
 */
package com.velvatra.android.biz.cards.cardfactory;

import app.ui.CmsCard;

import java.util.List;

public interface CardListener {
    void onCardsChanged(List<CmsCard> cardList);

    void onCardChanged(CmsCard cmsCard, String reason);
}
