/*
 * Builds the cell's views in code: a title row with a stretching title and a close icon, above a
 * snapshot that takes the remaining height. setHandler and setPosition should come before taps,
 * since send drops messages when there is no handler and carries whatever position is set.
 * setCurrentIndex then reads the window at that position from the running FileExplorerActivity.
 */
package com.velvatra.android.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.view.FileExplorerActivity;

import app.ui.WindowItem;

/**
 * One cell of the window switcher: the picture and title of the window at its position, and a
 * close button. A tap sends what 1 (show the window), the close button what 2 (close it), each
 * with the position as arg1.
 */
public class PopMultiWindowGrid extends LinearLayout {

    private final ImageView snapshotView;
    private final TextView titleView;
    private Handler handler;
    private int position;

    public PopMultiWindowGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Padding is in raw pixels, not dp.
        setPadding(8, 8, 8, 8);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setSingleLine();
        // Width 0 with weight 1 gives the title the row's spare width and leaves the close icon at
        // its own size.
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ImageView closeView = new ImageView(context);
        closeView.setImageResource(R.drawable.toolbar_cancel);
        titleRow.addView(closeView);
        addView(titleRow);
        snapshotView = new ImageView(context);
        snapshotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Height 0 with weight 1 makes the snapshot fill whatever height the title row leaves.
        addView(snapshotView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(1);
            }
        });
        // The close icon has its own listener, so a tap on it sends 2 without also sending the
        // cell's 1.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                send(2);
            }
        });
    }

    private void send(int what) {
        if (handler != null) {
            // The position goes in arg1 and arg2 is 0.
            handler.sendMessage(Message.obtain(handler, what, position, 0));
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** Shows the window at this cell's position, marked when it is the current window. */
    public void setCurrentIndex(int currentIndex) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        // Returns with the cell unchanged if the activity is gone or the position is past the last
        // window, for example position 3 with three windows.
        if (activity == null || position >= activity.getWindowGroup().getWindowCount()) {
            return;
        }
        WindowItem window = activity.getWindowGroup().getWindow(position);
        titleView.setText(window.getTitle(getContext()));
        // A window without a snapshot shows its icon instead.
        Bitmap snapshot = activity.getWindowSnapshot(position);
        if (snapshot != null) {
            snapshotView.setImageBitmap(snapshot);
        } else {
            snapshotView.setImageDrawable(window.getIcon(getContext()));
        }
        // Only the cell whose position equals currentIndex gets the action bar colour.
        setBackgroundResource(position == currentIndex ? R.color.c_es_actionbar_bg : R.color.c_es_base_bg);
    }
}
