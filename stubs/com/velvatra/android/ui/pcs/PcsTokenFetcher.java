/* Part of the stand-in for the cloud disk sign-in service (an outside service that is not rebuilt): nothing signs in. */
package com.velvatra.android.ui.pcs;

import android.content.Context;
import android.os.Handler;

/** Would fetch a cloud token directly; here it always reports that it failed. */
public class PcsTokenFetcher {
    private Handler handler;

    public PcsTokenFetcher(Context context) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void fetch() {
        if (handler != null) {
            handler.obtainMessage(2, "The cloud service is not available").sendToTarget();
        }
    }
}
