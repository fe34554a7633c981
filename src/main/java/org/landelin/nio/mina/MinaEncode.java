/*
 * Frames each outgoing String as a four-byte length followed by its UTF-8 bytes.
 */
package org.landelin.nio.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MinaEncode extends ProtocolEncoderAdapter {

	@Override
	public void encode(IoSession session, Object message,
			ProtocolEncoderOutput out) throws Exception {
		byte[] data = ((String) message).getBytes("UTF-8");
		IoBuffer buffer = IoBuffer.allocate(4 + data.length);
		// The length counts bytes, big-endian, e.g. "ab" goes out as 00 00 00 02 61 62.
		buffer.putInt(data.length);
		buffer.put(data);
		buffer.flip();
		out.write(buffer);
	}
}
