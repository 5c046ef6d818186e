/*
 * Shows a full-screen guide popup over an activity when the date, settings, string and device
 * checks all pass. The popup is built inside a Runnable posted to the decor view, so it is created
 * later on the view's message queue and not during show. The shown flag is recorded only after
 * showAtLocation. The popup field is shared by the dismiss override, the tap listener and
 * dismissIfShowing.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.utils.DateUtils;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.util.StringUtils;

public class GuidePopup {
    private PopupWindow popup;

    public void show(final Activity activity) {
        if (!canShowGuide(activity)) {
            return;
        }

        final View container = activity.getWindow().getDecorView();
        container.post(new Runnable() {

            @Override
            public void run() {
                LayoutInflater inflater = LayoutInflater.from(activity);
                View content = inflater.inflate(R.layout.guide_home_hori_scroll, null);

                // Clearing the field inside dismiss means every dismiss path, including a tap on
                // the content, leaves isShowing false.
                popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                        .LayoutParams.MATCH_PARENT) {
                    @Override
                    public void dismiss() {
                        super.dismiss();
                        popup = null;
                    }
                };

                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });

                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER,
                        0, 0);

                AppSettings2.getInstance().setHomeScrollGuideShown();
            }
        });
    }

    /**
     * Any single failing check stops the guide; all four must pass.
     */
    private boolean canShowGuide(Context context) {
        if (!DateUtils.isGuideAllowed(context)) {
            return false;
        }

        if (!AppSettings2.getInstance().shouldShowHomeScrollGuide()) {
            return false;
        }

        if (StringUtils.isGuideDisabled()) {
            return false;
        }

        if (DeviceUtils.isGuideBlocked(context)) {
            return false;
        }

        return true;
    }

    private boolean isShowing() {
        return popup != null && popup.isShowing();
    }

    /**
     * Returns true only when a visible popup was closed, so a caller can tell whether anything was
     * dismissed.
     */
    public boolean dismissIfShowing() {
        if (isShowing()) {
            popup.dismiss();
            popup = null;
            return true;
        }
        return false;
    }
}
