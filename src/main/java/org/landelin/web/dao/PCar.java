/*
 * Holds one commuting route: start and end points and addresses, the times to work and home,
 * driving and rest days, car data and matching settings. Extending ToGson gives it toGson() and
 * toAllGson(). Only x1, x2, ttime and rtime carry @Expose, so the search JSON holds just the two
 * points and the two times. PCarMUser extends it with the owning user. Every member is a plain
 * getter or setter with no checks, so any field may be null.
 */
package org.landelin.web.dao;

import com.google.gson.annotations.Expose;
import java.util.Date;

/**
 * A commuting route. toGson() sends the search fields (points and times).
 */
public class PCar extends ToGson {

	private String objid;
	/** start point, [longitude, latitude] */
	@Expose
	private Double[] x1;
	/** end point, [longitude, latitude] */
	@Expose
	private Double[] x2;
	/** owner's user id */
	private String uid;
	/** start address */
	private String adr1;
	/** end address */
	private String adr2;
	/** time to work (上班) */
	@Expose
	private Date ttime;
	/** time home (下班) */
	@Expose
	private Date rtime;
	/** days the user drives */
	private String[] kaiche;
	/** days off */
	private String[] xiuxi;
	/**
	 * Free text note; not part of the toGson() output.
	 */
	private String note;
	/** seats */
	private Integer pnum;
	/** car number */
	private String chepaihao;
	/** car type */
	private Integer chexing;
	/** route type */
	private Integer rtype;
	/** accepted sex: 0 male, 1 female, 2 both */
	private Integer sexacc;
	/** 1 open, 0 paused */
	private Integer zhuangtai;
	/** 1: members only */
	private Integer acchuiyuan;
	/** driving distance in metres */
	private Integer juli;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	/**
	 * Returns the stored array itself, so changing its elements changes this route; each Double
	 * element may be null.
	 */
	public Double[] getX1() {
		return x1;
	}

	/**
	 * Keeps the given array without copying, so the caller still shares it with this route.
	 */
	public void setX1(Double[] x1) {
		this.x1 = x1;
	}

	public Double[] getX2() {
		return x2;
	}

	public void setX2(Double[] x2) {
		this.x2 = x2;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public Date getRtime() {
		return rtime;
	}

	public void setRtime(Date rtime) {
		this.rtime = rtime;
	}

	public String[] getKaiche() {
		return kaiche;
	}

	public void setKaiche(String[] kaiche) {
		this.kaiche = kaiche;
	}

	public String[] getXiuxi() {
		return xiuxi;
	}

	public void setXiuxi(String[] xiuxi) {
		this.xiuxi = xiuxi;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public Integer getPnum() {
		return pnum;
	}

	public void setPnum(Integer pnum) {
		this.pnum = pnum;
	}

	public String getChepaihao() {
		return chepaihao;
	}

	public void setChepaihao(String chepaihao) {
		this.chepaihao = chepaihao;
	}

	public Integer getChexing() {
		return chexing;
	}

	public void setChexing(Integer chexing) {
		this.chexing = chexing;
	}

	public Integer getRtype() {
		return rtype;
	}

	public void setRtype(Integer rtype) {
		this.rtype = rtype;
	}

	public Integer getSexacc() {
		return sexacc;
	}

	public void setSexacc(Integer sexacc) {
		this.sexacc = sexacc;
	}

	public Integer getZhuangtai() {
		return zhuangtai;
	}

	public void setZhuangtai(Integer zhuangtai) {
		this.zhuangtai = zhuangtai;
	}

	public Integer getAcchuiyuan() {
		return acchuiyuan;
	}

	public void setAcchuiyuan(Integer acchuiyuan) {
		this.acchuiyuan = acchuiyuan;
	}

	/**
	 * Metres as an Integer, so an unknown length stays null and is not confused with 0.
	 */
	public Integer getJuli() {
		return juli;
	}

	public void setJuli(Integer juli) {
		this.juli = juli;
	}
}
