package com.vn.hl.stream.music.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.vn.hl.stream.music.R;
import com.vn.hl.stream.music.data.KeySearch;
import com.vn.hl.stream.music.data.Video;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Locale;

import at.huber.youtubeExtractor.YtFile;

/**
 * Static helpers: stream choice, search suggestions, saved country and sleep timer, country names,
 * share and store Intents, screen sizes and display texts.
 */
public class Utils {

    /** Preferences key: the chosen sleep duration in ms. */
    public static final String TIMER_SLEEP = "timer_sleep";

    /** Preferences key: the epoch ms when the sleep timer was started. */
    public static final String TIMER_CURRENT = "timer_current";

    private static final String PREFS_NAME = "stream_music";
    private static final String KEY_COUNTRY = "country_code";

    private static final int ITAG_SD = 18;
    private static final int ITAG_HD = 22;
    private static final int ITAG_M4A = 140;

    private static final String WATCH_URL = "https://www.youtube.com/watch?v=";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Puts the extracted stream files (keyed by itag) into the video. Itag 18 (mp4 360p) becomes
     * the SD URL and itag 22 (mp4 720p) the HD URL. Without 18 the SD URL is the lowest mp4 video,
     * else an m4a audio file, else any file; without 22 the HD URL is the SD one. The files with
     * a picture go to ytFiles, the audio-only ones to ytFilesAudio, and the m4a audio (140 first)
     * to linkAudio.
     */
    public static void getYtFile(Context context, SparseArray<YtFile> ytFiles, Video video) {
        if (ytFiles == null || video == null) {
            return;
        }
        ArrayList<YtFile> files = new ArrayList<>();
        ArrayList<YtFile> audios = new ArrayList<>();
        YtFile lowestMp4 = null;
        YtFile m4a = null;
        YtFile any = null;
        for (int i = 0; i < ytFiles.size(); i++) {
            YtFile file = ytFiles.valueAt(i);
            if (file == null || file.getUrl() == null || file.getFormat() == null) {
                continue;
            }
            if (any == null) {
                any = file;
            }
            String ext = file.getFormat().getExt();
            int height = file.getFormat().getHeight();
            if (height > 0) {
                files.add(file);
                if ("mp4".equals(ext) && (lowestMp4 == null || height < lowestMp4.getFormat().getHeight())) {
                    lowestMp4 = file;
                }
            } else {
                audios.add(file);
                if ("m4a".equals(ext) && (m4a == null || ytFiles.keyAt(i) == ITAG_M4A)) {
                    m4a = file;
                }
            }
        }
        YtFile sd = ytFiles.get(ITAG_SD);
        if (sd == null || sd.getUrl() == null) {
            sd = lowestMp4 != null ? lowestMp4 : (m4a != null ? m4a : any);
        }
        YtFile hd = ytFiles.get(ITAG_HD);
        if (hd == null || hd.getUrl() == null) {
            hd = sd;
        }
        video.setYtFiles(files);
        video.setYtFilesAudio(audios);
        if (m4a != null) {
            video.setLinkAudio(m4a.getUrl());
        }
        if (sd != null) {
            video.setUriSD(sd.getUrl());
            video.setUri(hd.getUrl());
        }
    }

    /**
     * Reads a suggestion reply ["query",["s1","s2",...]] into KeySearch(s, false) items.
     *
     * @return the suggestions, or null when the text is not such a reply
     */
    public static ArrayList<KeySearch> parseArray(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONArray suggestions = new JSONArray(json).getJSONArray(1);
            ArrayList<KeySearch> keys = new ArrayList<>();
            for (int i = 0; i < suggestions.length(); i++) {
                keys.add(new KeySearch(suggestions.getString(i), false));
            }
            return keys;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return the saved country code, or null if none was saved
     */
    public static String getCountrySharePrefer(Context context) {
        return getPrefs(context).getString(KEY_COUNTRY, null);
    }

    /**
     * Saves the country code; null removes it.
     */
    public static void putCountrySharePrefer(Context context, String code) {
        getPrefs(context).edit().putString(KEY_COUNTRY, code).apply();
    }

    /**
     * Saves a long value (TIMER_SLEEP or TIMER_CURRENT).
     */
    public static void putTimer(Context context, String key, long value) {
        getPrefs(context).edit().putLong(key, value).apply();
    }

    /**
     * @return the ms left on the sleep timer; 0 or less when no timer is running
     */
    public static long getTimeLive(Context context) {
        SharedPreferences prefs = getPrefs(context);
        long sleep = prefs.getLong(TIMER_SLEEP, 0);
        long start = prefs.getLong(TIMER_CURRENT, 0);
        return sleep - (System.currentTimeMillis() - start);
    }

    /**
     * @return "MM:SS" of total minutes and seconds, e.g. 5700000 gives "95:00"
     */
    public static String miliesSecondToTime(long millis) {
        if (millis < 0) {
            millis = 0;
        }
        return String.format(Locale.US, "%02d:%02d", millis / DateUtils.MINUTE_IN_MILLIS, (millis / DateUtils.SECOND_IN_MILLIS) % 60);
    }

    /**
     * Looks the code up (ignoring case) in the parallel R.array.codes and R.array.country arrays.
     * A null code uses the default locale's country; an unknown code gives the locale's name for
     * it (the code itself when there is none).
     */
    public static String getNameCountry(Context context, String code) {
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
            if (code.isEmpty()) {
                return "";
            }
        }
        if (context != null) {
            Resources res = context.getResources();
            String[] codes = res.getStringArray(R.array.codes);
            String[] names = res.getStringArray(R.array.country);
            for (int i = 0; i < codes.length && i < names.length; i++) {
                if (code.equalsIgnoreCase(codes[i])) {
                    return names[i];
                }
            }
        }
        String name = new Locale("", code).getDisplayCountry();
        return name.isEmpty() ? code : name;
    }

