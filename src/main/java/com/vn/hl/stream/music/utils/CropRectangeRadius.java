/*
 * Picasso transformation with the same 22 px-top crop as CropRectange, after which
 * BitmapUtils.getRectBitmapRadius gives the square rounded corners.
 */
package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CropRectangeRadius implements Transformation {
	private Context context;

	public CropRectangeRadius(Context con) {
		context = con;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int x;
			int y;
			// The height must exceed 45; for 480x360 the crop is 315 square at x 82, y 22.
			int size = source.getHeight() - 45;
			x = (source.getWidth() - size) / 2;
			y = 22;// ignore width =height
			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			if (bmCrop != source) {
				source.recycle();
			}
			resultBitmap = BitmapUtils.getRectBitmapRadius(context, bmCrop);
			// getRectBitmapRadius may return its input unchanged; only a new bitmap lets the crop
			// be recycled.
			if (resultBitmap != bmCrop) {
				bmCrop.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "cropRectangeRadius()";
	}
}
