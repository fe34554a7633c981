/*
 * Holds one member's share of a ride task: role, state, review flags, day, addresses, time, price,
 * distance and points. Members of one task share the same pcode. Activity_task_xiangqing receives
 * it as the "me" extra, which Serializable allows. That page reads the role, state and review
 * flags to decide whether the review form shows.
 */
package org.landelin.web.dao;

import java.io.Serializable;
import java.util.Date;

/**
 * A member's part in a ride task (the task group is pcode).
 */
public class PCarHiAction implements Serializable {

	/**
	 * Record id; the review request sends it under the key "json".
	 */
	private String objid;
	/** the member's user id */
	private String uid;
	/** task group */
	private int pcode;
	/** 1: driver */
	private Integer iskaiche;
	/** 1 running, 3 done */
	private Integer zhuangtai;
	/** 1: the driver has reviewed */
	private int needpj_che;
	/** 1: the passenger has reviewed */
	private int needpj_ren;
	/** day of the task */
	private Date nowtime;
	/**
	 * Start address, shown as the from text; null shows as empty.
	 */
	private String adr1;
	/**
	 * End address, shown as the to text; null shows as empty.
	 */
	private String adr2;
	/**
	 * Task time; the detail page shows it as HH:mm.
	 */
	private Date ttime;
	/** price in yuan */
	private Integer jiage;
	/** route length in metres */
	private Integer juli;
	private Double[] x1;
	private Double[] x2;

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

	public int getPcode() {
		return pcode;
	}

	public void setPcode(int pcode) {
		this.pcode = pcode;
	}

	public Integer getIskaiche() {
		return iskaiche;
	}

	public void setIskaiche(Integer iskaiche) {
		this.iskaiche = iskaiche;
	}

	public Integer getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(Integer zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	/**
	 * Starts at 0 on a new record. Any value but 1 lets a driver whose task is finished see the
	 * review form.
	 */
	public int getNeedpj_che() {
		return needpj_che;
	}

	public void setNeedpj_che(int needpj_che) {
		this.needpj_che = needpj_che;
	}

	public int getNeedpj_ren() {
		return needpj_ren;
	}

	public void setNeedpj_ren(int needpj_ren) {
		this.needpj_ren = needpj_ren;
	}

	public Date getNowtime() {
		return nowtime;
	}

	public void setNowtime(Date nowtime) {
		this.nowtime = nowtime;
	}

	public String getAdr1() {
		return adr1;
	}

	public void setAdr1(String adr1) {
		this.adr1 = adr1;
	}

	public String getAdr2() {
		return adr2;
	}

	public void setAdr2(String adr2) {
		this.adr2 = adr2;
	}

	public Date getTtime() {
		return ttime;
	}

	public void setTtime(Date ttime) {
		this.ttime = ttime;
	}

	public Integer getJiage() {
		return jiage;
	}

	public void setJiage(Integer jiage) {
		this.jiage = jiage;
	}

	public Integer getJuli() {
		return juli;
	}

	public void setJuli(Integer juli) {
		this.juli = juli;
	}

	public Double[] getX1() {
		return x1;
	}

	public void setX1(Double[] x1) {
		this.x1 = x1;
	}

	public Double[] getX2() {
		return x2;
	}

	public void setX2(Double[] x2) {
		this.x2 = x2;
	}
}
