/*
 * Inflates a layout holding four photo views and loads four image URLs into them through a
 * caller-supplied Picasso.
 */
package com.ms.dt.top.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;

public class ImageViewGroup extends LinearLayout {

    public ImageViewGroup(Context context) {
        super(context);
        init();
    }

    public ImageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.image_view_group, this);
    }

    /**
     * The array needs at least four entries, mapped by index to view_photo_1 through view_photo_4;
     * a shorter array throws ArrayIndexOutOfBoundsException. NO_CACHE makes Picasso skip its
     * memory cache lookup for these loads, so each image is fetched and decoded again rather than
     * reused from memory.
     */
    public void load(Picasso picaso, String[] images) {
        picaso.load(images[0]).memoryPolicy(MemoryPolicy.NO_CACHE).into((ImageView) findViewById(R.id.view_photo_1));
        picaso.load(images[1]).memoryPolicy(MemoryPolicy.NO_CACHE).into((ImageView) findViewById(R.id.view_photo_2));
        picaso.load(images[2]).memoryPolicy(MemoryPolicy.NO_CACHE).into((ImageView) findViewById(R.id.view_photo_3));
        picaso.load(images[3]).memoryPolicy(MemoryPolicy.NO_CACHE).into((ImageView) findViewById(R.id.view_photo_4));
    }
}
