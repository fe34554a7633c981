/*
 * Callback the connection handlers use: connString is written on connect, and exceptMessage gets
 * each non-heartbeat number.
 */
package org.landelin.nio;

public interface AppMar {
	public String connString();

	public void exceptMessage(Integer key);
}
