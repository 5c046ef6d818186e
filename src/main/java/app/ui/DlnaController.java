/*
 * Drives playback on DLNA renderers through a lazily created singleton. init starts the DLNA
 * engine and registers this object for connection events; once connected, a local stream server is
 * started on a dedicated background thread, and setUriAndPlay and play send nothing until it
 * exists. Each control method finds the device's AVTransport service and dispatches an
 * asynchronous action. The action's success or failure updates the device state, adjusts the cast
 * notification for the current device and reports to the caller's PlaybackCallback on the main
 * thread. Transport state is polled by posting the device's refresh task to the background thread
 * every 5 seconds until a reading is stopped or fails.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.velvatra.dlna.core.DlnaManager;
import com.velvatra.dlna.core.ServiceConnectionCallback;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;
import org.teleal.cling.support.avtransport.callback.GetTransportInfo;
import org.teleal.cling.support.avtransport.callback.Play;
import org.teleal.cling.support.avtransport.callback.SetAVTransportURI;
import org.teleal.cling.support.avtransport.callback.Stop;
import org.teleal.cling.support.model.TransportInfo;
import org.teleal.cling.support.model.TransportState;

/**
 * 设备播放控制服务
 * @see #init(Context) 初始化
 */
public class DlnaController extends ServiceConnectionCallback {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DlnaController instance;
    /**
     * Stays null until startRefresh has run on the background thread or setMediaServer is called;
     * setUriAndPlay and play refuse to send while it is null.
     */
    private MediaServer mediaServer;
    private DlnaDevice currentDevice;

    /**
     * Single background thread that runs the stream-server startup and each device's polling
     * refresh task.
     */
    private HandlerThread refreshThread;
    private Handler mainHandler;
    private Handler refreshHandler;

    @Override
    public void onConnected() {
        // Each connection starts the stream server on the background thread, creating it only if
        // none exists yet.
        startRefresh();
    }

    @Override
    public void onDisconnected() {

    }


