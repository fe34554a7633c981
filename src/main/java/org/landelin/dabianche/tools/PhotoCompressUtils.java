package org.landelin.dabianche.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks a picture to at most 480 pixels wide and gives it back as JPEG bytes.
 */
public class PhotoCompressUtils {
	private static final int MAX_WIDTH = 480;
	private static final int QUALITY = 80;

	/**
	 * The picture file at path; null when it cannot be decoded.
	 */
	public static byte[] compress(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= MAX_WIDTH) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bm = BitmapFactory.decodeFile(path, opts);
		return bm == null ? null : compress(bm);
	}

	public static byte[] compress(Bitmap bitmap) {
		Bitmap bm = bitmap;
		if (bm.getWidth() > MAX_WIDTH) {
			bm = Bitmap.createScaledBitmap(bitmap, MAX_WIDTH, bitmap.getHeight() * MAX_WIDTH / bitmap.getWidth(), true);
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, QUALITY, bos);
		return bos.toByteArray();
	}
}
