/*
 * Shows the details of one DLNA device in a list built by DeviceDialogAdapter, which gets this
 * dialog as its callback and calls onAction to close it. When the dialog closes while the device
 * is not connected, AppSettings2 records under the device id that the dialog has been shown.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.dialog.BaseDialog;

import app.ui.DeviceDialogAdapter;
import app.ui.DlnaDevice;

public class HomeDeviceDetailDialog extends BaseDialog implements DeviceDialogAdapter.DeviceDialogCallback{


    private DlnaDevice device;

    public HomeDeviceDetailDialog(Context context, DlnaDevice device) {
        super(context);
        this.device = device;
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A connected device gets no record, so its shown flag keeps whatever value it
                // had.
                if (!HomeDeviceDetailDialog.this.device.isConnected()) {
                    AppSettings2.getInstance().setDeviceDialogShown(HomeDeviceDetailDialog.this.device.getId(), true);
                }
            }
        });

        // The event is logged when the dialog is built, whether or not show is called afterwards.
        StatisticsManager.getInstance().logEvent("connect_device_dialog_show");

    }

    private void initViews(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_home_device_detail, null);
        setTitle(null);
        setContentView(view);

        RecyclerView deviceList = (RecyclerView) view.findViewById(R.id.recyclerview_home_device_detail);
        deviceList.setLayoutManager(new WrapContentLinearLayoutManager(mContext));

        DeviceDialogAdapter adapter = new DeviceDialogAdapter(mContext, this, this.device);
        deviceList.setAdapter(adapter);
    }

    /**
     * The adapter's action closes the dialog, which also runs the dismiss listener set in init.
     */
    @Override
    public void onAction() {
        dismiss();
    }
}
