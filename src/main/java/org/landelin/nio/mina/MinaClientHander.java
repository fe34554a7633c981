/*
 * MINA session handler: on open it writes the AppMar connect string, and each trimmed reply other
 * than the heartbeat "0" goes to AppMar as an integer.
 */
package org.landelin.nio.mina;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.landelin.nio.AppMar;

public class MinaClientHander extends IoHandlerAdapter {
	private AppMar mar;

	public MinaClientHander(AppMar mar) {
		this.mar = mar;
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		session.write(mar.connString());
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		String res = ((String) message).trim();
		// "0" 为心跳
		if (!"0".equals(res)) {
			// A non-numeric reply throws NumberFormatException.
			mar.exceptMessage(Integer.valueOf(res));
		}
	}
}
