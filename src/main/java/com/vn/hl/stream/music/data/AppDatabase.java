/*
 * Stores the app's video lists, playlists, search keywords and a single settings row in one local
 * SQLite database through SQLiteOpenHelper. onCreate builds six tables from the schema strings
 * below, and onUpgrade drops and recreates all of them. Most public methods get the helper's
 * writable connection, run their statements (reads and bulk inserts inside a transaction), and
 * close the connection before returning. The lookup methods that take a SQLiteDatabase argument
 * leave it open, so list queries and inserts can call them mid-transaction or before writing.
 * Video rows in the favorites, recent and playlist tables share one column layout, and the list
 * reads mark each returned Video by probing the favorites table.
 */
package com.vn.hl.stream.music.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.vn.hl.stream.music.Constants;

import java.util.ArrayList;

public class AppDatabase extends SQLiteOpenHelper {
	
    /**
     * Name of the SQLite file the helper opens or creates. A different name opens a different,
     * empty file instead of carrying the old data over.
     */
    public static final String DATABASE_NAME = "video_stream";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open. onUpgrade here drops
     * every table, so all stored videos, playlists, keywords and settings are lost.
     */
    public static final int DATABASE_VERSION = 1;
//Table videos favorites
    public static final String TABLE_VIDEOS_FAVORITES = "table_videos_favorites";
    public static final String ID_VIDEO = "id_video";
    /**
     * Every insert in this class writes both ID_VIDEO and ID_VIDEO_YT from Video.getIdVideo(), so
     * the two columns hold the same value. Lookups, updates and deletes filter on ID_VIDEO, except
     * queryVideo, which filters on ID_VIDEO_YT.
     */
    public static final String ID_VIDEO_YT = "id_video_yt";
    public static final String SRC_VIDEO = "src_video";
    public static final String NAME_VIDEO = "name_video";
    public static final String PRODUCT_VIDEO = "product_video";
    public static final String NAME_CATEGORY_VIDEO = "name_category";
    public static final String ID_CATEGORY_VIDEO = "id_category";
  //Table videos recent
    public static final String TABLE_VIDEOS_RECENT = "table_videos_recent";
    /**
     * Recency key stored as TEXT. queryAllVideosRecent sorts on it descending and
     * updateRecentRecord rewrites it, so the order follows SQLite text comparison of whatever
     * strings callers pass.
     */
    public static final String TIME_ID_RECENT = "time_id_recent";
 //Table videos playlist
    public static final String TABLE_VIDEOS_PLAYLIST = "table_videos_playlist";
    /**
     * Ties a TABLE_VIDEOS_PLAYLIST row to the TABLE_PLAYLIST row holding the same string. No
     * foreign key is declared, so deleting a playlist and its entries takes a separate delete on
     * each table.
     */
    public static final String ID_PLAY_LIST = "id_play_list";
    
  //Table play list
    public static final String TABLE_PLAYLIST = "table_playlist";
    public static final String NAME_PLAY_LIST = "name_play_list";
   
    //common field
    public static final String KEY_ID = "id";
    
  //Table setting
    public static final String TABLE_SETTING  = "table_setting";
    public static final String SETTING_ONLY_WIFI  = "only_wifi";
    public static final String SETTING_POPUP_SIZE  = "popup_size";
    public static final String SETTING_POPUP_BAR  = "popup_bar";
    public static final String SETTING_AUTO_PLAY  = "auto_play";
    public static final String SETTING_ONLY_MUSIC  = "only_music";
    public static final String SETTING_SEARCH_SORT  = "only_search_sort";
    public static final String SETTING_SEARCH_ONLY_MUSIC  = "only_search_only_music";
    
    //Table keyword save
    public static final String TABLE_KEYWORD = "table_keyword";
    /**
     * Holds one search string per row. insertKeyword skips exact duplicates, so as long as every
     * write goes through it, each keyword text is stored at most once.
     */
    public static final String HISTORY_KEYWORD = "history_keyword";
    
    // Database creation sql statement
    //video
    private static final String CREATE_TABLE_VIDEOS_FAVORITES = "CREATE TABLE "
            + TABLE_VIDEOS_FAVORITES + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            ID_VIDEO + " TEXT," +
            ID_VIDEO_YT + " TEXT," +
            SRC_VIDEO + " TEXT," +
            NAME_VIDEO + " TEXT," +
            PRODUCT_VIDEO + " TEXT," +
            ID_CATEGORY_VIDEO + " INTEGER," +
            NAME_CATEGORY_VIDEO + " TEXT)";
    
    /**
     * The favorites table above and this recent table share the video column layout, and recent
     * adds TIME_ID_RECENT. KEY_ID is INTEGER PRIMARY KEY, so SQLite fills it from the rowid, since
     * no insert here sets it.
     */
    private static final String CREATE_TABLE_VIDEOS_RECENT = "CREATE TABLE "
            + TABLE_VIDEOS_RECENT + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            ID_VIDEO + " TEXT," +
            ID_VIDEO_YT + " TEXT," +
            SRC_VIDEO + " TEXT," +
            NAME_VIDEO + " TEXT," +
            PRODUCT_VIDEO + " TEXT," +
            ID_CATEGORY_VIDEO + " INTEGER," +
            NAME_CATEGORY_VIDEO + " TEXT," +
            TIME_ID_RECENT + " TEXT)";
    
