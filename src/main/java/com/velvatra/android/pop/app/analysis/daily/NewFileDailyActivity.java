/*
 * Activity that shows the daily new-file report. On creation it binds its views, asks the shared
 * DailyReportManager to load a NewFileSummary and picks a weekday background. When the result
 * arrives it fills a clickable list, a percentage chart and a description line. Picking a list row
 * moves the chart's highlighted segment. Pressing back and being destroyed both cancel the loader.
 */
package com.velvatra.android.pop.app.analysis.daily;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.analysis.daily.view.DailyChartView;
import com.velvatra.android.pop.app.analysis.daily.view.DailyListView;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.util.Logger;

import app.ui.DailyItem;
import app.ui.NewFileLoader;
import app.ui.NewFileSummary;

import java.util.Date;
import java.util.List;

/**
 * Registers itself as the list's listener so a row selection can drive the chart.
 */
public class NewFileDailyActivity extends BaseActivity implements DailyListView.OnItemClickListener {
    private DailyListView listView;
    private ProgressBar progressBar;
    private TextView descText;
    private TextView findNowText;
    private View chartContainer;
    private DailyChartView chartView;
    private RelativeLayout backgroundLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newfile_daily);
        // Views must be bound before loadReport, because the load callbacks and
        // applyBackgroundStyle use these fields.
        initViews();
        loadReport();
        StatisticsManager.getInstance().trackEvent("storagedailyrepory_page_show");
    }

    private void initViews() {
        listView = (DailyListView) findViewById(R.id.daily_app_list_view);
        progressBar = (ProgressBar) findViewById(R.id.daily_loading_pb);
        descText = (TextView) findViewById(R.id.daily_des_tv);
        // The description is cleared until a result arrives.
        descText.setText("");
        findNowText = (TextView) findViewById(R.id.daily_find_now_tv);
        findNowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().trackEvent("storagedailyrepory_page_anlyze");
                // openSceneDialog also finishes this activity.
                DailyReportManager.getInstance().openSceneDialog(NewFileDailyActivity.this);
            }
        });
        chartContainer = findViewById(R.id.daily_chart_ll);
        // INVISIBLE rather than GONE keeps the chart's space in the layout until showChart reveals
        // it.
        chartContainer.setVisibility(View.INVISIBLE);
        chartView = (DailyChartView) findViewById(R.id.daily_chart_view);
        backgroundLayout = (RelativeLayout) findViewById(R.id.new_file_daily_bg);
    }

    private void loadReport() {
        // The anonymous callback holds this activity's views: onStart shows the spinner, and
        // onResult fills the screen and then hides the spinner.
        DailyReportManager.getInstance().registerCallback(new NewFileLoader.Callback() {
            @Override
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResult(NewFileSummary summary) {
                showReport(summary);
                progressBar.setVisibility(View.GONE);
            }
        });
        applyBackgroundStyle();
    }

    private void showReport(NewFileSummary summary) {
        showItems(summary.getGroups());
        showChart(summary);
        showDescription(summary);
    }

    private void showItems(List<DailyItem> items) {
        // With no groups the list is hidden entirely and no listener is attached.
        if (items == null || items.isEmpty()) {
            listView.setVisibility(View.GONE);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        listView.populate(items);
        // The listener is set after populate, so only later user clicks reach onItemClick.
        listView.setOnItemClickListener(this);
    }

    private void showChart(NewFileSummary summary) {
        chartContainer.setVisibility(View.VISIBLE);
        // With groups, setMaxSize(0) removes the size cap and leaves the layout params alone.
        // Without groups, the chart is capped at dp_200.
        if (summary.hasGroups) {
            chartView.setMaxSize(0);
        } else {
            chartView.setMaxSizeRes(R.dimen.dp_200);
        }
        // Selecting segment 0 matches the list, which marks the item with index 0 as selected when
        // it is populated.
        chartView.setData(summary.percentages, 0);
    }

    private void showDescription(NewFileSummary summary) {
        if (summary.hasGroups) {
            String sizeStr = summary.getSizeText();
            // The size is wrapped in a font color tag, and Html.fromHtml turns that tag into a
            // colored span. The format string receives the size and usage text as its two
            // arguments.
            Spanned des = Html.fromHtml(getString(R.string.newfile_daily_des, "<font color='#f5d762'>" + sizeStr + "</font>", summary.getUsageText()));
            descText.setText(des);
        } else {
            descText.setText(R.string.newfile_daily_no_file_des);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both leaving paths cancel the loader, so the callback stops touching this activity's
        // views.
        DailyReportManager.getInstance().unregisterCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DailyReportManager.getInstance().unregisterCallback();
    }

    @Override
    public void onItemClick(DailyItem item) {
        // The list calls this only when the selection changes. item.index is used directly as the
        // chart segment index.
        Logger.debug("onItemClicked", "index = " + item.index);
        DailyChartView chart = chartView;
        if (chart != null) {
            chart.setSelectedIndex(item.index);
        }
    }

    // Picks a background per day of the week (0 = Sunday).
    private void applyBackgroundStyle() {
        // Sunday (0) uses style07, and Monday to Saturday (1 to 6) use style01 to style06. Any
        // other value leaves the background unchanged.
        int idx = DailyReportManager.getDayStyleIndex(new Date());
        switch (idx) {
            case 0:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style07);
                break;
            case 1:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style01);
                break;
            case 2:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style02);
                break;
            case 3:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style03);
                break;
            case 4:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style04);
                break;
            case 5:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style05);
                break;
            case 6:
                backgroundLayout.setBackgroundResource(R.drawable.daily_report_load_page_bg_style06);
                break;
        }
    }
}
