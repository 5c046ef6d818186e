/*
 * Plays the video in the intent's data in a video view that fills the screen and has the standard
 * media controls. Without data, the view stays empty.
 */
package com.velvatra.android.pop.app;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;

import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.ui.view.ESVideoView;

/** The video player: plays the video in the intent's data with the standard controls. */
public class PopVideoPlayer extends BaseActivity {
    private ESVideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new ESVideoView(this);
        videoView.setMediaController(new MediaController(this));
        setContentView(videoView);
        Uri uri = getIntent().getData();
        if (uri != null) {
            videoView.setVideoURI(uri);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the view's playback when the screen is destroyed.
        videoView.clearPlayback();
        super.onDestroy();
    }
}
