/*
 * Holds the item, transport state, volume and mute of renderer instance 0, with each public method
 * locked on the object. Every change is also written as an evented value for instance 0 into one
 * of the two LastChange objects passed to initPlayers. The state moves from NO_MEDIA_PRESENT to
 * STOPPED on setUri, then among PLAYING, PAUSED_PLAYBACK and STOPPED through play, pause and stop.
 * setUri writes to the AVTransport LastChange without a null check, so initPlayers must run first.
 * The state and volume setters skip the write until then.
 */
package com.velvatra.dlna.render.player;

import java.net.URI;
import java.net.URISyntaxException;

import org.jupnp.support.avtransport.lastchange.AVTransportVariable;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.model.TransportAction;
import org.jupnp.support.model.TransportState;
import org.jupnp.support.renderingcontrol.lastchange.ChannelMute;
import org.jupnp.support.renderingcontrol.lastchange.ChannelVolume;
import org.jupnp.support.renderingcontrol.lastchange.RenderingControlVariable;

/**
 * The renderer's player (instance 0): keeps the item, transport state and volume that the AVTransport and
 * RenderingControl services report, and writes each change into their LastChange. Subclasses play the item.
 */
public abstract class MediaPlayers {
    private LastChange avTransportLastChange;
    private LastChange renderingControlLastChange;
    private PlayerItem item;
    private TransportState state = TransportState.NO_MEDIA_PRESENT;
    private int volume = 50;
    private boolean mute;

    public void initPlayers(LastChange avTransportLastChange, LastChange renderingControlLastChange) {
        this.avTransportLastChange = avTransportLastChange;
        this.renderingControlLastChange = renderingControlLastChange;
        // Writes the current state and volume, whose defaults are NO_MEDIA_PRESENT and 50, so
        // subscribers see them from the start.
        setState(state);
        setVolume(volume);
    }

    public abstract void onPlayerStart(PlayerItem playerItem);

    public synchronized void setUri(String uri, String metaData) {
        // The URI is converted first, so a parse failure leaves the previous item and state
        // untouched.
        URI transportUri = toUri(uri);
        item = new PlayerItem(uri, metaData);
        avTransportLastChange.setEventedValue(0,
                new AVTransportVariable.AVTransportURI(transportUri),
                new AVTransportVariable.CurrentTrackURI(transportUri));
        setState(TransportState.STOPPED);
    }

    private static URI toUri(String uri) {
        try {
            // URI.create rejects strings with illegal characters such as a space. The
            // three-argument constructor quotes such characters instead, for example a space
            // becomes %20. If that also fails, the first exception is rethrown.
            return URI.create(uri);
        } catch (IllegalArgumentException e) {
            try {
                return new URI(null, uri, null);
            } catch (URISyntaxException e2) {
                throw e;
            }
        }
    }

    public synchronized void play() {
        // Without an item, play is ignored and the state stays NO_MEDIA_PRESENT.
        if (item == null) {
            return;
        }
        setState(TransportState.PLAYING);
        // The state is set before onPlayerStart runs, and the subclass is called while the lock is
        // held.
        onPlayerStart(item);
    }

    public synchronized void pause() {
        // Pause only takes effect from PLAYING. A pause while STOPPED changes nothing.
        if (state == TransportState.PLAYING) {
            setState(TransportState.PAUSED_PLAYBACK);
        }
    }

    public synchronized void stop() {
        // Stop without an item keeps NO_MEDIA_PRESENT.
        if (item != null) {
            setState(TransportState.STOPPED);
        }
    }

    public synchronized PlayerItem getItem() {
        return item;
    }

    public synchronized TransportState getState() {
        return state;
    }

    public synchronized TransportAction[] getCurrentTransportActions() {
        // PLAYING allows Stop and Pause, NO_MEDIA_PRESENT allows nothing, and STOPPED or
        // PAUSED_PLAYBACK allow Play and Stop.
        switch (state) {
            case PLAYING:
                return new TransportAction[]{TransportAction.Stop, TransportAction.Pause};
            case NO_MEDIA_PRESENT:
                return new TransportAction[0];
            default:
                return new TransportAction[]{TransportAction.Play, TransportAction.Stop};
        }
    }

    /**
     * This method is not itself locked. The field is assigned first so the evented actions are
     * computed from the new state.
     */
    private void setState(TransportState newState) {
        state = newState;
        if (avTransportLastChange != null) {
            avTransportLastChange.setEventedValue(0,
                    new AVTransportVariable.TransportState(newState),
                    new AVTransportVariable.CurrentTransportActions(getCurrentTransportActions()));
        }
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized void setVolume(int volume) {
        this.volume = volume;
        if (renderingControlLastChange != null) {
            renderingControlLastChange.setEventedValue(0,
                    new RenderingControlVariable.Volume(new ChannelVolume(Channel.Master, volume)));
        }
    }

    public synchronized boolean isMute() {
        return mute;
    }

    public synchronized void setMute(boolean mute) {
        this.mute = mute;
        if (renderingControlLastChange != null) {
            renderingControlLastChange.setEventedValue(0,
                    new RenderingControlVariable.Mute(new ChannelMute(Channel.Master, mute)));
        }
    }
}
