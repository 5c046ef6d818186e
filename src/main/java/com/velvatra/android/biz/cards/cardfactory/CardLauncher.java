package com.velvatra.android.biz.cards.cardfactory;

import android.app.Activity;

import app.ui.CmsCard;
import app.ui.PromoCard;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens what a card or a download guide points at.
 */
public class CardLauncher {

    /**
     * Opens the address in the app that handles it (the browser for a web page). Returns false
     * when the address is empty or nothing can open it.
     */
    public static boolean openUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** A "recommend" card opens what it promotes. */
    public static boolean launchRecommend(Activity activity, CmsCard card) {
        return card instanceof PromoCard && openUrl(activity, ((PromoCard) card).getAction());
    }

    /**
     * Opens the app's page in the store; without a store, the download address. preferMarket
     * 0 goes straight to the download address.
     */
    public static boolean launchMarket(Activity activity, String packageName, String downloadUrl, int preferMarket) {
        if (preferMarket != 0 && openUrl(activity, "market://details?id=" + packageName)) {
            return true;
        }
        return openUrl(activity, downloadUrl);
    }
}
