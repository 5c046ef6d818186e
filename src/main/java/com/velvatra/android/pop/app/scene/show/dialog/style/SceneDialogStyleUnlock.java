/*
 * Unlock popup style that offers a premium purchase. bindView fills layout unlock_dialog2 with the
 * InfoUnlockDialog's icon, title and message, labels the pay button from PremiumSkuConfig2, and
 * registers with PurchaseManager for premium changes. Clicks go through onClick: close sends a
 * type 2 result, the underlined more-features link opens NewPremiumActivity, and pay sends a type
 * 4 action event, which SceneDialog keeps open, before starting a purchase. A premium change with
 * hasChange then sends the close result, and release stops the shimmer and unregisters the
 * listener.
 */
package com.velvatra.android.pop.app.scene.show.dialog.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.pop.app.premium.newui.NewPremiumActivity;
import com.velvatra.android.pop.app.premium.newui.PremiumPayButton;
import com.velvatra.android.pop.app.scene.info.show.InfoShowSceneDialog;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockDialog;
import com.velvatra.android.ui.view.ShimmerView;

import app.ui.BillingParams;
import app.ui.DataChangeListener;
import app.ui.DialogResult;
import app.ui.ImageLoaderHelper;
import app.ui.PremiumNavigator;
import app.ui.PremiumProduct;
import app.ui.PurchaseManager;
import app.ui.SceneActionClickEvent;

/**
 * 解锁弹窗
 */
public class SceneDialogStyleUnlock extends BaseSceneDialogStyle implements View.OnClickListener, DataChangeListener {

    /**
     * The same object as dialogInfo, cast once in the constructor, so a non-null info of any other
     * type throws ClassCastException when the style is built.
     */
    private InfoUnlockDialog info;
    /**
     * Kept from bindView for clicks and premium callbacks; it is null until bindView runs.
     */
    private ActionListener actionListener;
    private final SceneDialogStyleUnlock self = this;
    private PremiumPayButton payButton;
    private ShimmerView shimmerView;
    /**
     * Snapshot of isFeatureEnabled, taken in bindView before the setting is consumed.
     */
    private boolean featureEnabled;

    public SceneDialogStyleUnlock(Context context, InfoShowSceneDialog info) {
        super(context, info);
        this.info = (InfoUnlockDialog) info;
    }

