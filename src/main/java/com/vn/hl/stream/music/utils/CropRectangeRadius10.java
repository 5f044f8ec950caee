/*
 * Picasso transformation that cuts the centered full-height square and rounds it through
 * BitmapUtils.getRectBitmapRadius5 with the radius_bitmap_10 dimension.
 */
package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.vn.hl.stream.music.R;

public class CropRectangeRadius10 implements Transformation {
	private Context context;

	public CropRectangeRadius10(Context con) {
		context = con;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int x;
			int y;
			int size = source.getHeight();
			// For 400x300, size is 300 and x is 50; a source taller than it is wide gives a
			// negative x, which createBitmap rejects.
			x = (source.getWidth() - size) / 2;
			y = 0;// ignore width =height
			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			// When the source is already square the crop can be the source itself, so it is
			// recycled only when a copy was made.
			if (bmCrop != source) {
				source.recycle();
			}
			resultBitmap = BitmapUtils.getRectBitmapRadius5(context, bmCrop,
					R.dimen.radius_bitmap_10);
			if (resultBitmap != bmCrop) {
				bmCrop.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "cropRectangeRadius10()";
	}
}
