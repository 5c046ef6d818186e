package app.ui;

import android.content.Context;
import android.os.Handler;

/**
 * The video list of the cast file picker: the library's video files, shown for the device they would be cast to.
 */
public class VideoListAdapter extends VideoAdapter {

    private final DlnaDevice device;

    public VideoListAdapter(Context context, Handler handler, DlnaDevice device) {
        super(context, handler);
        this.device = device;
    }

    public DlnaDevice getDevice() {
        return device;
    }
}
