package com.vn.hl.stream.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.vn.hl.stream.music.R;

/**
 * Bitmap shaping (circle, rounded corners) and icon tinting.
 */
public class BitmapUtils {

    public BitmapUtils() {
    }

    /**
     * Sets the drawable icon on the view, tinted with the colour.
     *
     * @param icon a drawable resource
     * @param color a colour value (not a resource id)
     */
    public void changeColorView(ImageView view, Context context, int icon, int color) {
        Drawable drawable = ContextCompat.getDrawable(context, icon);
        if (drawable == null) {
            return;
        }
        drawable = drawable.mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        view.setImageDrawable(drawable);
    }

    /**
     * @return a new bitmap holding the centred circle of the source (diameter = the shorter side)
     */
    public static Bitmap getCircleBitmap(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }

    /**
     * @return a new bitmap with corners rounded by R.dimen.radius_bitmap
     */
    public static Bitmap getRectBitmapRadius(Context context, Bitmap source) {
        return getRectBitmapRadius5(context, source, R.dimen.radius_bitmap);
    }

    /**
     * @param radiusRes a dimension resource giving the corner radius
     * @return a new bitmap with rounded corners
     */
    public static Bitmap getRectBitmapRadius5(Context context, Bitmap source, int radiusRes) {
        float radius = context.getResources().getDimension(radiusRes);
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }
}
