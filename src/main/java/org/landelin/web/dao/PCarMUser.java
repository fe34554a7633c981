package org.landelin.web.dao;

/**
 * A route with its user (search results).
 */
public class PCarMUser extends PCar {

	private MUser muser;

	public MUser getMuser() {
		return muser;
	}

	public void setMuser(MUser muser) {
		this.muser = muser;
	}
}
