/*
 * Builds the chat row for a voice message. Layout selection and the time, avatar and name filling
 * match the text row. The text view is then hidden and the voice icon is shown. A PlayMp3 listener
 * is attached to the icon. It writes the audio bytes to a temporary cache file when the row is
 * built, and it plays that file through MediaPlayer on each tap. The inner listener reads the
 * outer ctx field, so except must run before any PlayMp3 is created.
 */
package org.landelin.dabianche.widget.impl;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.landelin.bean.dao.sqlite.SMessageSqlite;
import org.landelin.dabianche.tools.ImageDownloader;
import org.landelin.dabianche.tools.Log;
import org.landelin.dabianche.widget.AppManger;
import org.landelin.dabianche.widget.MessageTyepExcept;
import org.landelin.web.dao.MUser;
import org.landelin.yzx.R;

public class Message104 implements MessageTyepExcept {

	TextView time;
	ImageView userPhoto;
	TextView textContent;
	ImageView pictureContent;
	ImageView voiceContent;
	View row;

	private TextView username;

	/**
	 * Reassigned on every call to except. Listeners created earlier read this field when tapped,
	 * so after a later call they use the newer context.
	 */
	Context ctx;

	@Override
	public View except(Context ctx, SMessageSqlite sms, MUser muser) {
		try {
			// Kept so PlayMp3 can reach the cache directory and the audio service.
			this.ctx = ctx;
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
			if (null != muser) {
				username.setText(muser.getUnid() == null ? "" : muser.getUnid());
			}else{
				username.setText(AppManger.instant.getMuser().getUnid());
			}
			
			// The row reuses the shared chat layout, so the voice icon is shown and the text view
			// is taken out of the layout.
			voiceContent.setVisibility(View.VISIBLE);
			textContent.setVisibility(View.GONE);
			
			// The temp file prefix is the sender id, an underscore and the send time in
			// milliseconds, for example "ab_1000". A null sdate throws here, so the row is
			// returned without a click listener.
			voiceContent.setOnClickListener(new PlayMp3(sms.getSuid() + "_"
					+ sms.getSdate().getTime(), sms.getValue()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * Same formatting as the text row: seconds precision, and an empty string for null.
	 */
	private String formatDate(Date date) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return null != date ? format.format(date) : "";
	}

	/**
	 * Writes the audio bytes to a cache file as soon as the row is built, not on click. If writing
	 * fails, path stays null and a tap plays nothing.
	 */
	class PlayMp3 implements View.OnClickListener {
		String path;

		public PlayMp3(final String name, final byte[] value) {
			try {
				// createTempFile puts random digits between the prefix and the suffix, so
				// rebuilding the same message gives a new file. deleteOnExit removes it only when
				// the VM exits.
				File tempMp3 = File.createTempFile(name, "mp3",
						ctx.getCacheDir());
				tempMp3.deleteOnExit();
				FileOutputStream fos = new FileOutputStream(tempMp3);
				fos.write(value);
				fos.flush();
				fos.close();
				// Set only after the write and close succeed. Any failure above leaves it null.
				path = tempMp3.getAbsolutePath();
			} catch (Exception e) {

			}
		}

		@Override
		public void onClick(View v) {

			Log.v("message", "message 3");
			// A null path makes the FileInputStream constructor throw. The exception is caught and
			// printed inside playMp3, after the audio settings have already been changed.
			playMp3(path);
			Log.v("test", "点击以后处理的事件" + path);
		}

		/**
		 * Switches on the speakerphone and sets the voice-call stream to its maximum before
		 * playing. Neither setting is restored afterwards. prepare() runs synchronously on the
		 * calling thread. The player releases itself once playback completes.
		 */
		private void playMp3(String pat) {
			Log.v("Message103", "play Mp3");
			AudioManager audioManager = (AudioManager) ctx
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(true);
			audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
					audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
					0);
			try {
				MediaPlayer mediaPlayer = new MediaPlayer();

				// MediaPlayer keeps its own use of the descriptor, so the stream can be closed
				// once setDataSource returns.
				FileInputStream fis = new FileInputStream(pat);
				mediaPlayer.setDataSource(fis.getFD());
				fis.close();
				mediaPlayer.setOnCompletionListener(MediaPlayer::release);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
