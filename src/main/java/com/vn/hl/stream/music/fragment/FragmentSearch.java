/*
 * Runs the search screen: a text field that fetches query suggestions in the background as the
 * user types, a list of past searches headed by a trends panel, and a results panel that hosts a
 * child fragment for the chosen keyword. Every way of picking a keyword (ENTER, the search button,
 * a suggestion, a history row or a trend) ends in addViewSearch. That method saves the keyword and
 * either creates the results fragment on the child back stack or hands it the new keyword. The
 * changed flag is set before each setText done by code, so the TextWatcher does not reopen or
 * fetch suggestions. A native ad is shown in the header views and reloaded every 30 seconds until
 * the view is destroyed.
 */
package com.vn.hl.stream.music.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.dt.top.music.widget.DialogPlaylist;
import com.ms.dt.top.music.widget.EditTextBackEvent;
import com.startapp.android.publish.ads.nativead.NativeAdDetails;
import com.startapp.android.publish.ads.nativead.NativeAdPreferences;
import com.startapp.android.publish.ads.nativead.StartAppNativeAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.StreamApplication;
import com.vn.hl.stream.music.adapter.KeyWordAdapter;
import com.vn.hl.stream.music.adapter.TopChartAdapter;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.KeySearch;
import com.vn.hl.stream.music.data.Setting;
import com.vn.hl.stream.music.data.Video;
import com.vn.hl.stream.music.utils.AnimationUtilShow;
import com.vn.hl.stream.music.utils.RequestUtils;
import com.vn.hl.stream.music.utils.Utils;
import com.vn.hl.stream.music.view.SettingArtistAlbum;

import java.util.ArrayList;

public class FragmentSearch extends Fragment implements EditTextBackEvent.EditTextImeBackListener {

    /**
     * Query template with three %s slots: the query, extra filter parameters such as ID_MUSIC or
     * an empty string, and a sort suffix from the SORT_ constants. For example, "piano", ID_MUSIC
     * and SORT_VIEWS give
     * ...q=piano&type=video&videoCategoryId=10&maxResults=50&order=viewCount..., so one request
     * asks for at most 50 results.
     */
    public static final String FORMAT_SEARCH = "https://www.googleapis.com/youtube/v3/search?part=snippet&q=%s&type=video%s&maxResults=50%s&key=YOUR_API_KEY";
    public static final String SORT_RELEVANCE = "&order=relevance";
    public static final String SORT_VIEWS = "&order=viewCount";
    public static final String SORT_PUBLISHED = "&order=date";
    public static final String ID_MUSIC = "&videoCategoryId=10";

    private View view;
    private ImageButton mBtnSearch;
    private ImageButton mBtnClose;
    private ListView mViewTrends;
    private FrameLayout mFrameSearch;
    private FrameLayout mViewRoot;

    private FragmentSearchListener fragmentSearchListener;
    /**
     * Shared setting object taken from StreamApplication; changeMusicSearch writes into it.
     */
    private Setting mSetting;
    private EditTextBackEvent editTextSearch;
    private int typeSort;
    private ListView listKeyWorrd;
    private KeyWordAdapter keyWordAdapter;
    private String keywordSearch;

    private TopChartAdapter adapter;
    /**
     * True while the field's text is set by code rather than typed; the TextWatcher skips its work
     * while it holds, and onTouchEdittext resets it.
     */
    private boolean changed;
    private LinearLayout frameKeyTrend;
    private FragmentCategorySearch fragmentCategorySearch;

    /**
     * Panel with play-next, add-to-playlist and share actions for one video; it is attached to
     * mViewRoot only while shown.
     */
    private SettingArtistAlbum mSettingArtistAlbum;
    private StartAppAd startAppAd;
    private StartAppNativeAd startAppNativeAd;
    /**
     * First ad of the latest load; it stays null until an ad arrives, so freeAppClick does nothing
     * before then.
     */
    private NativeAdDetails nativeAd = null;
    private ImageView imgFreeApp;
    private TextView txtFreeApp;
    private TextView txtDesApp;
    private Button btnInstall;
    /**
     * Saved keywords from the database plus one fixed entry appended at the end; the history click
     * handler indexes it by list position minus one.
     */
    private ArrayList<KeySearch> keyHistory;
    private KeyWordAdapter keyHistoryAdapter;
    /**
     * Whether the results fragment is attached; it decides between creating that fragment and
     * calling changeData, and whether onBack consumes the back press.
     */
    private boolean showResult;
    private AppDatabase appDatabase;
    private Handler handler = new Handler();

