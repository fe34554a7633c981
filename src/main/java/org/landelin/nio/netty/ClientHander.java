/*
 * Netty channel handler with the same protocol as MinaClientHander: write the AppMar connect
 * string once connected, then pass each received number to AppMar, skipping the heartbeat "0".
 */
package org.landelin.nio.netty;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.landelin.nio.AppMar;

public class ClientHander extends SimpleChannelUpstreamHandler {
	private AppMar APPMAR;

	public ClientHander(AppMar mar) {
		this.APPMAR = mar;
	}

	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {
		e.getChannel().write(APPMAR.connString());
		// Forwarding the event lets later pipeline handlers see the connection too.
		super.channelConnected(ctx, e);
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e)
			throws Exception {
		String res = ((String) e.getMessage()).trim();
		// "0" 为心跳
		if (!"0".equals(res)) {
			APPMAR.exceptMessage(Integer.valueOf(res));
		}
	}
}
