/*
 * Start and stop notifications for a scan, with no payload in either call.
 */
package com.velvatra.android.pop.app;

public interface ScanCallback{
	void onStart();
	void onStop();
}
