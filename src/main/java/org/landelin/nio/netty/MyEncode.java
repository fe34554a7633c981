/*
 * Turns each outgoing String into a 4-byte length followed by its bytes in the given charset;
 * other messages pass through unchanged.
 */
package org.landelin.nio.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipelineCoverage;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

@ChannelPipelineCoverage("all")
public class MyEncode extends OneToOneEncoder {
	private String codeFormat;

	public MyEncode(String codeFormat) {
		this.codeFormat = codeFormat;
	}

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel,
			Object msg) throws Exception {
		if (msg instanceof String) {
			byte[] data = ((String) msg).getBytes(codeFormat);
			// The length counts encoded bytes, not characters: "é" in UTF-8 gives length 2.
			int dataLength = data.length;
			ChannelBuffer buf = ChannelBuffers.dynamicBuffer();
			buf.writeInt(dataLength);
			buf.writeBytes(data);
			msg = buf;
		}
		return msg;
	}
}
