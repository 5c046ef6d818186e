package com.velvatra.android.pop.esclasses;

import android.content.Context;
import android.widget.MediaController;

/**
 * Play controls of the streaming video player.
 */
public class VideoMediaController extends MediaController {

    public VideoMediaController(Context context) {
        super(context);
    }
}
