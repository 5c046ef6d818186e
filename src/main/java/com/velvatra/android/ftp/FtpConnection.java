/*
 * Runs one FTP control session on its own thread. run splits each command line at the first space
 * into an upper-cased verb and an argument, and hands both to handle, which answers on the same
 * socket. Until PASS succeeds, only USER, PASS and QUIT are served. Client paths are kept as
 * virtual paths under "/" and mapped by resolve and toFile to files under the server's root
 * folder. Listings and transfers open a separate data socket, passive or active as the last PASV
 * or PORT chose, and report their byte counts to the shared server.
 */
package com.velvatra.android.ftp;

import com.velvatra.fs.util.SizeFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One client of the built-in FTP server: reads its commands on the control connection and serves
 * them from the server's root folder, one thread a client.
 */
public class FtpConnection extends Thread {

	private final Socket socket;
	private final FtpServer server;
	/**
	 * Charset for both control streams and for listing text. run reads it once when it builds the
	 * streams, so setEncoding must come before start to affect command parsing.
	 */
	private String encoding = "UTF-8";
	private PrintWriter out;

	private String user;
	private boolean loggedIn;
	// Path the client sees, always starting with "/".
	private String cwd = "/";
	private String renameFrom;
	/**
	 * Set by REST and consumed by the next RETR. RETR, STOR and APPE all reset it to 0, so an
	 * offset never carries over to a later transfer.
	 */
	private long restartOffset;

	/**
	 * At most one of these is set. PASV clears activeAddress, PORT closes the passive socket, and
	 * openData uses whichever remains, trying passive first.
	 */
	private ServerSocket passiveSocket;
	private InetSocketAddress activeAddress;

