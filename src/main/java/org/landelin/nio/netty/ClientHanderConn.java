/*
 * Runs a Netty 3 TCP client whose state is all static, so every instance shares one bootstrap,
 * connection and AppMar. init stores the address and AppMar and builds the bootstrap. startserver
 * starts a thread that reconnects every 500 ms while no channel is connected. Each new channel
 * gets a pipeline of length-prefixed string codecs, a ClientHander bound to APPMAR, and idle
 * detection that sends heartbeat frames.
 */
package org.landelin.nio.netty;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;
import org.landelin.nio.AppMar;
import org.landelin.nio.NioClent;

public class ClientHanderConn implements NioClent {
	private static ClientBootstrap bootstap;
	private static ChannelFuture connectFuture;
	public static boolean is_runserver = true;
	private static boolean RUN = true;
	private static runserverTask connserver;

	private static Channel channel;
	public static AppMar APPMAR;
	private static String host;
	private static String port;

	@Override
	public void init(String host, String port, AppMar mar) {
		ClientHanderConn.host = host;
		ClientHanderConn.port = port;
		ClientHanderConn.APPMAR = mar;
		// conn only builds the bootstrap; no connection is made until startserver runs.
		conn();
	}

	private synchronized static void conn() {
		try {
			// 连接底层服务
			System.setProperty("java.net.preferIPv4Stack", "true");
			System.setProperty("java.net.preferIPv6Addresses", "false");
			bootstap = new ClientBootstrap(new NioClientSocketChannelFactory(
					Executors.newCachedThreadPool(),
					Executors.newCachedThreadPool()));
			bootstap.setOption("tcpNoDelay", true);
			bootstap.setOption("keepAlive", true);
			bootstap.setOption("reuseAddress", true);
			// Netty converts these string values; 10000 ms limits each connect attempt that the
			// run loop waits on.
			bootstap.setOption("connectTimeoutMillis", "10000");
			bootstap.setOption("allIdleTime", "100000");
			bootstap.setPipelineFactory(new HanderPip());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public boolean isconn() {
		// Requires an earlier connect attempt; until then connectFuture is null.
		return connectFuture.getChannel().isConnected();
	}

	@Override
	public void startserver() {
		RUN = true;
		connserver = new runserverTask();
		connserver.start();
	}

	@Override
	public void stopserver() {
		RUN = false;
		try {
			if (connserver != null) {
				// join returns once the loop sees RUN cleared, at most one sleep plus a pending
				// connect later.
				connserver.join();
				connserver.interrupt();
				connserver = null;
			}
			// Close the connection. Make sure the close operation ends because
			// all I/O operations are asynchronous in Netty.
			connectFuture.addListener(ChannelFutureListener.CLOSE);
			// Wait until the channel is closed.
			connectFuture.getChannel().getCloseFuture().awaitUninterruptibly();
		} catch (Exception e) {
			System.out.println("e = " + e);
			e.printStackTrace();
		}

	}

	@Override
	public boolean sendMessage(String value) {
		boolean sent = false;
		try {
			if (connectFuture != null) {
				// Blocks until the write finishes, so the result reflects its outcome; any
				// exception thrown here yields false.
				ChannelFuture write = connectFuture.getChannel().write(value)
						.awaitUninterruptibly();
				if (write.getCause() == null)
					sent = true;
			}
		} catch (Exception e) {
		}
		return sent;
	}

	@Override
	public void release() {
		stopserver();
		// Frees the channel factory's thread pools after stopserver has closed the channel.
		bootstap.releaseExternalResources();
	}

	final class runserverTask extends Thread {
		@Override
		public void run() {
			while (RUN) {
				try {
					// Reconnects when no attempt has been made yet or the last channel has
					// dropped; a failed attempt leaves an unconnected future, so the next round
					// tries again.
					if (connectFuture == null
							|| !(connectFuture.getChannel().isConnected())) {
						connectFuture = bootstap.connect(new InetSocketAddress(
								host, Integer.valueOf(port)));
						connectFuture.awaitUninterruptibly();
					}
					try {
						Thread.sleep(500);
					} catch (InterruptedException ex) {
						Logger.getLogger(ClientHanderConn.class.getName()).log(
								Level.SEVERE, null, ex);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/** 心跳机制 */
	static class ClientIdleHander extends IdleStateAwareChannelHandler {
		private String LogTag = this.getClass().getName();

		@Override
		public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e)
				throws Exception {
			// The heartbeat frame uses MyEncode's layout, length 1 followed by the single byte
			// '0'; because it is written as a buffer, MyEncode passes it through unchanged.
			ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
			buf.writeInt(1);
			buf.writeBytes("0".getBytes());
			e.getChannel().write(buf);
			super.channelIdle(ctx, e);
		}

	}

	static class HanderPip implements ChannelPipelineFactory {
		@Override
		public ChannelPipeline getPipeline() throws Exception {
			ChannelPipeline pip = Channels.pipeline();
			// A new timer is created for each channel pipeline.
			Timer timer = new HashedWheelTimer();
			pip.addLast("decoder", new MyDecode("Utf-8"));
			pip.addLast("encoder", new MyEncode("UTF-8"));
			// APPMAR is read each time a pipeline is made, so init must set it before startserver
			// connects.
			pip.addLast("hander", new ClientHander(APPMAR));
			// Reader, writer and all-idle limits are 20, 20 and 100 seconds; each idle event
			// reaches ClientIdleHander, which writes a heartbeat.
			pip.addLast("timeout", new IdleStateHandler(timer, 20, 20, 100));
			pip.addLast("idleHandler", new ClientIdleHander());
			return pip;
		}
	}

}
