package com.velvatra.android.pop.app.cleaner;

import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.view.ScanHost;

/**
 * A page of the cleaner screen. Once released, callbacks still queued for it do nothing.
 */
public abstract class CleanerBasePage {
    protected final BaseActivity activity;
    protected final ScanHost host;
    protected volatile boolean released;

    public CleanerBasePage(BaseActivity activity, ScanHost host) {
        this.activity = activity;
        this.host = host;
    }

    public void release() {
        released = true;
    }
}
