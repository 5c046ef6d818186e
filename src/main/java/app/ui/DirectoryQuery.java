package app.ui;

import jcifs.dcerpc.msrpc.MsrpcShareEnum;

/** The share list of a server (srvsvc NetShareEnumAll); status is the server's answer, 0 for success. */
public class DirectoryQuery extends MsrpcShareEnum {

    public int status;

    public DirectoryQuery(String host) {
        super(host);
    }
}
