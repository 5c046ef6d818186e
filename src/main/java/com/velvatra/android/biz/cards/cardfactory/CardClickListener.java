/*
 * Callback a CardFactory uses to report a click on a card container, with the card, its row
 * position and the click source.
 */
package com.velvatra.android.biz.cards.cardfactory;

import android.view.View;

import app.ui.CmsCard;

/**
 * 卡片点击监听器
 */
public interface CardClickListener {
    void onCardClick(View cardContainer, CmsCard card, int position, String from);
}
