/*
 * A port is split off only at a single colon past the first character: "nas:1445" opens nas on
 * port 1445, while a name with several colons goes whole to the one shared client.
 */
package app.ui;

import com.hierynomus.smbj.SMBClient;
import com.hierynomus.smbj.connection.Connection;

import java.io.IOException;

/** Opens SMB2 connections to "host" or "host:port". */
public class SmbConnector {

    private static final SMBClient CLIENT = new SMBClient();

    public Connection connect(String host) throws IOException {
        int colon = host.lastIndexOf(':');
        if (colon > 0 && host.indexOf(':') == colon)
            return CLIENT.connect(host.substring(0, colon), Integer.parseInt(host.substring(colon + 1)));
        return CLIENT.connect(host);
    }
}
