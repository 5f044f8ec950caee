/*
 * Picasso transformation that cuts the centered square, sized by the image height, and passes it
 * to BitmapUtils.getCircleBitmap, recycling each bitmap it replaces.
 */
package com.vn.hl.stream.music.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CircleTransformation  implements Transformation {

	@Override
	public String key() {
		return "CircleTransformation";
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int height = source.getHeight(), width = source.getWidth();
			int size = height;
			// For a 400x300 source, size is 300 and x is 50; a source taller than it is wide gives
			// a negative x, which createBitmap rejects.
			int x = (width - height) / 2;
			// cut the center image
			int y = 0;// ignore width =height

			Bitmap bmCrop = Bitmap
					.createBitmap(source, x, y, size, size);
			// createBitmap may return the source itself when the crop covers the whole image, as
			// with a square source, so only a distinct crop lets the input be recycled.
			if (bmCrop != source) {
				source.recycle();
			}

			resultBitmap = BitmapUtils.getCircleBitmap(bmCrop);

			if (resultBitmap != bmCrop) {
				bmCrop.recycle();
			}
		}
		return resultBitmap;
	}

}
