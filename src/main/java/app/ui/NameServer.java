/*
 * Runs a small HTTP-like server on a fixed port that answers device-name lookups and accepts
 * incoming file-transfer offers from other devices on the local network, and keeps a zeroconf
 * service registration in step with network and screen state. start creates the single instance
 * under a shared lock. Its constructor opens the listening socket and a background thread that
 * accepts one client at a time, parses the request line and headers, and dispatches on the method
 * (GET, MYPOST, OFFLINE). MYPOST offers are handed to a confirmation dialog, a folder picker or
 * the transfer manager. Each of these takes over the client socket, which must receive exactly one
 * response from whichever handler finishes the exchange.
 */
package app.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppContextHolder;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.DeviceInfo;
import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.pop.app.LocalFileSharingActivity;
import com.velvatra.android.pop.app.filetransfer.FileTransferManager;
import com.velvatra.android.pop.app.filetransfer.FileTransferProcessActivity;
import com.velvatra.android.pop.app.filetransfer.FileTransferReceiveActivity;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.view.utils.InstallHelper;
import com.velvatra.android.pop.zeroconf.ZeroconfRegistrar;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.dialog.SpaceNotEnoughDialog;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.util.MimeTypeUtils;
import com.velvatra.android.util.NetworkUtil;
import com.velvatra.android.util.PathUtils;
import com.velvatra.android.util.StringUtils;
import com.velvatra.android.widget.FileChooserDialog;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;
import com.velvatra.fs.FileSystem;
import com.velvatra.fs.FileSystemException;
import com.velvatra.fs.impl.usb.UsbFsException;
import com.velvatra.fs.impl.usb.UsbVolumes;
import com.velvatra.fs.util.SizeFormatter;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Properties;
import java.util.StringTokenizer;

import lombok.SneakyThrows;

public class NameServer {
	/**
	 * 默认端口号
	 */
	public static int PORT = 42135;
	/**
	 * Name advertised over zeroconf and returned to hostname queries; while it still holds this
	 * default, the accept thread replaces it with the device model before serving.
	 */
	public static String serverName = "ESuser";

	/**
	 * Current zeroconf registration, or null when none; read and written only inside the lock, on
	 * the helper threads.
	 */
	private static ZeroconfRegistrar zeroconf;
	/**
	 * Listening socket; non-null exactly while a server started by the constructor has not been
	 * stopped.
	 */
	private static ServerSocket serverSocket;
	/**
	 * Receiver created by start and unregistered by stop, so the zeroconf registration follows
	 * connectivity and screen changes.
	 */
	private static BroadcastReceiver networkReceiver;

	/**
	 * Guards instance, serverSocket and zeroconf across start, stop and the registration threads.
	 */
	private static Object lock = new Object();
	private static NameServer instance = null;
	
	/**
	 * Socket of the client being served; the single accept thread reuses it for each connection,
	 * and setting it to null hands ownership to a transfer request so the finally block leaves it
	 * open.
	 */
	private Socket clientSocket = null;
	private DataInputStream clientInput = null;
	private DataOutputStream clientOutput = null;

	private static final String TAG = "akt";

	/**
	 * Base directory copied into every transfer request as its path, with a trailing slash added.
	 */
	private String sharedRoot = AppContextHolder.getRootPath();
	/**
	 * Folder the picker opens at; each confirmed pick overwrites it, so the next picker starts
	 * where the last one ended.
	 */
	private String selectedPath = AppContextHolder.getRootPath();

