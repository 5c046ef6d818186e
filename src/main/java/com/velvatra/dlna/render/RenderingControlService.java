/*
 * Serves volume and mute for the single Master channel from the shared MediaPlayers object. The
 * instance ID and channel name passed by the controller are ignored. Changes reach subscribers
 * only when fireLastChange sends what MediaPlayers wrote into the LastChange.
 */
package com.velvatra.dlna.render;

import com.velvatra.dlna.render.player.MediaPlayers;

import org.jupnp.model.types.UnsignedIntegerFourBytes;
import org.jupnp.model.types.UnsignedIntegerTwoBytes;
import org.jupnp.support.lastchange.LastChange;
import org.jupnp.support.model.Channel;
import org.jupnp.support.renderingcontrol.AbstractAudioRenderingControl;

/**
 * The renderer's RenderingControl service: master volume and mute of the MediaPlayers.
 */
public class RenderingControlService extends AbstractAudioRenderingControl {
    private final MediaPlayers players;

    public RenderingControlService(LastChange lastChange, MediaPlayers players) {
        super(lastChange);
        this.players = players;
    }

    public void fireLastChange() {
        // Must be called after a change for subscribers to receive it.
        getLastChange().fire(getPropertyChangeSupport());
    }

    @Override
    public UnsignedIntegerFourBytes[] getCurrentInstanceIds() {
        return new UnsignedIntegerFourBytes[]{getDefaultInstanceID()};
    }

    @Override
    protected Channel[] getCurrentChannels() {
        return new Channel[]{Channel.Master};
    }

    @Override
    public boolean getMute(UnsignedIntegerFourBytes instanceId, String channelName) {
        return players.isMute();
    }

    @Override
    public void setMute(UnsignedIntegerFourBytes instanceId, String channelName, boolean desiredMute) {
        players.setMute(desiredMute);
    }

    @Override
    public UnsignedIntegerTwoBytes getVolume(UnsignedIntegerFourBytes instanceId, String channelName) {
        // The int volume, 50 until it is set, is wrapped in the UPnP two-byte unsigned type.
        return new UnsignedIntegerTwoBytes(players.getVolume());
    }

    @Override
    public void setVolume(UnsignedIntegerFourBytes instanceId, String channelName, UnsignedIntegerTwoBytes desiredVolume) {
        // getValue returns a Long, which is narrowed to an int. No range check is done here or in
        // MediaPlayers.
        players.setVolume(desiredVolume.getValue().intValue());
    }
}
