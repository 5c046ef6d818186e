/*
 * Shows a subscription offer and lets the user buy it or close it. setSubscriptionInfo must be
 * called before show: show returns early when it is null, and onCreate reads its name and price.
 * While attached to the window, the dialog listens to PurchaseManager and closes itself when
 * premium is added. Close and back both report an event and then notify the BackListener.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.PremiumSkuData.SkuItem;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumRetainDialog extends BaseDialog implements View.OnClickListener, DataChangeListener {
    private BackListener backListener;
    private SkuItem subscriptionInfo;
    private TraceRoute traceRoute = TraceRoute.create("retainDialog");
    /**
     * Stays null unless setActivity is called, and is passed to the billing builder as is.
     */
    private Activity activity;

    public PremiumRetainDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // Stops onCreate from running while subscriptionInfo is null, since onCreate reads it
        // without checking.
        if (subscriptionInfo == null) return;
        super.show();
        PremiumNavigator.reportPageTrace(traceRoute, null, subscriptionInfo.skuId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_premium_retain);
        findViewById(R.id.action_pay).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.tv_tips);
        int period = TextUtils.equals(subscriptionInfo.name, "1") ? R.string.auto_renewing_with_price_m : R.string.auto_renewing_with_price_y;
        tips.setText(getContext().getString(period, subscriptionInfo.price));
        trackAction("show");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering here and removing at detach ties the premium listener to the time the dialog
        // is on screen.
        PurchaseManager.getInstance().addPremiumListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PurchaseManager.getInstance().removePremiumListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pay:
                PurchaseManager.getInstance().purchase(BillingParams.newBuilder()
                        .setActivity(activity)
                        .setSku(subscriptionInfo.skuId)
                        .setAccountId(PurchaseManager.isInAppPremium(subscriptionInfo.skuId) ? "inapp" : "subs")
                        .setSource(18)
                        .setOldSku("")
                        .setTraceRoute(traceRoute)
                        .build());
                trackAction("click_pay");
                break;
            case R.id.close:
                trackAction("close");
                dismiss();
                // Close dismisses first, then lets the listener react, just as the back key does.
                if (backListener != null) backListener.onBack();
                break;
            default:
                break;
        }
    }

    private void trackAction(String where) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", where);
            StatisticsManager.getInstance().reportEvent("retaid", param);
        } catch (Exception e) {
        }
    }

    public void setSubscriptionInfo(SkuItem subscriptionInfo) {
        this.subscriptionInfo = subscriptionInfo;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackListener(BackListener backListener){
        this.backListener = backListener;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        trackAction("back");
        if (backListener != null) backListener.onBack();
    }

    public interface BackListener{
        void onBack();
    }

    @Override
    public void onPremiumChanged(boolean isAdd, boolean isSuccess) {
        // Only an added premium closes the dialog; isSuccess is not checked, and a dialog that is
        // not showing is left alone.
        if (isAdd && isShowing()) {
            dismiss();
        }
    }

    @Override
    public void onDataChanged(String id, String action) {
    }
}
