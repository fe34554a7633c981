/*
 * Splits the MINA byte stream into strings framed as a 4-byte big-endian length followed by that
 * many bytes, e.g. 00 00 00 03 'a' 'b' 'c' yields "abc".
 */
package org.landelin.nio.mina;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderException;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MinaDecode extends CumulativeProtocolDecoder {

	protected boolean doDecode(IoSession session, IoBuffer buffer,
			ProtocolDecoderOutput out) throws Exception {
		boolean result = false;
		buffer.mark();
		// Returning false with the position reset makes the cumulative decoder keep the bytes and
		// wait for more; true makes it call again for the next frame.
		if (buffer.remaining() < 4) {
			buffer.reset();
		} else {
			int length = buffer.getInt();
			if (length < 0) {
				throw new ProtocolDecoderException("Invalid frame length: "
						+ length);
			}
			if (buffer.remaining() < length) {
				buffer.reset();
			} else {
				byte[] array = new byte[length];
				buffer.get(array);
				if (length == array.length) {
					out.write(new String(array));
					result = true;
				}
			}
		}
		return result;
	}
}
