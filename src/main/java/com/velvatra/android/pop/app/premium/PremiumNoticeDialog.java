/*
 * Dialog that shows a numbered premium notice and caps its scrolling text area at 240dp. The
 * notice items depend on whether a one-time SKU applies. onCreate works out that flag, builds the
 * text with buildNoticeMessage, then sizes the scroll view; touches outside the dialog do not
 * close it.
 */
package com.velvatra.android.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.PremiumProduct;
import app.ui.PurchaseManager;

public class PremiumNoticeDialog extends BaseDialog {
    private View scrollView;
    public PremiumNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_notice);
        TextView tvMessage = (TextView) findViewById(R.id.tv_notice_message);
        PremiumProduct cfg = PremiumSkuConfig2.getInstance().getData();
        boolean hasOnTimeSku = false;
        if (cfg instanceof PremiumSkuData) {
            PremiumSkuData skuCfg = (PremiumSkuData) cfg;
            // Premium users get whether a premium purchase exists, others get the config's
            // hasOneTimeSku, and a config of any other type leaves the flag false.
            hasOnTimeSku = PurchaseManager.getInstance().isPremium() ? PurchaseManager.getInstance().isPremiumPurchased() : skuCfg.hasOneTimeSku;
        }

        tvMessage.setText(buildNoticeMessage(hasOnTimeSku));

        scrollView = findViewById(R.id.scroll_view);
        fitScrollView();
        findViewById(R.id.tv_got_it).setOnClickListener(this::onGotItClicked);
        setCanceledOnTouchOutside(false);
    }

    private void onGotItClicked(View view) {
        dismiss();
    }

    /**
     * Resets the height to WRAP_CONTENT first so the view measures its full content, then posts
     * the clamp so it runs after that layout pass.
     */
    public void fitScrollView() {
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(params);

        scrollView.post(this::clampScrollHeight);
    }

    private void clampScrollHeight() {
        int maxHeight = DeviceUtils.dpToPx(240.0f);
        // Only shrinks: content shorter than 240dp keeps its wrapped height.
        if (scrollView.getHeight() > maxHeight) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();
            params.height = maxHeight;
            scrollView.setLayoutParams(params);
        }
    }

    /**
     * With hasOnTimeSku true it yields four lines: message1, message2, message3, message4. With
     * false it yields three: message1, message3, message4.
     */
    public static String buildNoticeMessage(boolean hasOnTimeSku) {
        FexApplication app = FexApplication.getInstance();
        String responseMessage = new StringBuilder("1. ")
                .append(app.getString(R.string.premium_notice_message1))
                .append("\n")
                .append("2. ")
                .append(app.getString(hasOnTimeSku ? R.string.premium_notice_message2 : R.string.premium_notice_message3))
                .append("\n")
                .append("3. ")
                .append(app.getString(!hasOnTimeSku ? R.string.premium_notice_message4 : R.string.premium_notice_message3))
                .append(hasOnTimeSku ? "\n" + "4. " + app.getString(R.string.premium_notice_message4) : "")
                .toString();

        return responseMessage;
    }
}