	/**
	 * 启动名字服务器。正常启动名字服务器 (包括启动监听端口)，则返回该实例的引用，否则返回null
	 * 
	 * @param name
	 *            服务器的名字
	 * @return
	 */
	public static NameServer start(String name) {
		// A second call while running returns the same instance. A null return means a listening
		// socket exists without an instance. If the port cannot be bound, the constructor's
		// exception propagates and both fields stay null.
		synchronized (lock) {
			if (instance != null) {
				return instance;
			}

			if (serverSocket != null) {
				return null;
			}

			instance = new NameServer(name);
			
			// Zeroconf is registered only when the device is connected; turning the screen off
			// withdraws the service until the screen comes back on with a connection.
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						if (NetworkUtil.isConnected()) {
							registerZeroconf();
						} else {
							unregisterZeroconf();
						}
					} else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
						unregisterZeroconf();
					} else if (action.equals(Intent.ACTION_SCREEN_ON)) {
						if (NetworkUtil.isConnected()) {
							registerZeroconf();
						}
					} else if (action.equals("android.net.wifi.WIFI_AP_STATE_CHANGED")){
						int state = intent.getIntExtra("wifi_state", 0);
						// The hotspot state extra is compared with a fixed value before
						// re-registering.
						if (state == 13 && NetworkUtil.isConnected()){
							registerZeroconf();
						}
					}
				}
			};
			
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_SCREEN_ON);
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
			
			FexApplication.getInstance().registerReceiver(networkReceiver, filter);
			
			
			return instance;
		}
	}

	/**
	 * 停止名字服务器
	 */
	@SneakyThrows
	public static void stop() {
		// Only a running server is stopped; closing the socket makes the blocked accept call
		// throw, which ends the accept thread.
		synchronized (lock) {
			if (instance == null) {
				return;
			}

			if (serverSocket == null) {
				return;
			}
			try {
				serverSocket.close();
			} catch (Error e) {
			}

			serverSocket = null;
			instance = null;

			// Failures here are ignored, so stop still completes if the receiver is no longer
			// registered.
			try {
				FexApplication.getInstance().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
		}
		// Called outside the lock; the work runs on a new thread that takes the lock itself.
		unregisterZeroconf();
	}

	private static void registerZeroconf() {

		// Registration runs off the caller's thread, because the receiver calls this from the main
		// thread. A failed attempt clears the field so a later broadcast can try again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (zeroconf != null) {
						return;
					}
					try {
						zeroconf = new ZeroconfRegistrar(FexApplication.getInstance(), 1);

						zeroconf.register(ZeroconfRegistrar.SERVICE_TYPE, serverName, PORT);
					} catch (Exception e) {
						if (zeroconf != null) {
							zeroconf.unregister();
							zeroconf = null;
						}
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	private static void unregisterZeroconf() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					if (zeroconf != null) {
						if (NetworkUtil.isConnected()) {
							zeroconf.unregister();
						}
						zeroconf.unregister();
						zeroconf = null;
					}
				}
			}
		}).start();
	}

	/**
	 * 从socket读一行数据，以\r\n结尾。 按行读
	 */
	@SneakyThrows
	public static String readLine(InputStream in) {
		// Collects bytes up to LF, dropping a CR only when it is followed by LF or end of stream;
		// a CR followed by any other byte throws. End of stream with no bytes throws, while end of
		// stream after some bytes returns the partial line. A bare "\r\n" returns an empty string,
		// which ends header parsing. With the 128-byte start, the 129th byte moves the data into a
		// 256-byte array.
		byte[] c = new byte[128];
		int available = c.length;
		int i = 0;
		int b;
		for (;;) {
			b = in.read();
			if (b == -1) {
				break;
			}
			if (b == '\n') {
				break;
			}
			if (b != 13) { // 13=\r 如果不是\r，放入缓冲区c[]
				if (--available < 0) {
					// 预留一个空间
					byte[] newc = new byte[i + 128];
					available = newc.length - i - 1; // 重新计算缓冲区中还可容纳字符的位置
					System.arraycopy(c, 0, newc, 0, i); // 数组复制
					c = newc; // 指向新的足够大的数组
				}
				c[i++] = (byte) b; // 加入字节
			} else {
				int next = in.read();
				if (next != '\n' && next != -1) {
					throw new IOException("Line reading error:no \\n!");
				}
				break;
			}
		}
		if (b == -1 && i == 0) {
			throw new IOException("Line reading error: socket read error!");
		}
		return new String(c, 0, i); // 用c创建字符串并返回
	}

	/**
	 * Binds the port with a backlog of 10 and starts the accept thread; bind failures escape to
	 * start. The thread serves clients one after another. An exception from accept, such as the
	 * one caused by stop closing the socket, ends the thread.
	 */
	@SneakyThrows
	private NameServer(String name) {
		if (name != null) {
			serverName = name;
		}
		serverSocket = new ServerSocket(PORT, 10, null);
		new Thread() {
			public void run() {
				if (serverName.equals("ESuser")) {
					serverName = DeviceInfo.getDeviceModel();
				}
				while (true) {
					try {
						clientSocket = serverSocket.accept();
						try{
							// A client that stalls for ten seconds makes a read throw; the inner
							// catch logs it and the finally block closes the socket.
							clientSocket.setSoTimeout(10000);
							clientInput = new DataInputStream(
									clientSocket.getInputStream());
							clientOutput = new DataOutputStream(
									clientSocket.getOutputStream());
							
							Properties pro = new Properties();
							
							String str = readLine(clientInput);
							//接收http_request拆分
							StringTokenizer st = new StringTokenizer(str);
							String method = st.nextToken(); //GET or POST
							// The name is cut between the method and the space before "HTTP/1" so
							// that names containing spaces survive. For "MYPOST /my file.txt
							// HTTP/1.1" the index is 7 and the cut ends at 19, giving "/my
							// file.txt".
							int index = str.indexOf(method) + method.length() + 1;
							String name = "";
							int http_root = str.indexOf("HTTP/1") - 1;
							if (http_root < 0){
								http_root = str.indexOf("http/1") - 1;
							}
							// When no version marker is found, the second token is used, so a name
							// is then taken only up to its first space.
							if (http_root > 0){
								name = str.substring(index, http_root);
								// Advances the tokenizer past the name; the token itself is not
								// used.
								st.nextToken();

							}else{
								name = st.nextToken(); //GET or POST 下一个 (/filename)
							}
							
							//从客户端发来的数据中截获和过滤出客户端的各项信息。
							while(true){
								// Header names are trimmed and lower-cased, and values are
								// trimmed. Lines without a colon are skipped, and a repeated
								// header keeps its last value.
								String str2 = readLine(clientInput);
								if (str2.length() == 0) break;
								int seperator = str2.indexOf(':');
								if (seperator >= 0) {
									String propname = str2.substring(0, seperator).trim().toLowerCase();
									String propvalue = str2.substring(seperator+1).trim();
									pro.put(propname, propvalue);
								}
							}
							
							// Only the first slash is removed, so "/a.txt" becomes "a.txt".
							name = name.replaceFirst("/", "");
							
							if( method.equals("GET")){
								//当客户处收到响应后，服务器主动关闭连接！客户端处理响应具体逻辑！
								if(name.equals("hostname")){
									// A positive content length means the body carries the
									// caller's device name. That name is stored against the
									// caller's raw IP bytes, and the device list is refreshed on
									// the UI thread.
									long con_len = pro.getProperty("content-length") != null ? Long.parseLong(pro.getProperty("content-length")) : 0;
									if (con_len > 0){
										InputStream in = clientSocket.getInputStream();
										DataInputStream dis = new DataInputStream(in);
										String devicename = dis.readLine();
										sendResponse(clientOutput, 200, serverName);
										HostnameRegistry.register(clientSocket.getInetAddress().getAddress(), devicename);
										StringUtils.runOnUiThread(new Runnable(){
											public void run() {
												LocalFileSharingActivity.refreshDevices();
											}
										}); 
									} else {
										sendResponse(clientOutput, 200, serverName);
									}
								} else {
									sendResponse(clientOutput, 404, "Not found");
								}
							} else {
								if (method.equals("MYPOST")) {
									/*
									 * 文件被保存的路径
									 */
									long size = 0;
									int file_number = 0;
									int item_number = 0;
									
									// Header values are parsed as numbers, and a malformed value
									// throws into the per-client catch. When more than one file is
									// announced, "..." is appended to the name shown in messages.
									String path = sharedRoot.endsWith("/") ? sharedRoot : sharedRoot + "/" ;
									String file_name =name ;
									
									
									if(pro.getProperty("content-length")!=null)
										size = Long.parseLong(pro.getProperty("content-length"));										
									
									if(pro.getProperty("files-number")!=null)
										file_number = Integer.parseInt(pro.getProperty("files-number"));
									if (file_number > 1){
										file_name += "...";
									}
									if(pro.getProperty("items-number")!=null)
										item_number = Integer.parseInt(pro.getProperty("items-number"));
									
									String sender_mobile_name = pro.getProperty("sender-name");
									// Offers that carry a sender name and are not realtime media
									// go through the transfer manager. All other offers go through
									// the push dialog and folder picker.
									if (!TextUtils.isEmpty(sender_mobile_name) && 
									        !pro.getProperty("content-type").equals("media/realtime")) {
										String sender_mobile_addr = clientSocket.getInetAddress().toString();
										// InetAddress.toString has the form "host/address";
										// everything up to the slash is dropped, leaving the bare
										// address.
										if (sender_mobile_addr.indexOf('/') != -1){
											sender_mobile_addr = sender_mobile_addr.substring(sender_mobile_addr.indexOf('/')+1);
										}
										
										FileTransferManager.IncomingTransfer request = null;
										
										// The transfer type is set to 2 for folders and 3 for
										// multi-file sets. Otherwise it is 1, and a thumbnail of
										// width times height times 4 bytes is read from the socket
										// before the file data.
										if (pro.getProperty("content-type").equals("application/folder")) {
											String notifyMessage = sender_mobile_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify1), file_name);
											request = new FileTransferManager.IncomingTransfer(notifyMessage, name, path, clientSocket, size);
											request.type = 2;
										} else if (pro.getProperty("content-type").equals("application/files")){
											String notifyMessage = sender_mobile_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify2), file_name);
											request = new FileTransferManager.IncomingTransfer(notifyMessage, name, path, clientSocket, size);
											request.type = 3;
										} else{							    				 
										    String append = pro.getProperty("append-data");
										    if (append!=null && append.toLowerCase().equals("thumbnail-image")){
										    	String notifyMessage = sender_mobile_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify3), file_name);
										    	request = new FileTransferManager.IncomingTransfer(notifyMessage, name, path, clientSocket, size);
										    	int fi_width = Integer.parseInt(pro.getProperty("image-width"));
										        int fi_height = Integer.parseInt(pro.getProperty("image-height"));
										        byte[] thumbnail = readThumbnail(clientSocket.getInputStream(), fi_width, fi_height);
										        request.thumbnailWidth = fi_width;
										        request.thumbnailHeight = fi_height;
										        request.thumbnail = thumbnail;
										    } else {
										        String notifyMessage = sender_mobile_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify2), file_name);
										        request = new FileTransferManager.IncomingTransfer(notifyMessage, name, path, clientSocket,size); 
										    }
										    request.type = 1;
										}
										request.senderAddress = sender_mobile_addr;
										request.fileCount = file_number;
										request.itemCount = item_number;
										
										if (!TextUtils.isEmpty(sender_mobile_name) && request.url == null) {
											// Received files go to the configured receive path
											// with a trailing slash, not to sharedRoot. A failure
											// to create the folder is only logged, and the space
											// check that follows then sees zero free bytes.
											String saveFilePath = AppSettings.getInstance().getReceivePath();
											if (!saveFilePath.endsWith("/")){
												request.savePath = saveFilePath + "/";
											} else {
												request.savePath = saveFilePath;
											}
											
											
											File savePath = new File(request.savePath);
											if (!savePath.exists()){
												try {
													FileSystem.getInstance().mkdirs(request.savePath);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
											
											
											// Start transfer
											Activity currentActivity = BaseActivity.getCurrentActivity();

											// On a space shortfall the sender gets a 500 and an
											// open receive screen is closed. The continue still
											// runs the finally block, which closes this client
											// because clientSocket was not cleared.
											if (!hasEnoughSpace(request)) {
												String tip = FexApplication.getInstance().getString(R.string.apk_install_failed_insufficient_storage);

												ToastUtils.show(FexApplication.getInstance(), tip, Toast.LENGTH_LONG);
												try{
													sendResponse(request.socket.getOutputStream(), 500, "FAIL");
													if(currentActivity != null && currentActivity instanceof FileTransferReceiveActivity){
														currentActivity.finish();
													}
												} catch (Exception e){
													e.printStackTrace();
												}
												// close this client and keep accepting
												continue;
											} else {
												// When a receive or progress screen is already in
												// front, the transfer is queued without asking.
												// Otherwise the user is asked first.
												if (currentActivity != null
														&& (currentActivity instanceof FileTransferReceiveActivity || currentActivity instanceof FileTransferProcessActivity)) {
													acceptTransfer(request, sender_mobile_name);
												} else {
													showReceiveConfirm(request, sender_mobile_name);
												}
											}
										} else {
											showPushRequest(request);
										}
									} else {
										    String sender_addr = clientSocket.getInetAddress().toString();
											if (sender_addr.indexOf('/') != -1){
												sender_addr = sender_addr.substring(sender_addr.indexOf('/')+1);
											}
											TransferRegistry.PendingTransfer request = null;
											if (pro.getProperty("content-type").equals("media/realtime")){
												String notifyMessage = sender_addr + String.format(FexApplication.getInstance().getString(R.string.file_play_notify), PathUtils.getFileName(name));
												
												request = new TransferRegistry.PendingTransfer(notifyMessage, PathUtils.getFileName(name), path, clientSocket, size);
												request.url = "http://" + pro.getProperty("host");
												if (!name.startsWith("/")){
													request.url = request.url + "/" + name;
												} else {
													request.url = request.url + name;
												}
											} else if (pro.getProperty("content-type").equals("application/folder")){
												String notifyMessage = sender_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify1), file_name);
												request = new TransferRegistry.PendingTransfer(notifyMessage, name, path, clientSocket, size);
												request.type = 2;
											} else if (pro.getProperty("content-type").equals("application/files")){
											String notifyMessage = sender_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify2), file_name);
											request = new TransferRegistry.PendingTransfer(notifyMessage, name, path, clientSocket, size);
											request.type = 3;
											} else{
											    String append = pro.getProperty("append-data");
											    if (append!=null && append.toLowerCase().equals("thumbnail-image")){
											    	String notifyMessage = sender_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify3), file_name);
											    	request = new TransferRegistry.PendingTransfer(notifyMessage, name, path, clientSocket, size);
											    	int fi_width = Integer.parseInt(pro.getProperty("image-width"));
											        int fi_height = Integer.parseInt(pro.getProperty("image-height"));
											        byte[] thumbnail = readThumbnail(clientSocket.getInputStream(), fi_width, fi_height);
											        request.thumbnailWidth = fi_width;
											        request.thumbnailHeight = fi_height;
											        request.thumbnail = thumbnail;
											    } else {
											        String notifyMessage = sender_addr + String.format(FexApplication.getInstance().getString(R.string.file_recv_notify2), file_name);
											        request = new TransferRegistry.PendingTransfer(notifyMessage, name, path, clientSocket, size); 
											    }
											    request.type = 1;
											}
											request.senderAddress = sender_addr;
											request.fileCount = file_number;
											request.itemCount = item_number;
											// From here the dialog owns the socket and sends the
											// response itself.
											showPushRequest(request);
									}
									//set to null, avoid closing the client socket.
									clientSocket = null;
								} else {
									// OFFLINE only shows a toast; no response is written, and the
									// finally block closes the socket.
									if (method.equals("OFFLINE")){
										StringUtils.runOnUiThread(new Runnable(){
											public void run() {
												 ToastUtils.show(FexApplication.getInstance(), FexApplication.getInstance().getString(R.string.connection_closed), Toast.LENGTH_SHORT);
											}
										});
									}else {
										sendResponse(clientOutput, 404, "Not found");
									}
								}
							}
							
						} catch (Exception ex){
							ex.printStackTrace();
						} finally {
							try {
								// Closes only sockets that were not handed to a request; MYPOST
								// handlers set the field to null first.
								if (clientSocket != null) {
									clientSocket.close();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}	
						
					} catch (Exception e) { //accept system interupt exception
						// Reached when accept fails, which ends the accept loop for good.
						return;
					}
				}
			}
		}.start();
	}

	/*
	 * 读取缩略图数据 (每像素4字节)，缓冲区随实际收到的数据增长
	 */
	private static byte[] readThumbnail(InputStream in, int width, int height) throws IOException {
		// The size is checked in long arithmetic so that width*height*4 cannot overflow int. For 2
		// by 3 pixels the result is 24 bytes. The buffer grows only as bytes arrive, each read
		// asks for no more than what remains, and an early end of stream throws.
		if (width <= 0 || height <= 0 || (long) width * height * 4 > Integer.MAX_VALUE - 8) {
			throw new IOException("Invalid image size.");
		}
		int length = width * height * 4;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[8192];
		while (buffer.size() < length) {
			int r = in.read(chunk, 0, Math.min(chunk.length, length - buffer.size()));
			if (r <= 0) {
				break;
			}
			buffer.write(chunk, 0, r);
		}
		if (buffer.size() < length) {
			throw new IOException("Read data error.");
		}
		return buffer.toByteArray();
	}

	/*
	 * 发送给客户端应答信息
	 */
	@SneakyThrows
	public void sendResponse(OutputStream out, int statusCode, String body) {
		// Any status other than 200 and 404 is labelled Internal Server Error; for example 500
		// yields "HTTP/1.1 500 Internal Server Error". A body of "OK" gives "Content-Length: 2".
		String statusLine, con_len = "";

		if (statusCode == 200) {
			statusLine = "HTTP/1.1 200 OK" + "\r\n";
		} else {
			statusLine = "HTTP/1.1 " + statusCode + (statusCode == 404 ? " Not Found" : " Internal Server Error") + "\r\n";
		}

		con_len = "Content-Length: " + body.length() + "\r\n";

		out.write(statusLine.getBytes());
		out.write("Server: ES Name Response Server\r\n".getBytes());
		out.write("Content-Type: text/html\r\n".getBytes());
		out.write(con_len.getBytes());
		out.write("Connection: close\r\n".getBytes());
		out.write("\r\n".getBytes());
		out.write(body.getBytes());
	}
	
	/**
	 * Writes on a new thread because the dialogs call this from the UI thread. When close is false
	 * the socket stays open for the transfer that follows, but a failed write always closes it.
	 */
	private void sendResponseAsync(final Socket client, final int status, final String body, final boolean close){
		if (client == null){
			return;
		}
		new Thread(){

			@Override
			public void run() {
				try {
					sendResponse(client.getOutputStream(), status, body);
					if (close){
						client.close();
					}
				} catch (Exception e) {
					try {
						client.close();
					} catch (Exception e1) {
					}
				}
			}
			
		}.start();
	}

	/**
	 * With no activity in front, the offer is refused with 404 and its socket closed; otherwise
	 * the dialog is built on the UI thread and acts as its own button listener.
	 */
	private void showPushRequest(Object parameters) {
		final TransferRegistry.PendingTransfer request = (TransferRegistry.PendingTransfer) parameters;

		Activity activity = BaseActivity.getCurrentActivity();
		if (activity == null) {
			try {
				sendResponse(request.socket.getOutputStream(), 404, "Not found");
			} catch (Exception e) {
			} finally {
				try {
					request.socket.close();
				} catch (Exception e1) {
				}
			}
			return;
		}

		StringUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PushRequestDialog dialog = new PushRequestDialog(BaseActivity.getCurrentActivity(), request);
				dialog.setTitle(R.string.message_confirm);
				dialog.setConfirmButton(FexApplication.getInstance().getResources().getString(R.string.confirm_ok), dialog);
				dialog.setCancelButton(FexApplication.getInstance().getResources().getString(R.string.confirm_cancel), dialog);
				dialog.show();
			}

		});
	}

	/**
	 * Same flow as the push request, but for manager-based transfers; the sender name reaches
	 * acceptTransfer through the dialog's selectedPath field.
	 */
	private void showReceiveConfirm(Object parameters, String sender_name) {
		final FileTransferManager.IncomingTransfer request = (FileTransferManager.IncomingTransfer) parameters;
		final String sender = sender_name;

		Activity activity = BaseActivity.getCurrentActivity();
		if (activity == null) {
			try {
				sendResponse(request.socket.getOutputStream(), 404, "Not found");
			} catch (Exception e) {
			} finally {
				try {
					request.socket.close();
				} catch (Exception e2) {
				}
			}
			return;
		}

		StringUtils.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ReceiveConfirmDialog dialog = new ReceiveConfirmDialog(BaseActivity.getCurrentActivity(), request, sender);
				dialog.setTitle(R.string.message_confirm);
				dialog.setConfirmButton(FexApplication.getInstance().getResources().getString(R.string.confirm_ok), dialog);
				dialog.setCancelButton(FexApplication.getInstance().getResources().getString(R.string.confirm_cancel), dialog);
				dialog.show();
			}

		});
	}

	/**
	 * Queues the receive task and opens the progress screen before answering 200 OK, so the sender
	 * starts streaming only once the task exists. Any failure closes the socket without a
	 * response.
	 */
	private void acceptTransfer(FileTransferManager.IncomingTransfer request, String sender_name) {
		try {
			request.senderName = sender_name;
			FileTransferManager fileTransferManager = FileTransferManager.getInstance(BaseActivity.getCurrentActivity());
			fileTransferManager.addReceiveTask(request);
			FileTransferProcessActivity.start(BaseActivity.getCurrentActivity(), true, sender_name, request.senderAddress);
			sendResponse(request.socket.getOutputStream(), 200, "OK");
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				request.socket.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * The picker starts at the last chosen folder and lists only directories whose names do not
	 * start with a dot. The dialog both confirms the choice and answers the sender when it closes.
	 */
	private void showFolderPicker(Activity activity, int icon_id, String title, TransferRegistry.PendingTransfer request) {
		FolderPickerDialog dialog = new FolderPickerDialog(activity, selectedPath, new FileFilter() {

			@Override
			public boolean accept(FileEntry2 file) {
				if (file.getFileType().isDirectory() && !file.getName().startsWith(".")) {
					return true;
				} else {
					return false;
				}
			}

		}, request);
		dialog.setTitle(title);
		dialog.setCancelButton(activity.getString(R.string.confirm_cancel), null);
		dialog.setConfirmButton(activity.getString(R.string.confirm_ok), dialog);
		dialog.setOnDismissListener(dialog);
		dialog.showDialog();
	}

	/**
	 * Free bytes are available blocks times block size. If StatFs fails, avail stays 0, so any
	 * positive totalSize reports too little space.
	 */
	private boolean hasEnoughSpace(FileTransferManager.IncomingTransfer request) {
		String path = request.savePath;
		long avail = 0;
		try {
			StatFs fs = new StatFs(path);
			avail = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
		} catch (Exception e) {
		}

		if (request.totalSize > avail){
			return false;
		}
		return true;
	}
	
	/**
	 * Final step of a push offer: the user picks a target folder, and the dismiss handler sends
	 * the single response depending on whether the receive was started.
	 */
	class FolderPickerDialog extends FileChooserDialog implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {

		TransferRegistry.PendingTransfer request;
		boolean confirmed = false;

		public FolderPickerDialog(Activity activity, String path, FileFilter filter, TransferRegistry.PendingTransfer request) {
			super(activity, path, filter);
			this.request = request;
			this.setMode(7);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Records the choice in the outer field before checking space, so the next picker
			// opens here even if this one fails.
			selectedPath = getCurrentPath();
			String path = selectedPath;
			
			boolean isUsb = PathUtils.isUsbPath(path);
			
			long avail = 0L;
			if(isUsb){					
				try {
					// For USB paths the first value from the volume space info is used as free
					// bytes; on failure avail stays 0.
					long spaceInfo[] = UsbVolumes.getSpaceInfo(path);
					avail = spaceInfo[0];
				} catch (UsbFsException e) {
					
				} 
			} else{
				try {
					StatFs fs = new StatFs(path);
					avail = (long) fs.getAvailableBlocks() * (long) fs.getBlockSize();
				} catch (Exception e) {
				}
			}

			
			long need_size = this.request.totalSize;
			// Refusing here dismisses without setting confirmed, so onDismiss sends 404 and closes
			// the socket.
			if (need_size > avail){
				Activity activity = BaseActivity.getCurrentActivity();
				if (activity != null) {
					new SpaceNotEnoughDialog(activity, need_size, avail, "Error!", FexApplication.getInstance().getString(R.string.no_enough_space)).show();
				}
				dismiss();
				return;
			}
			
			if (!selectedPath.endsWith("/")) {
				request.targetPath = selectedPath + "/";
			} else {
				request.targetPath = selectedPath;
			}

			Activity activity = BaseActivity.getCurrentActivity();
			if (activity != null) {
				// confirmed is set only when a screen exists to start the receive from; otherwise
				// the dismiss refuses the offer.
				TransferRegistry.startReceive(activity, request, true);
				this.confirmed = true;
			}
			dismiss();
		}

		/**
		 * A confirmed pick answers 200 OK and leaves the socket open for the data; anything else
		 * answers 404 and closes it.
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			if (confirmed == false) {
				sendResponseAsync(request.socket, 404, "Not found", true);
			} else {
				sendResponseAsync(request.socket, 200, "OK", false);
			}
			super.dismiss();
		}

	}
	
	/**
	 * Confirmation dialog for offers taken by the push path. A realtime media offer is opened for
	 * playback, and a file offer continues to the folder picker.
	 */
	private class PushRequestDialog extends BaseDialog implements DialogInterface.OnClickListener {

		ImageView iconView;
		TextView messageView;
		TextView nameView;
		TextView sizeView;
		CheckBox openModeBox;

		TransferRegistry.PendingTransfer request;
		boolean confirmed = false;

		/**
		 * Shows the sender message, the name (with "..." when several files are offered), the
		 * formatted size, and an icon chosen from the thumbnail, then the type, then the file
		 * type.
		 */
		public PushRequestDialog(Context context, TransferRegistry.PendingTransfer request) {
			super(context);
			this.request = request;
			LayoutInflater inflater = ThemedLayoutInflater.from(FexApplication.getInstance());
			View layout = inflater.inflate(R.layout.dialog_accetp_file_confirm, null);
			setContentView(layout);

			messageView = (TextView) layout.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
			nameView = (TextView) layout.findViewById(R.id.name);
			sizeView = (TextView) layout.findViewById(R.id.size);
			iconView = (ImageView) layout.findViewById(com.file.explorer.es.cleaner.manager.R.id.icon);
			openModeBox = (CheckBox) layout.findViewById(R.id.open_mode);

			messageView.setText(request.message);

			if (request.fileCount > 1) {
				nameView.setText(request.fileName + "...");
			} else {
				nameView.setText(request.fileName);
			}
			sizeView.setText(SizeFormatter.formatSize(request.totalSize));
			if (request.thumbnail != null) {
				int[] pixels = new int[request.thumbnailWidth * request.thumbnailHeight];
				for (int i = 0; i < pixels.length; ++i) {
					// Four bytes per pixel are packed with the first as the highest byte, so bytes
					// FF 10 20 30 give 0xFF102030 for the ARGB bitmap.
					pixels[i] = (request.thumbnail[i * 4] & 0xff) << 24 | (request.thumbnail[i * 4 + 1] & 0xff) << 16 | (request.thumbnail[i * 4 + 2] & 0xff) << 8 | (request.thumbnail[i * 4 + 3] & 0xff);
				}
				Bitmap bp = Bitmap.createBitmap(pixels, request.thumbnailWidth, request.thumbnailHeight, Bitmap.Config.ARGB_8888);
				iconView.setImageBitmap(bp);
			} else if (request.type == 2) {
				iconView.setImageResource(R.drawable.format_folder);
			} else if (request.type == 3) {
				iconView.setImageResource(R.drawable.multi_files);
			} else {
				iconView.setImageDrawable(FeatureFlags.getIcon(String.valueOf(MimeTypeUtils.getFileType(request.fileName))));
			}
			openModeBox.setVisibility(View.GONE);
		}

		/**
		 * For a URL offer the reply is 200 and the socket is closed, since playback fetches the
		 * URL separately. For a file offer, confirmed is set so that dismissing this dialog does
		 * not refuse an offer the folder picker now owns.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (request.url != null) {						
					if (MimeTypeUtils.isVideoFile(request.fileName) || MimeTypeUtils.isAudioFile(request.fileName)) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("oneshot", true);
						intent.putExtra("configchange", false);
						intent.setDataAndType(Uri.parse(request.url), MimeTypeUtils.getMimeType(MimeTypeUtils.getFileType(request.fileName)));
						try {
							InstallHelper.launch(BaseActivity.getCurrentActivity(), intent, request.url);
						} catch (ActivityNotFoundException e) {
							e.printStackTrace();
						}
					}
					this.confirmed = true;
					sendResponseAsync(request.socket, 200, "OK", true);
				} else {
					// While the checkbox stays hidden as the constructor leaves it, isShown is
					// false and openAfterReceive is set to false.
					if (openModeBox.isShown() && openModeBox.isChecked()) {
						request.openAfterReceive = true;
					} else {
						request.openAfterReceive = false;
					}
					Activity activity = BaseActivity.getCurrentActivity();
					if (activity != null) {
						showFolderPicker(activity, R.drawable.menu_operating, FexApplication.getInstance().getString(R.string.action_copy_to), request);
						this.confirmed = true;
					}
				}
			}
			dialog.dismiss();
		}

		/**
		 * Any close without confirmation, including cancel and back, refuses the offer with 404
		 * and closes the socket.
		 */
		@Override
		public void dismiss() {
			if (confirmed == false) {
				sendResponseAsync(request.socket, 404, "Not found", true);
			}
			super.dismiss();
		}

	}
	
	/**
	 * Confirmation dialog for manager-based offers; accepting hands the request straight to
	 * acceptTransfer, which sends the reply.
	 */
	private class ReceiveConfirmDialog extends BaseDialog implements DialogInterface.OnClickListener {

		ImageView iconView;
		TextView messageView;
		TextView nameView;
		TextView sizeView;
		CheckBox openModeBox;

		FileTransferManager.IncomingTransfer request;
		String selectedPath;
		boolean confirmed = false;

		/**
		 * The third argument carries the sender name; the layout and icon choice match the push
		 * dialog.
		 */
		public ReceiveConfirmDialog(Context context, FileTransferManager.IncomingTransfer request, String selectedPath) {
			super(context);
			this.request = request;
			this.selectedPath = selectedPath;
			LayoutInflater inflater = ThemedLayoutInflater.from(FexApplication.getInstance());
			View layout = inflater.inflate(R.layout.dialog_accetp_file_confirm, null);
			setContentView(layout);

			messageView = (TextView) layout.findViewById(com.file.explorer.es.cleaner.manager.R.id.message);
			nameView = (TextView) layout.findViewById(R.id.name);
			sizeView = (TextView) layout.findViewById(R.id.size);
			iconView = (ImageView) layout.findViewById(com.file.explorer.es.cleaner.manager.R.id.icon);
			openModeBox = (CheckBox) layout.findViewById(R.id.open_mode);

			messageView.setText(request.message);

			if (request.fileCount > 1) {
				nameView.setText(request.fileName + "...");
			} else {
				nameView.setText(request.fileName);
			}
			sizeView.setText(SizeFormatter.formatSize(request.totalSize));
			if (request.thumbnail != null) {
				int[] pixels = new int[request.thumbnailWidth * request.thumbnailHeight];
				for (int i = 0; i < pixels.length; ++i) {
					// Packs four bytes per pixel with the first byte highest, the same as the push
					// dialog.
					pixels[i] = (request.thumbnail[i * 4] & 0xff) << 24 | (request.thumbnail[i * 4 + 1] & 0xff) << 16 | (request.thumbnail[i * 4 + 2] & 0xff) << 8 | (request.thumbnail[i * 4 + 3] & 0xff);
				}
				Bitmap bp = Bitmap.createBitmap(pixels, request.thumbnailWidth, request.thumbnailHeight, Bitmap.Config.ARGB_8888);
				iconView.setImageBitmap(bp);
			} else if (request.type == 2) {
				iconView.setImageResource(R.drawable.format_folder);
			} else if (request.type == 3) {
				iconView.setImageResource(R.drawable.multi_files);
			} else {
				iconView.setImageDrawable(FeatureFlags.getIcon(String.valueOf(MimeTypeUtils.getFileType(request.fileName))));
			}
			openModeBox.setVisibility(View.GONE);
		}

		/**
		 * Without a current activity, the offer stays unconfirmed and the dismiss that follows
		 * refuses it.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				Activity activity = BaseActivity.getCurrentActivity();
				if (activity != null) {
					NameServer.this.acceptTransfer(request, selectedPath);
					this.confirmed = true;
				}
			}
			dialog.dismiss();
		}

		/**
		 * Sends 404 and closes the socket unless acceptTransfer has already taken over the
		 * response.
		 */
		@Override
		public void dismiss() {
			if (confirmed == false) {
				sendResponseAsync(request.socket, 404, "Not found", true);
			}
			super.dismiss();
		}

	}
}
