package com.velvatra.android.pop.app.unlock.info;

/**
 * Texts and icon of a lock's card.
 */
public class InfoUnlockCard {
    public String title;
    public String msg;
    public String result;
    public String btn;
    public int iconId;
}
