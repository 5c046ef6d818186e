/*
 * Keeps the URI and metadata strings exactly as given. MediaPlayers creates a new one on each
 * setUri.
 */
package com.velvatra.dlna.render.player;

/**
 * What a controller set with SetAVTransportURI.
 */
public class PlayerItem {
    private final String uri;
    private final String metaData;

    public PlayerItem(String uri, String metaData) {
        this.uri = uri;
        this.metaData = metaData;
    }

    public String getUri() {
        return uri;
    }

    public String getMetaData() {
        return metaData;
    }
}