    private DlnaController() {
        refreshThread = new HandlerThread("dlnaRefreshState");
        // The thread is started before its looper is read, since getLooper only yields a looper
        // for a running thread.
        refreshThread.start();
        refreshHandler = new Handler(refreshThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static DlnaController getInstance() {
        if (instance == null) {
            synchronized (DlnaController.class) {
                if (instance == null) {
                    instance = new DlnaController();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化控制服务
     */
    public void init(Context context) {
        // 注册连接回调，服务连接后在 onConnected 中启动流服务
        DlnaManager.getInstance().init(context);
        DlnaManager.getInstance().addCallback(this);

        // 开始连接
        DlnaManager.getInstance().startEngine();
    }

    /**
     * 在刷新线程中启动本地流服务
     */
    public void startRefresh() {
        // 启动手机端的流服务
        refreshHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    if (mediaServer == null) {
                        mediaServer = new DefaultStreamServer();
                    }
                    
                    mediaServer.start();
                } catch (Exception e) {
                    DlnaLog.error(e.toString());
                }
            }
        });
    }


    public String resolveUrl(String uri) {
        StringBuilder builder = new StringBuilder();

        if (uri.startsWith("/")) {
            String localAddress = DlnaManager.getInstance().getLocalAddress();
            MediaServer server = mediaServer;
            if (server != null) {
                builder.append(server.buildUrl(localAddress, uri));
            } else {
                DefaultStreamServer.allowPath(uri);
                builder.append("http://").append(localAddress).append(":").append(DefaultStreamServer.PORT).append(uri);
            }
        } else {
            builder.append(uri);
        }

        final String resourceURI = DlnaSettings.formatUrl(builder.toString());
        return resourceURI;
    }


    /**
     * 开启播放自定义文件
     * @param uri  网络URL 或者 相对路径
     */
    public boolean setUriAndPlay(DlnaDevice device, final String uri,
                               final PlaybackCallback callback) {
        // The device becomes current before the null check, so a null argument clears the current
        // device.
        setCurrentDevice(device);
        if (device == null) {
            notifyStopped(callback);
            return false;
        }

        // The URI is stored on the device even when the action below is never sent.
        device.setUri(uri);

        Service avTransportService = device.getDevice().findService(
                new UDAServiceType("AVTransport"));
        // Without a stream server the call fails here as well, reported through onFailure.
        if (avTransportService == null || mediaServer == null) {
            DlnaLog.error("avTransportService is null, this device not support!");
            notifyStopped(callback);
            return false;
        }

        // This point is reached only with a server present, so relative paths are built by the
        // server's buildUrl.
        final String resourceURI = getInstance().resolveUrl(uri);
        String metaData = DlnaSettings.buildMetadata(1,
                DlnaSettings.getUdn().getIdentifierString());

        SetAVTransportURI action = new SetAVTransportURI(
                avTransportService, resourceURI, metaData) {

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String s) {
                //初始化状态
                DlnaLog.debug("SetAVTransportURI failure, s = " + s);
                updateState(device, TransportState.STOPPED);
                // A null UpnpResponse means no reply came back at all, as opposed to an error from
                // the device, so the device list is reset, after the update so the device isn't
                // added back.
                if (operation == null) {
                    DlnaManager.getInstance().resetDevices();
                }
                // Any poll already queued for the device is cancelled before the caller hears of
                // the failure.
                refreshHandler.removeCallbacks(device.getRefreshTask());
                notifyStopped(callback);
            }

            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                DlnaLog.debug("SetAVTransportURI success");

                // The device is marked playing as soon as the URI is accepted, before any Play is
                // sent.
                updateState(device, TransportState.PLAYING);

                // 启动定时获取状态的任务
                refreshHandler.postDelayed(device.getRefreshTask(), 5000);
                // A device not flagged auto-play gets an explicit Play, whose own result reaches
                // the callback; an auto-play device reports success at once, so the callback fires
                // exactly once either way.
                if (!device.isAutoPlay()) {
                    play(device, callback);
                } else {
                    notifyStarted(callback);
                }
            }
        };


        // Returning true means only that the action was handed to the manager; the outcome arrives
        // later through the callback.
        DlnaManager.getInstance().execute(action);

        return true;
    }

    /**
     * SetAVTransportURI 成功后， 启动播放
     */
    public boolean play(final DlnaDevice device, final PlaybackCallback callback) {
        if (device == null) {
            notifyStopped(callback);
            return false;
        }

        Service avTransportService = device.getDevice().findService(
                new UDAServiceType("AVTransport"));
        if (avTransportService == null || mediaServer == null) {
            DlnaLog.error("avTransportService is null, this device not support!");
            notifyStopped(callback);
            return false;
        }

        Play action = new Play(avTransportService) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                DlnaLog.debug("play success");

                updateState(device, TransportState.PLAYING);
                notifyStarted(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                DlnaLog.debug("play failure, " + defaultMsg);
                // Only a missing reply stops polling and resets the device list; an error returned
                // by the device leaves both as they are.
                if (operation == null) {
                    refreshHandler.removeCallbacks(device.getRefreshTask());
                    DlnaManager.getInstance().resetDevices();
                }

                notifyStopped(callback);
            }

        };
        DlnaManager.getInstance().execute(action);

