/*
 * Lays out a footer with four album image slots and fills them from a list of albums. init
 * inflates the layout into this LinearLayout, finds the four ImageViews and attaches one shared
 * click listener to them. setData then loads the large cover URL of each of the first four albums
 * into the matching slot through Picasso, and loadImage skips empty URLs.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.Album;

import java.util.ArrayList;

/**
 * A footer widget showing up to four album covers of an artist.
 */
public class FooterDetailArtist extends LinearLayout {

    private Picasso picasso;
    private ImageView mImageAlbum01;
    private ImageView mImageAlbum02;
    private ImageView mImageAlbum03;
    private ImageView mImageAlbum04;

    private ArrayList<Album> mAlbums;

    public FooterDetailArtist(Context context) {
        super(context);
        init(context);
    }

    public FooterDetailArtist(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {

        // One Picasso instance is obtained at construction and reused for every image load.
        picasso = Picasso.with(getContext());
        // Inflating with this as the root attaches the layout's views directly to this layout,
        // which is why findViewById on this finds the slots right after.
        LayoutInflater.from(getContext()).inflate(R.layout.view_footer_artist, this);

        mImageAlbum01 = (ImageView) findViewById(R.id.btn_album_1);
        mImageAlbum02 = (ImageView) findViewById(R.id.btn_album_2);
        mImageAlbum03 = (ImageView) findViewById(R.id.btn_album_3);
        mImageAlbum04 = (ImageView) findViewById(R.id.btn_album_4);
        mImageAlbum01.setOnClickListener(clickListener);
        mImageAlbum02.setOnClickListener(clickListener);
        mImageAlbum03.setOnClickListener(clickListener);
        mImageAlbum04.setOnClickListener(clickListener);
    }

    /**
     * Albums past the fourth are kept in mAlbums but not shown, and with fewer than four the
     * unused slots keep whatever image they had. Example: three albums fill slots 1 to 3 and leave
     * slot 4 untouched. A null list changes nothing, including the stored albums.
     */
    public void setData(ArrayList<Album> albums) {
        if (albums != null) {
            mAlbums = albums;
            for (int i = 0; i < mAlbums.size(); i++) {
                if (i == 0) {
                    loadImage(mImageAlbum01, mAlbums.get(0).getSrcLarge());
                }
                if (i == 1) {
                    loadImage(mImageAlbum02, mAlbums.get(1).getSrcLarge());
                }
                if (i == 2) {
                    loadImage(mImageAlbum03, mAlbums.get(2).getSrcLarge());
                }
                if (i == 3) {
                    loadImage(mImageAlbum04, mAlbums.get(3).getSrcLarge());
                }
            }
        }
    }

    private void loadImage(ImageView imageView, String url) {
        // An empty URL leaves the slot's current image in place; a null URL throws here.
        if (!url.isEmpty()) {
            picasso.load(url).into(imageView);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }
        }
    };
}
