/*
 * Reads the image size first, then decodes with inSampleSize and shrinks the result if it still
 * exceeds the bounds, keeping the aspect ratio.
 */
package com.britelio.its.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file smaller: subsampled by a power of two while both sides stay at least
 * sampleSize, then scaled down to fit maxWidth x maxHeight.
 */
public class ResizeImage {

	private String path;
	private int maxWidth, maxHeight, sampleSize;

	public ResizeImage(String path, int maxWidth, int maxHeight, int sampleSize) {
		this.path = path;
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.sampleSize = sampleSize;
	}

	/**
	 * Returns null when the file can't be decoded.
	 */
	public Bitmap resize() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// A bounds-only decode returns no bitmap, and a file that isn't an image leaves outWidth
		// and outHeight at -1.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int scale = 1;
		// For a 4000x3000 image with sampleSize 500, scale doubles to 2 and then 4. At 4, halving
		// once more gives 3000/4/2 = 375, which is below 500, so the loop stops and the decode is
		// about 1000x750.
		while (options.outWidth / scale / 2 >= sampleSize && options.outHeight / scale / 2 >= sampleSize) {
			scale *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// The smaller ratio keeps the aspect ratio: with a 800x800 limit, a 1000x750 bitmap scales
		// by 0.8 to 800x600.
		float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		if (ratio >= 1) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
				Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
	}
}
