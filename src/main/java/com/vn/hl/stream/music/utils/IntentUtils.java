/*
 * Navigation helpers that start the app's screens from an activity. Most of them let the Video or
 * Album item build its own Intent, while the player overloads add the country, and optionally the
 * token and country code, as extras under Constants keys before starting it. The playlist and
 * recent screens are started from plain Intents built here, so the receiving activity reads the
 * playlist id and name under VIDEO_PLAYLIST and VIDEO_NAME.
 */
package com.vn.hl.stream.music.utils;

import android.app.Activity;
import android.content.Intent;

import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.MyPlaylistActivity;
import com.vn.hl.stream.music.RecentActivity;
import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.Video;

public class IntentUtils {
	public static void gotoDetailAlbumActivity(Activity activity, Video item) {
		activity.startActivity(item.buildIntentAlbum(activity));
	}

	public static void gotoArtistActivity(Activity activity, Video item) {
		activity.startActivity(item.buildIntentArtist(activity));
	}

	public static void gotoActivityPlayer(Activity activity, Video item,
			String country) {
		// The item's Intent is taken as built and only extended, so extras the item already set
		// stay unless a key here overrides them.
		Intent intent = item.buildIntentActivity(activity);
		intent.putExtra(Constants.COUNTRY, country);
		activity.startActivity(intent);
	}

	/**
	 * Same as the three-argument form, with two more extras; a null argument is stored as a null
	 * extra rather than skipped.
	 */
	public static void gotoActivityPlayer(Activity activity, Video item,
			String country, String keyToken, String codeCountry) {
		Intent intent = item.buildIntentActivity(activity);
		intent.putExtra(Constants.COUNTRY, country);
		intent.putExtra(Constants.NAME_TOKEN, keyToken);
		intent.putExtra(Constants.NAME_CODE_COUNTRY, codeCountry);
		activity.startActivity(intent);
	}

	public static void gotoActivityChanel(Activity activity, Video item) {
		activity.startActivity(item.buildIntentChanel(activity));
	}
	
	public static void gotoActivityPlaylist(Activity activity, Video item) {
		activity.startActivity(item.buildIntentPlaylist(activity));
	}

	public static void gotoActivityAlbum(Activity activity, Album item) {
		activity.startActivity(item.buildIntentActivity(activity));
	}

	public static void gotoActivityMyPlaylist(Activity activity, String id,
			String name) {
		Intent intent = new Intent(activity, MyPlaylistActivity.class);
		intent.putExtra(Constants.VIDEO_PLAYLIST, id);
		intent.putExtra(Constants.VIDEO_NAME, name);
		activity.startActivity(intent);
	}

	public static void gotoActivityRecent(Activity activity) {
		activity.startActivity(new Intent(activity, RecentActivity.class));
	}

}
