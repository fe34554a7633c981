/*
 * Bean mapped by Morphia and serialized by Gson. Every field carries @Expose and a @Coll naming a
 * source field of the same name, so EntityCopy can fill it by reflection. The getters and setters
 * only read and write the fields. The copier does not call them and sets the fields directly.
 */
package org.landelin.bean.dao.sqlite;

import com.google.code.morphia.annotations.Entity;
import com.google.code.morphia.annotations.Id;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.Date;

import org.landelin.web.dao.ToGson;

@Entity
public class MUserSqlite extends ToGson implements Serializable {

	
	/**
	 * objid is both the Morphia document id and the only field marked key=true. The copy reads it
	 * from a source field also named objid.
	 */
	@Id
	@Expose
	@Coll(key=true,name="objid")
	private String objid;
	
	/**
	 * The copier assigns the source value unchanged, so the source field must hold a Double or a
	 * double. Any other number type fails the set and leaves this field null.
	 */
	@Expose
	@Coll(name="x")
	private Double x;

	@Expose
	@Coll(name="y")
	private Double y;

	@Expose
	@Coll(name="myadr")
	private String myadr;

	/**
	 * The source field must hold a java.util.Date. A String or Long value fails the set, and the
	 * field stays null.
	 */
	@Expose
	@Coll(name="mytime")
	private Date mytime;	

	@Expose
	@Coll(name="iskeche")
	private Integer iskeche;

	@Expose
	@Coll(name="issijiache")
	private Integer issijiache;

	@Expose
	@Coll(name="ishuoche")
	private Integer ishuoche;
	
	@Expose
	@Coll(name="istanbi")
	private Integer istanbi;
	
	@Expose
	@Coll(name="isrenzhen")
	private Integer isrenzhen;

	@Expose
	@Coll(name="id")
	private Integer id;
	
	@Expose
	@Coll(name="unid")
	private String unid;
	
	@Expose
	@Coll(name="umif")
	private Integer umif;
	
	@Expose
	@Coll(name="uadr")
	private String uadr;
	
	@Expose
	@Coll(name="ubir")
	private String ubir;
	
	@Expose
	@Coll(name="ucredit")
	private Integer ucredit;
	
	@Expose
	@Coll(name="unote")
	private String unote;
	

	@Expose
	@Coll(name="uputo")
	private String uputo;

	@Expose
	@Coll(name="uctime")
	private Date uctime;

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getUnid() {
		return unid;
	}

	public void setUnid(String unid) {
		this.unid = unid;
	}

	public Integer getUmif() {
		return umif;
	}

	public void setUmif(Integer umif) {
		this.umif = umif;
	}

	public String getUadr() {
		return uadr;
	}

	public void setUadr(String uadr) {
		this.uadr = uadr;
	}

	public String getUbir() {
		return ubir;
	}

	public void setUbir(String ubir) {
		this.ubir = ubir;
	}

	public Integer getUcredit() {
		return ucredit;
	}

	public void setUcredit(Integer ucredit) {
		this.ucredit = ucredit;
	}

	public String getUnote() {
		return unote;
	}

	public void setUnote(String unote) {
		this.unote = unote;
	}

	public String getUputo() {
		return uputo;
	}

	public void setUputo(String uputo) {
		this.uputo = uputo;
	}

	public Date getUctime() {
		return uctime;
	}

	public void setUctime(Date uctime) {
		this.uctime = uctime;
	}

	public Double getX() {
		return x;
	}

	public void setX(Double x) {
		this.x = x;
	}

	public Double getY() {
		return y;
	}

	public void setY(Double y) {
		this.y = y;
	}

	public String getMyadr() {
		return myadr;
	}

	public void setMyadr(String myadr) {
		this.myadr = myadr;
	}

	public Date getMytime() {
		return mytime;
	}

	public void setMytime(Date mytime) {
		this.mytime = mytime;
	}

	public Integer getIskeche() {
		return iskeche;
	}

	public void setIskeche(Integer iskeche) {
		this.iskeche = iskeche;
	}

	public Integer getIssijiache() {
		return issijiache;
	}

	public void setIssijiache(Integer issijiache) {
		this.issijiache = issijiache;
	}

	public Integer getIshuoche() {
		return ishuoche;
	}

	public void setIshuoche(Integer ishuoche) {
		this.ishuoche = ishuoche;
	}

	public Integer getIstanbi() {
		return istanbi;
	}

	public void setIstanbi(Integer istanbi) {
		this.istanbi = istanbi;
	}

	public Integer getIsrenzhen() {
		return isrenzhen;
	}

	public void setIsrenzhen(Integer isrenzhen) {
		this.isrenzhen = isrenzhen;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}


}
