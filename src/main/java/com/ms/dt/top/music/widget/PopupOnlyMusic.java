/*
 * Shows a dropdown PopupWindow with one checkbox that toggles the stored only-music setting. init
 * reads the current setting from AppDatabase to set the checkbox. A change of the checkbox closes
 * the popup, writes the new value back under the only_music key and passes that same value to the
 * listener. The popup is built once per instance; after dimiss the reference is dropped, so later
 * show calls do nothing.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;

public class PopupOnlyMusic {

    private Context mContext;
    private PopupWindow popup;
    private AppDatabase appDatabase;
    private int withPopup;

    public PopupOnlyMusic(Context context) {
        init(context);
    }

    @SuppressLint({ "InflateParams", "NewApi" })
    public void init(Context context) {
        mContext = context;
        appDatabase = new AppDatabase(context);
        // inflate container popup
        View customView = LayoutInflater.from(context).inflate(
                R.layout.menu_only_music, null);

        // The popup width is read in pixels from a dimension resource and reused by show to line
        // the popup's right edge up with the anchor.
        withPopup = (int) context.getResources().getDimension(
                R.dimen.popup_width);
        // set content
        final Setting setting = appDatabase.getSetting();
        ((CheckBox) customView.findViewById(R.id.btn_only_music))
                .setChecked(setting.getMusicFilter() == Constants.ON_SETTING);
        ((CheckBox) customView.findViewById(R.id.btn_only_music))
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // The initial setChecked runs before this listener is attached, so only
                        // user changes reach here. Checked stores ON_SETTING and unchecked
                        // OF_SETTING, and the popup closes before the write.
                        dimiss();
                        int status = Constants.OF_SETTING;
                        if (isChecked) {
                            status = Constants.ON_SETTING;
                        }
                        appDatabase.updateSetting(status,
                                "only_music");
                        if (popupOnlyMusicListener != null) {
                            popupOnlyMusicListener.onHidePooup(status);
                        }
                    }
                });
        // Width is fixed to the resource value while height wraps the content.
        popup = new PopupWindow(customView, withPopup,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Elevation exists only from Lollipop, hence the version check and the NewApi suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popup.setElevation(5.0f);
        }
        popup.setContentView(customView);
    }

    public void show(View view) {
        // The x offset of -(withPopup - anchor width) shifts the popup left so its right edge
        // meets the anchor's right edge. Example: a 200 px popup on a 48 px anchor moves 152 px
        // left, and it sits 10 px below.
        if (popup != null)
            popup.showAsDropDown(view, -(withPopup - view.getWidth()), 10);
    }

    /**
     * Dropping the reference makes repeated calls do nothing and stops later show calls.
     */
    public void dimiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    private PopupOnlyMusicListener popupOnlyMusicListener;

    public void setPopupOnlyMusicListener(
            PopupOnlyMusicListener popupOnlyMusicListener) {
        this.popupOnlyMusicListener = popupOnlyMusicListener;
    }
	// -----------------------------------------------------------------------------
    // interface
    // -----------------------------------------------------------------------------

    public interface PopupOnlyMusicListener {
        public void onHidePooup(int value);
    }
}
