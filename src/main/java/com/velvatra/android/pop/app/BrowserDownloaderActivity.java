/*
 * Subclass of DownloaderActivity that adds nothing and inherits all its behaviour.
 */
package com.velvatra.android.pop.app;

public class BrowserDownloaderActivity extends DownloaderActivity {

}
