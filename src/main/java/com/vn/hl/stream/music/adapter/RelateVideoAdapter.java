/*
 * Shows related videos with a favorite toggle, a view count, a duration, and an overflow menu
 * opened in a PopupWindow. The popup field is shared state: while a menu is open, tapping a row or
 * a like icon only closes the menu. showPopupSetting toggles the menu and first asks the play
 * service to remove its own popup menu. Each menu action closes the menu and then calls the
 * RelateVideoAdapterListener with the row position, or with the video id for share.
 */
package com.vn.hl.stream.music.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.BitmapUtils;
import com.vn.hl.stream.music.utils.JsonUtils;

import java.util.ArrayList;

public class RelateVideoAdapter extends BaseAdapter {
    private RelateVideoAdapterListener relateVideoAdapterListener;
    private ArrayList<Video> lVideos;
    private Picasso picasso;
    private LayoutInflater inflater;
    private Context mContext;
    private BitmapUtils bmUtils;

    /**
     * Pixel sizes read once from dimension resources and used as the popup's width and show
     * offsets. heightPopup is five menu rows and rowHeight is half a row. For example, with
     * popup_width 200 and row_height_menu 48 pixels, they are 200, 240 and 24.
     */
    private int withPopup;
    private int heightPopup;
    private int rowHeight;
    /**
     * Non-null only while a menu opened by this adapter is showing; dismiss sets it back to null.
     */
    private PopupWindow popup;

    public RelateVideoAdapter(Context context, ArrayList<Video> videos) {
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        this.lVideos = videos;
        picasso = Picasso.with(context);
        this.bmUtils = new BitmapUtils();

        withPopup = (int) (mContext.getResources().getDimension(R.dimen.popup_width));
        heightPopup = (int) (mContext.getResources().getDimension(R.dimen.row_height_menu)) * 5;
        rowHeight = (int) (mContext.getResources().getDimension(R.dimen.row_height_menu) * 0.5);

    }

    /**
     * Clears and then copies, so the adapter's own list must not be passed. Invalidating, rather
     * than only notifying a change, makes the ListView treat the old data as no longer valid.
     */
    public void changeData(ArrayList<Video> videos) {
        this.lVideos.clear();
        this.lVideos.addAll(videos);
        notifyDataSetInvalidated();
    }

    /**
     * Hands the list to JsonUtils.resetFavorite and then redraws so the like icons match.
     */
    public void resetFavorite() {
        JsonUtils.resetFavorite(mContext, lVideos);
        notifyDataSetChanged();
    }

    public int getCount() {
        return lVideos.size();
    }

