/*
 * Picasso transformation that cuts a centered square, trimming 22 px at the top and 23 px at the
 * bottom, and returns that crop unrounded.
 */
package com.vn.hl.stream.music.utils;

import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Transformation;

public class CropRectange implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int x;
			int y;
			int size = source.getHeight() - 45;
			// For 480x360, size is 315, x is 82 and y is 22, so rows 22 to 336 are kept.
			x = (source.getWidth() - size) / 2;
			y = 22;// ignore width =height
			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			Log.e("bmCrop", bmCrop.getWidth() + " and " + bmCrop.getHeight());
			resultBitmap = bmCrop;
			if (bmCrop != source) {
				source.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "cropRectange()";
	}
}