    @Override
    public boolean isValid() {
        if(!super.isValid()) {
            return false;
        }

        // Unlike the other styles, no button label is required; the icon URL may be empty too,
        // because iconId is used instead.
        return !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.msg);

    }

    @Override
    public void release() {
        if (shimmerView != null) {
            shimmerView.stopShimmerAnimation();
        }
        PurchaseManager.getInstance().removePremiumListener(this);
    }

    private Activity getActivity() {
        if (context == null) return null;
        // The context is cast to Activity without a check, so this style must be built with an
        // activity context; a finishing activity yields null.
        Activity checkedActivity = (Activity) context;
        if (checkedActivity.isFinishing()) return null;
        return checkedActivity;
    }

    @Override
    public void bindView(View view, final ActionListener listener) {
        // Each bind adds this listener, and only release removes it, so every bind needs a
        // matching release.
        PurchaseManager.getInstance().addPremiumListener(this);
        actionListener = listener;

        view.findViewById(R.id.unlock_dialog_img_close).setOnClickListener(this);
        final ImageView icon = (ImageView) view.findViewById(R.id.unlock_dialog_img_icon);
        // Posted so the ratio is applied after layout, when the icon's measured width is known.
        icon.post(new Runnable() {
            @Override
            public void run() {
                applyAspectRatio(icon);
            }
        });

        // Without a URL the icon comes from iconId; otherwise the URL is loaded, passed to the
        // loader together with card_functionimg_default.
        if (TextUtils.isEmpty(info.icon)) {
            icon.setImageResource(info.iconId);
        } else {
            ImageLoaderHelper.showImageView(icon, info.icon, R.drawable.card_functionimg_default, null);
        }

        TextView tvTitle = (TextView) view.findViewById(R.id.unlock_dialog_txt_title);
        tvTitle.setText(info.title);

        TextView tvMoreFeatures = (TextView) view.findViewById(R.id.tv_more_features);
        // ORs in the underline flag so that the paint flags already set stay set.
        tvMoreFeatures.getPaint().setFlags(tvMoreFeatures.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvMoreFeatures.setOnClickListener(this);

        TextView tvMsg = (TextView) view.findViewById(R.id.unlock_dialog_txt_msg);
        tvMsg.setText(info.msg);

        payButton = (PremiumPayButton) view.findViewById(R.id.action_pay);

        PremiumProduct premiumSku = PremiumSkuConfig2.getInstance().getData();
        if (premiumSku instanceof PremiumSkuData) {
            PremiumSkuData data = (PremiumSkuData) premiumSku;
            payButton.setText(data.retainSku.getButtonText());

            TextView tvTips = (TextView) view.findViewById(R.id.tv_tips);
            String billPeriod = data.retainSku.name;
            // A retain SKU name of "1" selects auto_renewing_with_price_m; any other name,
            // including null, selects auto_renewing_with_price_y, each formatted with the SKU
            // price.
            if("1".equals(billPeriod)) {
                tvTips.setText(view.getContext().getString(R.string.auto_renewing_with_price_m, data.retainSku.price));
            } else {
                tvTips.setText(view.getContext().getString(R.string.auto_renewing_with_price_y, data.retainSku.price));
            }
        } else {
            // Without SKU data the button shows free_try and tv_tips keeps its layout text.
            payButton.setText(R.string.free_try);
        }

        payButton.setOnClickListener(this);

        shimmerView = (ShimmerView) view.findViewById(R.id.shimmer);
        shimmerView.startShimmerAnimation();

        featureEnabled = AppSettings2.getInstance().isFeatureEnabled();
        if(featureEnabled) {
            AppSettings2.getInstance().consumeFeatureEnabled();
        }
    }

    private static void applyAspectRatio(ImageView imgView) {
        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        // Height is width times a fixed factor, truncated to int; a measured width of 100 px gives
        // a height of 41 px.
        params.height = (int) (imgView.getMeasuredWidth() * 0.41935483f);
        imgView.setLayoutParams(params);
    }

    private void notifyClose(ActionListener listener) {
        DialogResult result = new DialogResult();
        result.type = 2;
        listener.onClickListener(result);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all three clickable views, chosen by view id.
        switch (v.getId()) {
            case R.id.unlock_dialog_img_close:
                notifyClose(actionListener);
                break;

            case R.id.tv_more_features:
                // getActivity returns null here when the activity is finishing, and that null is
                // passed on to NewPremiumActivity.start.
                NewPremiumActivity.start(getActivity(), 17, "", info.getRoute());
                break;

            case R.id.action_pay: {
                onPayClicked();
                break;
            }
        }
    }

    private void onPayClicked() {
        // The type 4 event is sent first, so the callback sees the tap even when no purchase
        // follows, and SceneDialog leaves the dialog open.
        SceneActionClickEvent ev = new SceneActionClickEvent();
        ev.type = 4;
        ev.lockId = info.lock_Id;
        actionListener.onClickListener(ev);

        // Users who are already premium get PremiumNavigator's unlock dialog instead of a
        // purchase.
        if (PurchaseManager.getInstance().isPremium()) {
            PremiumNavigator.showUnlockDialog();
            return;
        }

        PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
        // Without SKU data the tap ends after the event, and nothing is bought.
        if(!(product instanceof PremiumSkuData)) {
            return;
        }

        PremiumSkuData data = (PremiumSkuData) product;
        // SKUs that PurchaseManager marks as in-app are billed with type "inapp"; all others use
        // "subs".
        BillingParams params = BillingParams.newBuilder()
                .setActivity(getActivity())
                .setSku(data.retainSku.skuId)
                .setSkuType(PurchaseManager.isInAppPremium(data.retainSku.skuId) ? "inapp" : "subs")
                .setSource(20)
                .setExtra("")
                .setTraceRoute(info.getRoute())
                .build();

        PurchaseManager.getInstance().purchase(params);
    }

    @Override
    public void onDataChanged(String id, String action) {
    }

    @Override
    public void onPremiumChanged(boolean hasChange, boolean success) {
        // Only hasChange is checked; success is ignored, so any reported change sends the close
        // result, which dismisses the dialog.
        if (hasChange) {
            notifyClose(actionListener);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlock_dialog2;
    }
}
