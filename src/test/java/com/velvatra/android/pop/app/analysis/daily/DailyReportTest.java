package com.velvatra.android.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DailyReportTest {

    @Test
    public void reportOpensAndShowsTheDaysSummary() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DailyReportManager.getInstance().openReport(host);
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(NewFileDailyActivity.class.getName(), opened.getComponent().getClassName());

        NewFileDailyActivity report = Robolectric.buildActivity(NewFileDailyActivity.class, opened).setup().get();
        View progress = report.findViewById(R.id.daily_loading_pb);
        for (int i = 0; i < 200 && progress.getVisibility() != View.GONE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, report.findViewById(R.id.daily_chart_ll).getVisibility());
        assertEquals(report.getString(R.string.newfile_daily_no_file_des),
                ((TextView) report.findViewById(R.id.daily_des_tv)).getText().toString());
    }
}
