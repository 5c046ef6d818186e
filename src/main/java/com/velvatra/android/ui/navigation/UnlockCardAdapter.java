/*
 * Feeds a RecyclerView with unlock cards built from LockManager data, in one of two modes chosen
 * at construction. Mode 0 lists every lock except the real-time monitor in a fixed reordering; any
 * other mode lists the dawn, summer and default theme locks. Each card joins a LockInfo's state
 * with display text from UnlockInfoHelper. Binding shows an unlock button routed through
 * UnlockManager for locked cards and a per-lock control for unlocked ones. A listener registered
 * in the constructor clears the lock flag when UnlockManager reports an unlock, so owners must
 * call unregisterUnlockListener when done.
 */
package com.velvatra.android.ui.navigation;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.unlock.UnlockInfoHelper;
import com.velvatra.android.pop.app.unlock.UnlockManager;
import com.velvatra.android.pop.app.unlock.UnlockUtils;
import com.velvatra.android.pop.app.unlock.info.InfoUnlockCard;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.theme.ThemeActivity;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.LockInfo;
import app.ui.LockManager;
import app.ui.UnlockCardItem;

import java.util.ArrayList;
import java.util.List;

public class UnlockCardAdapter extends RecyclerView.Adapter {

    private Activity    activity;
    /**
     * 0 selects entrance cards and any other value selects theme cards; a change made through
     * setMode takes effect only on the next refresh.
     */
    private int         mode;
    /**
     * Current card list, replaced wholesale by refresh; bound positions index straight into it.
     */
    private ArrayList<UnlockCardItem> cards;
    /**
     * Kept so unregisterUnlockListener can remove the same instance it added to the UnlockManager
     * singleton.
     */
    private UnlockManager.UnlockListener unlockListener;

    public UnlockCardAdapter(Activity activity ,int mode) {
        super();
        this.activity = activity;
        this.mode     = mode;
        if(mode == 0){
            //Entrance Page
            cards = buildEntranceCards();
            // Only the entrance mode logs a page view at construction; refresh logs for both
            // modes.
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show","show");
        }else{
            //theme page
            cards = buildThemeCards();
        }

        // Registration happens for both modes and lasts until unregisterUnlockListener is called.
        registerUnlockListener();
    }

