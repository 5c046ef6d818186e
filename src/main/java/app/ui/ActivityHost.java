package app.ui;

import android.content.Context;

/**
 * A screen that others run code on and theme (BaseActivity).
 */
public interface ActivityHost {

    void postToUiThread(Runnable runnable);

    Context getHostContext();
}
