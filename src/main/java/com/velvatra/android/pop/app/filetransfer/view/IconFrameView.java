/*
 * Stacks one padded TextView per added device in a vertical list. A tap passes that row's device
 * to whichever listener is set at the time of the tap.
 */
package com.velvatra.android.pop.app.filetransfer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.TransferDevice;

/**
 * The peers found by the sender's search, one tappable name each.
 */
public class IconFrameView extends LinearLayout {

    public interface OnDeviceClickListener {
        void onDeviceClick(TransferDevice device);
    }

    private OnDeviceClickListener listener;

    public IconFrameView(Context context) {
        this(context, null);
    }

    public IconFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnDeviceClickListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }

    public void addDevice(final TransferDevice device) {
        TextView item = new TextView(getContext());
        item.setText(device.name);
        item.setPadding(24, 24, 24, 24);
        // The listener field is read on each click rather than captured. A listener set after rows
        // exist still gets their taps, and with none set, taps are ignored.
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceClick(device);
                }
            }
        });
        // There is no duplicate check, so adding the same device twice shows two rows until clear.
        addView(item);
    }

    public void clear() {
        removeAllViews();
    }
}
