package org.landelin.web.dao;

import com.google.gson.annotations.Expose;
import java.io.Serializable;

/**
 * Login keys of a user: mobile number and mail address.
 */
public class MUserId implements Serializable {

	/** 手机号码 */
	@Expose
	private String uphnum;
	/** 邮箱地址 */
	@Expose
	private String uemail;

	public String getUphnum() {
		return uphnum;
	}

	public void setUphnum(String uphnum) {
		this.uphnum = uphnum;
	}

	public String getUemail() {
		return uemail;
	}

	public void setUemail(String uemail) {
		this.uemail = uemail;
	}
}
