/*
 * Defines a local SQLite schema of seven tables, the table and column name constants, and one
 * shared helper. getInstance creates the helper on its first call; Android then calls onCreate
 * when the database file does not exist yet and onUpgrade when the stored version is lower than
 * DATABASE_VERSION. onUpgrade drops every table and reruns onCreate, so a schema change means
 * raising the version and wiping local data, not migrating it. The constants are public so other
 * classes can build queries with the same names.
 */
package com.app.quaner.im.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {

	/**
	 * Shared helper returned by getInstance; it keeps the Context passed on the first call for the
	 * life of the process.
	 */
	private static MySQLiteOpenHelper instance;
	private static final String DATABASENAME = "newquaner.db";
	/**
	 * Raising this value makes the next open call onUpgrade, which discards every row in all seven
	 * tables; a value below the stored version makes the default SQLiteOpenHelper refuse to open
	 * the database.
	 */
	private static final int DATABASE_VERSION = 6;
	public static final String TAB_NAME_QUANER = "quaner";
	public static final String QUANER_COLUMN_ID = "id";
	public static final String QUANER_COLUMN_defName = "defName";
	public static final String QUANER_COLUMN_email = "email";
	public static final String QUANER_COLUMN_huanXinGroupId = "huanXinGroupId";
	public static final String QUANER_COLUMN_logoUrl = "logoUrl";
	public static final String QUANER_COLUMN_name = "name";
	// 登录用户表
	public static final String TAB_NAME_USER = "user";
	public static final String USER_COLUMN_ID = "id";
	public static final String USER_COLUMN_hxUsername = "hxUsername";
	public static final String USER_COLUMN_nickName = "nickName";
	public static final String USER_COLUMN_plat = "plat";
	public static final String USER_COLUMN_portraitUrl = "portraitUrl";
	public static final String USER_COLUMN_username = "username";
	public static final String USER_COLUMN_roleName = "roleName";
	public static final String USER_COLUMN_mobile = "mobile";
	public static final String USER_COLUMN_gender = "gender";
	public static final String USER_COLUMN_email = "email";
	public static final String USER_COLUMN_deviceId = "deviceId";

	// 经常去的PoiSearch
	public static final String TAB_NAME_POI = "poi_save";
	public static final String POI_COLUMN_UID = "uid";
	public static final String POI_COLUMN_NAME = "name";
	public static final String POI_COLUMN_ADDRESS = "address";
	public static final String POI_COLUMN_CITY = "city";
	public static final String POI_COLUMN_LATITUDE = "latitude";
	public static final String POI_COLUMN_LONGTITUDE = "longtitude";
	public static final String POI_COLUMN_TIME = "time";
	// 最近查询的PoiSearch
	public static final String TAB_NAME_SEARCH = "poi_search";
	public static final String SEARCH_COLUMN_UID = "uid";
	public static final String SEARCH_COLUMN_NAME = "name";
	public static final String SEARCH_COLUMN_ADDRESS = "address";
	public static final String SEARCH_COLUMN_CITY = "city";
	public static final String SEARCH_COLUMN_LATITUDE = "latitude";
	public static final String SEARCH_COLUMN_LONGTITUDE = "longtitude";
	public static final String SEARCH_COLUMN_TIME = "time";

	// 系统消息
	public static final String TAB_NAME_NOTICE = "notice";
	public static final String NOTICE_COLUMN_ID = "id";
	public static final String NOTICE_COLUMN_TITLE = "title";
	public static final String NOTICE_COLUMN_CONTENT = "content";
	public static final String NOTICE_COLUMN_FLAG = "flag";
	public static final String NOTICE_COLUMN_CREATEDATE = "createdate";
	public static final String NOTICE_COLUMN_STATUS = "status";
	public static final String NOTICE_COLUMN_URL = "url";

	public static final String TAB_NAME_MEET = "meet";
	public static final String MEET_COLUMN_FRIENDGROUPID = "friendGroupId";
	public static final String MEET_COLUMN_MEETDATE = "meetDate";
	public static final String MEET_COLUMN_NOTE_DIS_2_LT = "note_dis_2_lt";
	public static final String MEET_COLUMN_NOTE_DIS_5_LT = "note_dis_5_lt";
	public static final String MEET_COLUMN_NOTE_DIS_2_GT = "note_dis_2_gt";
	public static final String MEET_COLUMN_NOTE_DIS_5_GT = "note_dis_5_gt";
	public static final String MEET_COLUMN_NOTE_STATUS2 = "status2";
	public static final String MEET_COLUMN_NOTE_STATUS5 = "status5";
	public static final String MEET_COLUMN_MEETLNG = "meetLng";
	public static final String MEET_COLUMN_MEETLAT = "meetLat";

	public static final String TAB_NAME_TODAY_RANK = "today_rank";
	public static final String TODAY_RANK_COLUMN_ACCOUNT = "account";//所属用户名
	public static final String TODAY_RANK_COLUMN_CODE = "code";
	public static final String TODAY_RANK_COLUMN_CREATE_DATE = "create_date";
	public static final String TODAY_RANK_COLUMN_FLAG = "flag";
	public static final String TODAY_RANK_COLUMN_ID = "id";
	public static final String TODAY_RANK_COLUMN_GROUP_ID = "group_id";
	public static final String TODAY_RANK_COLUMN_MONEY = "money";
	public static final String TODAY_RANK_COLUMN_NICK_NAME = "nick_name";
	public static final String TODAY_RANK_COLUMN_PORTRAIT_URL = "portrait_url";
	public static final String TODAY_RANK_COLUMN_USER_ID = "user_id";
	public static final String TODAY_RANK_COLUMN_LAST_UPDATE_DATE = "last_update_date";

	/**
	 * Private, so other classes go through getInstance; it fixes the file name and the version.
	 */
	private MySQLiteOpenHelper(Context context) {
		this(context, DATABASENAME, null, DATABASE_VERSION);
	}

	/**
	 * Lazy creation: the first call builds the helper, and later calls return it and ignore their
	 * context argument.
	 */
	public static MySQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new MySQLiteOpenHelper(context);
		}
		return instance;
	}

	/**
	 * Public constructor that lets a caller choose another file name, cursor factory or version
	 * instead of the fixed ones.
	 */
	public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is declared varchar(100), which SQLite treats as text affinity without
		// cutting longer values at 100 characters. Only quaner and user get a single-column
		// primary key.
		db.execSQL("create table " + TAB_NAME_QUANER + "( " + QUANER_COLUMN_ID + " varchar(100) primary key,"
				+ QUANER_COLUMN_defName + " varchar(100)," + QUANER_COLUMN_email + " varchar(100),"
				+ QUANER_COLUMN_huanXinGroupId + " varchar(100)," + QUANER_COLUMN_logoUrl + " varchar(100),"
				+ QUANER_COLUMN_name + " varchar(100))");
		db.execSQL("create table " + TAB_NAME_USER + "( " + USER_COLUMN_ID + " varchar(100) primary key,"
				+ USER_COLUMN_hxUsername + " varchar(100)," + USER_COLUMN_nickName + " varchar(100)," + USER_COLUMN_plat
				+ " varchar(100)," + USER_COLUMN_portraitUrl + " varchar(100)," + USER_COLUMN_username + " varchar(100),"
				+ USER_COLUMN_roleName + " varchar(100)," + USER_COLUMN_mobile + " varchar(100)," + USER_COLUMN_gender
				+ " varchar(100)," + USER_COLUMN_email + " varchar(100)," + USER_COLUMN_deviceId + " varchar(100))");

		// poi_save and poi_search have identical columns and no primary key, so the same uid can
		// be stored more than once unless callers check first; coordinates and time are stored as
		// text.
		db.execSQL("create table " + TAB_NAME_POI + "( " + POI_COLUMN_UID + " varchar(100)," + POI_COLUMN_NAME
				+ " varchar(100)," + POI_COLUMN_ADDRESS + " varchar(100)," + POI_COLUMN_CITY + " varchar(100),"
				+ POI_COLUMN_LATITUDE + " varchar(100)," + POI_COLUMN_LONGTITUDE + " varchar(100)," + POI_COLUMN_TIME + " varchar(100))");
		db.execSQL("create table " + TAB_NAME_SEARCH + "( " + SEARCH_COLUMN_UID + " varchar(100)," + SEARCH_COLUMN_NAME
				+ " varchar(100)," + SEARCH_COLUMN_ADDRESS + " varchar(100)," + SEARCH_COLUMN_CITY + " varchar(100),"
				+ SEARCH_COLUMN_LATITUDE + " varchar(100)," + SEARCH_COLUMN_LONGTITUDE + " varchar(100)," + SEARCH_COLUMN_TIME + " varchar(100))");

		// No primary key here either, so notice rows with the same id can coexist.
		db.execSQL("create table " + TAB_NAME_NOTICE + "( " + NOTICE_COLUMN_ID + " varchar(100)," + NOTICE_COLUMN_TITLE
				+ " varchar(100)," + NOTICE_COLUMN_CONTENT + " varchar(100)," + NOTICE_COLUMN_FLAG + " varchar(100),"
				// 创建时间
				+ NOTICE_COLUMN_CREATEDATE + " varchar(100)," + NOTICE_COLUMN_STATUS + " varchar(100)" + "," + NOTICE_COLUMN_URL
				+ " varchar(100)" + ")");

		// Columns are created in a different order from the constant declarations, so cursors
		// should be read by column name; with no primary key, one friendGroupId can have several
		// rows.
		db.execSQL("create table " + TAB_NAME_MEET + "( " + MEET_COLUMN_FRIENDGROUPID + " varchar(100),"
				+ MEET_COLUMN_MEETDATE + " varchar(100)," + MEET_COLUMN_NOTE_DIS_2_LT + " varchar(100),"
				+ MEET_COLUMN_NOTE_DIS_5_LT + " varchar(100)," + MEET_COLUMN_MEETLNG + " varchar(100),"
				+ MEET_COLUMN_MEETLAT + " varchar(100)," + MEET_COLUMN_NOTE_DIS_5_GT + " varchar(100),"
				+ MEET_COLUMN_NOTE_DIS_2_GT + " varchar(100)," + MEET_COLUMN_NOTE_STATUS2 + " varchar(100),"
				+ MEET_COLUMN_NOTE_STATUS5 + " varchar(100))");

		// The composite key (account, id) lets the same rank id exist once per account; a second
		// insert with the same pair fails unless a conflict strategy is given.
		db.execSQL("create table " + TAB_NAME_TODAY_RANK + "( " + TODAY_RANK_COLUMN_ACCOUNT + " varchar(100),"
				+ TODAY_RANK_COLUMN_CODE + " varchar(100)," + TODAY_RANK_COLUMN_CREATE_DATE + " varchar(100),"
				+ TODAY_RANK_COLUMN_FLAG + " varchar(100)," + TODAY_RANK_COLUMN_ID + " varchar(100),"
				+ TODAY_RANK_COLUMN_GROUP_ID + " varchar(100)," + TODAY_RANK_COLUMN_MONEY + " varchar(100),"
				+ TODAY_RANK_COLUMN_NICK_NAME + " varchar(100)," + TODAY_RANK_COLUMN_PORTRAIT_URL + " varchar(100),"
				+ TODAY_RANK_COLUMN_USER_ID + " varchar(100)," + TODAY_RANK_COLUMN_LAST_UPDATE_DATE + " varchar(100),"
				+ "PRIMARY KEY(" + TODAY_RANK_COLUMN_ACCOUNT + "," + TODAY_RANK_COLUMN_ID + "))");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// The drops follow a fixed list; a table added to onCreate must also be added here, or its
		// create statement would fail on upgrade because the old table still exists.
		db.execSQL("drop table if exists " + TAB_NAME_QUANER);
		db.execSQL("drop table if exists " + TAB_NAME_USER);
		db.execSQL("drop table if exists " + TAB_NAME_POI);
		db.execSQL("drop table if exists " + TAB_NAME_SEARCH);
		db.execSQL("drop table if exists " + TAB_NAME_NOTICE);
		db.execSQL("drop table if exists " + TAB_NAME_MEET);
		db.execSQL("drop table if exists " + TAB_NAME_TODAY_RANK);
		// Rebuilds the whole current schema with no rows; oldVersion and newVersion are never
		// read, so every upgrade path ends the same way.
		onCreate(db);

	}

}
