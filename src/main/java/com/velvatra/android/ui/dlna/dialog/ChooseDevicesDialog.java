/*
 * Searches for DLNA devices and casts a given file to the one the user taps. Construction stores
 * the file and the playback callback, builds the list, and then starts a DeviceListRefresher whose
 * callbacks drive the progress bar, the empty text and the adapter contents. A tap hands the
 * device, the file and the callback to DlnaManager.play. Dismissing releases the searcher.
 */
package com.velvatra.android.ui.dlna.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.dlna.DlnaManager;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.fs.FileEntry2;

import app.ui.DeviceListRefresher;
import app.ui.DlnaController;
import app.ui.DisplayUtils;
import app.ui.DlnaDevice;
import app.ui.DlnaDeviceAdapter;
import app.ui.PlaybackCallback;

public class ChooseDevicesDialog extends BaseDialog {

    private ProgressBar progressBar;
    private TextView emptyText;
    private DeviceListRefresher deviceSearcher;
    private DeviceListRefresher.RefreshListener searchListener;
    private DlnaDeviceAdapter adapter;
    private FileEntry2 fileSource;
    private PlaybackCallback castInfo;

    /**
     * The fields are set before init because the item click listener built there reads them.
     */
    public ChooseDevicesDialog(Context context, FileEntry2 fileEntry, PlaybackCallback casti) {
        super(context);
        this.fileSource = fileEntry;
        this.castInfo = casti;
        init(context);
    }

    private void init(Context context) {
        initViews(context);
        // Touches outside do not close the dialog but back does, and either way the dismiss
        // listener releases the search.
        this.setCanceledOnTouchOutside(false);
        setCancelable(true);
        this.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                if (deviceSearcher != null) {
                    deviceSearcher.release();
                }
            }
        });
        startSearch();
    }

    private void initViews(Context context) {
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.dialog_choose_devices, null);
        setTitle(null);
        setContentView(view);

        ImageView imageView = (ImageView) this.findViewById(R.id.dialog_choose_device_more);
        // The "more" icon is tinted before use, and a tap on it opens the device recommendation
        // dialog on top of this one.
        imageView.setImageDrawable(DisplayUtils.tintDrawable(mContext.getResources().getDrawable(R.drawable.toolbar_property),
                mContext.getResources().getColor(R.color.c_2274e6)));

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               new HomeDeviceRecommendDialog(ChooseDevicesDialog.this.mContext).show();
            }
        });

        imageView = (ImageView) this.findViewById(R.id.dialog_choose_device_close);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progress_device);
        emptyText = (TextView) findViewById(R.id.no_device);

        RecyclerView deviceList = (RecyclerView) view.findViewById(R.id.recyclerview_choose_devices);
        deviceList.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        // The list starts empty and fills only through addDevice as the search reports devices.
        adapter = new DlnaDeviceAdapter(mContext, 0);
        deviceList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new DlnaDeviceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap starts playback without closing the dialog, and it does nothing when there
                // is no file or the position has no device.
                DlnaDevice device = adapter.getItem(position);
                if (fileSource != null && device != null) {
                    DlnaManager.getInstance().play(device, fileSource, castInfo);
                }
            }
        });
    }


    private void startSearch() {
        // Each refresh start shows the progress bar. Each device found is added and hides the
        // empty text. The end of a refresh shows the empty text only if the adapter still holds no
        // device.
        searchListener = new DeviceListRefresher.RefreshListener() {
            @Override
            public void onDeviceUpdated(DlnaDevice device) {
                ChooseDevicesDialog.this.addDevice(device);
                ChooseDevicesDialog.this.hideEmptyText();
            }

            @Override
            public void onRefreshStart() {
                ChooseDevicesDialog.this.showProgress();
                ChooseDevicesDialog.this.hideEmptyText();
            }

            @Override
            public void onRefreshEnd() {
                ChooseDevicesDialog.this.hideProgress();
                if (ChooseDevicesDialog.this.adapter != null) {
                    // The count is read under the same adapter lock that addDevice takes, so it is
                    // never read in the middle of an add.
                    synchronized (ChooseDevicesDialog.this.adapter) {
                        if (ChooseDevicesDialog.this.adapter.getItemCount() == 0) {
                            ChooseDevicesDialog.this.showEmptyText();
                        } else {
                            ChooseDevicesDialog.this.hideEmptyText();
                        }
                    }
                }

            }
        };

        // The search needs the DLNA engine and the stream server that serves the chosen file.
        DlnaController.getInstance().init(mContext);
        // The refresher is kept in a field so the dismiss listener can release it.
        deviceSearcher = new DeviceListRefresher(searchListener);
        // Searching starts right away from the constructor, before the dialog is shown.
        deviceSearcher.refresh();
    }


    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }



    private void showEmptyText() {
        if (emptyText != null) {
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyText() {
        if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void addDevice(DlnaDevice device) {

        if (adapter != null) {
            // Each reported device is added here without any duplicate check, so repeated reports
            // are left to the adapter.
            synchronized (adapter) {
                adapter.addDevice(device);
            }
        }
    }

}
