/*
 * Holds one carbon coin change: time, signed amount and note. These are plain Serializable fields
 * with no checks, so any of them may be null.
 */
package org.landelin.web.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A carbon coin record.
 */
public class XFtanbi implements Serializable {

	private String objid;
	private Date time;
	/** amount, negative when spent */
	private Integer jine;
	private String note;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * Boxed, so a missing amount is null rather than 0.
	 */
	public Integer getJine() {
		return jine;
	}

	public void setJine(Integer jine) {
		this.jine = jine;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