	public FtpConnection(Socket socket, FtpServer server) {
		this.socket = socket;
		this.server = server;
		setName("ftp-" + server.nextId());
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), encoding));
			out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), encoding), true);
			reply("220 FTP server ready");
			String line;
			// stopRequested is checked only after a line arrives, so the thread of an idle client
			// stays blocked in readLine until the client sends something or the socket closes.
			while ((line = in.readLine()) != null && !FtpServer.stopRequested) {
				int space = line.indexOf(' ');
				String cmd = (space < 0 ? line : line.substring(0, space)).toUpperCase(Locale.US);
				String arg = space < 0 ? "" : line.substring(space + 1);
				try {
					// NumberFormatException comes from a bad REST or PORT number, and IOException
					// from a failed data connection or transfer. Both get an error reply and the
					// session continues. An IOException on the control socket itself leaves the
					// loop through the outer catch.
					if (!handle(cmd, arg))
						break;
				} catch (NumberFormatException e) {
					reply("501 Syntax error in parameters");
				} catch (IOException e) {
					reply("426 Data connection failed; transfer aborted");
				}
			}
		} catch (IOException e) {
		} finally {
			SizeFormatter.closeQuietly(passiveSocket);
			SizeFormatter.closeQuietly(socket);
		}
	}

	private void reply(String text) {
		out.print(text + "\r\n");
		out.flush();
	}

	// Returns false when the client quits.
	private boolean handle(String cmd, String arg) throws IOException {
		if (cmd.equals("QUIT")) {
			reply("221 Bye");
			return false;
		}
		if (cmd.equals("USER")) {
			user = arg;
			loggedIn = false;
			reply("331 Password required");
			return true;
		}
		if (cmd.equals("PASS")) {
			// With anonymous set, any password is accepted. Otherwise the configured name and
			// password must both be non-null and match exactly.
			loggedIn = server.anonymous || (server.userName != null && server.userName.equals(user)
					&& server.password != null && server.password.equals(arg));
			reply(loggedIn ? "230 Logged in" : "530 Login incorrect");
			return true;
		}
		// Every command below needs a successful login.
		if (!loggedIn) {
			reply("530 Not logged in");
			return true;
		}
		switch (cmd) {
			case "SYST": reply("215 UNIX Type: L8"); break;
			case "NOOP": reply("200 OK"); break;
			case "TYPE": case "MODE": case "STRU": reply("200 OK"); break;
			case "OPTS": reply("200 OK"); break;
			case "FEAT": reply("211-Features:\r\n SIZE\r\n UTF8\r\n211 End"); break;
			case "PWD": case "XPWD": reply("257 \"" + cwd + "\""); break;
			case "CWD": case "XCWD": changeDir(arg); break;
			case "CDUP": changeDir(".."); break;
			case "PASV": openPassive(); break;
			case "PORT": setActive(arg); break;
			case "REST": restartOffset = Long.parseLong(arg.trim()); reply("350 Restarting at " + restartOffset); break;
			case "LIST": case "NLST": list(arg, cmd.equals("NLST")); break;
			case "RETR": retrieve(arg); break;
			case "STOR": store(arg, false); break;
			case "APPE": store(arg, true); break;
			case "SIZE": {
				File f = toFile(arg);
				reply(f.isFile() ? "213 " + f.length() : "550 No such file");
				break;
			}
			case "MDTM": {
				File f = toFile(arg);
				reply(f.exists() ? "213 " + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(f.lastModified())) : "550 No such file");
				break;
			}
			case "DELE": reply(toFile(arg).isFile() && toFile(arg).delete() ? "250 Deleted" : "550 Delete failed"); break;
			// File.delete removes a folder only when it is empty, so RMD on a non-empty folder
			// replies 550; mkdir likewise creates one level only.
			case "RMD": case "XRMD": reply(toFile(arg).isDirectory() && toFile(arg).delete() ? "250 Removed" : "550 Remove failed"); break;
			case "MKD": case "XMKD": reply(toFile(arg).mkdir() ? "257 \"" + resolve(arg) + "\" created" : "550 Create failed"); break;
			case "RNFR":
				// The raw argument is kept, so it is resolved against the current folder as it
				// stands when RNTO arrives. RNTO clears it whether or not the rename works.
				renameFrom = arg;
				reply(toFile(arg).exists() ? "350 Ready for RNTO" : "550 No such file");
				break;
			case "RNTO":
				reply(renameFrom != null && toFile(renameFrom).renameTo(toFile(arg)) ? "250 Renamed" : "550 Rename failed");
				renameFrom = null;
				break;
			default: reply("502 Command not implemented");
		}
		return true;
	}

	// The client's path for an argument, relative to the current folder; never above "/".
	private String resolve(String arg) {
		// Walks the segments, skipping empty ones and ".", and letting ".." drop the last kept
		// segment; at the top, ".." has nothing to drop. Example: cwd "/a/b" with arg "../../../c"
		// gives "/c", and "x//./y" from "/" gives "/x/y".
		String path = arg.startsWith("/") ? arg : cwd + "/" + arg;
		StringBuilder result = new StringBuilder();
		for (String part : path.split("/")) {
			if (part.isEmpty() || part.equals("."))
				continue;
			if (part.equals("..")) {
				int slash = result.lastIndexOf("/");
				if (slash >= 0)
					result.setLength(slash);
			} else {
				result.append('/').append(part);
			}
		}
		return result.length() == 0 ? "/" : result.toString();
	}

	private File toFile(String arg) {
		String path = resolve(arg);
		// Example: rootDir "/sdcard", cwd "/docs" and arg "a.txt" give "/sdcard/docs/a.txt"; the
		// client root maps to rootDir followed by "/".
		return new File(server.rootDir + (path.equals("/") ? "/" : path));
	}

	private void changeDir(String arg) {
		if (toFile(arg).isDirectory()) {
			cwd = resolve(arg);
			reply("250 Directory changed to " + cwd);
		} else {
			reply("550 No such directory");
		}
	}

	private void openPassive() throws IOException {
		SizeFormatter.closeQuietly(passiveSocket);
		activeAddress = null;
		InetAddress local = socket.getLocalAddress();
		passiveSocket = new ServerSocket(0, 1, local);
		int port = passiveSocket.getLocalPort();
		reply("227 Entering Passive Mode (" + local.getHostAddress().replace('.', ',') + ","
				+ (port >> 8) + "," + (port & 0xff) + ")");
	}

	private void setActive(String arg) {
		String[] p = arg.split(",");
		if (p.length != 6) {
			reply("501 Bad PORT");
			return;
		}
		SizeFormatter.closeQuietly(passiveSocket);
		passiveSocket = null;
		activeAddress = new InetSocketAddress(p[0] + "." + p[1] + "." + p[2] + "." + p[3],
				Integer.parseInt(p[4]) * 256 + Integer.parseInt(p[5]));
		// The data address must be the same host as the peer of the control connection. Otherwise
		// it is dropped and 500 is sent.
		if (!socket.getInetAddress().equals(activeAddress.getAddress())) {
			activeAddress = null;
			reply("500 Illegal PORT address");
			return;
		}
		reply("200 PORT OK");
	}

	private Socket openData() throws IOException {
		if (passiveSocket != null) {
			try {
				// A passive listener serves one accept with a 10-second wait and is closed right
				// after, so each transfer needs a fresh PASV. A timeout surfaces as an IOException
				// and a 426 reply.
				passiveSocket.setSoTimeout(10000);
				return passiveSocket.accept();
			} finally {
				SizeFormatter.closeQuietly(passiveSocket);
				passiveSocket = null;
			}
		}
		if (activeAddress != null) {
			Socket data = new Socket();
			data.connect(activeAddress, 10000);
			return data;
		}
		throw new IOException("no data connection");
	}

	private void list(String arg, boolean namesOnly) throws IOException {
		// Options such as "-a" are not paths.
		File dir = toFile(arg.startsWith("-") ? "" : arg);
		// A folder lists its children and an existing file lists only itself. A missing path, or a
		// folder listFiles cannot read, gets 550 before any data connection opens.
		File[] files = dir.isDirectory() ? dir.listFiles() : dir.exists() ? new File[]{dir} : null;
		if (files == null) {
			reply("550 No such directory");
			return;
		}
		reply("150 Opening data connection");
		SimpleDateFormat date = new SimpleDateFormat("MMM dd HH:mm", Locale.US);
		try (Socket data = openData()) {
			Writer w = new OutputStreamWriter(data.getOutputStream(), encoding);
			for (File f : files) {
				if (namesOnly)
					w.write(f.getName() + "\r\n");
				else
					w.write((f.isDirectory() ? "drwxr-xr-x" : "-rw-r--r--") + " 1 owner group "
							+ f.length() + " " + date.format(new Date(f.lastModified())) + " " + f.getName() + "\r\n");
			}
			w.flush();
		}
		reply("226 Transfer complete");
	}

	private void retrieve(String arg) throws IOException {
		File file = toFile(arg);
		// The REST offset is taken and cleared before the existence check, so a failed RETR still
		// uses it up.
		long offset = restartOffset;
		restartOffset = 0;
		if (!file.isFile()) {
			reply("550 No such file");
			return;
		}
		reply("150 Opening data connection");
		server.beginRead();
		try (Socket data = openData(); InputStream in = new FileInputStream(file)) {
			in.skip(offset);
			OutputStream os = data.getOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
				server.addBytesSent(n);
			}
			os.flush();
		} finally {
			server.endRead();
		}
		reply("226 Transfer complete");
	}

	private void store(String arg, boolean append) throws IOException {
		File file = toFile(arg);
		// STOR and APPE ignore any REST offset. STOR creates or truncates the file, and APPE
		// writes at its end.
		restartOffset = 0;
		reply("150 Opening data connection");
		server.beginWrite();
		try (Socket data = openData(); OutputStream os = new FileOutputStream(file, append)) {
			InputStream in = data.getInputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				os.write(buf, 0, n);
				server.addBytesReceived(n);
			}
		} finally {
			server.endWrite();
		}
		reply("226 Transfer complete");
	}
}
