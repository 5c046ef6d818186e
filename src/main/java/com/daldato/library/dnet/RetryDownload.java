package com.daldato.library.dnet;

import java.util.Random;

/**
 * The attempt failed in a way another attempt may fix.
 */
public class RetryDownload extends Exception {
    private static final Random RANDOM = new Random();

    /** A wait of one to two seconds, so that clients do not retry in step. */
    public int getRademRetryTime() {
        return 1000 + RANDOM.nextInt(1000);
    }
}
