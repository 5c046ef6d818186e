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

    private DlnaDevice selectedDevice;
    /** The answer to the last incoming cast request: 0 none yet, 1 accepted, 2 rejected. */
    private int castRequestAnswer;

    /** The device the cast file picker casts to. */
    public DlnaDevice getSelectedDevice() {
        return selectedDevice;
    }

    public void setSelectedDevice(DlnaDevice device) {
        selectedDevice = device;
    }

    /** The device a cast is running on, or null. */
    public DlnaDevice getCurrentDevice() {
        return DlnaController.getInstance().getCurrentDevice();
    }

    /** The name this phone shows to other devices. */
    public String getLocalDeviceName() {
        return app.ui.DlnaSettings.getDeviceName();
    }

    public void acceptCastRequest() {
        castRequestAnswer = 1;
    }

    public void rejectCastRequest() {
        castRequestAnswer = 2;
    }

    public int getCastRequestAnswer() {
        return castRequestAnswer;
    }
}
