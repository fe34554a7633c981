/*
 * Action that NettyAppmr runs for a received message key.
 */
package org.landelin.nio;

public interface recvInterFace {
	public void exec();
}
