package com.velvatra.fs.impl.usb;

// Error of a USB volume: the message and one of the codes that callers tell apart.
public class UsbFsException extends Exception {

    public enum ERROR_CODE {
        USB_ERROR_TYPE_NOT_SUPPORTED,
        USB_ERROR_INIT_FAIL,
        USB_ERROR_MISSING_PERMISSION
    }

    public final ERROR_CODE errorCode;

    public UsbFsException(String message, ERROR_CODE errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
