/*
 * Holds one review: who wrote it, its grade, note and time. The detail page sends grades as the
 * strings "1", "2" and "3". An unset ptype stays 0, which is none of the three.
 */
package org.landelin.web.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A review of a done task.
 */
public class PingJia implements Serializable {

	private String objid;
	/** reviewer's user id */
	private String uid;
	/** reviewer's name */
	private String punid;
	/** 1 好评, 2 中评, 3 差评 */
	private int ptype;
	private String note;
	private Date nowtime;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getPunid() {
		return punid;
	}

	public void setPunid(String punid) {
		this.punid = punid;
	}

	/**
	 * Returns 0 when no grade was set, since ptype is a primitive int.
	 */
	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Date getNowtime() {
		return nowtime;
	}

	public void setNowtime(Date nowtime) {
		this.nowtime = nowtime;
	}
}
