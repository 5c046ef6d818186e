/*
 * Fills a device dialog list with a title row at position 0, one function row per entry from
 * buildItems, and, outside compact mode, a recommendation row at the end. Function row p shows
 * items[p - 1]. With the single built entry the count is 3 (title, function, recommendation), or 2
 * in compact mode. Compact mode, cast support and the Wi-Fi name are read once in the constructor,
 * so later device changes need a new adapter. Close clicks and function-row clicks report through
 * DeviceDialogCallback.
 */
package app.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dlna.activity.DlnaDeviceFileSelectActivity;
import com.velvatra.android.ui.dlna.dialog.HomeDeviceRecommendDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备对话框适配器：标题、功能项以及可选的推荐项
 */
public class DeviceDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row view types: getItemViewType returns only these three, and onCreateViewHolder switches on
     * them.
     */
    private static final int SELECT_TYPE_TITLE = 0;
    private static final int SELECT_TYPE_FUNCTION = 1;
    private static final int SELECT_TYPE_RECOMMEND = 2;
    public Context context;
    public LayoutInflater inflater;
    public boolean compactMode;
    private List<DeviceItem> items;
    private DeviceDialogCallback callback;
    private DlnaDevice device;
    private String deviceName;
    private boolean castSupported;

    public DeviceDialogAdapter(Context context, DeviceDialogCallback callback, DlnaDevice device) {
        this.context = context;
        // Fixed for the adapter's life; it decides the row count and whether a recommendation row
        // exists.
        compactMode = device.isCompactMode();
        inflater = LayoutInflater.from(this.context);
        this.callback = callback;
        this.device = device;
        // Needs context set above, since buildItems reads its strings from it.
        this.items = buildItems();

        // 获取当前局域网wifi名称
        deviceName = DlnaSettings.getWifiName();
        castSupported = this.device.isCastSupported();
    }

    @Override
    public int getItemViewType(int position) {
        // The title always takes the first position, in both modes.
        if (position == 0) {
            return SELECT_TYPE_TITLE;
        }
        if (compactMode) {
            return SELECT_TYPE_FUNCTION;
        }
        // Outside compact mode only the last position is the recommendation. For example, with
        // count 3, position 2 is the recommendation and position 1 a function row.
        return position == getItemCount() - 1 ? SELECT_TYPE_RECOMMEND : SELECT_TYPE_FUNCTION;
    }

    @Override
    public int getItemCount() {
        // One extra row for the title, and one more for the recommendation row when not compact.
        return compactMode ? items.size() + 1 : items.size() + 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case SELECT_TYPE_TITLE:
                holder = new TitleViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_title_item, parent, false));
                break;
            case SELECT_TYPE_FUNCTION:
                holder = new FunctionViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_function_item, parent, false));
                break;
            case SELECT_TYPE_RECOMMEND:
                holder = new RecommendViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_home_device_intro_reco_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class; each holder class belongs to exactly one view type.
        if (holder instanceof TitleViewHolder) {
            bindTitleHolder((TitleViewHolder) holder);
        } else if (holder instanceof FunctionViewHolder) {
            bindFunctionHolder((FunctionViewHolder) holder, position);
        } else if (holder instanceof RecommendViewHolder) {
            bindRecommendHolder((RecommendViewHolder) holder);
        }
    }

    /**
     * Once the dialog was dismissed for this device (HomeDeviceDetailDialog marks it by the device
     * id), the background is hidden. Compact mode always hides it.
     */
    private void bindRecommendHolder(RecommendViewHolder holder) {
        if (!compactMode) {
            boolean isShow = AppSettings2.getInstance().isDeviceDialogShown(device.getId());
            if (isShow) {
                holder.background.setVisibility(View.GONE);
            } else {
                holder.background.setVisibility(View.VISIBLE);
            }
        } else {
            holder.background.setVisibility(View.GONE);
        }
    }

    private void bindFunctionHolder(FunctionViewHolder holder, int position) {
        // Function rows sit at positions 1..items.size(), so the item index is position - 1. A
        // larger position or a missing list binds nothing.
        if (items == null || position > items.size()) {
            return;
        }
        holder.descView.setText(items.get(position - 1).description);
        holder.nameView.setText(items.get(position - 1).title);
        // With cast support the row gets blue text, a blue-tinted arrow and a click handler.
        // Without it the text is grey and no click handler is set here.
        if (castSupported) {
            holder.descView.setTextColor(context.getResources().getColor(R.color.window_txt_color_b66));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_2274e6));
            holder.arrowView.setImageDrawable(DisplayUtils.tintDrawable(context.getResources().getDrawable(R.drawable.arrow_blue_new),
                    context.getResources().getColor(R.color.c_2274e6)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback fires on every click. Only the first function row (position 1)
                    // then opens the file picker for this device and reports the cast event.
                    callback.onAction();
                    if (position == 1) {
                        DlnaDeviceFileSelectActivity.start(context, device);
                        StatisticsManager.getInstance().reportEvent("connect_device_dialog_cast");
                    }
                }
            });
        } else {
            holder.arrowView.setImageResource(R.drawable.ic_arrow_more_new);
            holder.descView.setTextColor(context.getResources().getColor(R.color.c_33000000));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.c_33000000));
        }

    }

    private void bindTitleHolder(TitleViewHolder holder) {
        // The close button only notifies the callback; the adapter itself dismisses nothing.
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onAction();
            }
        });
        holder.nameView.setText(device.getName());
        // The overflow icon is tinted white, and tapping it opens a HomeDeviceRecommendDialog.
        holder.moreButton.setImageDrawable(DisplayUtils.tintDrawable(context.getResources().getDrawable(R.drawable.toolbar_property),
                context.getResources().getColor(R.color.white)));
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new HomeDeviceRecommendDialog(context).show();
            }
        });
        // Shows the Wi-Fi name captured in the constructor, not a live value.
        holder.wifiNameView.setText(deviceName);
    }

    /**
     * Returns a new one-entry list on each call. The constructor stores the result, and
     * getItemCount and the function rows follow that list's size.
     */
    public List<DeviceItem> buildItems() {
        List<DeviceItem> items = new ArrayList<>();
        DeviceItem item = new DeviceItem(context.getString(R.string.action_remote_play_to), context.getString(R.string.home_device_detail_function_desc_dialog));
        items.add(item);
        return items;
    }

    /**
     * Holders look up their child views by id once, so binding doesn't search the layout again.
     */
    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView closeButton;
        ImageView moreButton;
        TextView wifiNameView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dialog_device_name_value);
            closeButton = itemView.findViewById(R.id.dialog_device_img_close);
            moreButton = itemView.findViewById(R.id.dialog_device_more_on_image);
            wifiNameView = itemView.findViewById(R.id.dialog_device_wifi_name_value);
        }
    }

    class FunctionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView descView;
        ImageView arrowView;

        public FunctionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dialog_home_device_function_name);
            descView = itemView.findViewById(R.id.dialog_home_device_function_Desc);
            arrowView = itemView.findViewById(R.id.more_functions_arrow);
        }
    }

    class RecommendViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout background;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.device_recom_bg);
        }
    }

    /**
     * The title goes to the function row's name view, and the description to its description view.
     */
    public class DeviceItem {
        public String title;
        public String description;

        public DeviceItem(String title, String description) {
            this.title = title;
            this.description = description;
        }
    }

    /**
     * Called on close and, when cast is supported, on every function-row click.
     */
    public interface DeviceDialogCallback {
        void onAction();
    }


}
