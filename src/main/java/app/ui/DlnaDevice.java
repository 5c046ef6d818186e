package app.ui;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.model.TransportState;

/**
 * A renderer found on the network, with the state of what this phone plays on it.
 */
public class DlnaDevice {
    private final Device device;
    private String uri;
    private TransportState state = TransportState.STOPPED;
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            DlnaController.getInstance().getTransportInfo(DlnaDevice.this);
        }
    };

    public DlnaDevice(Device device) {
        this.device = device;
    }

    public Device getDevice() {
        return device;
    }

    public String getName() {
        return device.getDetails().getFriendlyName();
    }

    public String getId() {
        return device.getIdentity().getUdn().getIdentifierString();
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public TransportState getState() {
        return state;
    }

    public void setState(TransportState state) {
        this.state = state;
    }

    public Runnable getRefreshTask() {
        return refreshTask;
    }

    /** Renderers that start playing on SetAVTransportURI alone; none is known, so Play is always sent. */
    public boolean isAutoPlay() {
        return false;
    }

    public boolean isCastSupported() {
        return device.findService(new UDAServiceType("AVTransport")) != null;
    }

    /** A device without rendering control shows only the cast row. */
    public boolean isCompactMode() {
        return device.findService(new UDAServiceType("RenderingControl")) == null;
    }

    public boolean isConnected() {
        return this.equals(DlnaController.getInstance().getCurrentDevice());
    }

    public boolean isPlaying() {
        return state == TransportState.PLAYING;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DlnaDevice && getId().equals(((DlnaDevice) o).getId());
    }

    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
