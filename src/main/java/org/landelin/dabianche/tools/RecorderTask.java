/*
 * Records AMR-NB audio from the microphone with a MediaRecorder. init creates the temp file and
 * starts recording, stop ends the recording and releases the recorder, and getFileValue reads the
 * file into memory and deletes it. The intended order is init, stop, getFileValue.
 */
package org.landelin.dabianche.tools;

import android.content.Context;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileInputStream;

/**
 * Records the microphone to a temporary file in the cache dir, from init() to stop().
 */
public class RecorderTask {
	private static final String TAG = "RecorderTask";
	private Context ctx;
	private MediaRecorder recorder;
	private File file;

	public RecorderTask(Context ctx) {
		this.ctx = ctx;
	}

	public void init() {
		try {
			// createTempFile picks a new unique name in the cache dir on each init.
			file = File.createTempFile("record", ".amr", ctx.getCacheDir());
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			// MediaRecorder accepts these calls only in this order: source, format, encoder,
			// output file, then prepare and start.
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// Any failure is only logged. The file may already exist, and the recorder may be left
			// created but not started.
			Log.e(TAG, e);
		}
	}

	public void stop() {
		try {
			// stop throws when nothing valid was recorded, and a null recorder also lands in this
			// catch, so the release below still runs.
			recorder.stop();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		// Release happens whether stop succeeded or not, and recorder is set to null so a later
		// stop does nothing beyond the logged error.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * The recorded bytes (empty when nothing was recorded); the temporary file is deleted.
	 */
	public byte[] getFileValue() {
		byte[] v = new byte[0];
		if (file == null) {
			return v;
		}
		try {
			FileInputStream fis = new FileInputStream(file);
			v = new byte[(int) file.length()];
			int n = 0;
			// read may return fewer bytes than asked for, so the loop continues until the array is
			// full or the stream ends.
			while (n < v.length) {
				int r = fis.read(v, n, v.length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			fis.close();
		} catch (Exception e) {
			Log.e(TAG, e);
		}
		// The file is deleted even after a read error. A second call then fails to open it and
		// returns an empty array.
		file.delete();
		return v;
	}
}
