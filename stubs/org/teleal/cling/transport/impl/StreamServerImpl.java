/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): its HTTP stream server on the JDK's
   HTTP server, handing each request on to org.jupnp 2.7.1. */
package org.teleal.cling.transport.impl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.jupnp.model.message.Connection;
import org.jupnp.transport.Router;
import org.jupnp.transport.impl.HttpExchangeUpnpStream;
import org.jupnp.transport.spi.InitializationException;
import org.jupnp.transport.spi.StreamServer;
import org.jupnp.transport.spi.StreamServerConfiguration;

public class StreamServerImpl implements StreamServer<StreamServerConfiguration> {
    private final StreamServerConfiguration configuration;
    private HttpServer server;

    public StreamServerImpl(final int listenPort) {
        configuration = new StreamServerConfiguration() {
            public int getListenPort() {
                return listenPort;
            }
        };
    }

    public synchronized void init(InetAddress bindAddress, final Router router) throws InitializationException {
        try {
            // The backlog is fixed at 0, which the JDK server takes as its system default, whereas
            // Cling's own server takes the backlog from its configuration.
            server = HttpServer.create(new InetSocketAddress(bindAddress, configuration.getListenPort()), 0);
            server.setExecutor(router.getConfiguration().getStreamServerExecutorService());
            server.createContext("/", new HttpHandler() {
                public void handle(final HttpExchange exchange) {
                    router.received(new HttpExchangeUpnpStream(router.getProtocolFactory(), exchange) {
                        @Override
                        protected Connection createConnection() {
                            return new Connection() {
                                public boolean isOpen() {
                                    return true;
                                }

                                public InetAddress getRemoteAddress() {
                                    return exchange.getRemoteAddress().getAddress();
                                }

                                public InetAddress getLocalAddress() {
                                    return exchange.getLocalAddress().getAddress();
                                }
                            };
                        }
                    });
                }
            });
        } catch (IOException e) {
            throw new InitializationException("Could not start HTTP server on " + bindAddress + ": " + e, e);
        }
    }

    public synchronized int getPort() {
        return server.getAddress().getPort();
    }

    public StreamServerConfiguration getConfiguration() {
        return configuration;
    }

    public synchronized void run() {
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(1);
        }
    }
}
