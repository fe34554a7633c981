/*
 * Returns the View that shows one stored message, using the given Context and the sender's MUser.
 */
package org.landelin.dabianche.widget;

import android.content.Context;
import android.view.View;

import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.web.dao.MUser;

/**
 * 一种消息类型的聊天行; muser 为发送者, null 时为登录用户.
 */
public interface MessageTyepExcept {
	public View except(Context ctx, SMessageSqlite sms, MUser muser);
}
