/*
 * Base list screen for one DLNA device's files. Subclasses supply the adapter and the empty image,
 * while this class wires up the RecyclerView, a divider, and a tap handler that selects the tapped
 * file and plays it on the device. setDevice must run before initAdapter, because the device is
 * handed to createAdapter and is also compared in the device listener. The listener added in
 * initAdapter is removed in onDestroyView.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ez.R;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.ui.recycler.ColorDividerDecoration;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.fs.FileEntry2;

public abstract class AbstractDlnaListFragment extends BaseSelectFragment {

    /**
     * Target device, and also the one whose change events trigger a list refresh.
     */
    protected DlnaDevice device;
    private DeviceEventListener deviceListener;

    public void setDevice(DlnaDevice device) {
        this.device = device;
    }

    //适配器
    @Override
    protected void initAdapter(Bundle savedInstanceState, SelectHandler selectHandler) {
        adapter = createAdapter(getActivity(), device, selectHandler);
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getActivity()));
        addDecoration();

        // 当前设备变化时刷新列表
        deviceListener = new DeviceEventListener() {
            @Override
            public void onDeviceChanged(DlnaDevice dlnaDevice) {
                if (adapter == null) {
                    return;
                }
                // Events for any other device are ignored, so only this device's changes redraw
                // the list.
                if (dlnaDevice.equals(device)) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDeviceAdded(DlnaDevice dlnaDevice) {

            }
        };
        // Paired with removeListener in onDestroyView, so the manager stops calling into this
        // fragment once its view is gone.
        DlnaManager.getInstance().addListener(deviceListener);
    }

    //添加基本的线色
    protected void addDecoration() {
        ColorDividerDecoration dividerDecoration = new ColorDividerDecoration(getActivity());
        dividerDecoration.setDividerHeight(1);
        dividerDecoration.setDividerColor(ThemeManager.getInstance().getThemeColor(R.color.es_base_divider_color));
        recyclerView.addItemDecoration(dividerDecoration);
    }

    /**
     * 创建类型适配器
     */
    public abstract FileListAdapter createAdapter(Activity activity, DlnaDevice dlnaDevice, SelectHandler selectHandler);

    /** The tapped file plays on the device, and shows ticked alone. */
    @Override
    public void onItemClick(View v, int position) {
        FileEntry2 file = adapter.getItem(position);
        // A null item at the position skips both the selection change and playback.
        if (file != null) {
            adapter.clearSelection();
            adapter.addSelected(file);
            adapter.notifyDataSetChanged();
            com.velvatra.android.dlna.DlnaManager.getInstance().play(device, file, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DlnaManager.getInstance().removeListener(deviceListener);
    }
}
