/*
 * Holds one cash change in yuan: time, signed amount and note. The amount is a Double, so it keeps
 * cents but may carry binary rounding.
 */
package org.landelin.web.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A cash record (yuan).
 */
public class XFxianjin implements Serializable {

	private String objid;
	private Date time;
	/** amount, negative when spent */
	private Double jine;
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
	 * Boxed, so a missing amount is null rather than 0.0.
	 */
	public Double getJine() {
		return jine;
	}

	public void setJine(Double jine) {
		this.jine = jine;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
}
