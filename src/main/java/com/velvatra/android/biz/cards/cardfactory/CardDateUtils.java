package com.velvatra.android.biz.cards.cardfactory;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date rules of the CMS campaigns. Dates are written yyyyMMdd, as in the other CMS configs.
 */
public class CardDateUtils {

    /**
     * True when today lies outside the campaign's window: before its begin date or on or after
     * its end date. An empty or unreadable date leaves that side open.
     */
    public static boolean isExpired(String beginTime, String endTime) {
        long now = System.currentTimeMillis();
        Date begin = parse(beginTime);
        Date end = parse(endTime);
        return (begin != null && now < begin.getTime()) || (end != null && now >= end.getTime());
    }

    private static Date parse(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
