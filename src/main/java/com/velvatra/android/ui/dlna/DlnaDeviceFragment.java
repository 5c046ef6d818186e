/*
 * Home-page block listing discovered DLNA devices in a horizontal list, with a find-device strip,
 * a more arrow, a loading spinner and a cast intro card. onBindView looks up views, then sets up
 * the list, the card and the search in that order. The search listener adds or removes devices in
 * the adapter and toggles the spinner and other views at refresh start and end. After each change,
 * updateEmptyState picks the visible views from the item count. The card's display count is stored
 * in app settings and capped by a remote config value.
 */
package com.velvatra.android.ui.dlna;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dlna.dialog.CastScreenPhoneInstallDialog;
import com.velvatra.android.ui.dlna.dialog.CastScreenTvInstallDialog;
import com.velvatra.android.ui.dlna.dialog.HomeDeviceDetailDialog;
import com.velvatra.android.util.StringUtils;

import app.ui.BaseBlockHolder;
import app.ui.DeviceListRefresher;
import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.DlnaDeviceAdapter;
import app.ui.RemoteConfig;

public class DlnaDeviceFragment extends BaseBlockHolder
{
    /**
     * Custom list type so it can stop the host's parent view from taking its horizontal swipes.
     */
    private DlnaDeviceRecyclerView deviceList;
    private ProgressBar loadingProgress;
    private RelativeLayout findDeviceLayout;
    private ImageView closeButton;// 关闭按钮
    
    private DlnaDeviceAdapter adapter;
    private boolean searching;
    private ImageView moreArrow;
    private DeviceListRefresher.RefreshListener searchListener;
    private DeviceListRefresher deviceManager;
    private View castIntroCard;
    
