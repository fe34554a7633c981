/*
 * Runs a MINA TCP client. init sets up the connector with a logging filter and a length-prefixed
 * string codec. startserver starts a thread that reconnects every 500 ms while the connector is
 * inactive, and sendMessage writes strings through the latest session. init must run before
 * startserver, and stopserver needs an earlier connect attempt so that connFuture is set.
 */
package org.landelin.nio.mina;

import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.landelin.nio.AppMar;
import org.landelin.nio.NioClent;

public class MinaClientConnect implements NioClent {
	private NioSocketConnector connector;
	private ConnectFuture connFuture;
	private ConnThread connThread;
	/**
	 * Loop flag for ConnThread; stopserver clears it so the loop ends.
	 */
	private boolean is_run = false;

	public void init(String host, String port, AppMar mar) {
		connector = new NioSocketConnector();
		connector.setHandler(new MinaClientHander(mar));
		DefaultIoFilterChainBuilder chain = connector.getFilterChain();
		chain.addLast("logger", new LoggingFilter());

		ProtocolCodecFactory pcf = new ProtocolCodecFactory() {
			// Every session this connector opens shares this one decoder and encoder instance.
			private MinaDecode decode = new MinaDecode();
			private MinaEncode encode = new MinaEncode();

			@Override
			public ProtocolEncoder getEncoder(IoSession session)
					throws Exception {
				return encode;
			}

			@Override
			public ProtocolDecoder getDecoder(IoSession session)
					throws Exception {
				return decode;
			}
		};
		chain.addLast("codec", new ProtocolCodecFilter(pcf));
		// The port must be a decimal string; otherwise parseInt throws and the connector gets no
		// default address.
		connector.setDefaultRemoteAddress(new InetSocketAddress(host, Integer
				.parseInt(port)));
	}

	public boolean isconn() {
		return connector != null ? connector.isActive() : false;
	}

	public void startserver() {
		is_run = true;
		connThread = new ConnThread();
		connThread.start();
	}

	public void stopserver() {
		is_run = false;
		try {
			// Waits until the loop sees the cleared flag, which can take up to one 500 ms sleep
			// plus any connect in progress.
			connThread.join();
		} catch (InterruptedException ex) {
			Logger.getLogger(MinaClientConnect.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		connFuture.getSession().close(true);
		connFuture = null;
		connThread.interrupt();
		connThread = null;
	}

	public boolean sendMessage(String value) {
		boolean sent = false;
		if (connFuture != null) {
			WriteFuture write = connFuture.getSession().write(value);
			// Returns false when no connection attempt has been made, or when the write future
			// already holds an exception.
			if (write.getException() == null)
				sent = true;
		}
		return sent;
	}

	public void release() {
		stopserver();
		connector.dispose();
	}

	final class ConnThread extends Thread {
		public void run() {
			while (is_run) {
				if (connector != null && !connector.isActive())
					try {
						connFuture = connector.connect();
						connFuture.awaitUninterruptibly();
					} catch (Exception e) {
						e.printStackTrace();
					}
				try {
					Thread.sleep(500);
				} catch (InterruptedException ex) {
					Logger.getLogger(MinaClientConnect.class.getName()).log(
							Level.SEVERE, null, ex);
				}
			}
		}
	}

}
