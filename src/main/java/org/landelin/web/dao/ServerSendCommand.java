/*
 * Carries one server reply. The activities report a null reply as a network failure and read
 * isrequest as success.
 */
package org.landelin.web.dao;

/**
 * A server reply; value is usually JSON text.
 */
public class ServerSendCommand {

	private boolean isrequest;
	/**
	 * Boxed, so it can be null, unlike isrequest, which defaults to false.
	 */
	private Integer errorCode;
	private String value;
	private String other;

	public boolean isIsrequest() {
		return isrequest;
	}

	public void setIsrequest(boolean isrequest) {
		this.isrequest = isrequest;
	}

	public Integer getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getOther() {
		return other;
	}

	public void setOther(String other) {
		this.other = other;
	}
}
