package org.landelin.web.dao;

/**
 * A task member with his user.
 */
public class PCarHiActionMuser extends PCarHiAction {

	private MUser mUser;

	public MUser getmUser() {
		return mUser;
	}

	public void setmUser(MUser mUser) {
		this.mUser = mUser;
	}
}