    /**
     * Same video columns plus ID_PLAY_LIST. insertVideoPlaylist checks the (video id, playlist id)
     * pair, so through it a video appears once per playlist. insertListVideoPlaylist adds rows
     * without that check.
     */
    private static final String CREATE_TABLE_VIDEOS_PLAYLIST = "CREATE TABLE "
            + TABLE_VIDEOS_PLAYLIST + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            ID_VIDEO + " TEXT," +
            ID_VIDEO_YT + " TEXT," +
            SRC_VIDEO + " TEXT," +
            NAME_VIDEO + " TEXT," +
            PRODUCT_VIDEO + " TEXT," +
            ID_CATEGORY_VIDEO + " INTEGER," +
            NAME_CATEGORY_VIDEO + " TEXT,"+  
            ID_PLAY_LIST + " TEXT)";
    
    /**
     * One row per playlist. NAME_PLAY_LIST is the display name that renamePlayList can change, and
     * ID_PLAY_LIST is the string key shared with TABLE_VIDEOS_PLAYLIST.
     */
    private static final String CREATE_TABLE_PLAYLIST = "CREATE TABLE "
            + TABLE_PLAYLIST + "(" +
            KEY_ID + " INTEGER PRIMARY KEY," +
            NAME_PLAY_LIST+ " TEXT," +
            ID_PLAY_LIST + " TEXT)";
    
	/**
	 * Meant to hold a single row with KEY_ID 1. getSetting reads and, if absent, inserts that row,
	 * and updateSetting only ever targets id 1.
	 */
	private static final String CREATE_TABLE_SETTING = "CREATE TABLE "
			+ TABLE_SETTING + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + SETTING_POPUP_SIZE
			+ " INTEGER," + SETTING_ONLY_MUSIC + " INTEGER,"
			+ SETTING_AUTO_PLAY + " INTEGER," + SETTING_POPUP_BAR + " INTEGER,"
			+ SETTING_ONLY_WIFI + " INTEGER," + SETTING_SEARCH_SORT + " INTEGER)";
	
	/**
	 * AUTOINCREMENT hands out ever-increasing ids, but queryAllKeywords sorts by the keyword text,
	 * not by id.
	 */
	private static final String CREATE_TABLE_HISTORY = "CREATE TABLE "
			+ TABLE_KEYWORD + "(" + KEY_ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + HISTORY_KEYWORD
			+ " TEXT)";

    /**
     * A null CursorFactory makes the helper use the default SQLite cursors. No file is opened
     * until the first getWritableDatabase call.
     */
    public AppDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    
    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs once, when the database file is first created. None of these statements references
        // another table, so the order of creation is not significant.
        database.execSQL(CREATE_TABLE_VIDEOS_FAVORITES);
        database.execSQL(CREATE_TABLE_VIDEOS_RECENT);
        database.execSQL(CREATE_TABLE_VIDEOS_PLAYLIST);
        database.execSQL(CREATE_TABLE_PLAYLIST);
        database.execSQL(CREATE_TABLE_SETTING);
        database.execSQL(CREATE_TABLE_HISTORY);
    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
       
