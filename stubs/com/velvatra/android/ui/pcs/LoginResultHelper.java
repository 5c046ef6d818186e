/* Part of the stand-in for the cloud disk sign-in service (an outside service that is not rebuilt): nothing signs in. */
package com.velvatra.android.ui.pcs;

import android.content.Context;

/** Would trade a signed-in session for a cloud token; with no session there is no token. */
public class LoginResultHelper {
    public static String buildLoginToken(Context context, String accountName, boolean skipSave, String sourceTag,
                                         String loginUrl) {
        return null;
    }
}
