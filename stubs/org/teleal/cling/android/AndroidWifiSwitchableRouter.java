/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.concurrent.locks.Lock;

import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.model.message.OutgoingDatagramMessage;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.transport.Router;

/** The stack's router; subclasses may wrap its calls. On a connectivity change it rebinds its transports. */
public class AndroidWifiSwitchableRouter implements Router {
    private final Impl router;

    /**
     * Both managers are ignored in this stub, so the transports are not tied to the Wi-Fi state;
     * Cling 1.0's router enabled them only while Wi-Fi was connected.
     */
    public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory,
                                       WifiManager wifiManager, ConnectivityManager connectivityManager) {
        router = new Impl(configuration, protocolFactory);
    }

    public org.jupnp.transport.Router unwrap() {
        return router;
    }

    protected void lock(Lock lock) throws RouterException {
        router.lockWithDefaultTimeout(lock);
    }

    protected void lock(Lock lock, int seconds) throws RouterException {
        router.lockWithTimeout(lock, seconds * 1000);
    }

    public void send(OutgoingDatagramMessage message) throws RouterException {
        router.sendDatagram(message.unwrap());
    }

    public StreamResponseMessage send(StreamRequestMessage message) throws RouterException {
        org.jupnp.model.message.StreamResponseMessage response = router.sendStream(message.unwrap());
        return response == null ? null : new StreamResponseMessage(response);
    }

    public boolean enable() throws RouterException {
        return router.enableTransports();
    }

    public boolean disable() throws RouterException {
        return router.disableTransports();
    }

    public BroadcastReceiver getBroadcastReceiver() {
        // This receiver disables and then re-enables the transports on any broadcast, without
        // checking the network state; Cling 1.0's receiver looked at the connectivity change and
        // re-enabled only on Wi-Fi.
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    disable();
                    enable();
                } catch (RouterException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private class Impl extends RouterImpl {
        Impl(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
            super(configuration.unwrap(), protocolFactory.unwrap());
        }

        @Override
        protected void lock(Lock lock) throws RouterException {
            AndroidWifiSwitchableRouter.this.lock(lock);
        }

        @Override
        protected void lock(Lock lock, int timeoutMillis) throws RouterException {
            AndroidWifiSwitchableRouter.this.lock(lock, Math.max(1, timeoutMillis / 1000));
        }

        @Override
        public void send(org.jupnp.model.message.OutgoingDatagramMessage message) throws RouterException {
            AndroidWifiSwitchableRouter.this.send(new OutgoingDatagramMessage(message));
        }

        @Override
        public org.jupnp.model.message.StreamResponseMessage send(org.jupnp.model.message.StreamRequestMessage message)
                throws RouterException {
            StreamResponseMessage response = AndroidWifiSwitchableRouter.this.send(new StreamRequestMessage(message));
            return response == null ? null : response.unwrap();
        }

        @Override
        public boolean enable() throws RouterException {
            return AndroidWifiSwitchableRouter.this.enable();
        }

        @Override
        public boolean disable() throws RouterException {
            return AndroidWifiSwitchableRouter.this.disable();
        }

        void lockWithDefaultTimeout(Lock lock) throws RouterException {
            super.lock(lock, getLockTimeoutMillis());
        }

        void lockWithTimeout(Lock lock, int timeoutMillis) throws RouterException {
            super.lock(lock, timeoutMillis);
        }

        void sendDatagram(org.jupnp.model.message.OutgoingDatagramMessage message) throws RouterException {
            super.send(message);
        }

        org.jupnp.model.message.StreamResponseMessage sendStream(org.jupnp.model.message.StreamRequestMessage message)
                throws RouterException {
            return super.send(message);
        }

        boolean enableTransports() throws RouterException {
            return super.enable();
        }

        boolean disableTransports() throws RouterException {
            return super.disable();
        }
    }
}
