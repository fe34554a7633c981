/*
 * Contract of a socket client configured by init with host, port and an AppMar callback.
 */
package org.landelin.nio;

public interface NioClent {
	public void init(String host, String port, AppMar mar);

	public boolean isconn();

	public void startserver();

	public void stopserver();

	public boolean sendMessage(String value);

	public void release();
}
