/*
 * Offers a paid upgrade for automatic backup, as either a subscription (SkuItem) or a one-time
 * product (SkuInfo) set through setProduct before show. show does nothing when PurchaseManager
 * reports an existing subscription. onCreate builds the text from whichever product is set; if
 * both are set, the subscription's button text, tips and tracking id are applied last and win. The
 * pay button turns the product into BillingParams for PurchaseManager, and "more features" opens
 * the full premium screen. Show and click events are reported with the page type.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig.SkuInfo;
import com.velvatra.android.pop.app.premium.PremiumSkuData.SkuItem;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.pop.app.premium.newui.PremiumPayButton;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.dialog.BaseDialog;

import org.json.JSONObject;

public class PremiumPayDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private TraceRoute traceRoute;
    private int pageType;
    private String trackingSource;
    /**
     * Both products stay null until setProduct, and onCreate reads them, so setProduct must come
     * before show.
     */
    private SkuItem subscriptionInfo = null;
    private SkuInfo oneTimeProduct = null;
    private PremiumPayButton payButton;

    public PremiumPayDialog(Activity context, TraceRoute traceRoute, int page) {
        super(context);
        this.activity = context;
        this.traceRoute = traceRoute;
        this.pageType = page;
    }

    @Override
    public void show() {
        if (PurchaseManager.getInstance().hasSubscription()) return;

        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_autobackup_pay);
        TextView more = (TextView) findViewById(R.id.tv_more_features);
        // OR-ing in the underline flag keeps the paint's existing flags.
        more.getPaint().setFlags(more.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        more.setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.tv_tips);

        payButton = (PremiumPayButton) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        TextView saleView = (TextView) findViewById(R.id.tv_one_time_sale);
        // A one-time offer swaps the "more features" link and the tips for the sale line.
        if (oneTimeProduct != null) {
            saleView.setVisibility(View.VISIBLE);
            more.setVisibility(View.GONE);
            saleView.setText(buildSaleText(oneTimeProduct.skuSale, oneTimeProduct.skuPrice));
            payButton.setText(oneTimeProduct.getButtonText());
            tips.setVisibility(View.GONE);
            trackingSource = oneTimeProduct.skuId;
        } else {
            saleView.setVisibility(View.GONE);
            more.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
        }

        if (subscriptionInfo != null) {
            payButton.setText(subscriptionInfo.getButtonText());
            // A name of "1" picks the monthly wording; any other value picks the yearly one.
            int period = TextUtils.equals(subscriptionInfo.name, "1") ? R.string.auto_renewing_with_price_m : R.string.auto_renewing_with_price_y;
            tips.setText(getContext().getString(period, subscriptionInfo.price));
            trackingSource = subscriptionInfo.skuId;
        }

        TextView msg = (TextView) findViewById(R.id.tv_msg);
        msg.setText(getString(R.string.auto_backup_pay_dialog_msg) + " : \n" + getString(R.string.auto_backup_desc));

        findViewById(R.id.close).setOnClickListener(this);
        trackAction("show");
        // trackingSource is still null here if no product was set.
        PremiumNavigator.reportPageTrace(traceRoute, null, trackingSource);
    }

    /**
     * The second argument is formatted into the price text. The first is added in parentheses at
     * the end and styled from its first occurrence to the end of the string, for example "...
     * (9.99)" with "(9.99)" greyed out and struck through.
     */
    private SpannableString buildSaleText(String oldPrice, String newPrice) {
        String description = getString(R.string.auto_backup_pay_dialog_sale_msg);
        String all = description + " : " + String.format(getString(R.string.amazing_price), newPrice);
        String oldPriceText = "(" + oldPrice + ")";

        all += oldPriceText;

        SpannableString span = new SpannableString(all);
        int fromIndex = all.indexOf(oldPriceText);
        int toIndex = all.length();
        // The alpha byte 0x4D on black gives about 30% opaque black.
        ForegroundColorSpan fgs = new ForegroundColorSpan(0x4D000000);
        span.setSpan(fgs, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StrikethroughSpan ss = new StrikethroughSpan();
        span.setSpan(ss, fromIndex, toIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    public void setProduct(Object obj) {
        // Objects of any other type are ignored. Setting one kind leaves the other unchanged.
        if (obj instanceof SkuItem) {
            subscriptionInfo = (SkuItem) obj;
        } else if (obj instanceof SkuInfo) {
            oneTimeProduct = (SkuInfo) obj;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.tv_pay:
                // With no product set, the pay button does nothing.
                if (subscriptionInfo == null && oneTimeProduct == null) return;
                BillingParams.Builder builder = BillingParams.newBuilder()
                        .setActivity(activity)
                        .setSource(17)
                        .setTraceRoute(traceRoute);
                if (subscriptionInfo != null) {
                    builder.setSku(subscriptionInfo.skuId);
                    // The account id marks the purchase kind: "subs" here, "inapp" for the
                    // one-time product. An offer token is passed only when a non-empty one is
                    // stored.
                    builder.setAccountId("subs");
                    if (!TextUtils.isEmpty(AppSettings.getInstance().getOfferToken())) {
                        builder.setOfferToken(AppSettings.getInstance().getOfferToken(), 1);
                    }
                } else if (oneTimeProduct != null) {
                    builder.setSku(oneTimeProduct.skuId);
                    builder.setAccountId("inapp");
                }
                PurchaseManager.getInstance().purchase(builder.build());
                trackAction("click");
                break;
            case R.id.tv_more_features:
                dismiss();
                NewPremiumActivity.start(getContext(), 17, "", traceRoute);
                break;
            default:
                break;
        }
    }

    /**
     * Reporting is best-effort: JSON or reporting failures are silently dropped.
     */
    private void trackAction(String where) {
        try {
            JSONObject param = new JSONObject();
            param.put("action", where);
            param.put("page_type", pageType);
            StatisticsManager.getInstance().reportEvent("abp_mk", param);
        } catch (Exception e) {
        }
    }
}
