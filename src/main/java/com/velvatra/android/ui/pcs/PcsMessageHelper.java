package com.velvatra.android.ui.pcs;

/**
 * Messages the personal cloud drive sends its signed-in user. They arrive only in a signed-in
 * cloud session, which this build has no sign-in for, so none is ever unread here.
 */
public class PcsMessageHelper {

    private static int unreadCount;

    public static boolean hasUnreadMessage() {
        return unreadCount > 0;
    }
}
