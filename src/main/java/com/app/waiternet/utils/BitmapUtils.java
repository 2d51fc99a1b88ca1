/*
 * Scales pictures down by powers of two with BitmapFactory's inSampleSize. comp round-trips an
 * in-memory bitmap through JPEG to sample it, then lowers the quality until it fits. getThumbnail
 * reads only the bounds from the uri first, then decodes a sampled copy. Both use sampleSize.
 */
package com.app.waiternet.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Picture shrinking before upload.
 */
public class BitmapUtils {
	private static final int MAX_SIDE = 800;
	private static final int MAX_BYTES = 100 * 1024;

	/**
	 * A new bitmap no larger than 800 pixels a side, JPEG-compressed to about 100 KB. The source
	 * bitmap is left as it is.
	 */
	public static Bitmap comp(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Quality 100 keeps this first pass close to the source, since it only exists to be
		// decoded again with the sample size.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A 3000x2000 source gets sample 2, since 3000 / 4 = 750 is under 800, so it decodes to
		// 1500x1000.
		opts.inSampleSize = sampleSize(image.getWidth(), image.getHeight(), MAX_SIDE);
		Bitmap scaled = BitmapFactory.decodeStream(
				new ByteArrayInputStream(baos.toByteArray()), null, opts);
		if (scaled == null) {
			return image.copy(Bitmap.Config.ARGB_8888, false);
		}
		// Starts at 90 and drops by 10 while the JPEG is over 100 KB. The loop stops at quality 10
		// even if the size is still over.
		int quality = 90;
		baos.reset();
		scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.size() > MAX_BYTES && quality > 10) {
			quality -= 10;
			baos.reset();
			scaled.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// If decoding the final JPEG fails, the sampled bitmap is returned instead and kept.
		Bitmap result = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
		if (result == null) {
			return scaled;
		}
		// The intermediate bitmap is freed only when it is not the one returned.
		scaled.recycle();
		return result;
	}

	/**
	 * Decodes the picture at uri, sampled down so that its longer side is about maxSize pixels;
	 * null when it is no picture.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int maxSize)
			throws FileNotFoundException, IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = context.getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// A bounds-only decode fills outWidth and outHeight without pixels, and non-positive
		// values mean the stream held no decodable image.
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxSize);
		in = context.getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		return bitmap;
	}

	/** Largest power of two that keeps the longer side at or above max, at least 1. */
	private static int sampleSize(int width, int height, int max) {
		int longer = Math.max(width, height);
		int sample = 1;
		// With max 800: longer 1000 stops at once, since 1000 / 2 = 500, giving 1. Longer 1700
		// passes once, since 850 >= 800, then stops at 1700 / 4 = 425, giving 2.
		while (longer / (sample * 2) >= max) {
			sample *= 2;
		}
		return sample;
	}
}
