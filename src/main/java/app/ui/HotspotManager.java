/*
 * Wraps Android's local-only hotspot. init must run before startAp, because it fetches the
 * WifiManager that startAp uses. startAp reports starting at once; the system callback, run on the
 * main looper, then moves the state to on, off or failed. release closes any held reservation and
 * reports off. Every change goes through setState, which records the state before it notifies the
 * listener.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs a Wi-Fi hotspot for nearby phones and tells its listener the hotspot's state (11 off, 12 starting,
 * 13 on, 14 failed, as WifiManager's WIFI_AP_STATE values). Android picks the hotspot's name and password.
 */
public class HotspotManager {

    public interface StateListener {
        void onStateChanged(int state);
    }

    public static final int STATE_DISABLED = 11;
    public static final int STATE_ENABLING = 12;
    public static final int STATE_ENABLED = 13;
    public static final int STATE_FAILED = 14;

    private final Context context;
    private final StateListener listener;
    private WifiManager wifiManager;
    private WifiManager.LocalOnlyHotspotReservation reservation;
    private int state = STATE_DISABLED;

    public HotspotManager(Context context, StateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void init() {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public int getState() {
        return state;
    }

    /** Starts the hotspot; the configuration's name is a wish that Android may not grant. */
    public void startAp(WifiConfiguration config) {
        setState(STATE_ENABLING);
        try {
            wifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
                @Override
                public void onStarted(WifiManager.LocalOnlyHotspotReservation r) {
                    // A reservation that arrives after release or a failure, when the state is no
                    // longer starting, is closed at once rather than kept, so a stopped hotspot is
                    // not revived.
                    if (state != STATE_ENABLING) {
                        r.close();
                        return;
                    }
                    reservation = r;
                    setState(STATE_ENABLED);
                }

                @Override
                public void onStopped() {
                    reservation = null;
                    setState(STATE_DISABLED);
                }

                @Override
                public void onFailed(int reason) {
                    setState(STATE_FAILED);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (RuntimeException e) {
            // A throw from the system call itself is reported as failed, so the listener sees
            // starting and then failed.
            setState(STATE_FAILED);
        }
    }

    public void release() {
        if (reservation != null) {
            reservation.close();
            reservation = null;
        }
        // Reports off even when no reservation was held.
        setState(STATE_DISABLED);
    }

    private void setState(int newState) {
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
