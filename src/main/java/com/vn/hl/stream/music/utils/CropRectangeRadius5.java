/*
 * Picasso transformation that cuts a centered square, 40 px in from top and bottom, and rounds it
 * through BitmapUtils.getRectBitmapRadius5 with the radius_bitmap_5 dimension.
 */
package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.vn.hl.stream.music.R;

public class CropRectangeRadius5 implements Transformation {
	private Context context;

	public CropRectangeRadius5(Context con) {
		context = con;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int x;
			int y;
			int size = source.getHeight() - 80;
			// For 640x480, size is 400, x is 120; the height must exceed 80 and the width must be
			// at least height minus 80.
			x = (source.getWidth() - size) / 2;
			y = 40;// ignore width =height
			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			if (bmCrop != source) {
				source.recycle();
			}
			resultBitmap = BitmapUtils.getRectBitmapRadius5(context, bmCrop,
					R.dimen.radius_bitmap_5);
			// The rounding helper can return its input unchanged, in which case the crop is the
			// result and must not be recycled.
			if (resultBitmap != bmCrop) {
				bmCrop.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "cropRectangeRadius5()";
	}
}
