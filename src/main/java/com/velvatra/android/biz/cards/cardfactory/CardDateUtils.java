package com.velvatra.android.biz.cards.cardfactory;

import android.app.Activity;
import android.widget.TextView;

import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxAppCardInfo;
import com.velvatra.android.pop.app.messagebox.info.MessageBoxCardInfo;

import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import app.ui.AnalysisCard;
import app.ui.CardFactory;
import app.ui.CmsCard;
import app.ui.PromoCard;
import app.ui.UnlockCard;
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

    private static final Map<String, CardFactory> factories = new HashMap<>();

    /** Makes the factory draw the cards of this type. */
    public static void registerCardFactory(String type, CardFactory factory) {
        factories.put(type, factory);
    }

    /** The factory drawing cards of this type, or null when none does. */
    public static CardFactory getCardFactory(String type) {
        return type == null ? null : factories.get(type);
    }

    /** The card a category's config entry of this type describes, or null for an unknown or bad one. */
    public static CmsCard createCard(String category, String type, JSONObject json) {
        CmsCard card;
        switch (type) {
            case "adunlock":
                card = new UnlockCard(category, json);
                break;
            case "analysis":
                card = new AnalysisCard(category, json);
                break;
            case "function":
            case "subscribe":
            case "recommend":
                card = new PromoCard(category, json);
                break;
            case "tip":
                card = new MessageBoxCardInfo(category, json);
                break;
            case "topic":
                card = new MessageBoxAppCardInfo(category, json);
                break;
            default:
                return null;
        }
        return card.isValid() ? card : null;
    }

    /** Clicks count only from a page that names itself. */
    public static boolean isSourceAllowed(String from) {
        return !TextUtils.isEmpty(from);
    }

    public static boolean isCardClicked(String cardId) {
        return AppSettings2.getInstance().getBoolean("card_clicked_" + cardId, false);
    }

    public static void markCardClicked(String cardId) {
        AppSettings2.getInstance().putBoolean("card_clicked_" + cardId, true);
    }

    /** Groups the digits of a count: "1235" gives "1,235". Text that is no number stays. */
    public static String formatCount(String count) {
        try {
            return NumberFormat.getIntegerInstance(Locale.US).format(Long.parseLong(count));
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static void setCountText(TextView view, String count) {
        view.setText(count);
    }

    /** The raised count grows a moment and settles back. */
    public static void animateCount(Activity activity, final TextView view) {
        view.animate().scaleX(1.3f).scaleY(1.3f).setDuration(150).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.animate().scaleX(1f).scaleY(1f).setDuration(150);
            }
        });
    }
}
