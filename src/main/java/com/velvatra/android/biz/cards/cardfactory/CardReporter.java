package com.velvatra.android.biz.cards.cardfactory;

import com.velvatra.android.statistics.CardStatistics;

import app.ui.CmsCard;

/**
 * Reports a card's counted click (a tip or topic the user raised).
 */
public class CardReporter {

    public static void report(CmsCard card, String action) {
        CardStatistics.record(card, action == null ? "count" : action);
    }
}
