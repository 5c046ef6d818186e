/*
 * Checks that a TraceRoute written into an Intent reads back unchanged and that its copies extend
 * without touching the original. Also checks that logged events land as tab-separated lines in
 * statistics.log under the app's files directory.
 */
package com.velvatra.android.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velvatra.android.pop.FexApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    @Test
    public void routeSurvivesTheIntentAndCopiesStayApart() throws Exception {
        TraceRoute route = TraceRoute.create("messagebox", "lock_realtimemonitor");
        Intent intent = new Intent();
        route.toIntent(intent);
        TraceRoute received = TraceRoute.fromIntent(intent);
        // Adding an empty step leaves the route as it was, as the expected string shows, and
        // adding steps to the copy leaves received unchanged.
        TraceRoute copy = received.copy().add("premium_upgrade").add("");
        assertEquals("messagebox>lock_realtimemonitor", received.toString());
        assertEquals("messagebox>lock_realtimemonitor>premium_upgrade", copy.toString());
        JSONObject json = new JSONObject();
        copy.toJson(json);
        assertEquals(copy.toString(), json.getString("route"));
        // An Intent that never carried a route reads back as an empty route.
        assertEquals("", TraceRoute.fromIntent(new Intent()).toString());
    }

    @Test
    public void eventsStayInTheLocalLog() throws Exception {
        StatisticsManager.getInstance().logEvent("hplog", "button");
        CardStatistics.record("pcs", "show");
        File log = new File(FexApplication.getInstance().getFilesDir(), "statistics.log");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("\thplog\tbutton\n"));
        // CardStatistics.record logs "pcs" as "card_pcs".
        assertTrue(text.contains("\tcard_pcs\tshow\n"));
        assertEquals("smb", CardStatistics.getCardKey("smb://host/share/"));
        assertEquals("local", CardStatistics.getCardKey("/sdcard/DCIM"));
    }
}
