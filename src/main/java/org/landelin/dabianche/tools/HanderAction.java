/*
 * Callbacks for start, each message, an error code, and end.
 */
package org.landelin.dabianche.tools;

/**
 * 消息处理回调
 *
 */
public interface HanderAction {
	void onStart();

	void onMessage(Object message);

	void onError(int errorCode);

	void onEnd();
}
