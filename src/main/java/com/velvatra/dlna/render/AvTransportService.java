/*
 * Maps AVTransport actions onto the shared MediaPlayers object. Setting the URI, play, pause and
 * stop call into it, and the media, transport and action queries read back from it. Seek, next,
 * previous, record, the next URI and the play-mode setters do nothing. Every method ignores the
 * instance ID it is given, because only the default instance exists.
 */
package com.velvatra.dlna.render;

import com.velvatra.dlna.render.player.MediaPlayers;
import com.velvatra.dlna.render.player.PlayerItem;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.support.avtransport.AVTransportException;
import org.jupnp.support.avtransport.AbstractAVTransportService;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.DeviceCapabilities;
import org.jupnp.support.model.MediaInfo;
import org.jupnp.support.model.PlayMode;
import org.jupnp.support.model.PositionInfo;
import org.jupnp.support.model.StorageMedium;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportInfo;
import org.jupnp.support.model.TransportSettings;

/**
 * The renderer's AVTransport service: one instance, played by the MediaPlayers.
 */
public class AvTransportService extends AbstractAVTransportService {
    private final MediaPlayers players;

    public AvTransportService(LastChange lastChange, MediaPlayers players) {
        super(lastChange);
        this.players = players;
    }

    public void fireLastChange() {
        // Sends the values collected in the LastChange to subscribers through this service's
        // property change support. Until this is called, changes that MediaPlayers writes are held
        // and not evented.
        getLastChange().fire(getPropertyChangeSupport());
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        // Reports a single instance, the default one, which matches the instance 0 that
        // MediaPlayers writes its evented values under.
        return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
    }

    @Override
    public void setAVTransportURI(UnsignedIntegerFourBytes instanceId, String currentURI, String currentURIMetaData)
            throws AVTransportException {
        // MediaPlayers records the URI, events it, and moves the state to STOPPED. If the URI
        // cannot be parsed, its IllegalArgumentException propagates from here.
        players.setUri(currentURI, currentURIMetaData);
    }

    @Override
    public void setNextAVTransportURI(UnsignedIntegerFourBytes instanceId, String nextURI, String nextURIMetaData) {
    }

    @Override
    public MediaInfo getMediaInfo(UnsignedIntegerFourBytes instanceId) {
        PlayerItem item = players.getItem();
        // Before any URI has been set, an empty MediaInfo is returned instead of null.
        return item == null ? new MediaInfo() : new MediaInfo(item.getUri(), item.getMetaData());
    }

    @Override
    public TransportInfo getTransportInfo(UnsignedIntegerFourBytes instanceId) {
        return new TransportInfo(players.getState());
    }

    @Override
    public PositionInfo getPositionInfo(UnsignedIntegerFourBytes instanceId) {
        // The player keeps no track or position, so a default PositionInfo is always returned.
        return new PositionInfo();
    }

    @Override
    public DeviceCapabilities getDeviceCapabilities(UnsignedIntegerFourBytes instanceId) {
        // Only network media is declared, since content arrives as URIs from a controller.
        return new DeviceCapabilities(new StorageMedium[]{StorageMedium.NETWORK});
    }

    @Override
    public TransportSettings getTransportSettings(UnsignedIntegerFourBytes instanceId) {
        return new TransportSettings(PlayMode.NORMAL);
    }

    @Override
    public void stop(UnsignedIntegerFourBytes instanceId) {
        players.stop();
    }

    @Override
    public void play(UnsignedIntegerFourBytes instanceId, String speed) {
        // The requested speed is ignored. Play without a URI set leaves the state unchanged.
        players.play();
    }

    @Override
    public void pause(UnsignedIntegerFourBytes instanceId) {
        players.pause();
    }

    @Override
    public void record(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void seek(UnsignedIntegerFourBytes instanceId, String unit, String target) {
    }

    @Override
    public void next(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void previous(UnsignedIntegerFourBytes instanceId) {
    }

    @Override
    public void setPlayMode(UnsignedIntegerFourBytes instanceId, String newPlayMode) {
    }

    @Override
    public void setRecordQualityMode(UnsignedIntegerFourBytes instanceId, String newRecordQualityMode) {
    }

    @Override
    protected TransportAction[] getCurrentTransportActions(UnsignedIntegerFourBytes instanceId) {
        // The allowed actions follow the current state, as computed by MediaPlayers.
        return players.getCurrentTransportActions();
    }
}
