/*
 * A card view for one lock. The constructor inflates the card layout and themes it by source. bind
 * fills the icon, title and text from the card info for the lock id and sets the click behaviour.
 * While the lock is locked and no result is stored, the card shows the locked message and uses the
 * click handler returned by UnlockManager. Otherwise it shows the result text, clears the stored
 * result, and a click only notifies the listener.
 */
package com.velvatra.android.pop.app.unlock;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockCard;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;

import app.ui.LockInfo;

public class UnlockCardView extends LinearLayout {

    private RoundedImageView iconView;
    private TextView titleView;
    private TextView descView;
    private TextView buttonView;
    public UnlockCardListener listener;
    private String source;

    public UnlockCardView(Context context, String source) {
        super(context);
        this.source = source;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout's root params are not applied; addView below
        // gives it match-parent width and wrap-content height.
        View cardView = inflater.inflate(R.layout.unlock_card, null);
        View ll_unlock = cardView.findViewById(R.id.ll_unlock);
        iconView = (RoundedImageView) cardView.findViewById(R.id.unlock_card_img_icon);
        titleView = (TextView) cardView.findViewById(R.id.unlock_card_txt_title);
        descView = (TextView) cardView.findViewById(R.id.unlock_card_txt_desc);
        buttonView = (TextView) cardView.findViewById(R.id.unlock_card_txt_btn);
        // Only the "home" source uses the theme manager for the background and text colours; every
        // other source, null included, uses fixed resources.
        if (!TextUtils.isEmpty(source) && source.equals("home")) {
            ll_unlock.setBackgroundDrawable(FexApplication.getInstance().getThemeManager()
                    .getDrawable(R.drawable.bg_card));
            titleView.setTextColor(FexApplication.getInstance().getThemeManager().getThemeColor(R.color.window_txt_color_bcc));
            descView.setTextColor(FexApplication.getInstance().getThemeManager().getThemeColor(R.color.window_txt_color_b99));
        } else {
            ll_unlock.setBackgroundResource(R.drawable.bg_unlock_card);
            titleView.setTextColor(cardView.getResources().getColor(R.color.window_txt_color_bcc));
            descView.setTextColor(cardView.getResources().getColor(R.color.window_txt_color_b99));
        }
        addView(cardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(final LockInfo lockInfo) {
        final InfoUnlockCard card = UnlockInfoHelper.createCard(lockInfo.getLockId());
        // With no card info for the lock id, bind leaves the view and its click listener
        // unchanged.
        if (card != null) {
            String title = card.title;
            int iconId = card.iconId;
            String msg = card.msg;
            String result = card.result;
            String btnText = card.btn;
            boolean hasResult = UnlockManager.getInstance().getLockStore().hasResult(lockInfo.getLockId());

            // Each field is set only when present, so a reused view keeps its previous icon or
            // text when the card lacks one.
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            }
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
            if (!hasResult && lockInfo.isLocked()) {
                if (!TextUtils.isEmpty(msg)) {
                    descView.setText(msg);
                }
                if (!TextUtils.isEmpty(btnText)) {
                    buttonView.setText(btnText);
                }
                UnlockManager.UnlockRequest<OnClickListener> unlockRequest = new UnlockManager.UnlockRequest<>();
                unlockRequest.setContext(getContext())
                        .setLockId(lockInfo.getLockId())
                        .setFrom(source)
                        .setRoute(TraceRoute.create(source, lockInfo.getLockId()))
                        .setContent(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UnlockManager.getInstance().getLockStore().clearResult(lockInfo.getLockId());
                                if (listener != null) {
                                    listener.onUnlockClick(lockInfo);
                                }
                            }
                        });
                // Whatever requestUnlock returns becomes the click handler, and it must be an
                // OnClickListener or the cast throws.
                setOnClickListener((OnClickListener) UnlockManager.getInstance().requestUnlock(unlockRequest));
            } else {
                // The stored result is consumed on this bind, so a later bind shows the locked
                // state again if the lock is still locked.
                UnlockManager.getInstance().getLockStore().clearResult(lockInfo.getLockId());
                if (!TextUtils.isEmpty(result)) {
                    descView.setText(result);
                }
                buttonView.setText(R.string.unlock_suc_btn);
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onUnlockClick(lockInfo);
                        }
                    }
                });
                // A statistics failure is caught here so it cannot break binding.
                try {
                    StatisticsManager.getInstance().logEventDetail("unlockedcard_show", "show");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives the LockInfo of the clicked card; it is set through the public listener field, and
     * a null listener means clicks notify no one.
     */
    public interface UnlockCardListener {
        public void onUnlockClick(LockInfo lockInfo);
    }
}