    private void registerUnlockListener() {
        // On an unlock event, the item at a fixed position for that lock has needsUnlock cleared:
        // dawn 0, summer 1, theme 2, SMB2 3, nomedia 4. The first three match the order
        // buildThemeCards uses. The LockInfo is re-read before each change, so nothing happens
        // unless LockManager already reports the lock as unlocked.
        unlockListener = new UnlockManager.UnlockListener() {
            @Override
            public void onUnlocked(String lockId) {
                LockInfo info = LockManager.getInstance().getLockInfo(lockId);
                if(info!=null && info.isUnlocked()){
                    // The loop checks, ignoring case, that the reported id belongs to a shown
                    // card; a duplicated id would run the update and a full rebind once per match.
                    for (UnlockCardItem card : cards){
                        if(lockId.equalsIgnoreCase(card.getLockId())){
                            if("lock_dawn_theme".equalsIgnoreCase(lockId)){
                                final LockInfo infoDawn = LockManager.getInstance().getLockInfo(lockId);
                                if(infoDawn!=null && infoDawn.isUnlocked()){
                                    if(cards != null && cards.get(0) != null){
                                      cards.get(0).setNeedsUnlock(false);
                                      notifyDataSetChanged();
                                    }
                                }
                            }else if("lock_summer_theme".equalsIgnoreCase(lockId)){
                                final LockInfo infoSummer = LockManager.getInstance().getLockInfo(lockId);
                                if(infoSummer!=null && infoSummer.isUnlocked()){
                                    if(cards != null && cards.get(1) != null){
                                        cards.get(1).setNeedsUnlock(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }else if("lock_theme".equalsIgnoreCase(lockId)){
                                final LockInfo infoTheme = LockManager.getInstance().getLockInfo(lockId);
                                if(infoTheme!=null && infoTheme.isUnlocked()){
                                    if(cards != null && cards.get(2) != null){
                                        cards.get(2).setNeedsUnlock(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }else if("lock_SMB2".equalsIgnoreCase(lockId)){
                                final LockInfo infoSmb = LockManager.getInstance().getLockInfo(lockId);
                                if(infoSmb!=null && infoSmb.isUnlocked()){
                                    if(cards != null && cards.get(3) != null){
                                        cards.get(3).setNeedsUnlock(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }else if("lock_nomedia".equalsIgnoreCase(lockId)){
                                final LockInfo infoNoMedia = LockManager.getInstance().getLockInfo(lockId);
                                if(infoNoMedia!=null && infoNoMedia.isUnlocked()){
                                    if(cards != null && cards.get(4) != null){
                                        cards.get(4).setNeedsUnlock(false);
                                        notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        };
        UnlockManager.getInstance().addListener(unlockListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item uses the same card layout; viewType is ignored.
        View view = LayoutInflater.from(activity).inflate(R.layout.adunlock_unlock_card, parent, false);
        UnlockCardViewHolder viewHolder = new UnlockCardViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final UnlockCardViewHolder rvHolder = (UnlockCardViewHolder) holder;
        if(cards != null && position <= cards.size()){
            // Shared parts are bound first for every card. The branch below then sets either the
            // unlock button or the unlocked content, and each path overwrites the button, status
            // and checkbox visibility.
            updateRedDot(position,rvHolder);
            initTextColor(rvHolder);
            updateHot(position,rvHolder);
            updateCards(position, rvHolder);
            if(cards.get(position).needsUnlock()){
                //show unlock button
                rvHolder.bindUnlockState(rvHolder, cards.get(position).getLockId(), position);
            }else{
                updateCardsContent(position, rvHolder);
            }
        }
    }

    /**
     * Only the dawn theme card shows the red new marker; every other card hides it, which also
     * resets recycled views.
     */
    private void updateRedDot(int position,UnlockCardViewHolder holder) {
        if (cards == null || cards.isEmpty()){
            return;
        }
        UnlockCardItem unlockCardItem = cards.get(position);
        holder.itemView.findViewById(R.id.tv_red_new)
                .setVisibility("lock_dawn_theme".equals(unlockCardItem.getLockId()) ? View.VISIBLE : View.GONE);
    }

    private void updateCards(int position, UnlockCardViewHolder holder) {
        holder.title.setText(cards.get(position).title);
        holder.desc.setText(cards.get(position).message);
        holder.icon.setImageResource(cards.get(position).iconId);
    }

    /**
     * Colors are fetched from ThemeManager on every bind, so a theme switch shows up after the
     * next rebind.
     */
    private void initTextColor(UnlockCardViewHolder holder) {
        holder.title.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_bcc));
        holder.desc.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
        holder.status.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
    }

    /**
     * Sets the unlocked-state controls by lock id: the three theme locks get an enter button, SMB2
     * gets only a success label, and nomedia gets a checkbox. An id matching none of them leaves
     * these widgets as the previous binding left them, though the item click at the end is still
     * set.
     */
    private void updateCardsContent(int position, UnlockCardViewHolder holder) {
        if("lock_theme".equals(cards.get(position).getLockId())){
            //theme unlocked: show "enter" button
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(activity.getString(R.string.charging_screen_ad_enter));
            holder.switchBox.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.button.setBackgroundResource(R.drawable.btn_60_01_selector);
            // Launches ThemeActivity for request code 0x1020; the launch is skipped while the
            // platform reports a monkey test run.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activity != null && !ActivityManager.isUserAMonkey()){
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        activity.startActivityForResult(intent, 0x1020);
                    }
                }
            });
            holder.button.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
        }
        if("lock_summer_theme".equals(cards.get(position).getLockId())){
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(activity.getString(R.string.charging_screen_ad_enter));
            holder.switchBox.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.button.setBackgroundResource(R.drawable.btn_60_01_selector);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activity != null && !ActivityManager.isUserAMonkey()){
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        activity.startActivityForResult(intent, 0x1020);
                    }
                }
            });
            holder.button.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
        }
        if("lock_dawn_theme".equals(cards.get(position).getLockId())){
            holder.button.setVisibility(View.VISIBLE);
            holder.button.setText(activity.getString(R.string.charging_screen_ad_enter));
            holder.switchBox.setVisibility(View.GONE);
            holder.status.setVisibility(View.GONE);
            holder.button.setBackgroundResource(R.drawable.btn_60_01_selector);
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(activity != null && !ActivityManager.isUserAMonkey()){
                        Intent intent = new Intent(activity, ThemeActivity.class);
                        activity.startActivityForResult(intent, 0x1020);
                    }
                }
            });
            holder.button.setTextColor(ThemeManager.getInstance().getThemeColor(R.color.left_navi_txt_color_b99));
        }
        if("lock_SMB2".equals(cards.get(position).getLockId())){
            holder.button.setVisibility(View.GONE);
            holder.switchBox.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText(R.string.ad_unlock_success);
        }
        if("lock_nomedia".equals(cards.get(position).getLockId())){
            holder.button.setVisibility(View.GONE);
            holder.switchBox.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
            final AppSettings settings = AppSettings.getInstance();
            boolean isNoMedia = settings.isNoMediaEnabled();
            holder.switchBox.setChecked(isNoMedia);
            // When a check is refused, the box is reset with setChecked(false), which fires this
            // listener again with isChecked false and so stores false in the else branch.
            holder.switchBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton checkbox, boolean isChecked) {
                    // Turning the option on is refused while the application requires real-time
                    // monitoring and that setting is off; turning it off is always stored.
                    if(isChecked && FexApplication.getInstance().realTimeMonitorRequired && !settings.isRealTimeMonitorEnabled()){
                        //close
                        if (activity != null){
                            Toast.makeText(activity, R.string.enable_real_time_monitor_first, Toast.LENGTH_SHORT).show();
                        }
                        checkbox.setChecked(false);
                    }else{
                        //open
                        settings.setNoMediaEnabled(isChecked);
                    }
                }
            });
        }
        // Captured as final for the click handler; tapping any unlocked card opens the
        // UnlockDialog describing that lock.
        final String lockId = cards.get(position).getLockId();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(activity != null){
                    UnlockDialog dialog = new UnlockDialog(activity, lockId);
                    dialog.show();
                }
            }
        });
    }

    /**
     * The hot badge shows only while the card still needs unlocking and its persisted flag is
     * unset. For example, for lock_theme the flag key is lock_theme_TotalAdUnlock, which the
     * unlock click in bindUnlockState writes as true.
     */
    private void updateHot(int position, UnlockCardViewHolder holder) {
        String key = totalUnlockKey(cards.get(position).getLockId());
        boolean unlocked = AppSettings2.getInstance().getBoolean(key,false);
        if(unlocked || !cards.get(position).needsUnlock()){
            holder.hotImage.setVisibility(View.GONE);
        }else{
            holder.hotImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    /**
     * Works on a copy of LockManager's list, so removing the real-time monitor lock does not touch
     * the manager's own list. List.remove(Object) matches by equals and does nothing if no element
     * is equal. Each remaining lock becomes one card, in list order, before reordering.
     */
    public ArrayList<UnlockCardItem> buildEntranceCards() {
        final ArrayList<UnlockCardItem> cardItems = new ArrayList<>();
        final List<LockInfo> infos = LockManager.getInstance().getLockInfos();

        final List<LockInfo> localInfos = new ArrayList<>();
        localInfos.addAll(infos);

        localInfos.remove(LockManager.getInstance().getLockInfo("lock_realtimemonitor"));
        if(localInfos.size() != 0){
            for(LockInfo info : localInfos){
                UnlockCardItem card = new UnlockCardItem(info.getLockId());
                InfoUnlockCard infoCard = UnlockInfoHelper.createCard(info.getLockId());
                card.setLockData(info);
                card.setUnlocked(info.isUnlocked());
                card.setNeedsUnlock(info.needsUnlock());
                card.title = infoCard.title;
                card.message = infoCard.msg;
                // Locked cards show this text on their unlock button through bindUnlockState.
                card.buttonText = activity.getResources().getString(R.string.ad_unlock_btn_text);
                card.iconId = infoCard.iconId;
                cardItems.add(card);
            }
        }
        ArrayList<UnlockCardItem> reSortedUnlockCardItems = reorderCards(cardItems);
        return reSortedUnlockCardItems;
    }

    /**
     * Rearranges in place and needs at least five items: input [A, B, C, D, E] comes back as [E,
     * D, B, C, A]. Fewer items throw IndexOutOfBoundsException from get, and items past the fifth
     * are dropped by the clear.
     */
    private ArrayList<UnlockCardItem> reorderCards(ArrayList<UnlockCardItem> unlockCardItems) {
        UnlockCardItem card0 = unlockCardItems.get(0);
        //now there are only 5 cards
        UnlockCardItem card1 = unlockCardItems.get(1);
        UnlockCardItem card2 = unlockCardItems.get(2);
        UnlockCardItem card3 = unlockCardItems.get(3);
        UnlockCardItem card4 = unlockCardItems.get(4);

        unlockCardItems.clear();

        unlockCardItems.add(card4);
        unlockCardItems.add(card3);
        unlockCardItems.add(card1);
        unlockCardItems.add(card2);
        unlockCardItems.add(card0);

        return unlockCardItems;
    }

    /**
     * Builds exactly three cards in the order dawn, summer, default theme; each id must resolve to
     * a LockInfo, since getLockId is called on it.
     */
    public ArrayList<UnlockCardItem> buildThemeCards() {
        final ArrayList<UnlockCardItem> cardItems = new ArrayList<>();

        ArrayList<LockInfo> infos = new ArrayList<>();
        final LockInfo themeLockInfo = LockManager.getInstance().getLockInfo("lock_theme");
        final LockInfo summerThemeLockInfo = LockManager.getInstance().getLockInfo("lock_summer_theme");
        final LockInfo dawnThemeLockInfo = LockManager.getInstance().getLockInfo("lock_dawn_theme");

        infos.add(dawnThemeLockInfo);
        infos.add(summerThemeLockInfo);
        infos.add(themeLockInfo);

        if(infos.size() != 0){
            for (LockInfo info : infos){
                final UnlockCardItem card = new UnlockCardItem(info.getLockId());
                InfoUnlockCard infoUnlockCard = UnlockInfoHelper.createCard(info.getLockId());
                card.setLockData(info);
                card.setUnlocked(info.isUnlocked());
                card.setNeedsUnlock(info.needsUnlock());
                card.title = infoUnlockCard.title;
                card.message = infoUnlockCard.msg;
                card.buttonText = activity.getResources().getString(R.string.ad_unlock_btn_text);
                card.iconId = infoUnlockCard.iconId;
                cardItems.add(card);
            }
        }
        return cardItems;
    }

    /**
     * Rebuilds the cards for the current mode, logs a page view for whichever mode is used, then
     * rebinds every item.
     */
    public void refresh(){
        if(mode == 0){
            cards = buildEntranceCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_page_show","show");
        }else{
            cards = buildThemeCards();
            StatisticsManager.getInstance().logEvent("unlock_entrance_theme_page_show","show");
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the listener added by the constructor; the field is never cleared, so later calls
     * pass the same instance again.
     */
    public void unregisterUnlockListener() {
        if (unlockListener != null) {
            UnlockManager.getInstance().removeListener(unlockListener);
        }
    }

    /**
     * Builds the AppSettings2 key for a lock's hot-badge flag, for example lock_nomedia becomes
     * lock_nomedia_TotalAdUnlock.
     */
    private static String totalUnlockKey(String lockId) {
        return lockId+"_TotalAdUnlock";
    }


    /**
     * Holds the card widgets, looked up once in the constructor for each inflated view.
     */
    class UnlockCardViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout background;
        public ImageView icon;
        public TextView   title,desc,status;
        public CheckBox   switchBox;
        public Button     button;
        public ImageView hotImage;

        public UnlockCardViewHolder(View convertView) {
            super(convertView);
            background = (LinearLayout) convertView.findViewById(R.id.adunlock_main_bg);
            icon       = (ImageView) convertView.findViewById(R.id.unlock_card_img_icon);
            title      = (TextView) convertView.findViewById(R.id.unlock_card_txt_title);
            desc       = (TextView) convertView.findViewById(R.id.unlock_card_txt_desc);
            status     = (TextView) convertView.findViewById(R.id.unlock_card_txt);
            switchBox  = (CheckBox) convertView.findViewById(R.id.ad_unlock_switchWidget);
            button     = (Button) convertView.findViewById(R.id.unlock_card_btn);
            hotImage   = (ImageView) convertView.findViewById(R.id.theme_ad_unlock_hot_img);
        }

        /**
         * Binds a locked card: it shows the unlock button with the card's buttonText and hides the
         * status and checkbox. Old click listeners are cleared first so a recycled view cannot
         * keep handlers from another card. If there is no activity, or UnlockUtils reports the
         * lock inactive, the card is left with no click handling.
         */
        public void bindUnlockState(UnlockCardViewHolder rvHolder, final String lockId, int position){
            rvHolder.button.setVisibility(View.VISIBLE);
            rvHolder.button.setText(cards.get(position).buttonText);
            rvHolder.status.setVisibility(View.GONE);
            rvHolder.switchBox.setVisibility(View.GONE);

            rvHolder.itemView.setOnClickListener(null);
            rvHolder.button.setOnClickListener(null);
            if(activity==null){
                return;
            }
            if(!UnlockUtils.isLockActive(lockId,true)){
                return;
            }

            // The request carries the context, lock id, route and source tag. Its content listener
            // logs a per-lock click event, persists the hot-badge flag and rebinds all items so
            // that updateHot hides the badge.
            final UnlockManager.UnlockRequest<View.OnClickListener> unlockLogic = new UnlockManager.UnlockRequest<>();
            unlockLogic.setContext(activity).setLockId(lockId)
                    .setRoute(TraceRoute.create("ADUnlock",lockId))
                    .setFrom("unlock_all")
                    .setContent(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (lockId){
                                case "lock_theme":
                                    StatisticsManager.getInstance().logEvent("unlock_entrance_theme_card_click","click");
                                    break;
                                case "lock_SMB2":
                                    StatisticsManager.getInstance().logEvent("unlock_entrance_SMB2_card_click","click");
                                    break;
                                case "lock_nomedia":
                                    StatisticsManager.getInstance().logEvent("unlock_entrance_nomedia_card_click","click");
                                    break;
                                case "lock_summer_theme":
                                    StatisticsManager.getInstance().logEvent("ulc_etrc_stheme_card_click","click");
                                    break;
                                default:
                                    break;
                            }
                            String key1 = totalUnlockKey(lockId);
                            AppSettings2.getInstance().putBoolean(key1,true);
                            notifyDataSetChanged();
                        }
                    });
            unlockLogic.setInvokeOriginal(true);

            // The item and the button each get their own wrapped listener built from the same
            // request.
            rvHolder.itemView.setOnClickListener(
                    (View.OnClickListener) UnlockManager.getInstance().wrapClickListener(unlockLogic));

            rvHolder.button.setOnClickListener(
                    (View.OnClickListener) UnlockManager.getInstance().wrapClickListener(unlockLogic));

        }
    }

    /**
     * Shows a lock's picture, title and message; an id not handled in the switch keeps the
     * layout's own defaults.
     */
    public class UnlockDialog extends Dialog{

        private Context context;

        public UnlockDialog(Context context,String lockId) {
            super(context, R.style.common_alert_dialog);
            this.context = context;
            init(lockId);
        }

        private void init(String lockId) {
            buildView(lockId);
            // Touching outside does not close the dialog, while the back key still cancels it.
            setCanceledOnTouchOutside(false);
            setCancelable(true);
        }

        private void buildView(String lockId) {
            View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_adunlock_card, null);
            super.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView close = (ImageView) view.findViewById(R.id.dialog_ad_adunlock_img_close);
            Button button = (Button) view.findViewById(R.id.dialog_adunlock_card_btn);
            ImageView imgSuccess = (ImageView) view.findViewById(R.id.adunlock_success_img);
            TextView msg= (TextView) view.findViewById(R.id.unlock_dialog_txt_msg);
            TextView title= (TextView) view.findViewById(R.id.unlock_dialog_txt_title);
            switch (lockId){
                case "lock_SMB2":
                    imgSuccess.setImageResource(R.drawable.image_dialog_smb2);
                    title.setText(R.string.scene_unlock_smb2_card_title);
                    msg.setText(R.string.scene_unlock_smb2_card_msg);
                    break;
                case "lock_theme":
                    imgSuccess.setImageResource(R.drawable.unlock_theme_dialog_img);
                    title.setText(R.string.scene_unlock_theme_card_title);
                    msg.setText(R.string.scene_unlock_theme_card_msg);
                    break;
                case "lock_nomedia":
                    imgSuccess.setImageResource(R.drawable.unlock_nomedia_dialog_img);
                    title.setText(R.string.scene_unlock_nomedia_card_title);
                    msg.setText(R.string.scene_unlock_nomedia_card_msg);
                    break;
                case "lock_summer_theme":
                    imgSuccess.setImageResource(R.drawable.unlock_summer_theme_dialog_img);
                    title.setText(R.string.scene_unlock_summer_theme_card_title);
                    msg.setText(R.string.scene_unlock_summer_theme_card_msg);
                    break;
                case "lock_dawn_theme":
                    imgSuccess.setImageResource(R.drawable.unlock_dawn_theme_dialog_img);
                    title.setText(R.string.scene_unlock_dawn_theme_card_title);
                    msg.setText(R.string.scene_unlock_dawn_theme_card_msg);
                    break;
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The action button only dismisses the dialog, the same as the close icon.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });


        }
    }
}
