/*
 * Converts JSON response strings into the app's Video, Album, Track and Genres objects, with one
 * static parser per response shape, plus helpers that read bundled asset text and pull page
 * tokens. Each parser builds a fresh JSONObject or JSONArray from the string, walks a fixed key
 * path, and copies selected fields through setters. On a JSONException most methods print the
 * stack trace and return null instead of a partial list, while getTokenPage returns an empty
 * string. Several parsers, and resetFavorite, open an AppDatabase and wrap their favorite-flag
 * lookups in one SQLite transaction that they end and close themselves.
 */
package com.vn.hl.stream.music.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.vn.hl.stream.music.data.Album;
import com.vn.hl.stream.music.data.AppDatabase;
import com.vn.hl.stream.music.data.Genres;
import com.vn.hl.stream.music.data.Track;
import com.vn.hl.stream.music.data.Video;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields, so nothing carries over from one call to the next; every method works only from
 * its arguments, the app's assets, or a newly created AppDatabase.
 */
public class JsonUtils {
    /**
     * Reads the top-level "items" array and makes one Video per item from its "snippet" object, so
     * every item must carry snippet.resourceId.videoId plus the title, description, channelId and
     * channelTitle keys.
     */
    public static ArrayList<Video> parseJsonVideoPlaylist(Context context, String result) {
        ArrayList<Video> lVideo = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                JSONObject snippet = value.getJSONObject("snippet");
                // Every item is added, so lVideo.size() here always equals i and the indexes run
                // 0, 1, 2 in response order.
                video.setIndex(lVideo.size());
                video.setChannelId(snippet.getString("channelId"));
                // The video id is nested in snippet.resourceId rather than stored as the item's
                // own "id", unlike parseJsonVideoPopular.
                video.setIdVideo(snippet.getJSONObject("resourceId").getString("videoId"));
                video.setName(snippet.getString("title"));
                video.setDes(snippet.getString("description"));
                video.setProduct(snippet.getString("channelTitle"));
                // The thumbnail URL is built by inserting the video id into a fixed medium-size
                // template instead of being read from the response's thumbnails, so it needs no
                // thumbnails key in the item.
                video.setSrc(String.format("https://i.ytimg.com/vi/%s/mqdefault.jpg", video.getIdVideo()));
                lVideo.add(video);
            }
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a response whose first "items" entry describes a channel and returns it as a single
     * Video carrying the channel's fields.
     */
    public static Video parseJsonInfoChannel(Context context, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            Video video = new Video();
            // Only the first item is read; an empty "items" array makes getJSONObject(0) throw,
            // which ends in the null return below.
            JSONObject value = jArray.getJSONObject(0);
            JSONObject snippet = value.getJSONObject("snippet");
            // The channel id comes from the item's top-level "id" string, while every other field
            // comes from its snippet.
            video.setChannelId(value.getString("id"));
            video.setName(snippet.getString("title"));
            video.setDes(snippet.getString("description"));
            // The channel title fills both the name and the product, so screens that show either
            // field display the same text.
            video.setProduct(snippet.getString("title"));
            video.setSrc(snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
            // Two thumbnail sizes are kept: "medium" goes to src and "high" to srcHight, and both
            // nested keys must exist or the whole call returns null.
            video.setSrcHight(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            return video;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Picks one playlistId from the "items" array by matching the search key against each item's
     * normalized title, and returns null when nothing matches or parsing fails.
     */
    @SuppressLint("DefaultLocale")
    public static String parseIdPlaylist(Context context, String result, String search) {

        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject value = jArray.getJSONObject(i);
                JSONObject snippet = value.getJSONObject("snippet");
                // Titles are lowercased with the default locale, and spaces and hyphens are
                // removed, so "Top Tracks - Rock" becomes "toptracksrock"; search is compared as
                // given, so it must already be lowercase with no spaces or hyphens to match.
                String name = snippet.getString("title").toLowerCase().replace(" ", "").replace("-", "");
                // For "edm" only titles containing "electronicdancemusic" count; the other
                // patterns below are never tried for this key.
                if (search.equals("edm")) {
                    if (name.contains("electronicdancemusic"))
                        return jArray.getJSONObject(i).getJSONObject("id").getString("playlistId");
                } else {
                    // This fixed id is returned on the first pass of the loop, so it is reached
                    // only when "items" holds at least one entry; an empty array still ends in
                    // null.
                    if (search.equals("latinmusic"))
                        return "PLcfQmtiAG0X8d55S-Sdc3WWaNw-UpSnFL";
                    // Each of the first two patterns contains search itself, so an item that
                    // matches either also matches the last branch; all three return that item's
                    // id.playlistId, and the scan stops at the first title containing search, with
                    // the branches differing only in what they log.
                    if (name.contains("toptracks" + search)) {
                        Log.e("name", name + " and " + search);
                        return jArray.getJSONObject(i).getJSONObject("id").getString("playlistId");
                    } else if (name.contains("latestvideos" + search)) {
                        return jArray.getJSONObject(i).getJSONObject("id").getString("playlistId");
                    } else if (name.contains(search)) {
                        Log.e("gggggggggg", name + " and " + search);
                        return jArray.getJSONObject(i).getJSONObject("id").getString("playlistId");
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        // Reached when no normalized title contains the search key.
        return null;
    }

    /**
     * Reads topalbums.album and makes one Album per entry from its name and image list.
     */
    public static ArrayList<Album> parseAlbums(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONObject("topalbums").getJSONArray("album");
            ArrayList<Album> albums = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject value = jArray.getJSONObject(i);
                Album album = new Album();
                album.setName(value.getString("name"));
                JSONArray jArrayImage = value.getJSONArray("image");
                // The image array is read by position: entry 1 becomes src and entry 2 becomes
                // srcLarge, so an entry with fewer than three images throws and the whole call
                // returns null.
                album.setSrc(jArrayImage.getJSONObject(1).getString("#text"));
                album.setSrcLarge(jArrayImage.getJSONObject(2).getString("#text"));
                albums.add(album);
            }
            return albums;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same image rules as parseAlbums, applied to the toptracks.track array to build Track
     * objects.
     */
    public static ArrayList<Track> parseTracksApi(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONObject("toptracks").getJSONArray("track");
            ArrayList<Track> tracks = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject value = jArray.getJSONObject(i);
                Track track = new Track();
                track.setName(value.getString("name"));
                JSONArray jArrayImage = value.getJSONArray("image");
                track.setSrc(jArrayImage.getJSONObject(1).getString("#text"));
                track.setSrcLarge(jArrayImage.getJSONObject(2).getString("#text"));
                tracks.add(track);
            }
            return tracks;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads album.tracks.track and keeps only each track's name; every other Video field is left
     * at its default.
     */
    public static ArrayList<Video> parseTracksAlbums(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONObject("album").getJSONObject("tracks").getJSONArray("track");
            ArrayList<Video> videos = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject value = jArray.getJSONObject(i);
                Video video = new Video();
                video.setName(value.getString("name"));
                videos.add(video);
            }
            return videos;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds one Album from the album object nested inside "track", taking its name, artist and
     * the same positional images as parseAlbums.
     */
    public static Album parseTracksInfo(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONObject value = jObject.getJSONObject("track").getJSONObject("album");
            Album album = new Album();
            // The album name comes from the "title" key here, not "name" as in parseAlbums.
            album.setName(value.getString("title"));
            album.setArtist(value.getString("artist"));
            JSONArray jArrayImage = value.getJSONArray("image");
            album.setSrc(jArrayImage.getJSONObject(1).getString("#text"));
            album.setSrcLarge(jArrayImage.getJSONObject(2).getString("#text"));
            return album;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Expects the input to be a top-level JSON array rather than an object, and builds Genres only
     * from entries whose snippet title contains a hyphen.
     */
    public static ArrayList<Genres> parseGenres(String result) {
        ArrayList<Genres> lGenres = new ArrayList<>();
        try {

            JSONArray jArrayObjAll = new JSONArray(result);
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectSnippet = jArrayObjAll.getJSONObject(i).getJSONObject("snippet");
                String nameGenres = jObjectSnippet.getString("title");
                // A title without a hyphen is skipped. The text before the hyphen is kept
                // unchanged, so "Rock - Topic" gives "Rock " with its trailing space.
                if (!nameGenres.contains("-")) continue;
                nameGenres = nameGenres.substring(0, nameGenres.indexOf("-"));
                String srcGenres = jObjectSnippet.getJSONObject("thumbnails").getJSONObject("high").getString("url");
                // The id is read from the entry object itself, one level above the snippet that
                // supplies the name and image.
                String id = jArrayObjAll.getJSONObject(i).getString("id");
                lGenres.add(new Genres(id, nameGenres, srcGenres));
            }

            return lGenres;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects a top-level array of flat objects and copies each one's "id" and "title" into a
     * Genres; any other field stays unset.
     */
    public static ArrayList<Genres> parseTopic(String result) {
        ArrayList<Genres> lGenres = new ArrayList<>();
        try {

            JSONArray jArrayObjAll = new JSONArray(result);
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectTopic = jArrayObjAll.getJSONObject(i);
                String id = jObjectTopic.getString("id");
                String nameGenres = jObjectTopic.getString("title");
                Genres genres = new Genres();
                genres.setId(id);
                genres.setName(nameGenres);
                lGenres.add(genres);
            }
            return lGenres;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the whole asset as one string decoded as UTF-8.
     */
    public static String readFileFromAsset(Context ctx, String assetName) {
        StringBuffer sb = new StringBuffer();
        try {
            InputStream inputStream = ctx.getAssets().open(assetName);
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8"));
            String line = null;
            while ((line = br.readLine()) != null) {
                // readLine strips the line breaks and none are added back, so a file holding three
                // lines "{", "\"a\":1" and "}" comes back as {"a":1}; this suits JSON but merges
                // words at line ends in plain text.
                sb.append(line);
            }
            br.close();
            inputStream.close();
        } catch (IOException e) {
            // After an IOException the text read so far is still returned, so a missing asset
            // gives an empty string, never null.
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Returns the "nextPageToken" value, or an empty string when the key is absent or the text is
     * not a JSON object.
     */
    public static String getTokenPage(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            return jObject.getString("nextPageToken");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Loads a fixed asset holding a top-level JSON array of names and splits it into arrays of at
     * most ten names each, in file order.
     */
    public static ArrayList<String[]> getNameArtist(Context context) {
        ArrayList<String[]> listNames = new ArrayList<>();
        // If the asset cannot be read this is an empty string, and parsing it as an array throws,
        // so the method returns null; an empty array gives an empty list.
        String result = JsonUtils.readFileFromAsset(context, "genre/arist.json");
        try {
            JSONArray jsonArray = new JSONArray(result);
            // The names are split into groups of 10, with one shorter group for the remainder. For
            // example, 23 names give fullGroups = 2 and rest = 3, so the groups have 10, 10 and 3
            // names.
            int fullGroups = jsonArray.length() / 10;
            int rest = jsonArray.length() % 10;
            for (int i = 0; i < fullGroups; i++) {
                String[] group = new String[10];
                for (int j = 0; j < 10; j++) {
                    // Group i takes the names at positions i*10 through i*10+9, so group 1 reads
                    // positions 10 to 19.
                    group[j] = jsonArray.getString(i * 10 + j);
                }
                listNames.add(group);
            }
            if (rest > 0) {
                String[] group = new String[rest];
                for (int i = 0; i < rest; i++) {
                    // The short group starts right after the last full one, so with 23 names it
                    // reads positions 20, 21 and 22.
                    group[i] = jsonArray.getString(fullGroups * 10 + i);
                }
                listNames.add(group);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return listNames;
    }

    /**
     * Unlike getTokenPage, this returns null both when "nextPageToken" is absent and when parsing
     * fails, so a null result can mark the last page.
     */
    public static String getPageToken(Context contet, String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            if (jObject.has("nextPageToken"))
                return jObject.getString("nextPageToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses an "items" array whose entries carry the video id directly in their own "id" string,
     * with both thumbnail sizes taken from the snippet.
     */
    public static ArrayList<Video> parseJsonVideoPopular(Context contet, String result) {
        ArrayList<Video> lVideo = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                JSONObject snippet = value.getJSONObject("snippet");
                // Every item is added, so the loop counter can serve as the index.
                video.setIndex(i);
                video.setIdVideo(value.getString("id"));
                video.setChannelId(snippet.getString("channelId"));
                video.setName(snippet.getString("title"));
                video.setDes(snippet.getString("description"));
                video.setProduct(snippet.getString("channelTitle"));
                video.setSrc(snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                video.setSrcHight(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                lVideo.add(video);
            }
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses "items" whose snippets point at content through resourceId, keeping only entries that
     * refer to a video.
     */
    public static ArrayList<Video> parseVideoPlaylistChannel(Context contet, String result) {
        ArrayList<Video> lVideo = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject jObjectItem = jArray.getJSONObject(i);
                JSONObject jObjectSnippet = jObjectItem.getJSONObject("snippet");
                JSONObject jObjectResource = jObjectSnippet.getJSONObject("resourceId");
                // An entry whose resourceId has no "videoId" is skipped, but its other required
                // keys have already been read above, so a missing snippet or resourceId still
                // fails the whole call.
                if (jObjectResource.has("videoId")) {
                    // The index is taken from the list size rather than i, so indexes stay
                    // consecutive when entries are skipped: items video, playlist, video get
                    // indexes 0 and 1.
                    video.setIndex(lVideo.size());
                    video.setIdVideo(jObjectResource.getString("videoId"));
                    video.setChannelId(jObjectSnippet.getString("channelId"));
                    video.setName(jObjectSnippet.getString("title"));
                    video.setDes(jObjectSnippet.getString("description"));
                    video.setProduct(jObjectSnippet.getString("channelTitle"));
                    video.setSrc(jObjectSnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                    video.setSrcHight(jObjectSnippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                    lVideo.add(video);
                }
            }
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses "items" whose "id" is an object, keeping only entries that hold a videoId, while
     * holding an AppDatabase transaction open for the length of the parse.
     */
    public static ArrayList<Video> parseJsonVideoChanel(Context context, String result) {
        AppDatabase appData = new AppDatabase(context);
        SQLiteDatabase db = appData.getSQLiteDatabase();
        // The transaction begins before any parsing, so every return path below must pass through
        // the finally block to end it.
        db.beginTransaction();
        try {
            ArrayList<Video> videos = new ArrayList<>();
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject value = jArray.getJSONObject(i);
                JSONObject snippet = value.getJSONObject("snippet");
                // Entries whose id object has no "videoId" are skipped; their snippet is still
                // fetched first, so a missing snippet fails the whole call.
                if (value.getJSONObject("id").has("videoId")) {
                    Video video = new Video();
                    video.setIdVideo(value.getJSONObject("id").getString("videoId"));
                    video.setChannelId(snippet.getString("channelId"));
                    video.setName(snippet.getString("title"));
                    video.setDes(snippet.getString("description"));
                    video.setProduct(snippet.getString("channelTitle"));
                    video.setSrc(snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                    video.setSrcHight(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                    videos.add(video);
                    // The index is set after the add, so size minus one is this video's position
                    // and indexes stay consecutive across skipped entries.
                    video.setIndex(videos.size() - 1);
                }
            }
            // The transaction is marked successful only after every item has parsed; a
            // JSONException leaves it unmarked when finally ends it.
            db.setTransactionSuccessful();
            return videos;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the JSONException path, ending the transaction and
            // closing the database opened at the start.
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Collects playlists rather than videos: each kept Video carries an idPlaylist with title,
     * description, channel title and both thumbnails, and no index is set.
     */
    public static ArrayList<Video> parsePlaylistRelate(Context context, String result) {
        ArrayList<Video> videos = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                JSONObject snippet = value.getJSONObject("snippet");
                // Only entries whose id object has a "playlistId" are considered.
                if (value.getJSONObject("id").has("playlistId")) {
                    video.setIdPlaylist(value.getJSONObject("id").getString("playlistId"));
                    video.setName(snippet.getString("title"));
                    video.setDes(snippet.getString("description"));
                    video.setProduct(snippet.getString("channelTitle"));
                    // A playlist with no "thumbnails" in its snippet is dropped rather than added
                    // without images.
                    if (snippet.has("thumbnails")) {
                        video.setSrc(snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                        video.setSrcHight(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                        videos.add(video);
                    }
                }
            }
            return videos;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Sets each video's favorite flag, in place, from AppDatabase.checkRecordExists for its video
     * id and the favorites table, doing all the lookups inside one transaction on a single
     * connection.
     */
    public static void resetFavorite(Context context, ArrayList<Video> videos) {
        AppDatabase appData = new AppDatabase(context);
        SQLiteDatabase db = appData.getSQLiteDatabase();
        db.beginTransaction();
        for (Video vd : videos) {
            // The caller's Video objects are changed directly and nothing is returned; an empty
            // list just opens and closes the database.
            vd.setFavorite(appData.checkRecordExists(db, vd.getIdVideo(), "table_videos_favorites"));
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }

    /**
     * Parses search-style "items", keeping only entries whose id object holds a "videoId" and
     * tagging each kept Video with the caller's isRecomment flag.
     */
    public static ArrayList<Video> parseJsonVideoSearch(Context contet, String result, boolean isRecomment) {
        ArrayList<Video> lVideo = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                JSONObject id = value.getJSONObject("id");
                JSONObject snippet = value.getJSONObject("snippet");

                if (id.has("videoId")) {
                    // The index comes from the list size, so kept videos are numbered 0, 1, 2 even
                    // when channel or playlist results are skipped.
                    video.setIndex(lVideo.size());
                    video.setIdVideo(id.getString("videoId"));
                    video.setVideoRecomment(isRecomment);
                    video.setChannelId(snippet.getString("channelId"));
                    video.setName(snippet.getString("title"));
                    video.setDes(snippet.getString("description"));
                    video.setProduct(snippet.getString("channelTitle"));
                    video.setSrc(snippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
                    video.setSrcHight(snippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
                    lVideo.add(video);
                }
            }
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Takes only the first search result; if "items" is empty or that first result has no videoId,
     * the lookup throws and the method returns null.
     */
    public static Video parseOneVideoSearch(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            Video video = new Video();
            JSONObject jObjectItem = jArray.getJSONObject(0);
            JSONObject jObjectId = jObjectItem.getJSONObject("id");
            JSONObject jObjectSnippet = jObjectItem.getJSONObject("snippet");
            video.setIdVideo(jObjectId.getString("videoId"));
            // The title is stored through setNameYoutube rather than setName, and only the medium
            // thumbnail is kept.
            video.setNameYoutube(jObjectSnippet.getString("title"));
            video.setProduct(jObjectSnippet.getString("channelTitle"));
            video.setSrc(jObjectSnippet.getJSONObject("thumbnails").getJSONObject("medium").getString("url"));
            return video;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same first-result rule as parseOneVideoSearch, but the title goes into the name and the
     * "high" thumbnail becomes src.
     */
    public static Video parseVideoSearch(String result) {
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            Video video = new Video();
            JSONObject jObjectItem = jArray.getJSONObject(0);
            JSONObject jObjectId = jObjectItem.getJSONObject("id");
            JSONObject jObjectSnippet = jObjectItem.getJSONObject("snippet");
            video.setIdVideo(jObjectId.getString("videoId"));
            video.setName(jObjectSnippet.getString("title"));
            video.setProduct(jObjectSnippet.getString("channelTitle"));
            video.setSrc(jObjectSnippet.getJSONObject("thumbnails").getJSONObject("high").getString("url"));
            return video;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads a flat object with id_video, src_video and name_video keys; all three must be present
     * or the result is null.
     */
    public static Video parseVideo(String result) {
        try {
            Video video = new Video();
            JSONObject jObjectItem = new JSONObject(result);
            video.setIdVideo(jObjectItem.getString("id_video"));
            video.setSrc(jObjectItem.getString("src_video"));
            video.setName(jObjectItem.getString("name_video"));
            return video;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a top-level array of objects with "title" and "videoID" keys and marks each video's
     * favorite flag from the database while the array is read.
     */
    public static ArrayList<Video> parseListVideoYoutube(Context context, String result) {
        AppDatabase appData = new AppDatabase(context);
        SQLiteDatabase db = appData.getSQLiteDatabase();
        db.beginTransaction();
        try {
            ArrayList<Video> lVideo = new ArrayList<>();
            JSONArray jArrayObjAll = null;
            // A null result skips parsing entirely; the transaction is then ended in finally
            // without being marked successful, and null is returned.
            if (result != null) {
                jArrayObjAll = new JSONArray(result);
                for (int i = 0; i < jArrayObjAll.length(); i++) {
                    JSONObject jObjectVideo = jArrayObjAll.getJSONObject(i);
                    Video video = new Video();
                    video.setName(jObjectVideo.getString("title"));
                    video.setIdVideo(jObjectVideo.getString("videoID"));
                    // Each lookup runs on the same connection inside the open transaction, one
                    // query per video in array order.
                    video.setFavorite(appData.checkRecordExists(db, video.getIdVideo(), "table_videos_favorites"));
                    // The thumbnail URL is built from the video id using the "hqdefault" image
                    // name, a larger size than the "mqdefault" image used in
                    // parseJsonVideoPlaylist.
                    video.setSrc("https://i.ytimg.com/vi/" + jObjectVideo.getString("videoID") + "/hqdefault.jpg");
                    lVideo.add(video);
                }
                db.setTransactionSuccessful();
                return lVideo;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
        return null;
    }


    /**
     * Reads the "Table" array and makes one Genres per row from its artist name, play count and
     * image URL.
     */
    public static ArrayList<Genres> parseListGenre(String result) {
        try {
            ArrayList<Genres> genres = new ArrayList<>();
            JSONObject jObjectAll = new JSONObject(result);
            JSONArray jArrayObjAll = jObjectAll.getJSONArray("Table");
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectGenres = jArrayObjAll.getJSONObject(i);
                Genres genre = new Genres();
                genre.setName(jObjectGenres.getString("ArtistName"));
                // The play count is kept as the string from the response, so any number formatting
                // or sorting is left to the caller.
                genre.setPlaycount(jObjectGenres.getString("playcount"));
                genre.setSrc(jObjectGenres.getString("imgUrl"));
                genres.add(genre);
            }
            return genres;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the same "Table" row layout as parseListGenre, but maps trackName, artistName and
     * ImgMedium onto a Video.
     */
    public static ArrayList<Video> parseListTopTracksArtist(String result) {
        try {
            ArrayList<Video> videos = new ArrayList<>();
            JSONObject jObjectAll = new JSONObject(result);
            JSONArray jArrayObjAll = jObjectAll.getJSONArray("Table");
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectVideo = jArrayObjAll.getJSONObject(i);
                Video video = new Video();
                video.setName(jObjectVideo.getString("trackName"));
                video.setProduct(jObjectVideo.getString("artistName"));
                video.setSrc(jObjectVideo.getString("ImgMedium"));
                videos.add(video);
            }
            return videos;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Also reads "Table" rows, mapping albumName, artistName and albumImage300 onto an Album.
     */
    public static ArrayList<Album> parseAlbumArtist(String result) {
        try {
            ArrayList<Album> albums = new ArrayList<>();
            JSONObject jObjectAll = new JSONObject(result);
            JSONArray jArrayObjAll = jObjectAll.getJSONArray("Table");
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectAlbum = jArrayObjAll.getJSONObject(i);
                Album album = new Album();
                album.setName(jObjectAlbum.getString("albumName"));
                album.setArtist(jObjectAlbum.getString("artistName"));
                album.setSrc(jObjectAlbum.getString("albumImage300"));
                albums.add(album);
            }
            return albums;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a new Album whose only filled field is the list of songs, one Video per entry of
     * album.tracks.track carrying just its name.
     */
    public static Album parseSongAlbumArtist(String result) {
        try {
            Album album = new Album();
            JSONObject jObjectAlbum = new JSONObject(result);
            JSONArray jArrayObjAll = jObjectAlbum.getJSONObject("album")
                    .getJSONObject("tracks").getJSONArray("track");
            ArrayList<Video> songs = new ArrayList<>();
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectVideo = jArrayObjAll.getJSONObject(i);
                Video video = new Video();
                video.setName(jObjectVideo.getString("name"));
                songs.add(video);
            }
            album.setSongs(songs);
            return album;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills the songs of the album passed in and returns that same object, or null when parsing
     * fails.
     */
    public static Album parseSongAlbumArtist(String result, Album album) {
        try {
            JSONObject jObjectAlbum = new JSONObject(result);
            JSONArray jArrayObjAll = jObjectAlbum.getJSONObject("album")
                    .getJSONObject("tracks").getJSONArray("track");
            ArrayList<Video> songs = new ArrayList<>();
            for (int i = 0; i < jArrayObjAll.length(); i++) {
                JSONObject jObjectVideo = jArrayObjAll.getJSONObject(i);
                Video video = new Video();
                video.setName(jObjectVideo.getString("name"));
                songs.add(video);
            }
            // The songs are attached only after every track has parsed, so a failure leaves the
            // caller's album unchanged even though this method returns null.
            album.setSongs(songs);
        } catch (JSONException e) {
            e.printStackTrace();
            album = null;
        }
        return album;
    }

    /**
     * Reads a top-level "item" array and maps title, artist, total_play and thumbnail onto each
     * Video; no video id is set.
     */
    public static ArrayList<Video> parseJsonVideoZing(String result) {
        ArrayList<Video> lVideo = new ArrayList<>();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("item");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                video.setName(value.getString("title"));
                video.setProduct(value.getString("artist"));
                // getInt requires total_play to be a number or a numeric string; anything else
                // throws and the whole list becomes null.
                video.setTotalView(value.getInt("total_play"));
                // The thumbnail value is appended to a fixed host prefix with nothing in between,
                // so it must be a relative path with no leading host.
                video.setSrc("http://zmp3-photo.d.za.zdn.vn/" + value.getString("thumbnail"));
                lVideo.add(video);
            }
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same mapping as the single-argument overload, plus the song_id and a favorite flag looked up
     * in the caller's AppDatabase inside one transaction.
     */
    public static ArrayList<Video> parseJsonVideoZing(String result, AppDatabase appData) {
        ArrayList<Video> lVideo = new ArrayList<>();
        // This overload opens its connection through openSQLiteDatabase on the caller's
        // AppDatabase and closes it in finally.
        SQLiteDatabase db = appData.openSQLiteDatabase();
        db.beginTransaction();
        try {
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("item");
            for (int i = 0; i < jArray.length(); i++) {
                Video video = new Video();
                JSONObject value = jArray.getJSONObject(i);
                video.setIdNo(value.getString("song_id"));
                if (video.getIdNo() != null) {
                    Log.e("ppData.checkVideoNoYouExists", appData.checkVideoNoYouExists(db, video.getIdNo(), "table_videos_favorites") + "aa");
                    // The flag is only ever set to true; for a song with no match it keeps the
                    // Video's default value.
                    if (appData.checkVideoNoYouExists(db, video.getIdNo(), "table_videos_favorites"))
                        video.setFavorite(true);
                }
                video.setName(value.getString("title"));
                video.setProduct(value.getString("artist"));
                video.setTotalView(value.getInt("total_play"));
                video.setSrc("http://zmp3-photo.d.za.zdn.vn/" + value.getString("thumbnail"));
                lVideo.add(video);
            }
            db.setTransactionSuccessful();
            return lVideo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Reads the first item's statistics and contentDetails to fill only the view count and
     * duration; the returned Video has no id or name.
     */
    public static Video parseDetailVideo(String result) {
        try {
            Video video = new Video();
            JSONObject jObject = new JSONObject(result);
            JSONArray jArray = jObject.getJSONArray("items");
            JSONObject value = jArray.getJSONObject(0);
            JSONObject statistics = value.getJSONObject("statistics");
            JSONObject contentDetails = value.getJSONObject("contentDetails");
            // viewCount arrives as a string; a value that is not a valid long throws
            // NumberFormatException, which the JSONException catch does not handle, so it reaches
            // the caller.
            long totalView = Long.parseLong(statistics.getString("viewCount"));
            // The raw duration string is passed through Utils.convertTime and the converted text
            // is stored as the video's time.
            String duration = Utils.convertTime(contentDetails.getString("duration"));
            video.setTotalView(totalView);
            video.setTime(duration);
            return video;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a flat station object onto a Video: the station id, name and stream address, plus the
     * song, artist, album art and video id.
     */
    public static Video parseStationSession(String result){
        try {
            JSONObject jObjectStation = new JSONObject(result);
            Video videoStation = new Video();
            videoStation.setIdStation(jObjectStation.getString("station_id"));
            videoStation.setUriStation("http:"+jObjectStation.getString("url"));
            videoStation.setSrc("http:"+jObjectStation.getString("album_art"));
            videoStation.setIdVideo(jObjectStation.getString("video_id"));
            videoStation.setName(jObjectStation.getString("song"));
            videoStation.setProduct(jObjectStation.getString("artist"));
            videoStation.setNameStation(jObjectStation.getString("station"));
            return videoStation;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return null;
    }

}
