/*
 * Header card for the recent-files log. It binds a fixed title and a show or hide toolbar icon
 * chosen by a Boolean, and wires a remove-ads button that opens the premium purchase page. The
 * button's visibility is controlled separately through setPremiumVisible.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.theme.ThemeManager;

public class LogHeaderHolder extends CardViewHolder {

    private TextView titleText;
    private TextView premiumText;
    public ImageView hiddenIcon;

    public LogHeaderHolder(Context context) {
        super(context, R.layout.home_log_header_item);
    }

    @Override
    protected void initViews(View parent) {
        titleText = (TextView) parent.findViewById(R.id.home_log_header_item_title_tv);
        hiddenIcon = (ImageView) parent.findViewById(R.id.home_log_header_item_hidden_iv);
        premiumText = (TextView) parent.findViewById(R.id.bt_premium);
        premiumText.setText(parent.getResources().getString(R.string.iap_remove_ads));
        premiumText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the holder's context to Activity, so this header must be created with an
                // Activity context; source code 1 and the LogHeader trace tag the launch.
                PremiumNavigator.launchPremium((Activity) context, 1,
                        TraceRoute.create("LogHeader"));
            }
        });
    }

    @Override
    public void bindData(Object data) {
        titleText.setText(context.getString(R.string.log_recent_file));

        // True selects the toolbar_show drawable and false selects toolbar_hide; both are tinted
        // with the same colour resource.
        if (((Boolean) data)) {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_show,
                    R.color.c_d1d1d1));
        } else {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_hide,
                    R.color.c_d1d1d1));
        }
    }

    public void setPremiumVisible(boolean visible) {
        // When in-app purchase is unavailable, the button keeps its current visibility and no
        // event is logged.
        if (!PurchaseManager.getInstance().isIapAvailable()) {
            return;
        }
        premiumText.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The event is logged on every call, whether the button is being shown or hidden.
        StatisticsManager.getInstance().logEvent("prbtsh");
    }

    public interface HeaderVisibilityListener {

        void onVisibilityChanged(boolean visible);
    }
}
