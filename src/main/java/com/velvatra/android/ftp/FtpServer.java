/*
 * Runs one shared FTP listener. getOrCreate builds or reconfigures the instance, start binds a
 * ServerSocket and spawns a thread that hands each accepted socket to an FtpConnection, and
 * stopInstance sets the static stop flag and releases the listening socket. Transfers report
 * through the begin/end methods and byte counters under one lock; the first active transfer starts
 * a monitor thread that pushes per-second byte deltas to the ProgressListener until no reader or
 * writer remains.
 */
package com.velvatra.android.ftp;

import android.content.Context;

import com.velvatra.android.util.Logger;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.fs.util.SizeFormatter;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class FtpServer {

	public static String encoding = "UTF-8";

	public static boolean rejectConnections = false;
	/**
	 * Static, so shared by whatever instance is running; start and the accept loop's finally block
	 * both reset it to false.
	 */
	public static boolean stopRequested = false;

	public static synchronized FtpServer getInstance() {
		return instance;
	}

	/**
	 * An existing instance keeps its socket and thread; a new port only takes effect at the next
	 * start, since binding happens there.
	 */
	public static synchronized FtpServer getOrCreate(String userName,
			String password, int port, String rootDir) {

		if (instance == null)

			instance = new FtpServer(userName, password, port, rootDir);

		else {
			instance.reconfigure(userName, password, port, rootDir);
		}
		return instance;
	}

	private static FtpServer instance = null;
	public String userName = null;
	public String password = null;

	public Thread serverThread = null;
	private int port = 21;

	public boolean running = false;

	public boolean anonymous = false;

	public String rootDir = null;

	private int idCounter = 2000;

	protected FtpServer(String userName, String password, int port, String rootDir) {
		this.userName = userName;
		this.password = password;
		this.port = port;

		anonymous = (userName == null || userName.length() == 0)
				&& (password == null || password.length() == 0);
		// if directory is not valid, we assume /sdcard
		if (rootDir == null)
			rootDir = "/sdcard";

		File f = new File(rootDir);

		// A missing path or a plain file falls back to /sdcard, which is itself not checked.
		if (!f.exists() || !f.isDirectory())
			rootDir = "/sdcard";

		// trim ending separator if it's not root...
		if (rootDir.equals("/"))
			this.rootDir = "";
		else if (rootDir.endsWith("/"))
			this.rootDir = rootDir.substring(0, rootDir.length() - 1);
		else
			this.rootDir = rootDir;

	}
	
	/**
	 * Unlike the constructor, null maps to the empty string and the path is not checked on disk; /
	 * yields the empty string through both branches.
	 */
	public void setRootDir(String rootDir) {
		if (rootDir == null)
			this.rootDir = "";
		else {
			if (rootDir.equals("/"))
				this.rootDir = "";
			if (rootDir.endsWith("/"))
				this.rootDir = rootDir.substring(0, rootDir.length() - 1);
			else
				this.rootDir = rootDir;
		}
	}
	public void setCredentials(String userName, String password) {
		this.userName = userName;
		this.password = password;
		anonymous = (userName == null || userName.length() == 0)
				&& (password == null || password.length() == 0);
	}
	
	private void reconfigure(String userName, String password, int port,
			String rootDir) {
		this.userName = userName;
		this.password = password;
		this.port = port;
		anonymous = (userName == null || userName.length() == 0)
				&& (password == null || password.length() == 0);
		// if directory is not valid, we assume /sdcard
		if (rootDir == null)
			rootDir = "/sdcard";

		File f = new File(rootDir);

		if (!f.exists() || !f.isDirectory())
			rootDir = "/sdcard";

		// trim ending separator if it's not root...
		if (rootDir.equals("/"))
			this.rootDir = "";
		else if (rootDir.endsWith("/"))
			this.rootDir = rootDir.substring(0, rootDir.length() - 1);
		else
			this.rootDir = rootDir;		
	}

	/**
	 * Returns the value before incrementing, under the instance lock, so successive calls yield
	 * 2000, 2001, 2002 with no duplicates across threads.
	 */
	public synchronized int nextId() {
		idCounter++;
		return idCounter - 1;
	}

	private InetAddress address = null;

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return port;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * The flag is set before the socket is released so the accept loop exits rather than serving
	 * more clients; clearing instance makes the next getOrCreate build a fresh server.
	 */
	public static void stopInstance() {
		stopRequested = true;

		FtpServer stopInst = instance;

		if (stopInst == null) {
			Logger.e("Error", "IN Server, stop inst is null");
			return;
		}

		stopInst.stopServer();
		instance = null;
	}

	public ProgressListener listener = null;

	private ServerSocket serverSocket = null;

	private int readers = 0;
	private int writers = 0;
	private final Object lock = new Object();

	private Thread monitorThread = null;
	private boolean monitorStopped = false;

	private long bytesReceived = 0;
	private long bytesSent = 0;


	/**
	 * Does not wait for the thread; it sees monitorStopped or its replacement after its current
	 * sleep and exits.
	 */
	private void stopMonitor() {
		monitorStopped = true;
		monitorThread = null;
	}

	private void startMonitor() {
		monitorStopped = false;
		bytesReceived = 0;
		bytesSent = 0;

		// if listener present notify of 0
		if (listener != null) {
			listener.onCountsChanged(0,0);
		}

		monitorThread = new Thread() {
			@Override
			public void run() {

				long prevRx = 0;
				long prevTx = 0;
				long rx = 0;
				long tx = 0;
				synchronized (lock) {
					prevRx = bytesReceived;
					prevTx = bytesSent;
				}

				while (!monitorStopped && running) {
					try {
						Thread.sleep(1000);
					} catch (Exception e) {

					}
					synchronized (lock) {
						// A newer monitor replaces monitorThread in startMonitor, so an older
						// thread still sleeping stops here instead of reporting alongside it.
						if (monitorThread != this)
							break;
						// Deltas since the previous tick: with prevRx 3000 and bytesReceived 5000,
						// rx is 2000 and prevRx moves to 5000.
						rx = bytesReceived - prevRx;
						tx = bytesSent - prevTx;
						prevRx = bytesReceived;
						prevTx = bytesSent;
					}
					if (listener != null)
						listener.onBytesTransferred(rx, tx);
				}

			}
		};

		monitorThread.start();
	}

	/**
	 * Counts change under the lock; the first active transfer starts the monitor, and the listener
	 * receives writers before readers.
	 */
	public void beginRead() {
		synchronized (lock) {
			readers++;
			if (monitorThread == null)
				startMonitor();
			if (listener != null)
				listener.onCountsChanged(writers, readers);
		}
	}

	public void endRead() {
		synchronized (lock) {
			readers--;
			// The monitor stops only once both counts reach zero, so a finishing read leaves it
			// running while a write is active.
			if (readers == 0 && writers == 0)
				stopMonitor();
			if (listener != null)
				listener.onCountsChanged(writers, readers);

		}

	}

	public void beginWrite() {
		synchronized (lock) {
			writers++;
			if (monitorThread == null)
				startMonitor();
			if (listener != null)
				listener.onCountsChanged(writers, readers);
		}
	}

	public void endWrite() {
		synchronized (lock) {
			writers--;
			if (readers == 0 && writers == 0)
				stopMonitor();
			if (listener != null)
				listener.onCountsChanged(writers, readers);
		}

	}

	public void addBytesReceived(long amount) {
		synchronized (lock) {
			bytesReceived += amount;
		}
	}

	public void addBytesSent(long amount) {
		synchronized (lock) {
			bytesSent += amount;
		}
	}
	
	public void stopServer() {
		rejectConnections = false;
		SizeFormatter.closeQuietly(serverSocket);
	}

	public boolean passiveMode = false;
	
	public void setPassiveMode(boolean passiveMode) {
		this.passiveMode = passiveMode;
	}
	
	/**
	 * Returns 0 when started or already running, 2 without a local address, 1 on other failures
	 * (such as a port that is taken);
	 * an earlier address is kept if the lookup yields none.
	 */
	public int start(Context context) {

		stopRequested = false;
		rejectConnections = false;
		
		passiveMode =false;
		
		if (running) // you are already on
			return 0;

		try {
			String wifiipAddress = NetworkUtil.getLocalIpAddress();
			if (wifiipAddress != null)
					address = InetAddress.getByName(wifiipAddress);
			if (address == null)
				return 2;

			// bind to port X - incoming FTP connections
			try {
				serverSocket = new ServerSocket(port, 5);
			} catch (Exception ex) {
				ex.printStackTrace();
				return 1;
			}

			// running turns true only once the thread runs, so isRunning can still report false
			// just after start returns 0.
			running = false;
			serverThread = new Thread() {

				@Override
				public void run() {
					// loop while listening for incoming connections
					try {

						running = true;
						Socket clientSocket = null;
						while (!stopRequested) {
							clientSocket = serverSocket.accept();

							if (rejectConnections) {
								SizeFormatter.closeQuietly(clientSocket);

								continue;
							}

							// Rechecked after accept because accept blocks; a client arriving
							// after a stop request is closed instead of served.
							if (stopRequested) {
								SizeFormatter.closeQuietly(clientSocket);
								break;
							}

							FtpConnection connection = new FtpConnection(clientSocket,
									FtpServer.this);
							connection.setEncoding(encoding);
							connection.start();
						}
					} catch (Exception e) {
					} finally {
						// Closing the listening socket elsewhere makes accept throw, ending the
						// loop through the empty catch; this block then resets running and
						// stopRequested so a later start works.
						SizeFormatter.closeQuietly(serverSocket);
						running = false;
						stopRequested = false;
					}

				}
			};

			serverThread.start();

			return 0;

		} catch (Exception e) {
			return 1;

		}

	}

	/**
	 * onBytesTransferred receives per-second deltas from the monitor thread; onCountsChanged
	 * receives active writers and readers and is called while the lock is held.
	 */
	public static interface ProgressListener {

		public void onBytesTransferred(long rx, long tx);

		public void onCountsChanged(int writers, int readers);
	}

}
