/*
 * Home card that hosts the device list. attachManager registers this holder as the
 * DeviceListBlock's status callback and attaches the block to the card's device container, which
 * must happen before refresh calls show. Each scan result then redraws the header background and
 * the internal sdcard bar color from the red-dot flag. Only the first writable result, for the
 * internal sdcard, decides whether that flag is set.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;

public class SdcardHolder extends BaseBlockHolder implements DeviceListBlock.StatusCallback {
    /**
     * Its initializer runs after the base constructor, and nothing else depends on it before then.
     * Once false, later results only repaint the views.
     */
    private boolean firstLoad = true;

    public SdcardHolder(Context context) {
        super(context, R.layout.home_sdcard);
    }

    private LinearLayout deviceRow;
    private LinearLayout topRow;
    private DeviceListBlock manager;

    public void attachManager(DeviceListBlock manager) {
        this.manager = manager;
        this.manager.setCallback(this);
        deviceRow = (LinearLayout) itemView.findViewById(R.id.device);
        topRow = (LinearLayout) itemView.findViewById(R.id.home_page_top_view);
        // attach loads the paths and registers the path listener, so it needs the container found
        // just above.
        manager.attach(deviceRow);
    }

    public void refresh(Object data) {
        manager.show();
    }

    @Override
    protected void onBindView(View itemView) {

    }

    @Override
    public void onResult(boolean writable, DeviceListBlock.SpaceInfo spaceInfo) {
        // Only the first result for the internal sdcard sets the red dot. Results for other paths,
        // or later ones, skip this block.
        if (firstLoad && writable && spaceInfo != null) {
            firstLoad = false;
            boolean gotoExpand = false;
            // Example: used 85 and total 100 give 85%, which meets the 80 threshold. A total of 0
            // with used 0 gives NaN, which fails the comparison.
            float percentage = (float) spaceInfo.used * 100 / spaceInfo.total;
            final float lowPercentageThreshold = 80;
            gotoExpand = percentage >= lowPercentageThreshold;
            // The dot is set only when the threshold is met and the previous dot has expired;
            // otherwise it is cleared.
            if (ActionBarRedDot.isRedDotExpired() && gotoExpand) {
                StatisticsManager.getInstance().report("hp_header_red", "red");
                gotoExpand = true;
            } else {
                gotoExpand = false;
            }
            ActionBarRedDot.setRedDot(gotoExpand);
        }
        // Runs for every scan result, so the header follows the current red-dot state even after
        // the first result.
        updateBackground();
    }


    private void updateBackground() {
        int topBackgroundId;
        int darkColor;
        // The low-space background and color are used while the red dot is on; the normal ones are
        // used otherwise.
        if (ActionBarRedDot.isRedDot()) {
            topBackgroundId = R.drawable.home_block_sd_change_bg;
            darkColor = R.color.c_es_actionbar_insufficient_space_bg;
        } else {
            topBackgroundId = R.drawable.home_block_sd_bg;
            darkColor = R.color.window_line_color_o2;
        }
        if (topRow != null) {
            topRow.setBackgroundResource(topBackgroundId);
        }
        if (manager != null) {
            // The color tints only the internal sdcard's progress bar.
            manager.updateProgress(context.getResources().getColor(darkColor));
        }

        if (context instanceof FileExplorerActivity) {
            ((FileExplorerActivity) context).updateActionBar(true);
        }
    }
}
