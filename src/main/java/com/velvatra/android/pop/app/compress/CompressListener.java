package com.velvatra.android.pop.app.compress;

/**
 * Told when a compress or extract task starts and ends.
 */
public interface CompressListener {
    void onStart();

    void onFinish();
}
