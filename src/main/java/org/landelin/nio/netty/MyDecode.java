/*
 * Turns 4-byte length-prefixed frames into strings in the given charset, returning null until a
 * whole frame has arrived.
 */
package org.landelin.nio.netty;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.CorruptedFrameException;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

public class MyDecode extends FrameDecoder {
	private String codeFormat;

	public MyDecode(String codeFormat) {
		this.codeFormat = codeFormat;
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel,
			ChannelBuffer buf) throws Exception {
		String s = null;
		if (buf.readableBytes() >= 4) {
			// Reads the length without moving the reader index, so an incomplete frame stays
			// buffered; e.g. 9 readable bytes with length 5 decode, because 9 - 4 >= 5.
			int dataLength = buf.getInt(buf.readerIndex());
			if (dataLength < 0) {
				throw new CorruptedFrameException("Invalid frame length: "
						+ dataLength);
			}
			if (buf.readableBytes() - 4 >= dataLength) {
				// 将长度与标识头信息读出，
				buf.skipBytes(4);
				byte[] decoded = new byte[dataLength];
				buf.readBytes(decoded);
				s = new String(decoded, codeFormat);
			}
		}
		return s;
	}
}
