package com.velvatra.dlna.render;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.connectionmanager.ConnectionManagerService;
import org.teleal.cling.support.model.ProtocolInfo;
import org.teleal.common.util.MimeType;

public class RendererConnectionManager extends ConnectionManagerService {
    /**
     * A single wildcard type, so the sink advertises one protocol entry that accepts any MIME
     * type.
     */
    protected final static List<MimeType> mimeTypes = new ArrayList<MimeType>();
    static {
        mimeTypes.clear();
        mimeTypes.add(new MimeType("*", "*"));
    }

    public RendererConnectionManager() {
        registerProtocols();
    }

    private void registerProtocols() {
        for (MimeType mimeType : mimeTypes) {
            try {
                // sinkProtocolInfo is inherited and filled per instance. A failing entry is
                // printed and skipped.
                sinkProtocolInfo.add(new ProtocolInfo(mimeType));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
