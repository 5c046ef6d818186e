/*
 * Binds a list of banner items into rows built from the item_premium_plus_feature layout. Each row
 * gets an icon, a description, a title whose opacity follows the enabled flag, and an optional
 * trailing badge span.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;

import app.ui.FlagSpan;

import com.velvatra.android.pop.app.premium.PremiumViewHolder;

import java.util.List;

public class PremiumBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PremiumBannerView.BannerItem> banners;

    public PremiumBannerAdapter(List<PremiumBannerView.BannerItem> banners) {
        this.banners = banners;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // onBindViewHolder casts every holder back to PremiumViewHolder, so rows must come only
        // from this factory.
        return PremiumViewHolder.create(parent.getContext(), R.layout.item_premium_plus_feature, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PremiumViewHolder h = (PremiumViewHolder) holder;
        PremiumBannerView.BannerItem banner = banners.get(position);
        ((ImageView)h.findViewById(R.id.ic_img)).setImageResource(banner.imageRes);
        TextView titleView = (TextView) h.findViewById(R.id.title_tv);
        ((TextView) h.findViewById(R.id.des_tv)).setText(banner.descRes);
        // Enabled titles use black at 0xcc alpha (about 80%), and disabled ones use 0x66 (about
        // 40%).
        titleView.setTextColor(banner.enabled ? 0xcc000000 : 0x66000000);
        if (banner.showNewBadge) {
            String str = holder.itemView.getContext().getString(banner.titleRes);
            if (banner.showNewBadge) {
                // Three spaces are appended so the badge span can replace the last one while the
                // other two leave a gap after the title. For example, "Theme" becomes length 8 and
                // the span covers index 7 to 8.
                SpannableString blockSpan = new SpannableString(str + "   ");
                // Enabled items get the flag_new drawable, and disabled ones get
                // flag_premium_plus.
                FlagSpan fs = new FlagSpan(holder.itemView.getContext(), banner.enabled ? R.drawable.flag_new : R.drawable.flag_premium_plus);
                blockSpan.setSpan(fs, blockSpan.length() - 1, blockSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(blockSpan);
            } else {
                titleView.setText(str);
            }
        } else {
            titleView.setText(banner.titleRes);
        }
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
