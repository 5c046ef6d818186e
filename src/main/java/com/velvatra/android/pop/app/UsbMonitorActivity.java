/*
 * Forwards to FileExplorerActivity with a custom USB-attached action after logging a screen event,
 * then finishes so only the explorer stays open.
 */
package com.velvatra.android.pop.app;

import android.content.Intent;
import android.os.Bundle;

import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;

public class UsbMonitorActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatisticsManager.getInstance().logScreen("act1");
        Intent usbIntent = new Intent("com.creativemobile.nnt.action.USB_DEVICE_ATTACHED");
        // CLEAR_TOP removes activities above an existing explorer instance instead of stacking a
        // new one.
        usbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        usbIntent.setClass(this, FileExplorerActivity.class);
        this.startActivity(usbIntent);
        finish();
    }
    
}
