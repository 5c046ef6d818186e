/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.android;

import android.net.wifi.WifiManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.concurrent.Executor;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.DatagramIOConfigurationImpl;
import org.jupnp.transport.impl.DatagramIOImpl;
import org.jupnp.transport.impl.NetworkAddressFactoryImpl;
import org.jupnp.transport.impl.jetty.JettyTransportConfiguration;
import org.jupnp.transport.impl.jetty.StreamClientConfigurationImpl;
import org.jupnp.transport.spi.DatagramIO;
import org.jupnp.transport.spi.DatagramProcessor;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamServer;
import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.transport.impl.StreamServerImpl;
import org.teleal.cling.transport.spi.NetworkAddressFactory;

/**
 * Random stream and response ports; the stream server is the JDK's HTTP server. Multicast goes out on the interface each socket is bound to; the
 * loopback interface is used when the org.jupnp.network.useInterfaces setting names it.
 */
public class AndroidUpnpServiceConfiguration implements UpnpServiceConfiguration {
    private final DefaultUpnpServiceConfiguration configuration = new DefaultUpnpServiceConfiguration(0, 0, false) {
        @Override
        protected org.jupnp.transport.spi.NetworkAddressFactory createNetworkAddressFactory(int streamListenPort, int multicastResponsePort) {
            return new NetworkAddressFactoryImpl(streamListenPort, multicastResponsePort) {
                @Override
                protected boolean isUsableNetworkInterface(NetworkInterface iface) throws Exception {
                    if (iface.isLoopback() && useInterfaces.contains(iface.getName())) {
                        return iface.isUp();
                    }
                    return super.isUsableNetworkInterface(iface);
                }

                @Override
                protected boolean isUsableAddress(NetworkInterface iface, InetAddress address) {
                    if (address.isLoopbackAddress() && useInterfaces.contains(iface.getName())) {
                        return address instanceof Inet4Address;
                    }
                    return super.isUsableAddress(iface, address);
                }
            };
        }

        @Override
        public StreamServer createStreamServer(org.jupnp.transport.spi.NetworkAddressFactory networkAddressFactory) {
            return new StreamServerImpl(networkAddressFactory.getStreamListenPort());
        }

        @Override
        public StreamClient createStreamClient() {
            return JettyTransportConfiguration.INSTANCE.createStreamClient(getSyncProtocolExecutorService(),
                    new StreamClientConfigurationImpl(getSyncProtocolExecutorService()));
        }

        @Override
        public DatagramIO createDatagramIO(org.jupnp.transport.spi.NetworkAddressFactory networkAddressFactory) {
            return new DatagramIOImpl(new DatagramIOConfigurationImpl()) {
                @Override
                public synchronized void init(InetAddress bindAddress, int bindPort, Router router,
                                              DatagramProcessor datagramProcessor) throws InitializationException {
                    super.init(bindAddress, bindPort, router, datagramProcessor);
                    try {
                        socket.setNetworkInterface(NetworkInterface.getByInetAddress(bindAddress));
                    } catch (Exception e) {
                        throw new InitializationException("Could not set multicast interface: " + e, e);
                    }
                }
            };
        }
    };

    /**
     * The WifiManager is ignored in this stub, so interfaces are picked by jUPnP's general rules;
     * Cling 1.0's Android configuration used it to limit the stack to the Wi-Fi interface.
     */
    public AndroidUpnpServiceConfiguration(WifiManager wifiManager) {
    }


    public org.jupnp.UpnpServiceConfiguration unwrap() {
        return configuration;
    }

    public Executor getAsyncProtocolExecutor() {
        return configuration.getAsyncProtocolExecutor();
    }

    public NetworkAddressFactory createNetworkAddressFactory() {
        return new NetworkAddressFactory(configuration.createNetworkAddressFactory());
    }
}
