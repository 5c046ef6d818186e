package com.velvatra.android.dlna;

import com.velvatra.fs.FileEntry2;

import app.ui.DlnaController;
import app.ui.DlnaDevice;
import app.ui.PlaybackCallback;

/**
 * What the screens ask of casting, handed on to DlnaController.
 */
public class DlnaManager {
    private static final DlnaManager instance = new DlnaManager();

    public static DlnaManager getInstance() {
        return instance;
    }

    /** Casts a local file: the controller serves it over its stream server and sends it to the device. */
    public boolean play(DlnaDevice device, FileEntry2 file, PlaybackCallback callback) {
        return DlnaController.getInstance().setUriAndPlay(device, file.getPath(), callback);
    }
}