    /**
     * @return true when a SIM card is present and ready
     */
    public static boolean getSimCardExist(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * @return the SIM's country code, else getIsoCountry
     */
    public static String getUserCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if (code == null || code.isEmpty()) {
            return getIsoCountry(context);
        }
        return code;
    }

    /**
     * @return the network's country code, else the default locale's, else null
     */
    public static String getIsoCountry(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getNetworkCountryIso();
        if (code == null || code.isEmpty()) {
            code = Locale.getDefault().getCountry();
        }
        return code == null || code.isEmpty() ? null : code;
    }

    /**
     * Opens a chooser to share the watch URL of the video.
     */
    public static void share(Context context, String idVideo) {
        shareText(context, WATCH_URL + idVideo);
    }

    /**
     * Opens a chooser to share the app's store page.
     */
    public static void shareApp(Context context) {
        shareText(context, context.getString(R.string.app_name) + " "
                + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    private static void shareText(Context context, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Opens the app's store page (market:// link, or the web page when no store app handles it).
     */
    public static void openApp(Context context) {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + pkg))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // No store and no browser: nothing to open.
            }
        }
    }

    /**
     * @return the screen width in px for the current orientation
     */
    public static int getWidthtScreen(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return the screen height in px for the current orientation
     */
    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @return the navigation bar height in px, 0 when the system defines none
     */
    public static int getNavigationHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * @return true when the device shows an on-screen navigation bar
     */
    public static boolean checkHasNavigateBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics real = new DisplayMetrics();
            DisplayMetrics usable = new DisplayMetrics();
            display.getRealMetrics(real);
            display.getMetrics(usable);
            return real.widthPixels > usable.widthPixels || real.heightPixels > usable.heightPixels;
        }
        return !ViewConfiguration.get(activity).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * @return true when the device uses a virtual navigation bar (same test as checkHasNavigateBar)
     */
    public static boolean checkNavigateDevice(Activity activity) {
        return checkHasNavigateBar(activity);
    }

    /**
     * @return true on Android 5.0 (API 21) or later
     */
    public static boolean checkVersionOs21() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * @return true when the smallest screen width is at least 600dp
     */
    public static boolean isTablet(Context context) {
        Configuration config = context.getResources().getConfiguration();
        return config.smallestScreenWidthDp >= 600;
    }

    /**
     * Turns an ISO-8601 duration ("PT4M13S", "PT1H2M5S", "P1DT2H") into "mm:ss", or "h:mm:ss"
     * when it has hours. A null text gives null; a text that is not such a duration is returned
     * unchanged.
     */
    public static String convertTime(String duration) {
        if (duration == null || duration.length() < 2 || duration.charAt(0) != 'P') {
            return duration;
        }
        long total = 0;
        long number = -1;
        boolean time = false;
        for (int i = 1; i < duration.length(); i++) {
            char c = duration.charAt(i);
            if (c >= '0' && c <= '9') {
                number = (number < 0 ? 0 : number * 10) + (c - '0');
                continue;
            }
            if (c == 'T' && number < 0 && !time) {
                time = true;
                continue;
            }
            if (number < 0) {
                return duration;
            }
            if (!time && c == 'W') {
                total += number * 7 * 86400;
            } else if (!time && c == 'D') {
                total += number * 86400;
            } else if (time && c == 'H') {
                total += number * 3600;
            } else if (time && c == 'M') {
                total += number * 60;
            } else if (time && c == 'S') {
                total += number;
            } else {
                return duration;
            }
            number = -1;
        }
        if (number >= 0) {
            return duration;
        }
        long hours = total / 3600;
        long minutes = (total / 60) % 60;
        long seconds = total % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds);
    }

    /**
     * @return the count with grouped digits, e.g. "1,234,567"
     */
    public static String convertTotalViews(long views) {
        return String.format(Locale.US, "%,d", views);
    }
}
