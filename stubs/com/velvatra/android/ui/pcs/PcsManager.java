/* Stand-in for the cloud disk (PCS) session service, an outside sign-in service that is not rebuilt: it holds
 * what the sign-in dialogs hand it, but no account is ever signed in, so the cloud features stop at sign-in. */
package com.velvatra.android.ui.pcs;

public class PcsManager {
    private static final PcsManager INSTANCE = new PcsManager();

    private PcsLoginDialog loginDialog;
    private int loginType;

    public static PcsManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return false;
    }

    public String getAccessToken() {
        return null;
    }

    public String getUserInfo() {
        return null;
    }

    public String getBaseUrl() {
        return "pcs://";
    }

    /** The token is not kept: the stand-in never signs in. */
    public void setToken(String token) {
    }

    public void setLoginType(int type) {
        loginType = type;
    }

    public PcsLoginDialog getLoginDialog() {
        return loginDialog;
    }

    public void setLoginDialog(PcsLoginDialog dialog) {
        loginDialog = dialog;
    }

    public void attachDialog(PcsLoginDialog dialog) {
        loginDialog = dialog;
    }
}
