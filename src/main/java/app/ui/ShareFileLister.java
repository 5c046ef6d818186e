/*
 * Carries DCE/RPC fragments over the srvsvc named pipe on an SMB2 server's IPC$ share. The
 * constructor connects IPC$ and opens the pipe. Sends and receives then pair up through reply. A
 * non-direct send transacts and holds the answer, and the next receive copies it out. After a
 * direct send, the receive reads the pipe itself.
 */
package app.ui;

import com.hierynomus.msdtyp.AccessMask;
import com.hierynomus.mssmb2.SMB2CreateDisposition;
import com.hierynomus.mssmb2.SMB2ImpersonationLevel;
import com.hierynomus.mssmb2.SMB2ShareAccess;
import com.hierynomus.smbj.session.Session;
import com.hierynomus.smbj.share.NamedPipe;
import com.hierynomus.smbj.share.PipeShare;

import java.io.IOException;
import java.util.EnumSet;

import jcifs.dcerpc.DcerpcException;

/** The server service (srvsvc) of an SMB2 server, reached through its named pipe on IPC$. */
public class ShareFileLister extends FileLister {

    private final PipeShare ipc;
    private final NamedPipe pipe;
    private byte[] reply;

    public ShareFileLister(String host, Session session) throws DcerpcException {
        binding = parseBinding("ncacn_np:" + host + "[\\PIPE\\srvsvc]");
        ipc = (PipeShare) session.connectShare("IPC$");
        // When the pipe cannot be opened, IPC$ is closed before the exception is rethrown, and a
        // failure of that close is attached to it as a suppressed exception.
        try {
            pipe = ipc.open("srvsvc", SMB2ImpersonationLevel.Impersonation,
                    EnumSet.of(AccessMask.GENERIC_READ, AccessMask.GENERIC_WRITE), null,
                    SMB2ShareAccess.ALL, SMB2CreateDisposition.FILE_OPEN, null);
        } catch (RuntimeException e) {
            try {
                ipc.close();
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    @Override
    protected void doSendFragment(byte[] buf, int off, int length, boolean isDirect) throws IOException {
        if (isDirect) {
            pipe.write(buf, off, length);
            reply = null;
        } else {
            // The transact answer lands in a max_recv-sized buffer and is trimmed to the n bytes
            // returned, so reply.length is the size of the answer actually received.
            byte[] out = new byte[max_recv];
            int n = pipe.transact(buf, off, length, out, 0, out.length);
            reply = new byte[n];
            System.arraycopy(out, 0, reply, 0, n);
        }
    }

    @Override
    protected void doReceiveFragment(byte[] buf, boolean isDirect) throws IOException {
        if (reply != null) {
            System.arraycopy(reply, 0, buf, 0, reply.length);
            reply = null;
        } else {
            pipe.read(buf, 0, buf.length);
        }
    }

    @Override
    public void close() throws IOException {
        pipe.close();
        ipc.close();
    }
}
