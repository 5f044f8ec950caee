/*
 * Settings screen that binds two checkboxes and several buttons to the shared app settings, and
 * fills an ad slot with a single native ad. onCreate prepares the ad objects. onCreateView then
 * takes the database and Setting from StreamApplication, seeds the checkboxes, attaches the
 * listeners and starts the ad load, whose callback fills the ad views later. Checkbox changes go
 * through updateSetting, which writes the database first and then mirrors the value into the
 * in-memory Setting. The timer and popup-size buttons open dialogs whose callbacks reach the play
 * service only when one exists.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ms.dt.top.music.widget.DialogNoneTimer;
import com.ms.dt.top.music.widget.DialogPopupSize;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.utils.Utils;

import java.util.ArrayList;

public class FragmentSetting extends BaseFragment implements View.OnClickListener {

    private DialogNoneTimer dialogTimer;
    private AppDatabase appDatabase;
    private Setting setting;
    private StartAppAd startAppAd;
    private StartAppNativeAd startAppNativeAd;
    private NativeAdDetails nativeAd;
    private ImageView imgFreeApp;

    private TextView txtFreeApp;
    private TextView txtDesApp;
    private Button btnInstall;

    /**
     * Runs after the load started in onCreateView and touches the views only if they have already
     * been found, so it does nothing to the UI when they are missing.
     */
    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {

            // Only the first entry is used, since the load asks for one ad; on an empty list
            // nativeAd keeps whatever it held before.
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds(); // get NativeAds list
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }

            if (nativeAd != null) {
                // The impression is reported before the view check, so it is sent even when the ad
                // views are missing.
                nativeAd.sendImpression(getActivity());
                if (imgFreeApp != null && txtFreeApp != null) {
                    // The install button starts disabled in onCreateView and is enabled only here,
                    // so it cannot be clicked before an ad arrives.
                    btnInstall.setEnabled(true);

                    imgFreeApp.setEnabled(true);
                    imgFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });
                    txtFreeApp.setEnabled(true);
                    txtFreeApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            freeAppClick(v);
                        }
                    });

                    imgFreeApp.setImageBitmap(nativeAd.getImageBitmap());
                    txtFreeApp.setText(nativeAd.getTitle());
                    txtDesApp.setText(nativeAd.getDescription());
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
            // On failure only the title view changes, and the install button stays disabled.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }
        }

    };

    /**
     * Report a click on the loaded native ad
     */
    public void freeAppClick(View view) {
        // A click before any ad has loaded is ignored.
        if (nativeAd != null) {
            nativeAd.sendClick(getActivity());
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ad objects are built from the activity here, so startAppNativeAd is already set
        // when onCreateView starts the native load.
        StartAppAd.disableSplash();
        StartAppSDK.init(getActivity(), "YOUR_STARTAPP_APP_ID", true);
        startAppAd = new StartAppAd(getActivity());
        startAppNativeAd = new StartAppNativeAd(getActivity());
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, null);
        // appDatabase and setting must be assigned before any listener below can fire, because
        // updateSetting and showDialogPopupsize both read them.
        appDatabase = StreamApplication.getInstance().getAppDatabase();
        setting = StreamApplication.getInstance().getmSetting();
        imgFreeApp = view.findViewById(R.id.ads_icon);
        txtFreeApp = view.findViewById(R.id.ads_label);
        txtDesApp = view.findViewById(R.id.ads_des);
        btnInstall = view.findViewById(R.id.btn_install);
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(this);
        view.findViewById(R.id.btn_timer).setOnClickListener(this);
        view.findViewById(R.id.btn_popup_size).setOnClickListener(this);
        view.findViewById(R.id.btn_share_app).setOnClickListener(this);
        view.findViewById(R.id.btn_like_app).setOnClickListener(this);

        // The checked state is set before the change listeners are attached, so seeding the boxes
        // does not write back to the database.
        initSetting((CheckBox) view.findViewById(R.id.checkbox_power_saving), setting.getPowerSave());
        initSetting((CheckBox) view.findViewById(R.id.checkbox_wifi), setting.getOnlyWifi());


        ((CheckBox) view.findViewById(R.id.checkbox_power_saving)).setOnCheckedChangeListener(checkedListener);
        ((CheckBox) view.findViewById(R.id.checkbox_wifi)).setOnCheckedChangeListener(checkedListener);

        // Native Ads
        startAppNativeAd.loadAd(new NativeAdPreferences()
                .setAdsNumber(1)
                .setAutoBitmapDownload(true)
                .setPrimaryImageSize(2), nativeAdListener);
        // The view is returned while the ad is still loading; nativeAdListener fills the slot when
        // the SDK answers.
        return view;
    }

    /**
     * Checks the box when the stored value is on
     *
     * @param checkbox box to update
     * @param value    stored setting value
     */
    public void initSetting(CheckBox checkbox, int value) {
        // Any stored value other than ON_SETTING leaves the box unchecked.
        checkbox.setChecked(value == Constants.ON_SETTING);
    }


    /**
     * Maps each checkbox id to a database column name; the power-saving box writes the "popup_bar"
     * column.
     */
    private CheckBox.OnCheckedChangeListener checkedListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                case R.id.checkbox_power_saving:
                    updateSetting(isChecked, "popup_bar");
                    break;

                case R.id.checkbox_wifi:
                    updateSetting(isChecked, "only_wifi");
                    break;
            }
        }
    };

    /**
     * Stores the value in the database before the in-memory copy. For example, unchecking the wifi
     * box stores OF_SETTING in "only_wifi" and then calls setOnlyWifi(OF_SETTING). A column with
     * no matching branch is still written to the database but leaves Setting unchanged.
     */
    private void updateSetting(boolean isChecked, String column) {
        int onOF;
        if (isChecked) {
            onOF = Constants.ON_SETTING;
        } else {
            onOF = Constants.OF_SETTING;
        }
        appDatabase.updateSetting(onOF, column);
        if (column.equals("only_music")) {
            setting.setMusicFilter(onOF);

        } else if (column.equals("auto_play")) {
            setting.setAutoPlay(onOF);
            // Auto-play is also pushed to the application object, not just to Setting.
            StreamApplication.getInstance().setAutoPlay(onOF);
        } else if (column.equals("popup_bar")) {
            setting.setPowerSave(onOF);

        } else if (column.equals("only_wifi")) {
            setting.setOnlyWifi(onOF);
        }
    }


    /**
     * Works as a toggle: a press with no dialog creates and shows one, and a press while one
     * exists dismisses it and clears the field.
     */
    private void showDialogTimer() {
        if (dialogTimer == null) {
            dialogTimer = new DialogNoneTimer(getContext());
            dialogTimer.setDialogNoneTimerListener(new DialogNoneTimer.DialogNoneTimerListener() {
                @Override
                public void onStartTimer(long timer) {
                    // The chosen timer is dropped when no play service is running.
                    if (StreamApplication.getInstance().getPlayService() != null)
                        StreamApplication.getInstance().getPlayService().startTimerSleep(timer);
                }

                @Override
                public void onKeyBack() {
                    // Clearing the field on back or dismiss makes the next button press build a
                    // fresh dialog instead of dismissing one that is already closed.
                    dialogTimer = null;
                }

                @Override
                public void onDismiss() {
                    dialogTimer = null;
                }
            });
            dialogTimer.show();
        } else {
            dialogTimer.dismiss();
            dialogTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_install:
                freeAppClick(v);
                break;

            case R.id.btn_timer:
                showDialogTimer();
                break;

            case R.id.btn_popup_size:
                showDialogPopupsize();
                break;

            case R.id.btn_share_app:
                Utils.shareApp(getActivity());
                break;

            case R.id.btn_like_app:
                Utils.openApp(getActivity());
                break;
        }
    }

    private void showDialogPopupsize() {
        // A new dialog is built on each press and is seeded with the current size from Setting.
        DialogPopupSize dialogPopup = new DialogPopupSize(getContext(), setting.getPopupSize());
        dialogPopup.setDialogPopupSizeListener(new DialogPopupSize.DialogPopupSizeListener() {
            @Override
            public void onSelectSizePopup(int size) {
                // The size goes to memory, then to the database, then to the live popup player
                // when a play service exists.
                setting.setPopupSize(size);
                appDatabase.updateSetting(size, "popup_size");
                if (StreamApplication.getInstance().getPlayService() != null)
                    StreamApplication.getInstance().getPlayService().resizePopupPlayer(size);
            }
        });
        dialogPopup.show();
    }
}
