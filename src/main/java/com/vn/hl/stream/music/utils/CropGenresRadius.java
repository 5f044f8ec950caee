/*
 * Picasso transformation that cuts a centered square, 40 px in from the top and bottom, then
 * rounds it through BitmapUtils.getRectBitmapRadius5 with the radius_bitmap dimension.
 */
package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;
import com.vn.hl.stream.music.R;

public class CropGenresRadius implements Transformation {
	private Context context;

	public CropGenresRadius(Context con) {
		context = con;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {

			int x;
			int y;
			// For 640x480, size is 400, x is 120 and y is 40; the height must exceed 80 and the
			// width must be at least height minus 80.
			int size = source.getHeight() - 80;
			x = (source.getWidth() - size) / 2;
			y = 40;// ignore width =height
			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			// Picasso expects the input to be recycled whenever a new bitmap is returned, so each
			// replaced bitmap is recycled here and below.
			if (bmCrop != source) {
				source.recycle();
			}
			resultBitmap = BitmapUtils.getRectBitmapRadius5(context, bmCrop,
					R.dimen.radius_bitmap);
			if (resultBitmap != bmCrop) {
				bmCrop.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "square()";
	}
}
