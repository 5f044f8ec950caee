package com.vn.hl.stream.music.utils;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Crops a letterboxed "high" thumbnail (4:3, e.g. 480x360) to its centred 16:9 picture, dropping
 * the black bars above and below. Images already 16:9 or wider are returned as they are.
 */
public class CropSquareImageHight implements Transformation {

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			int width = source.getWidth();
			int height = width * 9 / 16;
			if (height <= 0 || height >= source.getHeight()) {
				return source;
			}
			// 480x360 gives height 270 at y=45.
			int y = (source.getHeight() - height) / 2;
			resultBitmap = Bitmap.createBitmap(source, 0, y, width, height);
			if (resultBitmap != source) {
				source.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "cropSquareImageHight()";
	}
}
