/* Stand-in for the cloud drive token server (an outside service that is not rebuilt): it would trade the
 * one-time code of a Google sign-in for the drive's token. With no server here, no token comes back. */
package app.ui;

public class NetDiskAuthHelper {

    /** The drive's token for the sign-in code; null, as the token server is not here. */
    public static String requestToken(String diskType, String authCode) {
        return null;
    }
}