    /**
     * Cancel and play-next close the panel, while add-to-playlist opens the dialog and leaves the
     * panel open.
     */
    private SettingArtistAlbum.SettingArtistAlbumListener settingVideoViewListener = new SettingArtistAlbum.SettingArtistAlbumListener() {
        @Override
        public void onCancel() {
            hideViewSettingVideo();
        }

        @Override
        public void onPlayNext(Video video) {
            StreamApplication.getInstance().addVideoNext(video);
            hideViewSettingVideo();
        }

        @Override
        public void onAddToPlaylist(Video video) {
            showPlaylist(video);
        }

        @Override
        public void onShare(Video video) {
            Utils.share(getContext(), video.getIdVideo());
        }
    };

    private AdEventListener nativeAdListener = new AdEventListener() {
        @Override
        public void onReceiveAd(Ad ad) {
            // Only the first ad is used, since loadNativaAds requests a single one.
            ArrayList<NativeAdDetails> nativeAdsList = startAppNativeAd.getNativeAds();
            if (nativeAdsList.size() > 0) {
                nativeAd = nativeAdsList.get(0);
            }
            if (nativeAd != null) {
                // Send an impression for the ad
                nativeAd.sendImpression(getActivity());
                // imgFreeApp is cleared in onDestroyView, so a callback that arrives after the
                // view is gone skips binding and schedules no further reload.
                if (imgFreeApp != null && txtFreeApp != null) {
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
                    // Reload the native ad periodically
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadNativaAds();
                        }
                    }, 30000);
                }
            }
        }

        @Override
        public void onFailedToReceiveAd(Ad ad) {
            // A failure only shows a message; no reload is scheduled from this branch.
            if (txtFreeApp != null) {
                txtFreeApp.setText("Error while loading Native Ad");
            }
        }
    };
    /**
     * Handles taps on the suggestion list once LoaderKeyword has created its adapter. changed is
     * set first so the setText below does not start another suggestion fetch.
     */
    private AdapterView.OnItemClickListener keyWordListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            changed = true;
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTextSearch.getWindowToken(), 0);
            frameKeyTrend.setVisibility(View.GONE);
            KeySearch ks =  (KeySearch) keyWordAdapter.getItem(position);
            editTextSearch.setText(ks.getContent());
            addViewSearch(ks.getContent());
        }
    };
    /**
     * Shared by the close, install and search buttons, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_close:
                    hideViewSearch();
                    break;
                case R.id.btn_install:
                    freeAppClick(v);
                    break;
                // Only ACTION_DOWN is sent, which is the branch of the ENTER key listener that
                // runs the search.
                case R.id.btn_search:
                    // Searches as ENTER in the search field does.
                    editTextSearch.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    break;
            }
        }
    };


    public void setFragmentSearchListener(FragmentSearchListener fragmentSearchListener) {
        this.fragmentSearchListener = fragmentSearchListener;
    }

    /**
     * btnInstall stays disabled until an ad arrives, but the method still checks nativeAd because
     * it is public.
     */
    public void freeAppClick(View view) {
        if (nativeAd != null) {
            nativeAd.sendClick(getActivity());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the ad objects are built from the same activity.
        StartAppAd.disableSplash();
        StartAppSDK.init(getActivity(), "YOUR_APP_ID", true);
        startAppAd = new StartAppAd(getActivity());
        startAppNativeAd = new StartAppNativeAd(getActivity());
    }

    @SuppressLint("InflateParams")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, null);

        appDatabase = StreamApplication.getInstance().getAppDatabase();

        // Created hidden and not attached; showViewSettingVideo adds it to mViewRoot when needed.
        mSettingArtistAlbum = new SettingArtistAlbum(getContext());
        mSettingArtistAlbum.setVisibility(View.GONE);
        mSettingArtistAlbum.setSettingArtistAlbumListener(settingVideoViewListener);

        this.mSetting = StreamApplication.getInstance().getmSetting();

        mViewRoot = (FrameLayout) view.findViewById(R.id.view_root);

        imgFreeApp = (ImageView) view.findViewById(R.id.ads_icon);
        txtFreeApp = (TextView) view.findViewById(R.id.ads_label);
        txtDesApp = (TextView) view.findViewById(R.id.ads_des);

        mFrameSearch = (FrameLayout) view.findViewById(R.id.view_search);
        editTextSearch = (EditTextBackEvent) view.findViewById(R.id.edit_search_video);
        editTextSearch.setOnEditTextImeBackListener(this);
        // Both the down and the up events of ENTER are consumed, so the field never handles the
        // key itself, but only the down event runs a search. An empty field still consumes the key
        // without searching.
        editTextSearch.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            frameKeyTrend.setVisibility(View.GONE);
                            String key = editTextSearch.getText().toString();
                            if (key != null && !key.isEmpty()) {
                                keywordSearch = key;
                                InputMethodManager imm = (InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(
                                        editTextSearch.getWindowToken(), 0);
                                addViewSearch(keywordSearch);
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });
        editTextSearch.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Typed changes reopen the suggestion frame; changes made by code leave it as it
                // is.
                if (!changed && frameKeyTrend != null) {
                    frameKeyTrend.setVisibility(View.VISIBLE);
                }
            }

            public void afterTextChanged(Editable s) {
                // Each typed, non-empty change starts its own LoaderKeyword, so typing "abc" one
                // letter at a time starts three fetches.
                if (!changed) {
                    if (editTextSearch != null
                            && !editTextSearch.getText().toString().isEmpty()) {

                        String key = editTextSearch.getText().toString();
                        new LoaderKeyword().execute(key);
                    }
                }
            }
        });

        mBtnClose = (ImageButton) view.findViewById(R.id.btn_close);
        mBtnSearch = (ImageButton) view.findViewById(R.id.btn_search);

        btnInstall = (Button) view.findViewById(R.id.btn_install);
        // Disabled until onReceiveAd enables it.
        btnInstall.setEnabled(false);
        btnInstall.setOnClickListener(clickListener);
        mBtnClose.setOnClickListener(clickListener);
        mBtnSearch.setOnClickListener(clickListener);

        mViewTrends = (ListView) view.findViewById(R.id.l_trends);
        // The header holds the trends panel, so it takes list position 0 and every history row is
        // shifted down by one.
        mViewTrends.addHeaderView(getViewHeader());

        // Loaded last because the ad listener binds to the views looked up above.
        loadNativaAds();

        return view;
    }

    /**
     * Requests one ad with its bitmap fetched automatically; the result arrives in
     * nativeAdListener, which schedules the next call.
     */
    private void loadNativaAds() {
        startAppNativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2),
                nativeAdListener
        );
    }

    @Override
    public void onResume() {
        // Runs on every resume: history is reread from the database, and the suggestion list's
        // click handler is set again, replacing any handler set earlier.
        loadKeyOld();
        initSearch(view);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The periodic ad reload ends with the view; onCreateView loads the ad again.
        handler.removeCallbacksAndMessages(null);
        imgFreeApp = null;
        super.onDestroyView();
    }

    @SuppressLint("InflateParams")
    private View getViewHeader() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_header_search, null);
        // The trends fragment is added as a child into the view_trends container inside this
        // header.
        TrendsFragment trendFragment = new TrendsFragment();
        trendFragment.setTrendsFragmentListener(new TrendsFragment.TrendsFragmentListener() {
            @Override
            public void onShowViewSearch(String keySearch) {
                // changed is set before setText so the TextWatcher neither reopens suggestions nor
                // fetches them.
                changed = true;
                editTextSearch.setText(keySearch);
                addViewSearch(keySearch);
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.view_trends, trendFragment);
        transaction.commit();

        return view;
    }

    /**
     * Every searched keyword is saved. The first search hides the main menu through the listener,
     * shows the results frame and close button, and adds a new FragmentCategorySearch. While
     * results are showing, only the new keyword is passed to that fragment.
     */
    private void addViewSearch(String keySearch) {
        appDatabase.insertKeyword(keySearch);
        if (!showResult) {
            if (fragmentSearchListener != null) {
                fragmentSearchListener.onHideMenuMain();
            }

            showResult = true;
            mFrameSearch.setVisibility(View.VISIBLE);
            mBtnClose.setVisibility(View.VISIBLE);

            fragmentCategorySearch = FragmentCategorySearch.getInstance(keySearch);
            fragmentCategorySearch.setFragmentCategorySearchListener(new FragmentCategorySearch.FragmentCategorySearchListener() {
                @Override
                public void showSettingVideo(Video video) {
                    showViewSettingVideo(video);
                }
            });

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.view_search, fragmentCategorySearch);
            // Kept on the back stack so hideViewSearch can remove it with popBackStack.
            transaction.addToBackStack("FragmentViewSearch");
            transaction.commit();
        } else {
            fragmentCategorySearch.changeData(keySearch);
        }
    }

    /**
     * Undoes the first branch of addViewSearch. Clearing showResult makes the next search build a
     * new results fragment, and reloading history lets keywords just searched appear.
     */
    private void hideViewSearch() {
        if (fragmentSearchListener != null) {
            fragmentSearchListener.onHideMenuMain();
        }

        showResult = false;
        refreshKeyHistory();

        mFrameSearch.setVisibility(View.GONE);
        mBtnClose.setVisibility(View.GONE);
        getChildFragmentManager().popBackStack();
    }

    /**
     * Acts as a toggle: a request while the panel is visible hides and detaches it instead of
     * showing the new video.
     */
    private void showViewSettingVideo(Video video) {
        if (mSettingArtistAlbum.getVisibility() == View.VISIBLE) {
            mSettingArtistAlbum.setVisibility(View.GONE);
            mViewRoot.removeView(mSettingArtistAlbum);
        } else {
            mSettingArtistAlbum.setVideo(video);
            mSettingArtistAlbum.setVisibility(View.VISIBLE);
            // Fills the root frame, anchored at the bottom.
            FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.BOTTOM;
            mViewRoot.addView(mSettingArtistAlbum, param);
            AnimationUtilShow.showSlideBottom(getContext(), mSettingArtistAlbum);
        }
    }

    /**
     * The panel is detached right after its hide animation starts, so showViewSettingVideo must
     * add it again next time.
     */
    private void hideViewSettingVideo() {
        mSettingArtistAlbum.setVisibility(View.GONE);
        AnimationUtilShow.hideSlideBottom(getContext(), mSettingArtistAlbum);
        mViewRoot.removeView(mSettingArtistAlbum);
    }

    private void showPlaylist(final Video video) {
        // Both selection callbacks add the captured video to the chosen playlist.
        DialogPlaylist alertView = new DialogPlaylist(getContext(), 0, false);
        alertView.setAlertPlaylistViewListener(new DialogPlaylist.AlertPlaylistViewListener() {
            @Override
            public void onSelectPlaylist(String idPlayList, int size) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void insertVideoToPlaylist(int size, String idPlayList) {
                insertVideo(idPlayList, video);
            }

            @Override
            public void onDismiss() {

            }
        });
        alertView.show();
    }

    private void insertVideo(String idPlayList, Video video) {
        // The favourites id writes to its own table, and any other id writes to the playlist table
        // with that id. In both cases a true result shows the video_already message.
        if (idPlayList.equals(Constants.ID_PLAYLIST_FAVORITE)) {
            boolean exist = appDatabase.insertVideo("table_videos_favorites", video);
            if (exist) {
                Toast.makeText(getActivity(), R.string.video_already, Toast.LENGTH_LONG).show();
            }
        } else {
            boolean exist = appDatabase.insertVideoPlaylist("table_videos_playlist", video, idPlayList);
            if (exist) {
                Toast.makeText(getActivity(), R.string.video_already, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Binds the suggestion frame and list from the fragment view and sets the handler for
     * suggestion taps.
     */
    private void initSearch(View view) {
        frameKeyTrend = (LinearLayout) view.findViewById(R.id.frame_search);
        listKeyWorrd = (ListView) view.findViewById(R.id.l_keywords);
        listKeyWorrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // As in keyWordListener: set before setText, so the TextWatcher stays quiet.
                changed = true;
                KeySearch keySearch = (KeySearch) keyWordAdapter.getItem(position);
                // Suggestions not marked old are also passed to insertKeyword, which saves them
                // only if history lacks them.
                if (!keySearch.isOld()) {
                    insertKeyword(keySearch.getContent());
                }
                keywordSearch = keySearch.getContent();
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(
                        editTextSearch.getWindowToken(), 0);
                if (frameKeyTrend.getVisibility() == View.VISIBLE) {
                    frameKeyTrend.setVisibility(View.GONE);
                }
                editTextSearch.setText(keywordSearch);
                addViewSearch(keywordSearch);
            }
        });
    }

    /**
     * Saves key only if no history entry has equal content, and saves nothing while no history is
     * loaded. The comparison is exact, so "Rock" and "rock" count as different.
     */
    private void insertKeyword(String key) {
        if (keyHistory != null) {
            boolean exist = false;
            for (int i = 0; i < keyHistory.size(); i++) {
                if (key.equals(keyHistory.get(i).getContent())) {
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                appDatabase.insertKeyword(key);
            }
        }
    }

    @Override
    public void onImeBack(EditTextBackEvent ctrl, String text) {

    }

    /**
     * Returns true when the back press closed the results panel; false leaves the press to the
     * caller.
     */
    public boolean onBack() {
        boolean isBack = false;
        if (showResult) {
            hideViewSearch();
            isBack = true;
        }
        return isBack;
    }

    public void changeStateLike() {
        if (adapter != null) {
            adapter.changeStateLike();
        }
    }

    /**
     * Clears changed when the user touches the field, so the next edits count as typing and bring
     * back suggestions.
     */
    @Override
    public void onTouchEdittext() {
        changed = false;
    }

    /**
     * The first call closes the suggestion frame; when the frame is already hidden, the activity
     * is finished.
     */
    public void hideFrameSearch() {
        if (frameKeyTrend.getVisibility() == View.VISIBLE) {
            frameKeyTrend.setVisibility(View.GONE);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Needs keyHistoryAdapter from loadKeyOld, so it must run after the first onResume. It
     * rebuilds the list the same way and swaps it into the existing adapter.
     */
    public void refreshKeyHistory() {
        keyHistory = appDatabase.queryAllKeywords();
        keyHistory.add(new KeySearch("Vevo", true));
        keyHistoryAdapter.swap(keyHistory);
    }

    /**
     * Builds a new adapter and click handler on each call, so the list always reflects the
     * database at resume time.
     */
    public void loadKeyOld() {
        keyHistory = appDatabase.queryAllKeywords();
        keyHistory.add(new KeySearch("Vevo", true));
        keyHistoryAdapter = new KeyWordAdapter(getActivity(), keyHistory);
        mViewTrends.setAdapter(keyHistoryAdapter);
        // Tapping the first history row gives position 1 and so keyHistory index 0; changed is set
        // before setText, as in the other handlers.
        mViewTrends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long id) {
                changed = true;
                // Position 0 is the header view
                KeySearch ks = keyHistory.get(position - 1);
                keywordSearch = ks.getContent();
                editTextSearch.setText(keywordSearch);
                addViewSearch(keywordSearch);
            }
        });
    }

    /**
     * Starts a suggestion fetch outside of typing, with the same result handling as the
     * TextWatcher.
     */
    public void loadKeywords(String keyword) {
        new LoaderKeyword().execute(keyword);
    }

    public int getTypeSort() {
        return typeSort;
    }

    /**
     * Only writes the flag into the shared setting object; nothing in this class reads it back.
     */
    public void changeMusicSearch(int searchOnlyMusic) {
        mSetting.setSearchOnlyMusic(searchOnlyMusic);
    }

    /**
     * Lets the host react when the search screen shows or closes its results panel.
     */
    public interface FragmentSearchListener {
        void onHideMenuMain();
    }

    /**
     * Fetches query suggestions off the main thread and shows them in listKeyWorrd.
     */
    private class LoaderKeyword extends AsyncTask<String, Void, ArrayList<KeySearch>> {
        public LoaderKeyword() {
        }

        @Override
        protected ArrayList<KeySearch> doInBackground(String... params) {
            // The keyword is URL-encoded, so "lo fi" is sent as "lo%20fi". A null response gives a
            // null result, which onPostExecute ignores.
            String data = RequestUtils.getData(String.format("http://suggestqueries.google.com/complete/search?client=firefox&ds=yt&q=%s", Uri.encode(params[0])));
            return data != null ? Utils.parseArray(data) : null;
        }

        @Override
        protected void onPostExecute(ArrayList<KeySearch> keywords) {
            if (keywords != null && !this.isCancelled()) {
                // The first result creates the adapter and attaches keyWordListener; later results
                // swap a fresh copy of the list into the same adapter.
                if (keyWordAdapter == null) {
                    keyWordAdapter = new KeyWordAdapter(StreamApplication.getInstance(), keywords);
                    listKeyWorrd.setAdapter(keyWordAdapter);
                    listKeyWorrd.setOnItemClickListener(keyWordListener);
                } else {
                    ArrayList<KeySearch> newKeys = new ArrayList<>();
                    newKeys.addAll(keywords);
                    keyWordAdapter.swap(newKeys);
                }
            }
        }
    }
}
