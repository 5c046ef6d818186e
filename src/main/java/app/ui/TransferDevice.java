package app.ui;

/**
 * A peer found for file transfer: its user name, its address, and the key to reach it. A peer on its own
 * Wi-Fi hotspot needs its key (the hotspot's password) before it can be reached.
 */
public class TransferDevice {
    public String name;
    public String address;
    public String key;
    public boolean needsKey;

    public TransferDevice(String name, String address, String key, boolean needsKey) {
        this.name = name;
        this.address = address;
        this.key = key;
        this.needsKey = needsKey;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TransferDevice && address != null && address.equals(((TransferDevice) o).address);
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
