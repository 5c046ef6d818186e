/*
 * Builds the upgrade page: a gradient title, four lines with a dimmed label prefix, a list of plus
 * SKUs and a throttled pay button. onViewCreated reads SKU data from PremiumSkuConfig2. If data is
 * present, it registers this fragment as the SKU list's selection listener, starts a purchase
 * through the host activity on pay clicks, reports analytics events and asks the activity to load
 * the SKU ids. Selecting a SKU updates the pay button text.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PremiumUpgradeFragment extends Fragment implements PremiumSkusView.OnSkuSelectedListener {

    private NewPremiumActivity activity;

    private PremiumSkusView skusView;
    private PremiumPayButton payButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException outside NewPremiumActivity; the field is later
        // used for purchases and SKU loading.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        applyGradient(view.findViewById(R.id.title_tv));

        ((TextView) view.findViewById(R.id.image_abp_tv)).setText(createPriceSpan(getString(R.string.iap_envelope_text_10) + "：", getString(R.string.premium_ab_img_notice)));
        ((TextView) view.findViewById(R.id.video_abp_tv)).setText(createPriceSpan(getString(R.string.iap_envelope_text_11) + "：", getString(R.string.premium_ab_video_notice)));
        ((TextView) view.findViewById(R.id.audio_abp_tv)).setText(createPriceSpan(getString(R.string.iap_envelope_text_12) + "：", getString(R.string.premium_ab_music_notice)));
        ((TextView) view.findViewById(R.id.folder_abp_tv)).setText(createPriceSpan(getString(R.string.iap_envelope_text_13) + "：", getString(R.string.premium_ab_file_notice)));

        skusView = view.findViewById(R.id.skus_view);
        PremiumSkuData skuData = (PremiumSkuData) PremiumSkuConfig2.getInstance().getData();
        // With no SKU data the method stops here, so there is no listener, no pay button, no
        // page-view report and no SKU load. payButton then stays null, which onSkuSelected checks.
        if (skuData == null) return;
        skusView.setSkus(skuData.plusSkus, skuData.plusAllFree);
        skusView.setListener(this);

        List<String> skuIdList = new ArrayList<>();
        // Collects the id of each plus SKU, in list order, for the activity's SKU load at the end.
        for (PremiumSkuData.SkuItem skuItem : skuData.plusSkus) {
            skuIdList.add(skuItem.skuId);
        }
        payButton = view.findViewById(R.id.pay_btn);
        // ThrottledClickListener drops clicks arriving within a second of the last handled one,
        // which limits repeated purchase starts.
        payButton.setOnClickListener(new ThrottledClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PremiumSkuData.SkuItem curSelected = skusView.getSelectedSku();
                // Nothing happens when no SKU is selected.
                if (curSelected == null) return;
                activity.startPurchase(curSelected, true);

                // The click is reported after startPurchase returns, so a throwing purchase call
                // skips the report.
                reportPurchaseClick(curSelected.skuId);
            }
        }));

        reportPageView();

        activity.loadSkus(skuIdList);
    }

    private void applyGradient(TextView v) {
        Shader shader = new LinearGradient(0, 0, 0, v.getPaint().getTextSize(), 0xfff4e2cd, 0xfff8c16e, Shader.TileMode.CLAMP);
        v.getPaint().setShader(shader);
        v.invalidate();
    }

    /**
     * Greys only the prefix, using black at 0x99 alpha (about 60%). For example, a prefix "A：" of
     * length 2 gets the span over 0 to 2, leaving the notice text in the view's own color.
     */
    private SpannableString createPriceSpan(String prefix, String str) {
        SpannableString ss = new SpannableString(prefix + str);
        ForegroundColorSpan fgs = new ForegroundColorSpan(0x99000000);
        ss.setSpan(fgs, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Sends the "pupds" action under event "n_pup" with the current SKU. Any exception is
     * swallowed so an analytics failure does not break the page.
     */
    private void reportPageView() {
        try {
            JSONObject content = new JSONObject();
            content.put("action", "pupds");
            content.put("cur_sku", AppSettings.getInstance().getCurrentSku());
            StatisticsManager.getInstance().reportEvent("n_pup", content);
        } catch (Exception e) {
        }
    }

    /**
     * Same event as reportPageView, with action "puppc" and the clicked SKU id added.
     */
    private void reportPurchaseClick(String sku) {
        try {
            JSONObject content = new JSONObject();
            content.put("action", "puppc");
            content.put("sku", sku);
            content.put("cur_sku", AppSettings.getInstance().getCurrentSku());
            StatisticsManager.getInstance().reportEvent("n_pup", content);
        } catch (Exception e) {
        }
    }

    @Override
    public void onSkuSelected(PremiumSkuData.SkuItem skuItem) {
        if (payButton != null) {
            payButton.setText(skuItem.getButtonText());
        }
    }
}