        return true;
    }

    /**
     * 停止播放
     */
    public boolean stop(DlnaDevice device, final PlaybackCallback callback) {
        if (device == null) {
            notifyStopped(callback);
            return false;
        }

        // Polling is cancelled and the device marked stopped before the command is sent, so local
        // state reads stopped even if the service is missing or the action fails.
        refreshHandler.removeCallbacks(device.getRefreshTask());
        updateState(device, TransportState.STOPPED);

        // 得到设备的AVTransport服务,准备发送控制命令
        Service avTransportService = device.getDevice().findService(
                new UDAServiceType("AVTransport"));

        if (avTransportService == null) {
            DlnaLog.error("avTransportService is null, this device not support!");
            notifyStopped(callback);
            return false;
        }

        Stop action = new Stop(avTransportService) {
            @Override
            public void success(ActionInvocation invocation) {
                super.success(invocation);
                DlnaLog.debug("stop success");
                notifyStarted(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation,
                                String defaultMsg) {
                DlnaLog.debug("stop failure, " + defaultMsg);
                notifyStopped(callback);
            }
        };
        DlnaManager.getInstance().execute(action);

        return true;
    }

    /**
     * 获取当前播放状态
     */
    public boolean getTransportInfo(final DlnaDevice device) {
        // No callback exists here: the result shows only in the device state, through updateState.
        if (device == null) {
            return false;
        }

        // 得到设备的AVTransport服务,准备发送控制命令
        Service avTransportService = device.getDevice().findService(
                new UDAServiceType("AVTransport"));

        if (avTransportService == null) {
            DlnaLog.error("avTransportService is null, this device not support!");
            return false;
        }

        GetTransportInfo action = new GetTransportInfo(avTransportService) {

            @Override
            public void received(ActionInvocation invocation,
                                 TransportInfo transportInfo) {
                DlnaLog.debug("getTransportInfo success, state = "
                        + transportInfo.getCurrentTransportState());
                TransportState state = transportInfo
                        .getCurrentTransportState();

                updateState(device, state);

                // A reading other than stopped schedules the next poll 5 seconds out, so polling
                // continues while the device plays, pauses or changes track, and ends at the first
                // stopped reading.
                if (state == TransportState.STOPPED) {
                    refreshHandler.removeCallbacks(device.getRefreshTask());
                } else {
                    refreshHandler.postDelayed(device.getRefreshTask(), 5000);
                }
            }

            @Override
            public void failure(ActionInvocation invocation,
                                UpnpResponse operation, String defaultMsg) {
                DlnaLog.debug("getTransportInfo failure, " + defaultMsg);
                // Any failed query counts as stopped and ends polling; the device list is reset
                // only when no reply came back.
                updateState(device, TransportState.STOPPED);

                refreshHandler.removeCallbacks(device.getRefreshTask());
                if (operation == null) {
                    DlnaManager.getInstance().resetDevices();
                }
            }
        };
        DlnaManager.getInstance().execute(action);

        return true;
    }



    /**
     * Only a real change is acted on, so repeated polls with the same state neither hand the
     * device back to the manager nor touch the notification.
     */
    private void updateState(DlnaDevice device, TransportState state) {
        if (device.getState() != state) {
            device.setState(state);
            DlnaManager.getInstance().addDevice(device);
            // The cast notification shows while the current device plays.
            if (device.equals(currentDevice)) {
                // States other than playing and stopped, such as paused, leave the notification as
                // it is.
                if (state == TransportState.PLAYING) {
                    DlnaNotificationManager.getInstance().showDeviceNotice();
                } else if (state == TransportState.STOPPED) {
                    DlnaNotificationManager.getInstance().refreshNotification();
                }
            }
        }
    }

    /**
     * Callbacks are posted to the main looper, so onSuccess runs on the UI thread whichever thread
     * completed the action; a null callback posts nothing.
     */
    private void notifyStarted(final PlaybackCallback callback) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
    }

    /**
     * Same main-thread delivery as notifyStarted, for onFailure.
     */
    private void notifyStopped(final PlaybackCallback callback) {
        if (callback == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Replaces the server used by resolveUrl and checked by setUriAndPlay and play; startRefresh
     * keeps a server set here rather than creating the default one.
     */
    public void setMediaServer(MediaServer server) {
        this.mediaServer = server;
    }


    public DlnaDevice getCurrentDevice() {
        return currentDevice;
    }

    /**
     * Chooses which device's state changes drive the cast notification in updateState.
     */
    public void setCurrentDevice(DlnaDevice currentDevice) {
        this.currentDevice = currentDevice;
    }

}
