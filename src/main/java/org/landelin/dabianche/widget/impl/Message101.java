/*
 * Builds the chat row for a text message and returns it. The row uses the right-hand layout when
 * the sender id equals the current user's objid, and the left-hand layout otherwise. It then fills
 * in the time, avatar, user name and the message body. Any exception is printed, and the row field
 * is returned as it stands, which may still be null. The fields keep the views from the most
 * recent call.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MessageTyepExcept;
import org.landelin.web.dao.MUser;
import org.landelin.yzx.R;

public class Message101 implements MessageTyepExcept {

	TextView time;
	ImageView userPhoto;
	TextView username;
	TextView textContent;
	ImageView pictureContent;
	ImageView voiceContent;
	View row;

	@Override
	public View except(Context ctx, SMessageSqlite sms, MUser muser) {

		try {
			// getSuid() must be non-null. A null throws here, and the catch returns whatever row
			// already held.
			if (sms.getSuid().equals(AppManger.instant.getMuser().getObjid())) {
				row = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.chat_rightlayout, null);
			} else {
				row = ((LayoutInflater) ctx
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.chat_leftlayout, null);
			}
			time = (TextView) row.findViewById(R.id.showChatTime);
			userPhoto = (ImageView) row.findViewById(R.id.ivUserPho);
			username = (TextView) row.findViewById(R.id.ivUserName);
			// Avatar choice: with no muser, the current user's photo if it has one. Otherwise
			// muser's photo if it has one. Otherwise the default head. A null muser whose current
			// user has no photo also ends in the default head.
			if (muser == null
					&& AppManger.instant.getMuser().getUputo() != null) {
				new ImageDownloader().downloadOfUphObiid(AppManger.instant.getMuser().getUputo(),
						userPhoto, true);
			} else if (null != muser && muser.getUputo() != null) {
				new ImageDownloader().downloadOfUphObiid(muser.getUputo(), userPhoto, true);
			} else {
				userPhoto.setImageResource(R.drawable.head);
			}
			textContent = (TextView) row.findViewById(R.id.ivChatText);
			pictureContent = (ImageView) row.findViewById(R.id.ivChatPho);
			voiceContent = (ImageView) row.findViewById(R.id.ivChatVoice);

			time.setText(formatDate(sms.getSdate()));
			// A null muser means the message is shown as the current user's, so that user's name
			// is used. Only muser's unid is checked for null.
			if (null != muser) {
				username.setText(muser.getUnid() == null ? "" : muser.getUnid());
			}else{
				username.setText(AppManger.instant.getMuser().getUnid());
			}
			// The body is stored as bytes and decoded as UTF-8. The JVM always supports that
			// charset, so the checked exception cannot arise from the name.
			textContent.setText(new String(sms.getValue(),"utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Formats as year-month-day and then 24-hour time to the second. A null date gives an empty
	 * string. A new formatter is made on each call because SimpleDateFormat is not thread-safe.
	 */
	private String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return null != date ? format.format(date) : "";
	}


}