        // Each table is dropped whatever oldVersion and newVersion are, and IF EXISTS keeps a drop
        // from failing when a table is absent. onCreate then rebuilds the empty schema, so no rows
        // survive an upgrade.
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS_FAVORITES);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS_RECENT);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_VIDEOS_PLAYLIST);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_PLAYLIST);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTING);
        database.execSQL("DROP TABLE IF EXISTS " + TABLE_KEYWORD);
        onCreate(database);

    }
    
    /**
     * Hands the caller the helper's writable connection, which the caller releases through
     * closeSQLiteDatabase. The helper caches one connection, and the other methods here close
     * their database on return, so calling one of them can close this same object too.
     */
    public SQLiteDatabase openSQLiteDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();
    	return db;
    }
    
    /**
     * Closes the helper's cached connection. The next getWritableDatabase call opens a new one.
     */
    public void closeSQLiteDatabase(SQLiteDatabase db) {
    	db.close();
    }
    
    /**
     * Bulk-inserts the list into tableName inside one transaction, committed once the loop
     * finishes. When video is non-null, the list element with the same id is written with video's
     * fields instead. For list ids a, b, c and video with id b, the rows stored are a, video, c.
     * No duplicate check runs, so repeating the call adds a second copy of every row.
     */
    public void insertListVideos(String tableName, ArrayList<Video> lVideos, Video video) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
    	
    	for (int i = 0; i < lVideos.size(); i++) {
    		Video vd = lVideos.get(i);
    		// getIdVideo() is dereferenced on each list element whenever video is non-null, so an
    		// element with a null id throws here in that case.
    		if (video != null && vd.getIdVideo().equals(video.getIdVideo())) {
    			vd = video;
    		}
    		
    		ContentValues values = new ContentValues();
    		values.put(ID_VIDEO, vd.getIdVideo());
    		values.put(ID_VIDEO_YT, vd.getIdVideo());
            values.put(SRC_VIDEO, vd.getSrc());
            values.put(NAME_VIDEO, vd.getName());
            values.put(PRODUCT_VIDEO, vd.getProduct());
            values.put(ID_CATEGORY_VIDEO, vd.getIdCategory());
            values.put(NAME_CATEGORY_VIDEO, vd.getNameCategory());

            // Inserting Row
            long result = db.insert(tableName, ID_VIDEO_YT, values);
            // insert returns the new rowid, or -1 when SQLite rejects the row. The value is only
            // logged, so a rejected row neither stops the loop nor rolls back the others.
            Log.e("insert", result + " mm");
		}
    	
    	// Marks the batch successful so endTransaction commits it. close then releases the
    	// connection, leaving the caller nothing to clean up.
    	db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    
    /**
     * Returns the video whose ID_VIDEO_YT equals idVideo, or null when no row matches. If several
     * rows match, vd is rebuilt for each one and the last row read wins. setFavorite is not called
     * here, unlike the list queries.
     */
    public Video queryVideo(String tableName, String idVideo) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
    	
    	Video vd = null;
        Cursor cursor = db.query(tableName, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO }, ID_VIDEO_YT + " = ?",
        		new String[] { idVideo }, null, null, null);

        if (cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	String idNo = getRow(cursor, ID_VIDEO);
	            	String idVD = getRow(cursor, ID_VIDEO_YT);
	            	String srcVD = getRow(cursor, SRC_VIDEO);
	            	String nameVD = getRow(cursor, NAME_VIDEO);
	            	String productVD = getRow(cursor, PRODUCT_VIDEO);
	            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
	            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
	
	                vd = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
	                		nameCategoryVD);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	return vd;
    }
    
    /**
     * Same as openSQLiteDatabase: returns the writable connection without closing it, and
     * releasing it is the caller's job.
     */
    public SQLiteDatabase getSQLiteDatabase() {
    	return this.getWritableDatabase();
    }
    
    /**
     * A null where clause makes delete remove every row of tableName. Any of the six tables can be
     * passed, and the connection is closed afterwards.
     */
    public void deleteAllVideo(String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        db.delete(tableName, null, null);
        
        
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    
    /**
     * Reads every row of tableName in whatever order SQLite returns, since no ORDER BY is given,
     * and flags each Video by looking its id up in TABLE_VIDEOS_FAVORITES. An empty table yields
     * an empty list, never null.
     */
    public ArrayList<Video> queryAllVideos(String tableName) {
    	ArrayList<Video> listVideos = new ArrayList<Video>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(tableName, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO }, null, null, null, null, null);

        if (cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	String idNo = getRow(cursor, ID_VIDEO);
	            	String idVD = getRow(cursor, ID_VIDEO_YT);
	            	String srcVD = getRow(cursor, SRC_VIDEO);
	            	String nameVD = getRow(cursor, NAME_VIDEO);
	            	String productVD = getRow(cursor, PRODUCT_VIDEO);
	            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
	            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
	
	                Video video = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
	                		nameCategoryVD);
	                
	                // Uses the overload that leaves db open. The String-only checkRecordExists
	                // closes the connection, which this loop still needs for the cursor and the
	                // final commit.
	                boolean exist = checkRecordExists(db, video.getIdVideo(), TABLE_VIDEOS_FAVORITES);
	                video.setFavorite(exist);
                
	                listVideos.add(video);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return listVideos;
    }
    
    /**
     * Same as queryAllVideos but for a table with TIME_ID_RECENT. Each Video also receives its
     * time id, and rows come back sorted by that column.
     */
    public ArrayList<Video> queryAllVideosRecent(String tableName) {
    	ArrayList<Video> listVideos = new ArrayList<Video>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        // The sort is textual because TIME_ID_RECENT is TEXT, so under DESC "900" ranks above
        // "1000". Strings of equal length made only of digits sort as their numbers do.
        Cursor cursor = db.query(tableName, new String[] { KEY_ID,
        		ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO,
        		TIME_ID_RECENT }, null, null, null, null,
        		TIME_ID_RECENT + " DESC");

        if (cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	String idNo = getRow(cursor, ID_VIDEO);
	            	String idVD = getRow(cursor, ID_VIDEO_YT);
	            	String srcVD = getRow(cursor, SRC_VIDEO);
	            	String nameVD = getRow(cursor, NAME_VIDEO);
	            	String productVD = getRow(cursor, PRODUCT_VIDEO);
	            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
	            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
	            	String timeId = getRow(cursor, TIME_ID_RECENT);
	
	                Video video = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
	                		nameCategoryVD);
	                video.setTimeId(timeId);
	                
	                boolean checkFavorite = checkRecordExists(db, video.getIdVideo(), TABLE_VIDEOS_FAVORITES);
	                
	                Log.e("dsds", checkFavorite +" vv");
	                video.setFavorite(checkFavorite);
                
	                listVideos.add(video);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return listVideos;
    }
    /**
     * Returns the cursor's final row from the unordered query on tableName, or null for an empty
     * table. With no ORDER BY, SQL does not guarantee which row that is. The favorite flag is not
     * set.
     */
    public Video queryLastVideo(String tableName) {
    	Video video = null;
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(tableName, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO }, null, null, null, null, null);

        // moveToLast fails only on an empty result, so this check and the move agree. Together
        // they guard the column reads below.
        if (cursor.getCount() > 0 && cursor.moveToLast()) {
            	String idNo = getRow(cursor, ID_VIDEO);
            	String idVD = getRow(cursor, ID_VIDEO_YT);
            	String srcVD = getRow(cursor, SRC_VIDEO);
            	String nameVD = getRow(cursor, NAME_VIDEO);
            	String productVD = getRow(cursor, PRODUCT_VIDEO);
            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);

            	video  = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
                		nameCategoryVD);
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return video;
    }
    
    /**
     * Same lookup as the one-argument version, and it also stores the row count of tableName in
     * playlist. The count covers the whole table. When the table is empty, playlist is left
     * untouched and keeps any earlier total.
     */
    public Video queryLastVideo(String tableName, Playlist playlist) {
    	Video video = null;
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(tableName, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO }, null, null, null, null, null);

        if (cursor.getCount() > 0) {
	    	playlist.setTotalVideo(cursor.getCount());
	    	if (cursor.moveToLast()) {
            	String idNo = getRow(cursor, ID_VIDEO);
            	String idVD = getRow(cursor, ID_VIDEO_YT);
            	String srcVD = getRow(cursor, SRC_VIDEO);
            	String nameVD = getRow(cursor, NAME_VIDEO);
            	String productVD = getRow(cursor, PRODUCT_VIDEO);
            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
	
            	video  = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
                		nameCategoryVD);
              }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return video;
    }
    
    /**
     * Lists the videos whose ID_PLAY_LIST equals sPlaylist, in SQLite's return order. Each one is
     * flagged favorite through a lookup on the same open db. An unknown playlist id gives an empty
     * list.
     */
    public ArrayList<Video> queryAllVideoPlaylist(String sPlaylist) {
    	ArrayList<Video> listVideos = new ArrayList<Video>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();

        Cursor cursor = db.query(TABLE_VIDEOS_PLAYLIST, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO,
        		ID_PLAY_LIST }, ID_PLAY_LIST + " = ?",
        		new String[] { sPlaylist }, null, null, null);


        if (cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	String idNo = getRow(cursor, ID_VIDEO);
	            	String idVD = getRow(cursor, ID_VIDEO_YT);
	            	String srcVD = getRow(cursor, SRC_VIDEO);
	            	String nameVD = getRow(cursor, NAME_VIDEO);
	            	String productVD = getRow(cursor, PRODUCT_VIDEO);
	            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
	            	getRow(cursor, ID_PLAY_LIST);
	            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
	            	
	            	Video video  = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
	                		nameCategoryVD);
	            	
	                boolean exist = checkRecordExists(db, video.getIdVideo(), TABLE_VIDEOS_FAVORITES);
	                video.setFavorite(exist);
	                
	                listVideos.add(video);
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return listVideos;
    }
    
    /**
     * Filters TABLE_VIDEOS_PLAYLIST to sPlaylist, writes the match count into playlist, and
     * returns the last matching video. When the playlist has no entries, it returns null and
     * leaves playlist unchanged.
     */
    public Video queryLastPlaylist(String sPlaylist, Playlist playlist) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
    	Cursor cursor = db.query(TABLE_VIDEOS_PLAYLIST, new String[] { ID_VIDEO,
        		ID_VIDEO_YT,
        		SRC_VIDEO,
        		NAME_VIDEO,
        		PRODUCT_VIDEO,
        		ID_CATEGORY_VIDEO,
        		NAME_CATEGORY_VIDEO,
        		ID_PLAY_LIST }, ID_PLAY_LIST + " = ?",
        		new String[] { sPlaylist }, null, null, null);
        Video video = null;


        if (cursor.getCount() > 0) {
	          playlist.setTotalVideo(cursor.getCount());
	          if (cursor.moveToLast()) {
	            	Log.e("queryAllVideoPlaylist", cursor.getCount() + " aaa " +  cursor.getColumnIndex(ID_VIDEO));
	            	String idNo = getRow(cursor, ID_VIDEO);
	            	
	            	String idVD = getRow(cursor, ID_VIDEO_YT);
	            	String srcVD = getRow(cursor, SRC_VIDEO);
	            	String nameVD = getRow(cursor, NAME_VIDEO);
	            	String productVD = getRow(cursor, PRODUCT_VIDEO);
	            	int idCategoryVD = cursor.getInt(cursor.getColumnIndex(ID_CATEGORY_VIDEO));
	            	
	            	getRow(cursor, ID_PLAY_LIST);
	            	
	            	String nameCategoryVD = getRow(cursor, NAME_CATEGORY_VIDEO);
		            	
	            	video  = new Video(idNo,idVD,srcVD, nameVD, productVD,idCategoryVD, 
	                		nameCategoryVD);
	            }
        }
        
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	return video;
    }
    
    
    /**
     * Builds one Playlist per TABLE_PLAYLIST row with its name and id. setTotalVideo is not called
     * here; the two methods in this class that take a Playlist argument are the ones that set it.
     */
    public ArrayList<Playlist> queryAllPlaylist() {
    	ArrayList<Playlist> lists = new ArrayList<Playlist>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(TABLE_PLAYLIST, new String[] { NAME_PLAY_LIST,
        		ID_PLAY_LIST}, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
            	Playlist playList = new Playlist();
            	
            	String namePlaylist = getRow(cursor, NAME_PLAY_LIST);
            	String idPlaylist = getRow(cursor, ID_PLAY_LIST);
            	playList.setIdPlaylist(idPlaylist);
            	Log.e("id play list", idPlaylist+ " vvvvv");
            	playList.setName(namePlaylist);
                lists.add(playList);
            }
        }
        cursor.close();
        
        Log.e("play list", lists.size() + " aaaa");
        
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	return lists;
    }
    
    
    /**
     * Returns the cursor's final TABLE_PLAYLIST row as a Playlist, or null when no playlist
     * exists. The query has no ORDER BY.
     */
    public Playlist queryLastPlaylist() {
        SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
    	
        Cursor cursor = db.query(TABLE_PLAYLIST, new String[] { NAME_PLAY_LIST,
        		ID_PLAY_LIST}, null, null, null, null, null);
        Playlist playList = null;

        if (cursor.getCount() > 0 && cursor.moveToLast()){
        	
        	playList = new Playlist();
            String namePlaylist = getRow(cursor, NAME_PLAY_LIST);
        	String idPlaylist = getRow(cursor, ID_PLAY_LIST);
        	playList.setIdPlaylist(idPlaylist);
        	
        	playList.setName(namePlaylist);
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
        
        return playList;
    }
    
    /**
     * Reports whether any row of table has NAME_PLAY_LIST equal to name, using an exact match that
     * is case-sensitive under SQLite's default BINARY collation. It closes the shared connection
     * before returning, so a connection taken from openSQLiteDatabase is closed by this call too.
     */
    public boolean checkRecordPlaylistExists(String name, String table) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
       
        String TABLE_NAME = table;
        String SELECT_ARG = NAME_PLAY_LIST;
        

        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + NAME_PLAY_LIST + " = ?";
        
        // The name is bound as a parameter, but the table name is concatenated into the SQL. A
        // table without NAME_PLAY_LIST, or an unknown table, makes rawQuery throw.
        Cursor cursor = db.rawQuery(query, new String[] { name });
        if (cursor.moveToFirst()) {
        	cursor.close();
        	db.close();
        	return true;
        	
        } 
        cursor.close();
        db.close();
        return false;
      }
    
    /**
     * Closing variant of the ID_VIDEO lookup: gets the shared connection, reports whether any row
     * of table has that id, and closes the cursor and connection on both paths. Code already
     * inside a transaction uses the overload that takes a SQLiteDatabase.
     */
    public boolean checkRecordExists(String id, String table) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	
       
        String TABLE_NAME = table;
        String SELECT_ARG = ID_VIDEO;
        

        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + ID_VIDEO + " = ?";
        
        Cursor cursor = db.rawQuery(query, new String[] { id });
        if (cursor.moveToFirst()) {
        	cursor.close();
        	db.close();
        	return true;
        	
        } 
        cursor.close();
        db.close();
        return false;
      }
    
    /**
     * Non-closing lookup keyed on the pair of video id and playlist id, so a video already in
     * playlist A is still reported absent for playlist B. table must have both ID_VIDEO and
     * ID_PLAY_LIST, which among these tables means TABLE_VIDEOS_PLAYLIST.
     */
    public boolean checkRecordExists(SQLiteDatabase db, String id, String idPlaylist, String table) {
    	String TABLE_NAME = table;
        String SELECT_ARG = ID_VIDEO;
        

        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + ID_VIDEO + " = ? AND " + ID_PLAY_LIST + " = ?";
        
        Cursor cursor = db.rawQuery(query, new String[] { id ,idPlaylist});
        if (cursor.moveToFirst()) {
        	cursor.close();
        	return true;
        	
        } 
        cursor.close();
        return false;
      }
    
    /**
     * Non-closing lookup on ID_VIDEO alone; the caller owns db and any transaction on it. The list
     * queries call it per row against TABLE_VIDEOS_FAVORITES, and insertVideo and
     * insertVideoRecent call it on their target table before writing.
     */
    public boolean checkRecordExists(SQLiteDatabase db, String id, String table) {
    	String TABLE_NAME = table;
        String SELECT_ARG = ID_VIDEO;
        

        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + ID_VIDEO + " = ?";
        
        Cursor cursor = db.rawQuery(query, new String[] { id });
        if (cursor.moveToFirst()) {
        	cursor.close();
        	return true;
        	
        } 
        cursor.close();
        return false;
      }
    
    /**
     * Runs the same query as the non-closing checkRecordExists(db, id, table) and gives the same
     * answer. db stays open.
     */
    public boolean checkVideoNoYouExists(SQLiteDatabase db, String id, String table) {
    	String TABLE_NAME = table;
        String SELECT_ARG = ID_VIDEO;
        
        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + ID_VIDEO + " = ?";
        
        Cursor cursor = db.rawQuery(query, new String[] { id });
        if (cursor.moveToFirst()) {
        	cursor.close();
        	return true;
        	
        } 
        cursor.close();
        return false;
      }
    
    
    /**
     * Reads a column by name as a String. The column must be in the cursor's projection, because
     * getColumnIndex returns -1 for an absent name and getString(-1) throws.
     */
    public static String getRow(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }
    
    /**
     * Adds vd to tableName unless a row with the same ID_VIDEO is already there. It returns true
     * for "already present, nothing written" and false when an insert was attempted. Calling it
     * twice with the same video stores one row and returns false, then true. A false result does
     * not prove the write succeeded, since a -1 from insert is only logged.
     */
    public boolean insertVideo(String tableName, Video vd) {
    	
        SQLiteDatabase db = this.getWritableDatabase();
        boolean exist = false;
        
        boolean result = checkRecordExists(db, vd.getIdVideo(), tableName);
        if (!result) {
        	exist = false;
        	ContentValues values = new ContentValues();
    		values.put(ID_VIDEO, vd.getIdVideo());
    		values.put(ID_VIDEO_YT, vd.getIdVideo());
            values.put(SRC_VIDEO, vd.getSrc());
            values.put(NAME_VIDEO, vd.getName());
            values.put(PRODUCT_VIDEO, vd.getProduct());
            values.put(ID_CATEGORY_VIDEO, vd.getIdCategory());
            values.put(NAME_CATEGORY_VIDEO, vd.getNameCategory());

            // Inserting Row
            long id = db.insert(tableName, ID_VIDEO_YT, values);
            Log.e("insert", id + " mm " + tableName +vd.getIdVideo());
        } else {
        	exist = true;
        }
      
        // Reached on both branches, so the connection is released whether or not a row was
        // written.
        db.close(); 
    	
    	return exist;
    }
    
    /**
     * Same check-then-insert as insertVideo, with TIME_ID_RECENT added. An existing row is left
     * exactly as it was, including its old time, and refreshing that time is done by
     * updateRecentRecord.
     */
    public boolean insertVideoRecent(String tableName, Video vd,String timeId) {
    	
        SQLiteDatabase db = this.getWritableDatabase();
        boolean exist = false;
        
        boolean result = checkRecordExists(db, vd.getIdVideo(), tableName);
        if (!result) {
        	exist = false;
        	ContentValues values = new ContentValues();
    		values.put(ID_VIDEO, vd.getIdVideo());
    		values.put(ID_VIDEO_YT, vd.getIdVideo());
            values.put(SRC_VIDEO, vd.getSrc());
            values.put(NAME_VIDEO, vd.getName());
            values.put(PRODUCT_VIDEO, vd.getProduct());
            values.put(ID_CATEGORY_VIDEO, vd.getIdCategory());
            values.put(NAME_CATEGORY_VIDEO, vd.getNameCategory());
            values.put(TIME_ID_RECENT, timeId);

            // Inserting Row
            long id = db.insert(tableName, ID_VIDEO_YT, values);
            Log.e("insert", id + " mm "+vd.getIdVideo());
        } else {
        	exist = true;
        }
      
        db.close(); 
    	
    	return exist;
    }
    
    
    /**
     * Sets TIME_ID_RECENT to timeId on every TABLE_VIDEOS_RECENT row whose ID_VIDEO equals vd's
     * id; the table is fixed whatever tableName holds. update returns the number of rows changed,
     * which is 0 when the video was never recorded, and that count is only logged.
     */
    public void updateRecentRecord(String tableName, Video vd,String timeId) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(TIME_ID_RECENT, timeId);

        // update recent time of the row
        long resultCode = db.update(TABLE_VIDEOS_RECENT, values,
        		ID_VIDEO + " = ?", new String[] { vd.getIdVideo() });
        Log.e("renamePlayList", resultCode + " renamePlayList");
        db.close();
    }

    
    /**
     * Check-then-insert keyed on the (video id, playlist id) pair. When the video is already in
     * that playlist, it writes nothing and returns true. Otherwise it inserts a row tagged with
     * idPlaylist and returns false.
     */
    public boolean insertVideoPlaylist(String tableName, Video vd, String idPlaylist) {
    	
        SQLiteDatabase db = this.getWritableDatabase();
        boolean exist = false;
        
        boolean result = checkRecordExists(db, vd.getIdVideo(), idPlaylist, tableName);
        if (!result) {
        	exist = false;
        	ContentValues values = new ContentValues();
    		values.put(ID_VIDEO, vd.getIdVideo());
    		values.put(ID_VIDEO_YT, vd.getIdVideo());
            values.put(SRC_VIDEO, vd.getSrc());
            values.put(NAME_VIDEO, vd.getName());
            values.put(PRODUCT_VIDEO, vd.getProduct());
            values.put(ID_CATEGORY_VIDEO, vd.getIdCategory());
            values.put(NAME_CATEGORY_VIDEO, vd.getNameCategory());
            values.put(ID_PLAY_LIST, idPlaylist);

            // Inserting Row
            long id = db.insert(tableName, ID_VIDEO_YT, values);
            Log.e("insert", id + " mm "+vd.getIdVideo());
        } else {
        	exist = true;
        	
        }
      
        db.close(); 
    	
    	return exist;
    }
    
    /**
     * Bulk-inserts videos into one playlist inside a single transaction, with no duplicate check,
     * so a video already in the playlist gains a second row. An empty list commits an empty
     * transaction.
     */
    public void insertListVideoPlaylist(String tableName, ArrayList<Video> videos, String idPlaylist) {
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
    	
    	for (Video vd : videos) {
    		ContentValues values = new ContentValues();
    		values.put(ID_VIDEO, vd.getIdVideo());
    		values.put(ID_VIDEO_YT, vd.getIdVideo());
            values.put(SRC_VIDEO, vd.getSrc());
            values.put(NAME_VIDEO, vd.getName());
            values.put(PRODUCT_VIDEO, vd.getProduct());
            values.put(ID_CATEGORY_VIDEO, vd.getIdCategory());
            values.put(NAME_CATEGORY_VIDEO, vd.getNameCategory());
            values.put(ID_PLAY_LIST, idPlaylist);

            // Inserting Row
            long result = db.insert(tableName, ID_VIDEO_YT, values);
            
            Log.e("insert", result + " mm "+vd.getIdVideo());
		}
    	
    	db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    }
    
    
     /**
      * Adds one TABLE_PLAYLIST row with the name and id stored as given. No uniqueness is enforced
      * here; checkRecordPlaylistExists is this class's test for a name that is already used.
      */
     public void insertPlaylist(String playlistName, String idPlaylist) {
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    
    	ContentValues values = new ContentValues();
    	values.put(NAME_PLAY_LIST, playlistName);
    	values.put(ID_PLAY_LIST, idPlaylist);

    	// Inserting Row
    	long id = db.insert(TABLE_PLAYLIST, ID_VIDEO_YT, values);
        Log.e("insert", id + " play lits ");
        db.close(); 
    	
    }
    
    /**
     * Writes value into the column named by colum on every TABLE_PLAYLIST row with that
     * ID_PLAY_LIST. Passing NAME_PLAY_LIST changes the display name. The affected-row count, 0 for
     * an unknown id, is only logged.
     */
    public void renamePlayList(String idPlaylist, String value, String colum) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(colum, value);

        // rename row
        long resultCode = db.update(TABLE_PLAYLIST, values,
        		ID_PLAY_LIST + " = ?", new String[] { idPlaylist });
        Log.e("renamePlayList", resultCode + " renamePlayList");
        db.close();
    }
    
    
    /**
     * Deletes every row of tableName whose ID_PLAY_LIST matches. Both TABLE_PLAYLIST and
     * TABLE_VIDEOS_PLAYLIST have that column, so removing a playlist together with its entries
     * takes one call per table.
     */
    public void removePlayList(String idPlaylist, String tableName) {
    	SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM " + tableName + " WHERE "
        		+ ID_PLAY_LIST + " = ?", new Object[] { idPlaylist });
        database.close();
    }
    
    /**
     * Deletes all rows of tableName that carry this ID_VIDEO. In TABLE_VIDEOS_PLAYLIST the video
     * therefore leaves every playlist at once, not just one.
     */
    public void removeRow(String idVideo, String tableName) {
    	SQLiteDatabase database = this.getWritableDatabase();
        database.execSQL("DELETE FROM " + tableName + " WHERE "
        		+ ID_VIDEO + " = ?", new Object[] { idVideo });
        database.close();
    }
    
    
    
    /**
     * Same effect as deleteAllVideo: every row of tableName is removed in one transaction, and the
     * connection is closed afterwards.
     */
    public void removeAll(String tableName) {
    	
    	SQLiteDatabase database = this.getWritableDatabase();
        database.beginTransaction();
    	
        database.delete(tableName, null, null);
        
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }
    
    
    /**
     * Returns the settings stored in row KEY_ID 1. If that row is missing, it inserts one holding
     * the defaults in the same transaction, so later updateSetting calls have a row to change. The
     * Setting constructor receives popup size, only-music, auto-play, popup-bar, only-wifi and
     * search-sort in that order.
     */
    public Setting  getSetting() {
    	Setting setting = null;
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(TABLE_SETTING, new String[] {KEY_ID,
        		SETTING_POPUP_SIZE,
        		SETTING_ONLY_MUSIC,
        		SETTING_AUTO_PLAY,
        		SETTING_POPUP_BAR,
        		SETTING_ONLY_WIFI,
        		SETTING_SEARCH_SORT}
        , KEY_ID + " = 1",
        		null, null, null, null);

        // KEY_ID is the primary key, so at most one row matches and the loop body runs no more
        // than once.
        if (cursor.getCount() > 0) {
		    while (cursor.moveToNext()) {
		        	
		        int popupSize = cursor.getInt(cursor.getColumnIndex(SETTING_POPUP_SIZE));
		        int musicFilter = cursor.getInt(cursor.getColumnIndex(SETTING_ONLY_MUSIC));
		        int autoPlay = cursor.getInt(cursor.getColumnIndex(SETTING_AUTO_PLAY));
		        int powerSave = cursor.getInt(cursor.getColumnIndex(SETTING_POPUP_BAR));
		        int onlyWifi = cursor.getInt(cursor.getColumnIndex(SETTING_ONLY_WIFI));
		        int searchSort = cursor.getInt(cursor.getColumnIndex(SETTING_SEARCH_SORT));
		        
		        setting = new Setting(popupSize, musicFilter, autoPlay, powerSave, onlyWifi, searchSort);
		    }
        } else {
        	// On a settings table that has never held a row, AUTOINCREMENT gives this insert
        	// KEY_ID 1, the id that the query above and updateSetting look for.
        	ContentValues values = new ContentValues();
        	values.put(SETTING_POPUP_SIZE, 0);
        	values.put(SETTING_ONLY_MUSIC, Constants.OF_SETTING);
        	values.put(SETTING_AUTO_PLAY, Constants.ON_SETTING);
        	values.put(SETTING_POPUP_BAR, Constants.ON_SETTING);
        	values.put(SETTING_ONLY_WIFI, Constants.OF_SETTING);
        	values.put(SETTING_SEARCH_SORT, Constants.SEARCH_RELEVANCE);

            // Inserting Row
            long id = db.insert(TABLE_SETTING, KEY_ID, values);
            Log.e("insert setting", id + " play lits ");
        }
        cursor.close();
        
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	
    	// This branch runs on the first call, when the settings row was just inserted. The
    	// returned object is built from the same defaults as the row that was written.
    	if (setting == null) {
    		setting = new Setting(0,Constants.OF_SETTING,Constants.ON_SETTING,Constants.ON_SETTING,
    				Constants.OF_SETTING,Constants.SEARCH_RELEVANCE);
    	}
    	
    	return setting;
    }
    
    /**
     * Stores value in the given setting column of row KEY_ID 1. If getSetting has never run, that
     * row does not exist yet, the update changes 0 rows and the value is dropped, so getSetting
     * must have been called first.
     */
    public void updateSetting(int value, String colum) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(colum, value);

        // update the single setting row
        long resultCode = db.update(TABLE_SETTING, values,
        		KEY_ID + " = 1", null);
        Log.e("updateSetting", resultCode + " updateSetting");
        db.close();
    }
    
    /**
     * Saves keyword unless the exact same string is already stored. The duplicate check and the
     * insert share one connection, which is closed afterwards in either case.
     */
    public void insertKeyword(String keyword) {
    	
    	SQLiteDatabase db = this.getWritableDatabase();
    
    	boolean check = checkKeyWordExists(db, keyword);
    	if (!check ) {
	    	ContentValues values = new ContentValues();
	    	values.put(HISTORY_KEYWORD, keyword);
	
	    	// Inserting Row
	    	long id = db.insert(TABLE_KEYWORD, HISTORY_KEYWORD, values);
	        Log.e("insertKeyword ", id + " play lits ");
    	}
    	
        db.close(); 
    	
    }
    
    /**
     * Returns all saved keywords sorted by text in descending order, not by when they were saved.
     * For example, "rock", "jazz" and "blues" saved in any order come back as rock, jazz, blues.
     * Every KeySearch is built with true as its second argument.
     */
    public ArrayList<KeySearch> queryAllKeywords() {
    	ArrayList<KeySearch> listKeywords = new ArrayList<KeySearch>();
    	SQLiteDatabase db = this.getWritableDatabase();
    	db.beginTransaction();
        
        Cursor cursor = db.query(TABLE_KEYWORD, new String[] { KEY_ID,
        		HISTORY_KEYWORD }, null, null, null, null,
        		HISTORY_KEYWORD + " DESC");

        if (cursor.getCount() > 0) {
	            while (cursor.moveToNext()) {
	            	String keyWord = getRow(cursor, HISTORY_KEYWORD);
	            	listKeywords.add(new KeySearch(keyWord, true));
            }
        }
        cursor.close();
        db.setTransactionSuccessful();
        db.endTransaction();
        db.close();
    	
    	return listKeywords;
    }
    /**
     * Non-closing lookup on the caller's db. SQLite's = under the default BINARY collation is
     * case-sensitive, so "Rock" and "rock" count as different keywords.
     */
    public boolean checkKeyWordExists(SQLiteDatabase db, String key) {
    	
       
        String TABLE_NAME = TABLE_KEYWORD;
        String SELECT_ARG = HISTORY_KEYWORD;

        String query = "SELECT " + SELECT_ARG + " FROM " + TABLE_NAME
                + " WHERE "
                + HISTORY_KEYWORD + " = ?";
        
        Cursor cursor = db.rawQuery(query, new String[] { key });
        if (cursor.moveToFirst()) {
        	cursor.close();
        	return true;
        	
        } 
        cursor.close();
        return false;
      }
}
