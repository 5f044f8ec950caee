/*
 * A mutable record for one playable item: ids, display text, category, stream URIs, DRM settings,
 * view count, YouTube extraction results and screen flags, filled through several constructors and
 * setters. The builder methods copy the current field values into Android Intents aimed at the
 * player, playlist, channel, artist and album screens or at the music service. Every builder sets
 * the same action string and a shared core of extras, so callers must set the fields a target
 * needs before building. buildIntentService is the only builder that can return null, and it alone
 * attaches a data URI, DRM extras and a JSON summary.
 */
package com.vn.hl.stream.music.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import at.huber.youtubeExtractor.YtFile;

import com.vn.hl.stream.music.ChanelActivity;
import com.vn.hl.stream.music.Constants;
import com.vn.hl.stream.music.DetailAlbumActivity;
import com.vn.hl.stream.music.DetailArtistActivity;
import com.vn.hl.stream.music.MusicService;
import com.vn.hl.stream.music.PlayerActivity;
import com.vn.hl.stream.music.PlaylistActivity;
import com.vn.hl.stream.music.utils.Utils;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Video {
	/**
	 * Numeric id, separate from the string idVideo; only the copy constructor and setId write it,
	 * and no builder sends it.
	 */
	private int id;
	private String idStation;
	private String uriStation;
	private String nameStation;
	private String idNo;
	private String idVideo;
    private String product;
    private int idCategory;
    private String nameCategory;
    private String name;
    private String nameYoutube;
    private String extension;
    private String des;
	private String timeId;
	private String time;
	/**
	 * Formatted view count, derived from totalView by setTotalView; setTotalString can still
	 * overwrite it on its own, so the two can drift apart.
	 */
	private String totalString;
	private String channelId;
	private String idPlaylist;
	private boolean favorite;
    private String src;
    private String srcHight;
    /**
     * HD stream URI, reached through getUri/setUri and the third constructor, and sent to the
     * service as the VIDEO_HD extra, never as the intent data.
     */
    private String uriHD;
    /**
     * SD stream URI; buildIntentService uses it as the intent data and returns null while it is
     * unset.
     */
    private String uriSD;
    private int index;

	private boolean preferExtensionDecoders;
	/**
	 * When this is null, buildIntentService adds none of the three DRM extras, even if
	 * drmLicenseUrl or drmKeyRequestProperties hold values.
	 */
	private UUID drmSchemeUuid;
	private String drmLicenseUrl;
	private String[] drmKeyRequestProperties;

	private boolean showCustomBar;
	private String linkAudio;

	private long totalView;

	private boolean showViewPlay;
	private boolean isVideoNext;
	private boolean isVideoRecomment;

	/**
	 * The extracted stream lists are held by reference; the getters return the same list objects.
	 */
	private ArrayList<YtFile> ytFiles;
	private ArrayList<YtFile> ytFilesAudio;

	/**
	 * ID_VIDEO is both an Intent extra key in every builder and a JSON key in creatJsonContent;
	 * NAME_VIDEO and SRC_VIDEO appear only in that JSON.
	 */
	public static final String ID_VIDEO = "id_video";
	public static final String NAME_VIDEO = "name_video";
	public static final String SRC_VIDEO = "src_video";

	public Video(){}

	/**
	 * Copies only id, name, src and product; idVideo, the URIs and all other fields keep their
	 * defaults (null, 0 or false), so a builder called on the copy sends a null idVideo.
	 */
	public Video(Video video){
		setId(video.getId());
		setName(video.getName());
		setSrc(video.getSrc());
		setProduct(video.getProduct());
	}

	/**
	 * The id argument goes into idVideo, not the int id field.
	 */
	public Video(String id, String src, String name, String product, int idCategory, String nameCategory) {
		this.idVideo = id;
        this.name = name;
        this.src = src;
        this.product = product;
        this.idCategory = idCategory;
        this.nameCategory = nameCategory;
	}

	/**
	 * The uri argument is stored as src, so uriHD and uriSD stay null and buildIntentService
	 * returns null until setUriSD is called.
	 */
	public Video(String idNo, String id, String uri, String name, String product, int idCategory, String nameCategory) {
		this.idNo = idNo;
		this.idVideo = id;
		this.name = name;
		this.src = uri;
		this.product = product;
		this.idCategory = idCategory;
		this.nameCategory = nameCategory;
	}

	/**
	 * Here uri fills uriHD while uriSD stays null, so buildIntentService returns null on such an
	 * object until setUriSD gives it an SD stream.
	 */
	public Video(String name, UUID drmSchemeUuid, String drmLicenseUrl, String[] drmKeyRequestProperties,
			boolean preferExtensionDecoders, String uri, String extension, String src) {
		this.name = name;
		this.drmSchemeUuid = drmSchemeUuid;
		this.drmLicenseUrl = drmLicenseUrl;
		this.drmKeyRequestProperties = drmKeyRequestProperties;
		this.preferExtensionDecoders = preferExtensionDecoders;
		this.uriHD = uri;
		this.extension = extension;
		this.src = src;
	}

	/**
	 * No field is checked, so unset strings travel as null extras and an unset index as 0.
	 */
	public Intent buildIntentActivity(Context context) {
		Intent intent = new Intent(context, PlayerActivity.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_INDEX, index);
		// Every builder sets this same action string, whichever class it targets.
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	/**
	 * Same extras as the player intent, plus idPlaylist, which only this builder sends.
	 */
	public Intent buildIntentPlaylist(Context context) {
		Intent intent = new Intent(context, PlaylistActivity.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_INDEX, index)
				.putExtra(Constants.VIDEO_PLAYLIST, idPlaylist);
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	/**
	 * Adds channelId to the common extras; the artist builder is the only other one that sends it.
	 */
	public Intent buildIntentChanel(Context context) {
		Intent intent = new Intent(context, ChanelActivity.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_INDEX, index)
				.putExtra(Constants.VIDEO_CHANNEL_ID, channelId);
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	/**
	 * Extras are keyed, so placing channelId before index changes nothing for the receiver.
	 */
	public Intent buildIntentArtist(Context context) {
		Intent intent = new Intent(context, DetailArtistActivity.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_CHANNEL_ID, channelId)
				.putExtra(Constants.VIDEO_INDEX, index);
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	/**
	 * Carries exactly the common extras, with no playlist or channel id.
	 */
	public Intent buildIntentAlbum(Context context) {
		Intent intent = new Intent(context, DetailAlbumActivity.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_INDEX, index);
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	/**
	 * Unlike buildIntentService this never returns null and sets no data URI, DRM extras or
	 * content_info.
	 */
	public Intent buildIntentServiceNoData(Context context) {
		Intent intent = new Intent(context, MusicService.class)
				.putExtra(ID_VIDEO, idVideo)
				.putExtra(Constants.VIDEO_SRC, src)
				.putExtra(Constants.VIDEO_NAME, name)
				.putExtra(Constants.VIDEO_ARTIST, product)
				.putExtra(Constants.VIDEO_DES, des)
				.putExtra(Constants.VIDEO_INDEX, index);
		intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
		return intent;
	}

	public Intent buildIntentService(Context context) {
		Intent intent = new Intent(context, MusicService.class);
		intent.putExtra("prefer_extension_decoders", preferExtensionDecoders);

		// DRM values are sent only as a set keyed on the scheme UUID, which is converted to its
		// string form.
		if (drmSchemeUuid != null) {
			intent.putExtra("drm_scheme_uuid", drmSchemeUuid.toString());
			intent.putExtra("drm_license_url", drmLicenseUrl);
			intent.putExtra("drm_key_request_properties", drmKeyRequestProperties);
		}
		// Without an SD stream there is nothing to play
		if (uriSD != null) {
			// The SD stream becomes the intent data and HD travels only as an extra; content_info
			// may be null if creatJsonContent hit a JSONException.
			intent.setData(Uri.parse(uriSD))
					.putExtra("content_info", creatJsonContent())
					.putExtra("extension", extension)
					.putExtra(ID_VIDEO, idVideo)
					.putExtra(Constants.VIDEO_SRC, src)
					.putExtra(Constants.VIDEO_NAME, name)
					.putExtra(Constants.VIDEO_ARTIST, product)
					.putExtra(Constants.VIDEO_DES, des)
					.putExtra(Constants.VIDEO_HD, uriHD)
					.putExtra(Constants.VIDEO_INDEX, index)
			.setAction("com.google.android.exoplayer.demo.action.VIEW");
		} else {
			// Callers must check for null before starting the service with this result.
			intent = null;
		}
		return intent;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getIdStation() {
		return idStation;
	}

	public void setIdStation(String idStation) {
		this.idStation = idStation;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getIdVideo() {
		return idVideo;
	}

	public void setIdVideo(String idVideo) {
		this.idVideo = idVideo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameYoutube() {
		return nameYoutube;
	}

	public void setNameYoutube(String nameYoutube) {
		this.nameYoutube = nameYoutube;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrcHight() {
		return srcHight;
	}

	public void setSrcHight(String srcHight) {
		this.srcHight = srcHight;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public int getIdCategory() {
		return idCategory;
	}

	public void setIdCategory(int idCategory) {
		this.idCategory = idCategory;
	}

	public String getNameCategory() {
		return nameCategory;
	}

	public void setNameCategory(String nameCategory) {
		this.nameCategory = nameCategory;
	}

	/**
	 * Returns the HD URI, the same value that buildIntentService sends as VIDEO_HD.
	 */
	public String getUri() {
		return uriHD;
	}

	public void setUri(String uri) {
		this.uriHD = uri;
	}

	public String getUriSD() {
		return uriSD;
	}

	public void setUriSD(String uri) {
		this.uriSD = uri;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public boolean isPreferExtensionDecoders() {
		return preferExtensionDecoders;
	}

	public void setPreferExtensionDecoders(boolean preferExtensionDecoders) {
		this.preferExtensionDecoders = preferExtensionDecoders;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public UUID getDrmSchemeUuid() {
		return drmSchemeUuid;
	}

	public void setDrmSchemeUuid(UUID drmSchemeUuid) {
		this.drmSchemeUuid = drmSchemeUuid;
	}

	public String getDrmLicenseUrl() {
		return drmLicenseUrl;
	}

	public void setDrmLicenseUrl(String drmLicenseUrl) {
		this.drmLicenseUrl = drmLicenseUrl;
	}

	public String[] getDrmKeyRequestProperties() {
		return drmKeyRequestProperties;
	}

	public void setDrmKeyRequestProperties(String[] drmKeyRequestProperties) {
		this.drmKeyRequestProperties = drmKeyRequestProperties;
	}

	public long getTotalView() {
		return totalView;
	}

	/**
	 * Also rebuilds totalString through Utils.convertTotalViews, so the text matches the count
	 * after every call.
	 */
	public void setTotalView(long totalView) {
		this.totalView = totalView;
		setTotalString(Utils.convertTotalViews(this.totalView));
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	/**
	 * Serializes idVideo, name and src under the three key constants; org.json drops a key whose
	 * value is null, so with an unset name the output has only two keys. Returns null if a
	 * JSONException is thrown.
	 */
	public String creatJsonContent() {
		String content = null;
		try {
			JSONObject json = new JSONObject();
			json.put(ID_VIDEO, idVideo);
			json.put(NAME_VIDEO, name);
			json.put(SRC_VIDEO, src);
			content = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return content;
	}

	public String getLinkAudio() {
		return linkAudio;
	}

	public void setLinkAudio(String linkAudio) {
		this.linkAudio = linkAudio;
	}

	public boolean isShowCustomBar() {
		return showCustomBar;
	}

	public void setShowCustomBar(boolean showCustomBar) {
		this.showCustomBar = showCustomBar;
	}

	public boolean isShowViewPlay() {
		return showViewPlay;
	}

	public void setShowViewPlay(boolean showViewPlay) {
		this.showViewPlay = showViewPlay;
	}

	/**
	 * The caller gets the list object itself, so changes to it show up in this Video.
	 */
	public ArrayList<YtFile> getYtFiles() {
		return ytFiles;
	}

	/**
	 * Keeps the caller's list object as it is.
	 */
	public void setYtFiles(ArrayList<YtFile> ytFiles) {
		this.ytFiles = ytFiles;
	}

	public ArrayList<YtFile> getYtFilesAudio() {
		return ytFilesAudio;
	}

	public void setYtFilesAudio(ArrayList<YtFile> ytFilesAudio) {
		this.ytFilesAudio = ytFilesAudio;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTotalString() {
		return totalString;
	}

	public void setTotalString(String totalString) {
		this.totalString = totalString;
	}

	public boolean isVideoNext() {
		return isVideoNext;
	}

	public void setVideoNext(boolean videoNext) {
		isVideoNext = videoNext;
	}

	public boolean isVideoRecomment() {
		return isVideoRecomment;
	}

	public void setVideoRecomment(boolean videoRecomment) {
		isVideoRecomment = videoRecomment;
	}

	public String getTimeId() {
		return timeId;
	}

	public void setTimeId(String timeId) {
		this.timeId = timeId;
	}

	public String getIdPlaylist() {
		return idPlaylist;
	}

	/**
	 * Read only by buildIntentPlaylist, which sends it as VIDEO_PLAYLIST.
	 */
	public void setIdPlaylist(String idPlaylist) {
		this.idPlaylist = idPlaylist;
	}

	public String getChannelId() {
		return channelId;
	}

	/**
	 * Read by the channel and artist builders, which send it as VIDEO_CHANNEL_ID.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Sent as VIDEO_INDEX by every builder, with 0 when never set.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getUriStation() {
		return uriStation;
	}

	public void setUriStation(String uriStation) {
		this.uriStation = uriStation;
	}

	public String getNameStation() {
		return nameStation;
	}

	public void setNameStation(String nameStation) {
		this.nameStation = nameStation;
	}
}
