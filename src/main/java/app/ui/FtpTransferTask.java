package app.ui;

/**
 * A task that moves files to or from an FTP server.
 */
public abstract class FtpTransferTask extends Task {
}