    @Override
    protected void onBindView(View rootLayout)
    {
        deviceList = (DlnaDeviceRecyclerView) rootLayout.findViewById(R.id.device_list_exlayout);
        loadingProgress = rootLayout.findViewById(R.id.main_load_device_progress);
        findDeviceLayout = (RelativeLayout) rootLayout.findViewById(R.id.find_device_rl);
        closeButton = rootLayout.findViewById(R.id.find_device_img_close);
        moreArrow = rootLayout.findViewById(R.id.more_devices_arrow);
    
        // Only when hosted by FileExplorerActivity does the list get a parent to keep from
        // intercepting touches.
        if (context instanceof FileExplorerActivity) {
            deviceList.setInterceptParentView(((FileExplorerActivity) context).interceptParentView);
        }
        
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFindDevice();
            }
        });
        
        // Tapping the block outside children with their own listeners opens the device path in the
        // activity.
        rootLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (context instanceof FileExplorerActivity)
                {
                    ((FileExplorerActivity) context).openPath("dlna_device://");
                }
            }
        });
    
        // The card is looked up before the search starts, so refresh callbacks find it when they
        // show or hide it.
        initDeviceList();
        initCastCard(rootLayout);
        initSearch();
    }
    
    private void initDeviceList() {
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置水平滚动
        deviceList.setLayoutManager(layoutManager);
        adapter = new DlnaDeviceAdapter(context, 1);
        deviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new DlnaDeviceAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position) {
                // On TV, item taps do nothing; elsewhere they open a detail dialog for the tapped
                // device, skipping a missing adapter or item.
                if (StringUtils.isTv()) {
                    return;
                }
                if (adapter == null) {
                    return;
                }
                final DlnaDevice device = adapter.getItem(position);
                if (device == null) {
                    return;
                }
                HomeDeviceDetailDialog deviceDialog = new HomeDeviceDetailDialog(context, device);
                deviceDialog.show();
            }
        });
    }
    
    private void initSearch() {
        searchListener = new DeviceListRefresher.RefreshListener() {
            @Override
            public void onDeviceUpdated(DlnaDevice device)
            {
                addDevice(device);
            }
            
            @Override
            public void onDeviceRemoved(DlnaDevice device)
            {
                // Runs the base listener's handling first, then drops the device from the adapter.
                super.onDeviceRemoved(device);
                removeDevice(device);
            }
            
            @Override
            public void onRefreshStart() {
                // A refresh start clears the strip, arrow and card and shows the spinner;
                // onRefreshEnd brings back the right views from the count.
                showLoading();
                hideFindDevice();
                hideMoreArrow();
                hideIntroCard();
            }
            
            @Override
            public void onRefreshEnd() {
                hideLoading();
                if (adapter != null) {
                    updateEmptyState(adapter.getItemCount());
                }
            }
        };
        // The controller is set up with the context before the refresher that reports devices is
        // made.
        DlnaController.getInstance().init(context);
        deviceManager = new DeviceListRefresher(searchListener);
        // Set true so the next stopSearching call triggers one refresh.
        searching = true;
    }
    
    /**
     * Acts only while the flag is set: clears it and asks the refresher to refresh; further calls
     * do nothing, since only initSearch sets the flag again.
     */
    public void stopSearching(Object source) {
        if (searching) {
            searching = false;
            if(deviceManager!=null)
                deviceManager.refresh();
        }
    }
    
    private void addDevice(DlnaDevice device) {
        if(adapter!=null){
            // Locks the adapter so the change and the count read that follows are not interleaved
            // with another add or remove.
            synchronized (adapter){
                adapter.addDevice(device);
                updateEmptyState(adapter.getItemCount());
            }
        }
    };
    private void removeDevice(DlnaDevice device) {
        if(adapter!=null){
            synchronized (adapter){
                adapter.removeItem(device);
                updateEmptyState(adapter.getItemCount());
            }
        }
    };
    
    private void showMoreArrow() {
        if (moreArrow != null) {
            moreArrow.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideMoreArrow() {
        if (moreArrow != null) {
            moreArrow.setVisibility(View.GONE);
        }
    }
    
    private void showLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }
    
    private void hideLoading() {
        if (loadingProgress != null) {
            loadingProgress.setVisibility(View.GONE);
        }
    }
    
    private void showFindDevice() {
        if (findDeviceLayout != null) {
            if (findDeviceLayout.getVisibility() != View.VISIBLE) {
                findDeviceLayout.setVisibility(View.VISIBLE);// 显示"查找设备"布局
            }
        }
    }
    
    private void hideFindDevice() {
        if (findDeviceLayout != null) {
            findDeviceLayout.setVisibility(View.GONE);// 隐藏"查找设备"布局
        }
    }
    
    /**
     * Example: 3 devices show the strip and hide the card and arrow; 5 devices also show the
     * arrow; 0 hides strip and arrow and tries to show the card.
     */
    private void updateEmptyState(int count) {
        if (count > 0) {
            showFindDevice();
            hideIntroCard();
            if(count > 4){
                showMoreArrow();
            } else {
                hideMoreArrow();
            }
        } else {
            hideMoreArrow();
            hideFindDevice();
            showIntroCard();
        }
    }
    
    private void initCastCard(View rootLayout) {
        castIntroCard = rootLayout.findViewById(R.id.ll_charge);
        // Hidden at first; only an empty count in updateEmptyState can reveal it.
        castIntroCard.setVisibility(View.GONE);
        ImageView cardIcon = rootLayout.findViewById(R.id.imageView1);
        TextView cardTitle = rootLayout.findViewById(R.id.textView1);
        TextView cardDesc = rootLayout.findViewById(R.id.textView2);
        TextView cardButton = rootLayout.findViewById(R.id.textView3);
        
        // 设置卡片内容
        cardIcon.setImageResource(R.drawable.image_unlock_cast);
        cardTitle.setText(R.string.cast_screen_card_title);
        cardDesc.setText(R.string.dlna_device_recommend_desc_dialog);
        cardButton.setText(R.string.cast_screen_card_button);
        // 设置点击事件
        if (StringUtils.isTv()) {
            // On TV the card is made focusable with a focus drawable so focus navigation can reach
            // it, and it opens the phone install dialog; elsewhere it opens the TV install dialog
            // and logs the click.
            castIntroCard.setFocusable(true);
            castIntroCard.setClickable(true);
            castIntroCard.setBackgroundResource(R.drawable.cast_screen_card_focus_selector);
            castIntroCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CastScreenPhoneInstallDialog dialog = new CastScreenPhoneInstallDialog(context);
                    dialog.show();
                }
            });
        } else {
            castIntroCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CastScreenTvInstallDialog dialog = new CastScreenTvInstallDialog(context);
                    dialog.show();
                    StatisticsManager.getInstance().trackEvent("cast_intro_card_click");
                }
            });
        }
    }
    
    private void showIntroCard() {
        if (castIntroCard != null) {
            int showCount = getIntroShowCount();
            int maxShowCount = RemoteConfig.getInstance().getMaxIntroShowCount();
            // Example: with a cap of 3 and 3 showings stored, the card stays hidden; the show
            // event below is still logged either way.
            if (showCount < maxShowCount) {
                castIntroCard.setVisibility(View.VISIBLE);
                incrementIntroShowCount();
            }
            StatisticsManager.getInstance().trackEvent("cast_intro_card_show");
        }
    }
    
    private void hideIntroCard() {
        if (castIntroCard != null) {
            castIntroCard.setVisibility(View.GONE);
        }
    }
    
    /**
     * 获取卡片展示次数
     * @return 当前展示次数
     */
    private int getIntroShowCount() {
        // Returns 0 when the count has never been stored.
        return AppSettings2.getInstance().getInt("dlna_intro_card_show_count", 0);
    }
    
    /**
     * 增加卡片展示次数
     */
    private void incrementIntroShowCount() {
        int currentCount = getIntroShowCount();
        // Adds one to the stored count each time the card is made visible.
        AppSettings2.getInstance().putInt("dlna_intro_card_show_count", currentCount + 1);
    }
    
    /**
     * The home page's block; the first bind starts its search.
     */
    public DlnaDeviceFragment(Context context) {
        // Inflates the DLNA block layout through the base holder.
        super(context, R.layout.home_dlna_device_block);
    }
}
