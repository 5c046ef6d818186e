/*
 * Home-screen card that invites the user to run a storage analysis. bind, inherited from
 * HomeBlockHolder, finds the title, message and button views, and refresh picks the title from the
 * action-bar red-dot flag. A button click records the click time, logs through AnalysisCtrl,
 * CardStatistics and EventTracker, clears the red dot, then calls Fast.loadAndShow. setTitle,
 * setMessage and refresh leave the views alone until bind has run.
 */
package app.ui;

import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.ez.init.Fast;
import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.analysis.AnalysisCtrl;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.CardStatistics;

import java.text.DecimalFormat;

public class AnalysisBlock extends HomeBlockHolder {

    private final DecimalFormat df = new DecimalFormat(" 0%");
    private TextView titleView;
    private TextView messageView;
    private TextView analysisBtn;

    public AnalysisBlock(FileExplorerActivity activity) {
        super(activity);
    }

    @Override
    protected void bindViews(View contentView) {
        titleView = contentView.findViewById(R.id.home_block_item_analysis_title_tv);
        messageView = contentView.findViewById(R.id.home_block_item_analysis_message_tv);
        analysisBtn = (TextView) contentView.findViewById(R.id.home_block_item_analysis_btn);
        analysisBtn.setFocusable(true);
        analysisBtn.setText(getString(R.string.home_analysis_block_btn_text));
        // Listener order: the click time is saved and the events logged before the red dot is
        // cleared and the next screen is requested.
        analysisBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings2.getInstance().setAnalysisClickTime(System.currentTimeMillis());
                logAnalysisEvent("hp_click_analyze");
                CardStatistics.reportAnalyzeClick(activity);
                // After this, the next refresh shows the default title instead of the
                // insufficient-space one.
                ActionBarRedDot.clearRedDot();
                EventTracker.getInstance().track("analysis_pos", "home", true);
                Fast.loadAndShow(activity, "click_button_analyze");
            }
        });
    }

    public void setTitle(@StringRes int title) {
        if (titleView != null) {
            titleView.setText(getString(title));
        }
    }

    public void setMessage(@StringRes int message) {
        if (messageView != null) {
            messageView.setText(getString(message));
        }
    }

    private String getString(int resId) {
        return activity.getResources().getString(resId);
    }

    public void refresh() {
        // Only the title depends on the red dot; the message is always the default usage text and
        // is forced visible.
        if (ActionBarRedDot.isRedDot()) {
            setTitle(R.string.home_analysis_block_title_insufficient_space);
        } else {
            setTitle(R.string.home_analysis_block_title_default);
        }
        setMessage(R.string.home_analysis_block_title_usage_default);
        if (messageView != null) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    public static void logAnalysisEvent(String where) {
        // Always passes false as the first argument, with where naming the source of the click.
        AnalysisCtrl.getInstance().onAnalysisClick(false, where);
    }
}
