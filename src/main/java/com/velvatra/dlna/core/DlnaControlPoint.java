/*
 * Control point that prints failures from search and from action or subscription execution instead
 * of letting them propagate. search builds the search protocol on the calling thread but runs it
 * on the configuration's async executor, so it returns at once.
 */
package com.velvatra.dlna.core;

import java.util.logging.Logger;

import org.teleal.cling.UpnpServiceConfiguration;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.controlpoint.ControlPointImpl;
import org.teleal.cling.controlpoint.SubscriptionCallback;
import org.teleal.cling.model.message.header.UpnpHeader;
import org.teleal.cling.protocol.ProtocolFactory;
import org.teleal.cling.registry.Registry;

public class DlnaControlPoint extends ControlPointImpl {
	private static Logger logger = Logger.getLogger(DlnaControlPoint.class.getName());

	public DlnaControlPoint(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory, Registry registry) {
		super(configuration, protocolFactory, registry);
	}

	public void search(final UpnpHeader searchType, final int mxSeconds) {
		logger.fine("Sending asynchronous search for: " + searchType.getString());
		// The protocol is built outside the wrapper, so an exception while building it still
		// reaches the caller; only running it is guarded.
		final Runnable sendingSearch = getProtocolFactory().createSendingSearch(searchType, mxSeconds);
		Runnable run = new Runnable() {
			public void run() {
				try {
					sendingSearch.run();	
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		};
		getConfiguration().getAsyncProtocolExecutor().execute(run);
	}
	
	/**
	 * Failures of super.execute are printed, so the caller gets no exception and must rely on the
	 * callback.
	 */
	public void execute(ActionCallback callback) {
		try {	
			super.execute(callback);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	public void execute(SubscriptionCallback callback) {
		try {
			super.execute(callback);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
