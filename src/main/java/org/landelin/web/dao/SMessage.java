package org.landelin.web.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A group chat message of task group pcode.
 */
public class SMessage implements Serializable {

	/** sender's user id */
	private String suid;
	/** StaticValue.TEXT_MESSAGE or SOUND_MESSAGE */
	private int mtype;
	/** 0 new, 2 read */
	private int stauct;
	private Date sdate;
	/** UTF-8 text or sound bytes */
	private byte[] value;
	private int pcode;

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public int getMtype() {
		return mtype;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	public int getStauct() {
		return stauct;
	}

	public void setStauct(int stauct) {
		this.stauct = stauct;
	}

	public Date getSdate() {
		return sdate;
	}

	public void setSdate(Date sdate) {
		this.sdate = sdate;
	}

	public byte[] getValue() {
		return value;
	}

	public void setValue(byte[] value) {
		this.value = value;
	}

	public int getPcode() {
		return pcode;
	}

	public void setPcode(int pcode) {
		this.pcode = pcode;
	}
}
