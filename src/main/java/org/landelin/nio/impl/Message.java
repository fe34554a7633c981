/*
 * Holder pairing a message string with a MessageProcess; both are set once in the constructor and
 * never changed.
 */
package org.landelin.nio.impl;

public class Message {
	private String message;
	private MessageProcess process;

	public Message(String message, MessageProcess process) {
		this.message = message;
		this.process = process;
	}

	public String getMessage() {
		return message;
	}

	public MessageProcess getProcess() {
		return process;
	}
}
