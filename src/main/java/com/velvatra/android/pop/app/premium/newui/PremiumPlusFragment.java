/*
 * Shows the premium feature list with a title, plus an upgrade area for users who own nothing. The
 * host activity is captured in onAttach and views are looked up in onViewCreated. loadBanners runs
 * in onActivityCreated, which comes after onViewCreated, so it can fill the list, toggle the
 * bottom layout and set the title from the current PurchaseManager state. The upgrade button hands
 * control back to the activity.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPlusFragment extends Fragment {

    private NewPremiumActivity activity;

    private TextView titleView;
    private RecyclerView listView;
    private View upgradeButton;
    private View bottomLayout;
    private List<PremiumBannerView.BannerItem> banners;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails with ClassCastException if the fragment is attached to any other activity
        // type.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_plus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleView = view.findViewById(R.id.title_tv);
        // The gradient is set on the title's Paint, so it holds for whatever text loadBanners sets
        // later.
        applyGradient(titleView);

        listView = view.findViewById(R.id.list_view);
        upgradeButton = view.findViewById(R.id.upgrade_bt);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));

        upgradeButton.setOnClickListener(this::onUpgradeClick);
    }

    private void onUpgradeClick(View view) {
        activity.setupListView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadBanners();
    }

    private void loadBanners() {
        banners = new ArrayList<>();
        // A subscription takes precedence over a one-time purchase, both for the auto-backup row
        // and for the title chosen below.
        boolean hasSub = PurchaseManager.getInstance().hasSubscription();
        boolean hasPur = PurchaseManager.getInstance().isPremiumPurchased();
        if (hasSub) {
            banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
        } else if (hasPur) {
            // With a one-time purchase and no subscription, the auto-backup row appears only while
            // the "autobackup" key is active, so the list has five rows instead of six.
            if (PurchaseManager.getInstance().isPremiumKeyActive("autobackup")) {
                banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
            }
        } else {
            // Users with neither a subscription nor a purchase get the row with the invalide icon
            // variant and the two extra constructor flags.
            banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup_invalide, R.string.title_autoback, R.string.msg_autoback, true, false));
        }

        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));

        listView.setAdapter(new PremiumBannerAdapter(banners));

        // The bottom upgrade area shows only for users with neither a subscription nor a purchase.
        bottomLayout.setVisibility(hasSub || hasPur ? View.GONE : View.VISIBLE);
        if (hasSub) {
            titleView.setText(R.string.premium_plus_title);
        } else if (hasPur) {
            titleView.setText(R.string.premium_onetimepurchase_title);
        } else {
            titleView.setText(R.string.premium_title);
        }
    }

    private void applyGradient(TextView v) {
        // Vertical gradient from 0xfff4e2cd at y=0 to 0xfff8c16e one text size down; CLAMP holds
        // the end colors beyond that range, and invalidate redraws with the new shader.
        Shader shader = new LinearGradient(0, 0, 0, v.getPaint().getTextSize(), 0xfff4e2cd, 0xfff8c16e, Shader.TileMode.CLAMP);
        v.getPaint().setShader(shader);
        v.invalidate();
    }
}
