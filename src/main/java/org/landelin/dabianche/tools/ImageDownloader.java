/*
 * Runs a server file call on an AsyncTask, decodes the saved file into a Bitmap, can crop it to a
 * circle, and sets it on the view on the UI thread. The id is both the request's json parameter
 * and the file name under the state's save path, so the download has to store the file under that
 * name for decoding to find it.
 */
package org.landelin.dabianche.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Fetches a picture from the server in the background and shows it on an ImageView.
 */
public class ImageDownloader {
	private static final String TAG = "ImageDownloader";

	/**
	 * A picture by its photo id (MUser.uputo).
	 */
	public void downloadOfUphObiid(String photoId, ImageView view, boolean round) {
		download(HttpState.DownUphPhoto, photoId, view, round);
	}

	/**
	 * A user's picture by the user's objid.
	 */
	public void downloadOfUserObiid(String userId, ImageView view, boolean round) {
		download(HttpState.DownUserPhoto, userId, view, round);
	}

	private void download(final HttpState state, final String id, final ImageView view, final boolean round) {
		// A blank or null id makes no request, and the view keeps whatever it showed before.
		if (StringUtils.isBlank(id)) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("json", id);
				// Any result other than 0 from invokeFile counts as failure, and no file is read.
				if (HTTPtools.invokeFile(state, map) != 0) {
					return null;
				}
				Bitmap bm = BitmapFactory.decodeFile(state.getFileType().getSavePath() + id);
				// Rounding happens only after a successful decode, so a failed decode reaches
				// onPostExecute as null.
				return bm != null && round ? toRound(bm) : bm;
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				if (bm != null) {
					view.setImageBitmap(bm);
				} else {
					// On failure the view is left unchanged and the message is logged only in
					// debug builds.
					Log.v(TAG, "no picture:" + id);
				}
			}
		}.execute();
	}

	private static Bitmap toRound(Bitmap src) {
		// The side of the square is the shorter edge. A 200×300 picture gives 200 and is drawn at
		// (0, -50), so the middle 200 rows fill the circle.
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(out);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		c.drawCircle(size / 2f, size / 2f, size / 2f, p);
		// SRC_IN keeps source pixels only where the circle was painted, so the corners stay
		// transparent.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(src, (size - src.getWidth()) / 2f, (size - src.getHeight()) / 2f, p);
		return out;
	}
}
