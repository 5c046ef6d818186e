/* Stand-in for a cloud provider's OAuth sign-in (an outside sign-in service that is not rebuilt): it signs nobody in. */
package com.velvatra.android.ui.dialog;

import android.content.Context;

public class OAuthLoginDialog extends BaseDialog {

    public OAuthLoginDialog(Context context) {
        super(context);
        setMessage("Sign-in is not available");
    }

    public OAuthLoginDialog setCloud(String name, String type) {
        setTitle(name);
        return this;
    }
}
