package com.velvatra.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** The app's video view: a VideoView whose playback can be dropped before a new path is set. */
public class ESVideoView extends VideoView {

    public ESVideoView(Context context) {
        super(context);
    }

    public ESVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearPlayback() {
        stopPlayback();
    }
}
