/*
 * Picasso transformation that rounds the whole image through BitmapUtils.getRectBitmapRadius
 * without cropping, recycling the input when a new bitmap comes back.
 */
package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class RectangeRadius implements  Transformation{
	private Context context;
	public RectangeRadius(Context con) {
		context = con;
	}
	
	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap resultBitmap = null;
		if (source != null) {
			resultBitmap = BitmapUtils.getRectBitmapRadius(context, source);
			// Picasso expects the input recycled only when a different bitmap is returned;
			// recycling a returned input would hand back a dead bitmap.
			if (resultBitmap != source) {
				source.recycle();
			}
		}
		return resultBitmap;
	}

	@Override
	public String key() {
		return "square()";
	}
}
