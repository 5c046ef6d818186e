package app.ui;

/** Turns bytes into text, such as Base64 for data sent to a remote device. */
public interface ByteEncoder {

    String encode(byte[] buffer);
}
