/*
 * One stored chat message, as AbsSqlIteUtils reads and writes it through its @Coll fields: suid as
 * text, mtype, stauct and pcode as integers, sdate as epoch milliseconds and value as a BLOB.
 */
package org.landelin.bean.dao.sqlite;

import java.io.Serializable;
import java.util.Date;

/**
 * 群聊消息, 表 SMessageSqlite; sdate 以毫秒存放.
 */
public class SMessageSqlite implements Serializable {

	/**
	 * The name attribute only repeats the field name; AbsSqlIteUtils uses the field name itself,
	 * so renaming a field renames its column.
	 */
	@Coll(name = "suid")
	private String suid;

	@Coll(name = "mtype")
	private Integer mtype;

	@Coll(name = "stauct")
	private Integer stauct;

	@Coll(name = "sdate")
	private Date sdate;

	/**
	 * The raw message body; NotificationManagerImpl decodes it as UTF-8 text when mtype equals
	 * StaticValue.TEXT_MESSAGE.
	 */
	@Coll(name = "value")
	private byte[] value;

	@Coll(name = "pcode")
	private Integer pcode;

	public String getSuid() {
		return suid;
	}

	public void setSuid(String suid) {
		this.suid = suid;
	}

	public Integer getMtype() {
		return mtype;
	}

	public void setMtype(Integer mtype) {
		this.mtype = mtype;
	}

	public Integer getStauct() {
		return stauct;
	}

	public void setStauct(Integer stauct) {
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

	public Integer getPcode() {
		return pcode;
	}

	public void setPcode(Integer pcode) {
		this.pcode = pcode;
	}
}
