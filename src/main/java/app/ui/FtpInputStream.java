/*
 * Buffers an FTP data stream in 8192 bytes and, on close, completes the transfer, logs out and
 * disconnects the client.
 */
package app.ui;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTPClient;

public class FtpInputStream extends BufferedInputStream
{
	public FTPClient client;

	public FtpInputStream(InputStream in, FTPClient client)
	{
		super(in, 8192);
		this.client = client;
	}

	@Override
	public void close() throws IOException
	{
		// Any failure while closing, completing or logging out marks an AbortableFtpClient as
		// aborted. The stream's own error is still rethrown after cleanup.
		boolean ex = false;

		try {
			super.close();
		}
		catch (IOException e) {
			ex = true;
			throw e;
		}
		finally {
			if (client != null) {
				try {
					client.completePendingCommand();
					client.logout();
				}
				catch (IOException e) {
					ex = true;
				}

				// 关闭失败时标记该连接，避免被继续使用
				if (ex && client instanceof FtpClients.AbortableFtpClient) {
					((FtpClients.AbortableFtpClient) client).aborted = true;
				}

				try {
					client.disconnect();
				}
				catch (IOException e) {
				}
			}
		}
	}
}
