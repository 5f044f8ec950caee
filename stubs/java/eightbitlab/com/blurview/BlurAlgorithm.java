package eightbitlab.com.blurview;

import android.graphics.Bitmap;

/**
 * Stand-in for BlurView's BlurAlgorithm: blurs a bitmap for {@link BlurView}.
 */
public interface BlurAlgorithm {

    /**
     * Blurs the bitmap with the given radius in pixels of the bitmap. May blur in place; returns
     * the blurred bitmap.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);
}
