package app.ui;

import java.io.IOException;

import jcifs.dcerpc.DcerpcHandle;

/** A DCE/RPC channel to a server's service, over which directory queries are sent. */
public abstract class FileLister extends DcerpcHandle {

    public void query(DirectoryQuery query) throws IOException {
        sendrecv(query);
        query.status = query.retval;
    }
}
