/*
 * Shows images through the inherited ViewImage21 screen. Once the base onCreate has run, it
 * records an act3/image_browser statistics event, unless the islocalopen extra is true.
 */
package com.velvatra.android.pop.app;

import android.content.Intent;
import android.os.Bundle;

import com.velvatra.android.pop.app.imageviewer.ViewImage21;
import com.velvatra.android.statistics.StatisticsManager;

public class PopRemoteImageBrowser extends ViewImage21 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (!intent.getBooleanExtra("islocalopen", false)) {
            StatisticsManager.getInstance().recordEvent("act3", "image_browser");
        }

    }
}