    public Object getItem(int position) {
        return lVideos.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    public ArrayList<Video> getlVideos() {
        return lVideos;
    }

    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Video video = (Video) getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_recommend_video, null);

            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.i_icon);
            mHolder.mTextIndex = (TextView) convertView.findViewById(R.id.t_index);
            mHolder.mTextName = (TextView) convertView.findViewById(R.id.t_label);
            mHolder.mTextProduct = (TextView) convertView.findViewById(R.id.t_product);
            mHolder.mTextTime = (TextView) convertView.findViewById(R.id.t_time);
            mHolder.mTextTotalView = (TextView) convertView.findViewById(R.id.t_total_view);
            mHolder.mIconLike = (ImageView) convertView.findViewById(R.id.icon_like);
            mHolder.mIconSetting = (ImageView) convertView.findViewById(R.id.icon_setting);
            mHolder.mViewMain = (LinearLayout) convertView.findViewById(R.id.view_main);

            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The icon and tint are set on every bind because a recycled row keeps the previous
        // video's heart.
        if (!video.isFavorite()) {
            this.bmUtils.changeColorView(mHolder.mIconLike, mContext, R.drawable.ic_favorite_border_white_24dp, ContextCompat.getColor(mContext, R.color.color_gray_707070));
        } else {
            this.bmUtils.changeColorView(mHolder.mIconLike, mContext, R.drawable.ic_favorite_white_24dp, ContextCompat.getColor(mContext, R.color.color_yellow_app));
        }

        this.bmUtils.changeColorView(mHolder.mIconSetting, mContext, R.drawable.abc_ic_menu_moreoverflow_mtrl_alpha, ContextCompat.getColor(mContext, R.color.color_gray_707070));

        // The count is shown only when positive; otherwise the text is cleared so a recycled row
        // shows no stale value. The time text below follows the same rule for null.
        if (video.getTotalView() > 0) {
            mHolder.mTextTotalView.setText(new StringBuilder().append(video.getTotalString()).append(" views").toString());
        } else {
            mHolder.mTextTotalView.setText("");
        }

        if (video.getTime() != null) {
            mHolder.mTextTime.setText(video.getTime());
        } else {
            mHolder.mTextTime.setText("");
        }

        // While a menu is open, a tap only closes it. Otherwise the listener is called without a
        // null check.
        mHolder.mViewMain.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (popup == null) {
                    relateVideoAdapterListener.onClickItem(position);
                } else {
                    dismiss();
                }
            }
        });

        // Flips the favorite flag on the Video object and repaints the tapped icon at once, then
        // reports the new state. When the menu is open, the tap only closes it and the flag stays
        // unchanged.
        mHolder.mIconLike.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (popup == null) {
                    if (!video.isFavorite()) {
                        bmUtils.changeColorView((ImageView) v, mContext, R.drawable.ic_favorite_white_24dp, ContextCompat.getColor(mContext, R.color.color_yellow_app));
                        video.setFavorite(true);
                    } else {
                        bmUtils.changeColorView((ImageView) v, mContext, R.drawable.ic_favorite_border_white_24dp, ContextCompat.getColor(mContext, R.color.color_gray_707070));
                        video.setFavorite(false);
                    }

                    if (relateVideoAdapterListener != null) {
                        relateVideoAdapterListener.onClickLike(position, video.isFavorite());
                    }
                } else {
                    dismiss();
                }

            }
        });

        mHolder.mIconSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupSetting(v, position);
            }
        });

        picasso.load(video.getSrc()).into(mHolder.mImageView);

        mHolder.mTextIndex.setText(String.valueOf(position + 1));
        mHolder.mTextName.setText(video.getName());
        mHolder.mTextProduct.setText(video.getProduct());
        return convertView;
    }

    private class ViewHolder {
        public ImageView mImageView;
        public TextView mTextTime;
        public TextView mTextIndex;
        public TextView mTextName;
        public TextView mTextProduct;
        public TextView mTextTotalView;
        public ImageView mIconLike;
        public ImageView mIconSetting;
        public LinearLayout mViewMain;
    }

    public void setRelateVideoAdapterListener(RelateVideoAdapterListener relateVideoAdapterListener) {
        this.relateVideoAdapterListener = relateVideoAdapterListener;
    }

    /**
     * A second tap on any overflow icon while a menu is open only closes it; it does not open a
     * menu for the new row.
     */
    @SuppressLint({"NewApi", "InflateParams"})
    public void showPopupSetting(final View view, final int position) {
        if (popup == null) {
            if (StreamApplication.getInstance().getPlayService() != null) {
                StreamApplication.getInstance().getPlayService().removePopupMenu();
            }

            View customView = inflater.inflate(R.layout.menu_setting, null);
            popup = new PopupWindow(customView, withPopup, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(5.0f);
            }

            // Each menu button calls dismiss before the listener, so popup is already null when
            // the listener runs. With no listener set, the buttons do nothing and the menu stays
            // open.
            customView.findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (relateVideoAdapterListener != null) {
                        dismiss();
                        // Share looks up the video at this position when the button is tapped and
                        // passes its id; the other actions pass the position.
                        relateVideoAdapterListener.onShare(((Video) getItem(position)).getIdVideo());
                    }
                }
            });

            customView.findViewById(R.id.btn_add_playlist).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (relateVideoAdapterListener != null) {
                        dismiss();
                        relateVideoAdapterListener.onAddPlaylist(position);
                    }
                }
            });

            customView.findViewById(R.id.btn_add_to_quenue).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (relateVideoAdapterListener != null) {
                        dismiss();
                        relateVideoAdapterListener.onAddQueue(position);
                    }
                }
            });

            customView.findViewById(R.id.btn_play_now).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (relateVideoAdapterListener != null) {
                        dismiss();

                        relateVideoAdapterListener.onPlayNow(position);
                    }
                }
            });

            customView.findViewById(R.id.btn_play_next).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (relateVideoAdapterListener != null) {
                        dismiss();
                        relateVideoAdapterListener.onPlayNext(position);
                    }
                }
            });
            popup.setTouchable(true);
            // Shifts the menu left by six sevenths of its width and up by five and a half rows, so
            // it opens above and to the left of the icon. With the sizes above: x = -1200/7 =
            // -171, y = -240 - 24 = -264.
            popup.showAsDropDown(view, -withPopup * 6 / 7, -heightPopup - rowHeight);

        } else {
            dismiss();
        }
    }

    /**
     * Returns true only when a menu was open and has now been closed.
     */
    public boolean dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
            return true;
        }
        return false;
    }


    public interface RelateVideoAdapterListener {

        void onAddPlaylist(int position);

        void onAddQueue(int position);

        void onPlayNow(int position);

        void onPlayNext(int position);

        void onShare(String idVideo);

        void onClickItem(int position);

        void onClickSetting(int position);

        void onClickLike(int position, boolean likeStatus);
    }
}
