/*
 * Calls the permission manager service in another app by binding it once per request. Each public
 * method builds a one-shot ServiceConnection, wraps the IBinder in PermMgrService.Stub.Proxy when
 * it connects, makes its calls, and then unbinds that connection. Query and state results come
 * back through callbacks, including when binding fails. checkPermissionState moves its calls to a
 * worker thread because it sleeps while polling the service, and posts its answer back to the UI
 * thread.
 */
package app.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.velvatra.android.pop.FexApplication;
import com.velvatra.android.util.StringUtils;

public class PermServiceClient {
    /** The permission manager app that serves "ESPermMgrService". */
    private static final String SERVICE_PACKAGE = "com.velvatra.android.permmgrservice";

    /**
     * Binds the permission manager's service by an explicit intent. False, and a log line, when
     * that app is not installed.
     */
    private static boolean bindService(ServiceConnection sc) {
        Context context = FexApplication.getInstance();
        // Setting the package makes the intent explicit, so only that app's service can match the
        // action.
        Intent intent = new Intent("ESPermMgrService").setPackage(SERVICE_PACKAGE);
        // Checked first so a missing app yields false at once instead of a bind that never
        // connects.
        if (context.getPackageManager().resolveService(intent, 0) == null) {
            Log.w("PermServiceClient", "The permission manager service is not installed");
            return false;
        }
        return context.bindService(intent, sc, Context.BIND_AUTO_CREATE);
    }

    private static void unbindService(ServiceConnection sc) {
        FexApplication.getInstance().unbindService(sc);
    }

    /**
     * The result arrives only through the callback: null when binding fails or the remote call
     * throws. The returned String is always null.
     */
    public static String queryPermission(final String group,final String name,final StringCallback callback){
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                PermMgrService proxy = new PermMgrService.Stub.Proxy(service);
                String result = null;
                try {
                    // This runs in onServiceConnected on the main thread, so the blocking call
                    // waits there for the reply.
                    result = proxy.queryValue(group, name);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Unbinding comes before the callback, so the connection is released even if the
                // callback throws.
                unbindService(this);
                callback.onStringResult(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // A failed bind brings no connection callback, so the caller is answered here with null.
        if (!bindService(sc)) {
            callback.onStringResult(null);
        }
        return null;
    }

    public static void grantPermission(final String group,final String name){
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                PermMgrService proxy = new PermMgrService.Stub.Proxy(service);
                try {
                    proxy.grantPermission(group, name);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // The bind result is ignored; if the service app is missing, nothing is granted and
        // nothing is reported.
        bindService(sc);
    }

    public static void revokePermission(final String group,final String name){
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder service) {
                PermMgrService proxy = new PermMgrService.Stub.Proxy(service);
                try {
                    proxy.revokePermission(group, name);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        bindService(sc);
    }

    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * Reports true at once when the service says permission is granted; otherwise it may drive a
     * state sequence and waits for its outcome before reporting.
     */
    public static void checkPermissionState(final BooleanCallback callback){
        ServiceConnection sc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, final IBinder service) {
                // Kept so the worker thread can unbind this same connection in finally.
                final ServiceConnection conn = this;
                // The calls below sleep between polls, so they run off the main thread.
                new Thread(){
                    @Override
                    public void run() {
                        PermMgrService proxy = new PermMgrService.Stub.Proxy(service);
                        try {
                            boolean isGranted = proxy.isGranted();
                            if(isGranted){
                                StringUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(isGranted);
                                    }
                                });
                            } else {
                                int state = proxy.getState();
                                // Only state 0 or 3 sends setEnabled(false) and starts polling
                                // every 50 ms; any other initial state goes straight to the final
                                // answer below.
                                if(state == 0 || state == 3){
                                    proxy.setEnabled(false);
                                    // poll the service until its state settles
                                    while (true){
                                        try {
                                            Thread.sleep(50);
                                        } catch (InterruptedException e) {

                                        }
                                        // Poll values: 1 keeps waiting, 3 or 4 ends the loop, 2
                                        // waits for the grant, and any other value, including 0,
                                        // keeps polling with no limit.
                                        state = proxy.getState();
                                        if(state == 1){
                                            continue;
                                        } else if(state == 3){
                                            break;
                                        } else if(state == 2){
                                            // Up to 20 checks 100 ms apart, about 2 seconds,
                                            // stopping early once isGranted is true; the outer
                                            // loop is left either way.
                                            for (int i = 0; i < 20; i++){
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {

                                                }
                                                if(proxy.isGranted()){
                                                    break;
                                                }
                                            }
                                            break;
                                        } else if(state == 4){
                                            break;
                                        }
                                    }
                                }
                                // States 3 and 4 report false without asking; otherwise a fresh
                                // isGranted decides. Example: state 2, then a grant after 300 ms,
                                // gives true; state 4 gives false.
                                boolean isSuccess = (state == 3 || state == 4)?false:proxy.isGranted();
                                StringUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResult(isSuccess);
                                    }
                                });
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            StringUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResult(false);
                                }
                            });
                        } finally {
                            // Runs on every path, including RemoteException, so each successful
                            // bind gets one unbind.
                            unbindService(conn);
                        }
                    }
                }.start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // As in queryPermission, a failed bind answers false at once, on the calling thread.
        if (!bindService(sc)) {
            callback.onResult(false);
        }
    }

    public interface StringCallback {
        void onStringResult(String result);
    }
}
