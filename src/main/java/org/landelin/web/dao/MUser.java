/*
 * Bean for a user's profile, balances, review counts and last position, with a getter and setter
 * per field and no validation. Every field but upw carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation drops the password while a default Gson keeps it. Numbers
 * are boxed, so any of them is null when unset.
 */
package org.landelin.web.dao;

import com.google.gson.annotations.Expose;
import java.util.Date;

/**
 * A user. toGson() leaves out the password; login and registration send it with toAllGson().
 */
public class MUser extends ToGson {

	/** user id */
	@Expose
	private String objid;
	/** mobile number and mail address */
	@Expose
	private MUserId uid;
	/** password */
	private String upw;
	/** 称呼 (nickname) */
	@Expose
	private String unid;
	/** sex: 0 male, 1 female */
	@Expose
	private Integer umif;
	/** birthday, yyyy-MM-dd */
	@Expose
	private String ubir;
	/** address */
	@Expose
	private String uadr;
	/** photo id (null: none) */
	@Expose
	private String uputo;
	/** real name */
	@Expose
	private String rname;
	/** employer */
	@Expose
	private String rdanwei;
	/** identity card number */
	@Expose
	private String muncode;
	/** driving licence number */
	@Expose
	private String rxingshizheng;
	/** bank code, a key of StaticValue.BANK_CODE */
	@Expose
	private String ryinhangtype;
	/** bank card number */
	@Expose
	private String ryinhangka;
	/** 1: member (会员) */
	@Expose
	private Integer ishuiyuan;
	/** 1: mobile number verified */
	@Expose
	private Integer isshouji;
	/** 1: mail address verified */
	@Expose
	private Integer isemail;
	/** cash in yuan */
	@Expose
	private Double xianjin;
	/** carbon coins (碳币) */
	@Expose
	private Integer utanbi;
	/** points (积分) */
	@Expose
	private Integer jifen;
	/** credit: share of good reviews in percent */
	@Expose
	private Integer xinyu;
	/** good reviews */
	@Expose
	private Integer haoping;
	/** middle reviews */
	@Expose
	private Integer zhongping;
	/** bad reviews */
	@Expose
	private Integer chaping;
	/** last position, [longitude, latitude] */
	@Expose
	private Double[] weizhi;
	/** time of the last position */
	@Expose
	private Date updateWeizhiTime;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	/**
	 * Returns the stored MUserId itself, not a copy.
	 */
	public MUserId getUid() {
		return uid;
	}

	public void setUid(MUserId uid) {
		this.uid = uid;
	}

	/**
	 * Returns the password exactly as set; nothing here masks or hashes it.
	 */
	public String getUpw() {
		return upw;
	}

	public void setUpw(String upw) {
		this.upw = upw;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	/**
	 * Boxed, so an unset sex returns null and unboxing it into an int throws NullPointerException.
	 */
	public Integer getUmif() {
		return umif;
	}

	public void setUmif(Integer umif) {
		this.umif = umif;
	}

	/**
	 * A plain string, never parsed or checked against yyyy-MM-dd here.
	 */
	public String getUbir() {
		return ubir;
	}

	public void setUbir(String ubir) {
		this.ubir = ubir;
	}

	public String getUadr() {
		return uadr;
	}

	public void setUadr(String uadr) {
		this.uadr = uadr;
	}

	public String getUputo() {
		return uputo;
	}

	public void setUputo(String uputo) {
		this.uputo = uputo;
	}

	public String getRname() {
		return rname;
	}

	public void setRname(String rname) {
		this.rname = rname;
	}

	public String getRdanwei() {
		return rdanwei;
	}

	public void setRdanwei(String rdanwei) {
		this.rdanwei = rdanwei;
	}

	public String getMuncode() {
		return muncode;
	}

	public void setMuncode(String muncode) {
		this.muncode = muncode;
	}

	public String getRxingshizheng() {
		return rxingshizheng;
	}

	public void setRxingshizheng(String rxingshizheng) {
		this.rxingshizheng = rxingshizheng;
	}

	/**
	 * Holds the bank key, not its name; look the name up in StaticValue.BANK_CODE.
	 */
	public String getRyinhangtype() {
		return ryinhangtype;
	}

	public void setRyinhangtype(String ryinhangtype) {
		this.ryinhangtype = ryinhangtype;
	}

	public String getRyinhangka() {
		return ryinhangka;
	}

	public void setRyinhangka(String ryinhangka) {
		this.ryinhangka = ryinhangka;
	}

	/**
	 * An Integer flag, not a boolean: compare with 1, since null comes back when unset.
	 */
	public Integer getIshuiyuan() {
		return ishuiyuan;
	}

	public void setIshuiyuan(Integer ishuiyuan) {
		this.ishuiyuan = ishuiyuan;
	}

	public Integer getIsshouji() {
		return isshouji;
	}

	public void setIsshouji(Integer isshouji) {
		this.isshouji = isshouji;
	}

	public Integer getIsemail() {
		return isemail;
	}

	public void setIsemail(Integer isemail) {
		this.isemail = isemail;
	}

	/**
	 * A Double, so sums of yuan amounts carry binary rounding, e.g. 0.1 + 0.2 gives
	 * 0.30000000000000004.
	 */
	public Double getXianjin() {
		return xianjin;
	}

	public void setXianjin(Double xianjin) {
		this.xianjin = xianjin;
	}

	/**
	 * Boxed Integer; null when unset, like the other counters.
	 */
	public Integer getUtanbi() {
		return utanbi;
	}

	public void setUtanbi(Integer utanbi) {
		this.utanbi = utanbi;
	}

	public Integer getJifen() {
		return jifen;
	}

	public void setJifen(Integer jifen) {
		this.jifen = jifen;
	}

	/**
	 * Stored as sent, not derived here from the review counts; by its definition 8 good of 10
	 * reviews would read 80.
	 */
	public Integer getXinyu() {
		return xinyu;
	}

	public void setXinyu(Integer xinyu) {
		this.xinyu = xinyu;
	}

	public Integer getHaoping() {
		return haoping;
	}

	public void setHaoping(Integer haoping) {
		this.haoping = haoping;
	}

	public Integer getZhongping() {
		return zhongping;
	}

	public void setZhongping(Integer zhongping) {
		this.zhongping = zhongping;
	}

	public Integer getChaping() {
		return chaping;
	}

	public void setChaping(Integer chaping) {
		this.chaping = chaping;
	}

	/**
	 * Index 0 is longitude and 1 latitude, the reverse of GeoPoint's argument order; the array
	 * itself is returned, so writing into it changes this user.
	 */
	public Double[] getWeizhi() {
		return weizhi;
	}

	/**
	 * Keeps the caller's array without copying or checking its length.
	 */
	public void setWeizhi(Double[] weizhi) {
		this.weizhi = weizhi;
	}

	/**
	 * Returns the stored Date itself, so changing it changes this user.
	 */
	public Date getUpdateWeizhiTime() {
		return updateWeizhiTime;
	}

	public void setUpdateWeizhiTime(Date updateWeizhiTime) {
		this.updateWeizhiTime = updateWeizhiTime;
	}
}
