package app.ui;

import android.content.Context;
import android.os.Handler;

/**
 * The music list of the cast file picker: the library's music files, shown for the device they would be cast to.
 */
public class MusicListAdapter extends MusicAdapter {

    private final DlnaDevice device;

    public MusicListAdapter(Context context, Handler handler, DlnaDevice device) {
        super(context, handler);
        this.device = device;
    }

    public DlnaDevice getDevice() {
        return device;
    }
}
