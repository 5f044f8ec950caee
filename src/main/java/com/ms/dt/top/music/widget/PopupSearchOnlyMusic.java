/*
 * Shows a dropdown popup with one checkbox that mirrors and edits the music-filter setting stored
 * in AppDatabase. The constructor reads the setting and builds the popup. Toggling the box closes
 * the popup and writes the new value, after which this instance cannot be shown again.
 */
package com.ms.dt.top.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;

public class PopupSearchOnlyMusic {

	private AppDatabase appDatabase;
	private PopupWindow popup;

	public PopupSearchOnlyMusic(Context context) {
		init(context);
	}

	@SuppressLint({ "InflateParams", "NewApi" })
	public void init(Context context) {
		appDatabase = new AppDatabase(context);
		View customView = LayoutInflater.from(context).inflate(R.layout.menu_only_music, null);

		int withPopup = (int) context.getResources().getDimension(R.dimen.popup_width);

		// The box is checked only when the stored filter equals Constants.ON_SETTING; it is set
		// before the listener is attached, so this first setChecked neither writes to the database
		// nor closes the popup.
		Setting setting = appDatabase.getSetting();
		((CheckBox) customView.findViewById(R.id.btn_only_music)).setChecked(setting.getMusicFilter() == Constants.ON_SETTING);
		((CheckBox) customView.findViewById(R.id.btn_only_music)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Dismissing first clears popup, so a later show on this object does nothing and a
				// new instance is needed.
				dimiss();
				int filter = isChecked ? Constants.ON_SETTING : Constants.OF_SETTING;
				appDatabase.updateSetting(filter, "only_music");
			}
		});

		popup = new PopupWindow(customView, withPopup, LayoutParams.WRAP_CONTENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			popup.setElevation(5.0f);
		}
		popup.setContentView(customView);
	}

	public void show(View view) {
		if (popup != null) {
			popup.showAsDropDown(view);
		}
	}

	public void dimiss() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}
}
