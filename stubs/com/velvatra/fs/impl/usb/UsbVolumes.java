package com.velvatra.fs.impl.usb;

// Stand-in for the USB host volume layer (drives read over USB host mode through the app's own
// file systems). That needs an attached USB device, which this build never has, so no path names
// an open USB volume: getVolume answers null and the space queries fail as for a drive that could
// not be opened.
public class UsbVolumes {

    public static UsbVolume getVolume(String path) {
        return null;
    }

    /** Free and total bytes of the volume under path. */
    public static long[] getSpace(String path) throws UsbFsException {
        throw new UsbFsException("no USB volume open at " + path, UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL);
    }

    public static long[] getSpaceInfo(String path) throws UsbFsException {
        return getSpace(path);
    }

    public static class UsbVolume {
        private final String name;
        private final String label;

        public UsbVolume(String name, String label) {
            this.name = name;
            this.label = label;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }
    }
}
