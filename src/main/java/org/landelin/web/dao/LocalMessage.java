/*
 * Bean for a station message with a getter and setter per field and no checks; it extends ToGson.
 */
package org.landelin.web.dao;

import java.util.Date;

/**
 * A station message (站内信).
 */
public class LocalMessage extends ToGson {

	private String objid;
	/** sender's user id, "SYSTEM" for the system */
	private String suid;
	/** sender's name */
	private String sunid;
	/** receiver's user id */
	private String ruid;
	private String value;
	private Date time;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getSuid() {
		// Compare with "SYSTEM" to spot system messages.
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public String getSunid() {
		return sunid;
	}

	public void setSunid(String sunid) {
		this.sunid = sunid;
	}

	public String getRuid() {
		return ruid;
	}

	public void setRuid(String ruid) {
		this.ruid = ruid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns the stored Date itself, not a copy, so changing it changes this message.
	 */
	public Date getTime() {
		return time;
	}

	/**
	 * Keeps the caller's Date object as is.
	 */
	public void setTime(Date time) {
		this.time = time;
	}
}
