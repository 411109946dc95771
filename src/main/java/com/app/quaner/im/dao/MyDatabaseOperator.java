/*
 * Maps the app's quaner, user, poi, search, notice, meet and today-rank beans to rows of SQLite
 * tables and back, all through one SQLiteDatabase held in the db field. Each public method does a
 * single insert, update, delete, query or existence check and then closes db, so the next call
 * finds it closed and reopens a writable handle from MySQLiteOpenHelper.getInstance before it
 * works. The refresh methods chain a check method with either an update or a save, which means two
 * open-and-close rounds per refresh. Queries rebuild beans column by column from a cursor,
 * returning null or an empty list when nothing matches.
 */
package com.app.quaner.im.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.app.quaner.bean.NoticeBean;
import com.app.quaner.net.response.ListWelfareRanksResponseParams;
import com.app.quaner.utils.CommonUtils;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MyDatabaseOperator {
	/**
	 * Shared handle used by every method. It is swapped for a newly opened writable database
	 * whenever a method finds it closed, and each operation's normal path closes it again at the
	 * end.
	 */
	private SQLiteDatabase db;
	/**
	 * Kept so that db can be reopened through MySQLiteOpenHelper after an earlier call has closed
	 * it.
	 */
	private Context mContext;

	public MyDatabaseOperator(Context mContext) {
		// Opens the writable database eagerly, so the first operation on a new instance finds db
		// open and skips its reopen branch.
		this.db = MySQLiteOpenHelper.getInstance(mContext)
				.getWritableDatabase();
		this.mContext = mContext;
	}

	/**
	 * 当网圈信息更新后，根据数据库情况刷新数据库
	 * 
	 * @param quaner
	 */
	public void refreshQuaner(QuanerBean quaner) {
		// The check closes db before it returns, so the update or save below reopens it through
		// its own else branch. When the group id is set, the check matches id or huanXinGroupId.
		// Example: a stored row has id '3' and group 'g1', and the refresh brings id '5' and group
		// 'g1'; the check returns true and updateQuaner rewrites that row with id '5'.
		if (checkQuanerExits(quaner)) {
			this.updateQuaner(quaner);
		} else {
			this.saveQuaner(quaner);
		}
	}

	/**
	 * 当用户信息更新后，根据数据库情况刷新数据库
	 * 
	 * @param user
	 */
	public void refreshUser(UserBean user) {
		// Same pattern as refreshQuaner with hxUsername in the role of the second key. A stored
		// user that shares only the hxUsername is treated as existing, and updateUser overwrites
		// it with the new id.
		if (checkUserExits(user)) {
			this.updateUser(user);
		} else {
			this.saveUser(user);
		}
	}

	/**
	 * 地图poi信息
	 */
	public void refreshPoi(PoiBean poi) {
		// checkPoiExits returns false for an empty uid without running a query. Such a poi
		// therefore always falls through to savePoi and is inserted as a new row; it is never
		// updated.
		if (checkPoiExits(poi)) {
			this.updatePoi(poi);
		} else {
			this.savePoi(poi);
		}
	}

	/**
	 * 地图search信息
	 */
	public void refreshSearch(PoiBean poi) {
		// Same flow as refreshPoi but against poi_search. An empty uid again leads to a fresh
		// insert each time.
		if (checkSearchExits(poi)) {
			this.updateSearch(poi);
		} else {
			this.saveSearch(poi);
		}
	}

	/**
	 * 通知信息
	 */
	public void refreshNotice(NoticeBean notice) {
		// A notice with an empty id is reported as absent and goes to saveNotice. Repeated
		// refreshes of that notice add one row each.
		if (checkNoticeExits(notice)) {
			this.updateNotice(notice);
		} else {
			this.saveNotice(notice);
		}
	}

	/**
	 * 会面信息
	 */
	public void refreshNotice(MeetBean meet) {
		// Overload of refreshNotice that takes a MeetBean; Java picks it by argument type. A meet
		// missing friendGroupId or meetDate is reported as absent and inserted.
		if (checkMeetExits(meet)) {
			this.updateMeet(meet);
		} else {
			this.saveMeet(meet);
		}
	}

	/**
	 * 今日排名信息
	 */
	public void refreshTodayRank(ListWelfareRanksResponseParams.RanksBean data) {
		// Existence is keyed on account plus rank id. A rank that lacks either part is inserted,
		// not updated.
		if (checkTodayRankExits(data)) {
			this.updateTodayRank(data);
		} else {
			this.saveTodayRank(data);
		}
	}

	/**
	 * 存储网圈信息到数据库
	 */
	public void saveQuaner(QuanerBean quaner) {
		// The column names here must match the quaner table schema. The row id that insert returns
		// (-1 on failure) is not passed back, so the caller only sees that the method finished.
		ContentValues values = new ContentValues();
		values.put("id", quaner.getId());
		values.put("defName", quaner.getDefName());
		values.put("email", quaner.getEmail());
		values.put("huanXinGroupId", quaner.getHuanXinGroupId());
		values.put("logoUrl", quaner.getLogoUrl());
		values.put("name", quaner.getName());
		// Both branches run the same insert; the else branch first reopens db because an earlier
		// operation in this class closed it. Closing afterwards keeps to the open-per-call pattern
		// that the next method's isOpen check relies on.
		if (db.isOpen()) {
			db.insert("quaner", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("quaner", null, values);
			db.close();
		}
	}

	/**
	 * 存储用户信息到数据库
	 */
	public void saveUser(UserBean user) {
		Log.e("---params-s", new Gson().toJson(user));
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("deviceId", user.getDeviceId());
		values.put("email", user.getEmail());
		values.put("gender", user.getGender());
		values.put("hxUsername", user.getHxUsername());
		values.put("mobile", user.getMobile());
		values.put("nickName", user.getNickName());
		values.put("plat", user.getPlat());
		values.put("portraitUrl", user.getPortraitUrl());
		values.put("username", user.getUsername());
		// roleName is written here, but quryUserByID and queryUserList leave it out of their
		// projections; only quryUserByHXID reads it back.
		values.put("roleName", user.getRoleName());
		if (db.isOpen()) {
			db.insert("user", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("user", null, values);
			db.close();
		}
	}

	/**
	 * 存储地图poi到数据库
	 */
	public void savePoi(PoiBean poi) {
		ContentValues values = new ContentValues();
		// Requires poi.getData() and its location to be non-null, because latitude and longitude
		// are read directly off location. The uid stored here is the key that checkPoiExits,
		// updatePoi and deletePoiByUid match on.
		values.put("uid", poi.getData().uid);
		values.put("address", poi.getData().address);
		values.put("city", poi.getData().city);
		// Coordinates go in as doubles; queryPoiList reads them back as strings and parses them.
		// The longitude column is named longtitude here and in every read of it, so writers and
		// readers must keep that spelling together.
		values.put("latitude", poi.getData().location.latitude);
		values.put("longtitude", poi.getData().location.longitude);
		values.put("time", poi.getTime());
		values.put("name", poi.getData().name);
		if (db.isOpen()) {
			db.insert("poi_save", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("poi_save", null, values);
			db.close();
		}
	}

	/**
	 * 存储地图搜索到数据库
	 */
	public void saveSearch(PoiBean poi) {
		// Same column layout and preconditions as savePoi but into poi_search. The two tables are
		// independent, so one place can sit in both.
		ContentValues values = new ContentValues();
		values.put("uid", poi.getData().uid);
		values.put("address", poi.getData().address);
		values.put("city", poi.getData().city);
		values.put("latitude", poi.getData().location.latitude);
		values.put("longtitude", poi.getData().location.longitude);
		values.put("time", poi.getTime());
		values.put("name", poi.getData().name);
		if (db.isOpen()) {
			db.insert("poi_search", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("poi_search", null, values);
			db.close();
		}
	}

	/**
	 * 存储通知信息到数据库
	 */
	public void saveNotice(NoticeBean notice) {
		// Stores the seven notice fields. id is the key that checkNoticeExits, updateNotice,
		// quryNoticeById and deleteNoticeById match on.
		ContentValues values = new ContentValues();
		values.put("id", notice.getId());
		values.put("content", notice.getContent());
		values.put("createdate", notice.getCreatedate());
		values.put("flag", notice.getFlag());
		values.put("title", notice.getTitle());
		values.put("url", notice.getUrl());
		values.put("status", notice.getStatus());
		if (db.isOpen()) {
			db.insert("notice", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("notice", null, values);
			db.close();
		}
	}

	/**
	 * 存储会面信息到数据库
	 */
	public void saveMeet(MeetBean meet) {
		// A meet has no single id: it is identified by friendGroupId together with meetDate, the
		// pair that the check, update, query and delete methods match on.
		ContentValues values = new ContentValues();
		values.put("friendGroupId", meet.getFriendGroupId());
		values.put("meetDate", meet.getMeetDate());
		values.put("meetLat", meet.getMeetLat());
		values.put("meetLng", meet.getMeetLng());
		values.put("note_dis_2_gt", meet.getNote_dis_2_gt());
		values.put("note_dis_2_lt", meet.getNote_dis_2_lt());
		values.put("note_dis_5_gt", meet.getNote_dis_5_gt());
		values.put("note_dis_5_lt", meet.getNote_dis_5_lt());
		values.put("status2", meet.getStatus2());
		values.put("status5", meet.getStatus5());
		if (db.isOpen()) {
			db.insert("meet", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("meet", null, values);
			db.close();
		}
	}

	/**
	 * 存储今日排名数据到数据库
	 */
	public void saveTodayRank(ListWelfareRanksResponseParams.RanksBean meet) {
		// account and id together form the key used by checkTodayRankExits and updateTodayRank.
		// money is stored as given, and queryTodayRankListByAccount sorts on it.
		ContentValues values = new ContentValues();
		values.put("account", meet.getAccount());
		values.put("id", meet.getId());
		values.put("code", meet.getCode());
		values.put("flag", meet.getFlag());
		values.put("group_id", meet.getGroup_id());
		values.put("create_date", meet.getCreate_date());
		values.put("last_update_date", meet.getLast_update_date());
		values.put("money", meet.getMoney());
		values.put("nick_name", meet.getNick_name());
		values.put("portrait_url", meet.getPortrait_url());
		values.put("user_id", meet.getUser_id());
		if (db.isOpen()) {
			db.insert("today_rank", null, values);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.insert("today_rank", null, values);
			db.close();
		}
	}

	/**
	 * 更新网圈信息到数据库
	 */
	public void updateQuaner(QuanerBean quaner) {
		// Builds the same selection as checkQuanerExits, so the update reaches the rows the check
		// found. With a group id, every row whose id or huanXinGroupId matches is rewritten.
		// Example: for id '5' and group 'g1', rows with id '5' and rows with group 'g1' all end up
		// as id '5'.
		String[] whereArgs = null;
		String whereClause = null;
		if (CommonUtils.isEmpty(quaner.getHuanXinGroupId())) {
			whereArgs = new String[] { quaner.getId() };
			whereClause = "id = ?";
		} else {
			whereArgs = new String[] { quaner.getId(),
					quaner.getHuanXinGroupId() };
			whereClause = "id = ? or huanXinGroupId = ?";
		}

		// All six columns are overwritten, key columns included. A getter that returns null writes
		// NULL over the previous value.
		ContentValues values = new ContentValues();
		values.put("id", quaner.getId());
		values.put("defName", quaner.getDefName());
		values.put("email", quaner.getEmail());
		values.put("huanXinGroupId", quaner.getHuanXinGroupId());
		values.put("logoUrl", quaner.getLogoUrl());
		values.put("name", quaner.getName());
		if (db.isOpen()) {
			db.update("quaner", values, whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.update("quaner", values, whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * 更新用户信息到数据库
	 */
	public void updateUser(UserBean user) {
		Log.e("---params-u", new Gson().toJson(user));
		String[] whereArgs = null;
		String whereClause = null;
		// Mirrors updateQuaner: id alone when hxUsername is empty, otherwise id OR hxUsername. Any
		// row that matches either one receives all eleven values below.
		if (CommonUtils.isEmpty(user.getHxUsername())) {
			whereArgs = new String[] { user.getId() };
			whereClause = "id = ?";
		} else {
			whereArgs = new String[] { user.getId(), user.getHxUsername() };
			whereClause = "id = ? or hxUsername = ?";
		}
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("deviceId", user.getDeviceId());
		values.put("email", user.getEmail());
		values.put("gender", user.getGender());
		values.put("hxUsername", user.getHxUsername());
		values.put("mobile", user.getMobile());
		values.put("nickName", user.getNickName());
		values.put("plat", user.getPlat());
		values.put("portraitUrl", user.getPortraitUrl());
		values.put("username", user.getUsername());
		values.put("roleName", user.getRoleName());
		if (db.isOpen()) {
			db.update("user", values, whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.update("user", values, whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * 更新POI到数据库
	 */
	public void updatePoi(PoiBean poi) {
		// An empty uid skips the whole update without writing anything. refreshPoi never reaches
		// this point with an empty uid, because checkPoiExits has already returned false.
		if (!CommonUtils.isEmpty(poi.getData().uid)) {
			String[] whereArgs = new String[] { poi.getData().uid };
			String whereClause = "uid = ?";
			ContentValues values = new ContentValues();
			values.put("uid", poi.getData().uid);
			values.put("address", poi.getData().address);
			values.put("city", poi.getData().city);
			// Same non-null location precondition as savePoi; a poi without location fails here.
			values.put("latitude", poi.getData().location.latitude);
			values.put("longtitude", poi.getData().location.longitude);
			values.put("time", poi.getTime());
			values.put("name", poi.getData().name);
			if (db.isOpen()) {
				db.update("poi_save", values, whereClause, whereArgs);
				db.close();
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				db.update("poi_save", values, whereClause, whereArgs);
				db.close();
			}

		}
	}

	/**
	 * 更新Search到数据库
	 */
	public void updateSearch(PoiBean poi) {
		// Same guard and column set as updatePoi, applied to poi_search.
		if (!CommonUtils.isEmpty(poi.getData().uid)) {
			String[] whereArgs = new String[] { poi.getData().uid };
			String whereClause = "uid = ?";
			ContentValues values = new ContentValues();
			values.put("uid", poi.getData().uid);
			values.put("address", poi.getData().address);
			values.put("city", poi.getData().city);
			values.put("latitude", poi.getData().location.latitude);
			values.put("longtitude", poi.getData().location.longitude);
			values.put("time", poi.getTime());
			values.put("name", poi.getData().name);
			if (db.isOpen()) {
				db.update("poi_search", values, whereClause, whereArgs);
				db.close();
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				db.update("poi_search", values, whereClause, whereArgs);
				db.close();
			}

		}
	}

	/**
	 * 更新通知到数据库
	 */
	public void updateNotice(NoticeBean notice) {
		// An empty id turns the call into a no-op; matching is by id only.
		if (!CommonUtils.isEmpty(notice.getId())) {
			String[] whereArgs = new String[] { notice.getId() };
			String whereClause = "id = ?";
			ContentValues values = new ContentValues();
			values.put("id", notice.getId());
			values.put("content", notice.getContent());
			values.put("createdate", notice.getCreatedate());
			values.put("flag", notice.getFlag());
			values.put("title", notice.getTitle());
			values.put("url", notice.getUrl());
			values.put("status", notice.getStatus());
			if (db.isOpen()) {
				db.update("notice", values, whereClause, whereArgs);
				db.close();
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				db.update("notice", values, whereClause, whereArgs);
				db.close();
			}

		}
	}

	/**
	 * 更新会面信息到数据库
	 */
	public void updateMeet(MeetBean meet) {
		// Both parts of the key must be present; if either is missing, nothing is written.
		if (!CommonUtils.isEmpty(meet.getFriendGroupId())
				&& !CommonUtils.isEmpty(meet.getMeetDate())) {
			String[] whereArgs = new String[] { meet.getFriendGroupId(),
					meet.getMeetDate() };
			// AND, not OR: only the row for this group on this exact date changes, so other dates
			// of the same group keep their values.
			String whereClause = "friendGroupId = ? and meetDate = ?";
			ContentValues values = new ContentValues();
			values.put("friendGroupId", meet.getFriendGroupId());
			values.put("meetDate", meet.getMeetDate());
			values.put("meetLat", meet.getMeetLat());
			values.put("meetLng", meet.getMeetLng());
			values.put("note_dis_2_gt", meet.getNote_dis_2_gt());
			values.put("note_dis_2_lt", meet.getNote_dis_2_lt());
			values.put("note_dis_5_gt", meet.getNote_dis_5_gt());
			values.put("note_dis_5_lt", meet.getNote_dis_5_lt());
			values.put("status2", meet.getStatus2());
			values.put("status5", meet.getStatus5());
			if (db.isOpen()) {
				db.update("meet", values, whereClause, whereArgs);
				db.close();
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				db.update("meet", values, whereClause, whereArgs);
				db.close();
			}

		}
	}

	/**
	 * 更新今日排名信息到数据库
	 */
	public void updateTodayRank(ListWelfareRanksResponseParams.RanksBean rank) {
		// Both account and id are required. Because the selection uses AND, the same rank id
		// stored under two accounts is updated separately for each account.
		if (!CommonUtils.isEmpty(rank.getAccount())
				&& !CommonUtils.isEmpty(rank.getId())) {
			String[] whereArgs = new String[] { rank.getAccount(),
					rank.getId() };
			String whereClause = "account = ? and id = ?";
			ContentValues values = new ContentValues();
			values.put("account", rank.getAccount());
			values.put("id", rank.getId());
			values.put("code", rank.getCode());
			values.put("flag", rank.getFlag());
			values.put("group_id", rank.getGroup_id());
			values.put("create_date", rank.getCreate_date());
			values.put("last_update_date", rank.getLast_update_date());
			values.put("money", rank.getMoney());
			values.put("nick_name", rank.getNick_name());
			values.put("portrait_url", rank.getPortrait_url());
			values.put("user_id", rank.getUser_id());
			if (db.isOpen()) {
				db.update("today_rank", values, whereClause, whereArgs);
				db.close();
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				db.update("today_rank", values, whereClause, whereArgs);
				db.close();
			}

		}
	}

	/**
	 * 从数据库中查询网圈是否存在
	 * 
	 * @param quaner
	 */
	public boolean checkQuanerExits(QuanerBean quaner) {
		// The selection mirrors updateQuaner: id alone when the group id is empty, otherwise id OR
		// huanXinGroupId. A row that shares only the group id therefore still counts as existing.
		String[] whereArgs = null;
		String whereClause = null;
		if (CommonUtils.isEmpty(quaner.getHuanXinGroupId())) {
			whereArgs = new String[] { quaner.getId() };
			whereClause = "id = ?";
		} else {
			whereArgs = new String[] { quaner.getId(),
					quaner.getHuanXinGroupId() };
			whereClause = "id = ? or huanXinGroupId = ?";
		}
		Cursor cursor = null;
		// Only one column is fetched, because the method needs the row count and not the data.
		String[] columns = new String[] { "id" };
		if (db.isOpen()) {
			cursor = db.query("quaner", columns, whereClause, whereArgs, null,
					null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("quaner", columns, whereClause, whereArgs, null,
					null, null);
		}

		// getCount runs on the still-open cursor, so the answer is known before anything is
		// closed. Both branches then close db and the cursor; they differ only in the value
		// returned.
		if (cursor.getCount() > 0) {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return true;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 从数据库中查询用户是否存在
	 * 
	 * @param user
	 */
	public boolean checkUserExits(UserBean user) {
		String[] whereArgs = null;
		String whereClause = null;
		// Same selection rule as checkQuanerExits, with hxUsername as the second key. Example:
		// stored row id '1', hxUsername 'a'; a user with id '2' and hxUsername 'a' is reported as
		// existing.
		if (CommonUtils.isEmpty(user.getHxUsername())) {
			whereArgs = new String[] { user.getId() };
			whereClause = "id = ?";
		} else {
			whereArgs = new String[] { user.getId(), user.getHxUsername() };
			whereClause = "id = ? or hxUsername = ?";
		}
		Cursor cursor = null;
		String[] columns = new String[] { "id" };
		if (db.isOpen()) {
			cursor = db.query("user", columns, whereClause, whereArgs, null,
					null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("user", columns, whereClause, whereArgs, null,
					null, null);
		}
		if (cursor.getCount() > 0) {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return true;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * 从数据库中查询POI是否存在
	 * 
	 * @param poi
	 */
	public boolean checkPoiExits(PoiBean poi) {

		// An empty uid returns false straight away, with no query and no close. That is what sends
		// refreshPoi to savePoi for such entries.
		if (!CommonUtils.isEmpty(poi.getData().uid)) {
			String[] whereArgs = new String[] { poi.getData().uid };
			String whereClause = "uid = ?";
			Cursor cursor = null;
			String[] columns = new String[] { "uid" };
			if (db.isOpen()) {
				cursor = db.query("poi_save", columns, whereClause, whereArgs, null,
						null, null);
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				cursor = db.query("poi_save", columns, whereClause, whereArgs, null,
						null, null);
			}
			if (cursor.getCount() > 0) {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 从数据库中查询search是否存在
	 * 
	 * @param poi
	 */
	public boolean checkSearchExits(PoiBean poi) {

		// Same short-circuit as checkPoiExits, against poi_search.
		if (!CommonUtils.isEmpty(poi.getData().uid)) {
			String[] whereArgs = new String[] { poi.getData().uid };
			String whereClause = "uid = ?";
			Cursor cursor = null;
			String[] columns = new String[] { "uid" };
			if (db.isOpen()) {
				cursor = db.query("poi_search", columns, whereClause, whereArgs, null,
						null, null);
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				cursor = db.query("poi_search", columns, whereClause, whereArgs, null,
						null, null);
			}
			if (cursor.getCount() > 0) {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 从数据库中查询通知是否存在
	 * 
	 * @param notice
	 */
	public boolean checkNoticeExits(NoticeBean notice) {

		// An empty id returns false without touching the database.
		if (!CommonUtils.isEmpty(notice.getId())) {
			String[] whereArgs = new String[] { notice.getId() };
			String whereClause = "id = ?";
			Cursor cursor = null;
			String[] columns = new String[] { "id" };
			if (db.isOpen()) {
				cursor = db.query("notice", columns, whereClause, whereArgs, null,
						null, null);
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				cursor = db.query("notice", columns, whereClause, whereArgs, null,
						null, null);
			}
			if (cursor.getCount() > 0) {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 从数据库中查询会面信息是否存在
	 * 
	 * @param meet
	 */
	public boolean checkMeetExits(MeetBean meet) {

		// A missing friendGroupId or meetDate returns false without querying. The lookup otherwise
		// needs both to match the stored row exactly.
		if (!CommonUtils.isEmpty(meet.getFriendGroupId())
				&& !CommonUtils.isEmpty(meet.getMeetDate())) {
			String[] whereArgs = new String[] { meet.getFriendGroupId(),
					meet.getMeetDate() };
			String whereClause = "friendGroupId = ? and meetDate = ?";
			Cursor cursor = null;
			String[] columns = new String[] { "friendGroupId" };
			if (db.isOpen()) {
				cursor = db.query("meet", columns, whereClause, whereArgs, null,
						null, null);
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				cursor = db.query("meet", columns, whereClause, whereArgs, null,
						null, null);
			}
			if (cursor.getCount() > 0) {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 从数据库中查询今日排名状态是否存在
	 */
	public boolean checkTodayRankExits(ListWelfareRanksResponseParams.RanksBean rank) {

		// Requires both account and id. A rank stored under a different account does not count as
		// existing for this one.
		if (!CommonUtils.isEmpty(rank.getAccount())
				&& !CommonUtils.isEmpty(rank.getId())) {
			String[] whereArgs = new String[]{rank.getAccount(), rank.getId()};
			String whereClause = "account = ? and id = ?";
			Cursor cursor = null;
			String[] columns = new String[] { "id" };
			if (db.isOpen()) {
				cursor = db.query("today_rank", columns, whereClause, whereArgs, null,
						null, null);
			} else {
				db = MySQLiteOpenHelper.getInstance(mContext)
						.getWritableDatabase();
				cursor = db.query("today_rank", columns, whereClause, whereArgs, null,
						null, null);
			}
			if (cursor.getCount() > 0) {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return true;
			} else {
				db.close();
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * Removes rows by id alone, ignoring huanXinGroupId, so a row that checkQuanerExits matched
	 * only through the group id is left in place.
	 */
	public void deleteQuanerByID(QuanerBean quaner) {
		String[] whereArgs = new String[] { quaner.getId() };
		String whereClause = "id = ?";
		if (db.isOpen()) {
			db.delete("quaner", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("quaner", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Removes every row with this huanXinGroupId, whatever its id. There is no empty check here;
	 * Android's argument binding rejects a null value with IllegalArgumentException.
	 */
	public void deleteQuanerByHXID(QuanerBean quaner) {
		String[] whereArgs = new String[] { quaner.getHuanXinGroupId() };
		String whereClause = "huanXinGroupId = ?";
		if (db.isOpen()) {
			db.delete("quaner", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("quaner", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Matches id only; rows linked only through hxUsername stay.
	 */
	public void deleteUserByID(UserBean user) {
		String[] whereArgs = new String[] { user.getId() };
		String whereClause = "id = ?";
		if (db.isOpen()) {
			db.delete("user", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("user", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Removes every user row with this hxUsername, regardless of id.
	 */
	public void deleteUserByHXID(UserBean user) {
		String[] whereArgs = new String[] { user.getHxUsername() };
		String whereClause = "hxUsername = ?";
		if (db.isOpen()) {
			db.delete("user", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("user", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Unlike checkPoiExits, there is no empty-uid guard. getData() must be non-null, and the uid
	 * is bound as given.
	 */
	public void deletePoiByUid(PoiBean poi) {
		String[] whereArgs = new String[] { poi.getData().uid };
		String whereClause = "uid = ?";
		if (db.isOpen()) {
			db.delete("poi_save", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("poi_save", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Same as deletePoiByUid but on poi_search; a place saved in poi_save is untouched.
	 */
	public void deleteSearchByUid(PoiBean poi) {
		String[] whereArgs = new String[] { poi.getData().uid };
		String whereClause = "uid = ?";
		if (db.isOpen()) {
			db.delete("poi_search", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("poi_search", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Matches on id only; the other notice columns play no part.
	 */
	public void deleteNoticeById(NoticeBean notice) {
		String[] whereArgs = new String[] { notice.getId() };
		String whereClause = "id = ?";
		if (db.isOpen()) {
			db.delete("notice", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("notice", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * Both key parts are bound as given, so a meet row is deleted only where the group and the
	 * date both match.
	 */
	public void deleteMeetByIdAndDate(MeetBean meet) {
		String[] whereArgs = new String[] { meet.getFriendGroupId(),
				meet.getMeetDate() };
		String whereClause = "friendGroupId = ? and meetDate = ?";
		if (db.isOpen()) {
			db.delete("meet", whereClause, whereArgs);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.delete("meet", whereClause, whereArgs);
			db.close();
		}
	}

	/**
	 * 清空表格
	 */
	public void clearTable(String table) {
		// The table name is joined into the SQL text rather than bound, since SQLite binds only
		// values. The statement deletes every row but keeps the table and its schema.
		String sql = "delete from " + table;
		if (db.isOpen()) {
			db.execSQL(sql);
			db.close();
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			db.execSQL(sql);
			db.close();
		}
	}

	/**
	 * Returns the first row that matches id, or null when none match. Any further matching rows
	 * are ignored.
	 */
	public QuanerBean queryQuanerByID(String id) {
		String[] whereArgs = new String[] { id };
		String whereClause = "id = ?";
		String[] columns = new String[] { "id", "defName", "email",
				"huanXinGroupId", "logoUrl", "name" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("quaner", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("quaner", columns, whereClause, whereArgs, null, null,
					null);
		}
		// On an empty cursor moveToFirst just returns false, so the getCount check that follows
		// decides the result.
		cursor.moveToFirst();
		if (cursor != null && cursor.getCount() > 0) {
			QuanerBean quaner = new QuanerBean();
			quaner.setDefName(cursor.getString(cursor
					.getColumnIndex("defName")));
			quaner.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			quaner.setHuanXinGroupId(cursor.getString(cursor
					.getColumnIndex("huanXinGroupId")));
			quaner.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			quaner.setLogoUrl(cursor.getString(cursor
					.getColumnIndex("logoUrl")));
			quaner.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			// The bean is fully built before db and cursor are closed, because a closed cursor can
			// no longer be read.
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return quaner;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Same as queryQuanerByID but keyed on huanXinGroupId. If several quaner rows share the group
	 * id, whichever row SQLite returns first is used.
	 */
	public QuanerBean queryQuanerByHXID(String id) {
		String[] whereArgs = new String[] { id };
		String whereClause = "huanXinGroupId = ?";
		String[] columns = new String[] { "id", "defName", "email",
				"huanXinGroupId", "logoUrl", "name" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("quaner", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("quaner", columns, whereClause, whereArgs, null, null,
					null);
		}
		// A failure while positioning the cursor becomes a null result, the same value callers get
		// when nothing matches.
		try {
			cursor.moveToFirst();
		} catch (Exception e) {
			return null;
		}
		if (cursor != null && cursor.getCount() > 0) {
			QuanerBean quaner = new QuanerBean();
			quaner.setDefName(cursor.getString(cursor
					.getColumnIndex("defName")));
			quaner.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			quaner.setHuanXinGroupId(cursor.getString(cursor
					.getColumnIndex("huanXinGroupId")));
			quaner.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			quaner.setLogoUrl(cursor.getString(cursor
					.getColumnIndex("logoUrl")));
			quaner.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return quaner;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * The projection leaves out roleName, so this method never sets roleName on the returned user.
	 * quryUserByHXID does read it.
	 */
	public UserBean quryUserByID(String id) {
		String[] whereArgs = new String[] { id };
		String whereClause = "id = ?";
		String[] columns = new String[] { "id", "deviceId", "email", "gender",
				"hxUsername", "mobile", "nickName", "plat", "portraitUrl",
				"username" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("user", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("user", columns, whereClause, whereArgs, null, null,
					null);
		}
		cursor.moveToFirst();
		if (cursor != null && cursor.getCount() > 0) {
			UserBean user = new UserBean();
			user.setDeviceId(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			user.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			user.setGender(cursor.getString(cursor
					.getColumnIndex("gender")));
			user.setHxUsername(cursor.getString(cursor
					.getColumnIndex("hxUsername")));
			user.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			user.setMobile(cursor.getString(cursor
					.getColumnIndex("mobile")));
			user.setNickName(cursor.getString(cursor
					.getColumnIndex("nickName")));
			user.setPlat(cursor.getString(cursor
					.getColumnIndex("plat")));
			user.setPortraitUrl(cursor.getString(cursor
					.getColumnIndex("portraitUrl")));
			user.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return user;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Looks up a user by hxUsername and is the only user query here that reads roleName back.
	 */
	public UserBean quryUserByHXID(String id) {
		String[] whereArgs = new String[] { id };
		String whereClause = "hxUsername = ?";
		String[] columns = new String[] { "id", "deviceId", "email", "gender",
				"hxUsername", "mobile", "nickName", "plat", "portraitUrl",
				"username", "roleName" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("user", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("user", columns, whereClause, whereArgs, null, null,
					null);
		}
		// A failure while positioning the cursor becomes a null result, the same as no match.
		try {
			cursor.moveToFirst();
		} catch (Exception e) {
			return null;
		}
		if (cursor != null && cursor.getCount() > 0) {
			UserBean user = new UserBean();
			user.setDeviceId(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			user.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			user.setGender(cursor.getString(cursor
					.getColumnIndex("gender")));
			user.setHxUsername(cursor.getString(cursor
					.getColumnIndex("hxUsername")));
			user.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			user.setMobile(cursor.getString(cursor
					.getColumnIndex("mobile")));
			user.setNickName(cursor.getString(cursor
					.getColumnIndex("nickName")));
			user.setPlat(cursor.getString(cursor
					.getColumnIndex("plat")));
			user.setPortraitUrl(cursor.getString(cursor
					.getColumnIndex("portraitUrl")));
			user.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			user.setRoleName(cursor.getString(cursor
					.getColumnIndex("roleName")));
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return user;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Returns the first notice with this id or null. All seven stored columns are copied back.
	 */
	public NoticeBean quryNoticeById(String id) {
		String[] whereArgs = new String[] { id };
		String whereClause = "id = ?";
		String[] columns = new String[] { "id", "content", "flag",
				"createdate", "status", "title", "url" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("notice", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("notice", columns, whereClause, whereArgs, null, null,
					null);
		}
		cursor.moveToFirst();
		if (cursor != null && cursor.getCount() > 0) {
			NoticeBean notice = new NoticeBean();
			notice.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			notice.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			notice.setCreatedate(cursor.getString(cursor
					.getColumnIndex("createdate")));
			notice.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			notice.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			notice.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			notice.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return notice;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Both friendGroupId and meetDate must equal the stored strings exactly. A date written in
	 * another format finds nothing and yields null.
	 */
	public MeetBean quryMeetByIdAndDate(String friendgroupId, String meeDate) {
		String[] whereArgs = new String[] { friendgroupId, meeDate };
		String whereClause = "friendGroupId = ? and meetDate = ?";
		// The column order here differs from the setter order below; getColumnIndex resolves each
		// name, so the order does not matter.
		String[] columns = new String[] { "friendGroupId", "meetDate",
				"note_dis_2_lt", "note_dis_5_lt", "meetLng", "meetLat",
				"note_dis_5_gt", "note_dis_2_gt", "status2", "status5" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("meet", columns, whereClause, whereArgs, null, null,
					null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("meet", columns, whereClause, whereArgs, null, null,
					null);
		}
		cursor.moveToFirst();
		if (cursor != null && cursor.getCount() > 0) {
			MeetBean meet = new MeetBean();
			meet.setFriendGroupId(cursor.getString(cursor
					.getColumnIndex("friendGroupId")));
			meet.setMeetDate(cursor.getString(cursor
					.getColumnIndex("meetDate")));
			meet.setMeetLat(cursor.getString(cursor
					.getColumnIndex("meetLat")));
			meet.setMeetLng(cursor.getString(cursor
					.getColumnIndex("meetLng")));
			meet.setNote_dis_2_gt(cursor.getString(cursor
					.getColumnIndex("note_dis_2_gt")));
			meet.setNote_dis_2_lt(cursor.getString(cursor
					.getColumnIndex("note_dis_2_lt")));
			meet.setNote_dis_5_gt(cursor.getString(cursor
					.getColumnIndex("note_dis_5_gt")));
			meet.setNote_dis_5_lt(cursor.getString(cursor
					.getColumnIndex("note_dis_5_lt")));
			meet.setStatus2(cursor.getString(cursor
					.getColumnIndex("status2")));
			meet.setStatus5(cursor.getString(cursor
					.getColumnIndex("status5")));
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return meet;
		} else {
			db.close();
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return null;
		}

	}

	/**
	 * Returns every quaner row in the order SQLite yields them, unsorted. An empty table gives an
	 * empty list, not null.
	 */
	public List<QuanerBean> queryQuanerList() {
		List<QuanerBean> quaners = new ArrayList<>();

		String[] columns = new String[] { "id", "defName", "email",
				"huanXinGroupId", "logoUrl", "name" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("quaner", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("quaner", columns, null, null, null, null, null);
		}

		// On an empty cursor isAfterLast is true immediately, so the loop body never runs and the
		// list stays empty.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			QuanerBean quaner = new QuanerBean();
			quaner.setDefName(cursor.getString(cursor
					.getColumnIndex("defName")));
			quaner.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			quaner.setHuanXinGroupId(cursor.getString(cursor
					.getColumnIndex("huanXinGroupId")));
			quaner.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			quaner.setLogoUrl(cursor.getString(cursor
					.getColumnIndex("logoUrl")));
			quaner.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			quaners.add(quaner);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return quaners;
	}

	/**
	 * Like quryUserByID, the projection omits roleName, so roleName is left unset on the listed
	 * users.
	 */
	public List<UserBean> queryUserList() {
		List<UserBean> users = new ArrayList<>();

		String[] columns = new String[] { "id", "deviceId", "email", "gender",
				"hxUsername", "mobile", "nickName", "plat", "portraitUrl",
				"username" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("user", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("user", columns, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			UserBean user = new UserBean();
			user.setDeviceId(cursor.getString(cursor
					.getColumnIndex("deviceId")));
			user.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			user.setGender(cursor.getString(cursor
					.getColumnIndex("gender")));
			user.setHxUsername(cursor.getString(cursor
					.getColumnIndex("hxUsername")));
			user.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			user.setMobile(cursor.getString(cursor
					.getColumnIndex("mobile")));
			user.setNickName(cursor.getString(cursor
					.getColumnIndex("nickName")));
			user.setPlat(cursor.getString(cursor
					.getColumnIndex("plat")));
			user.setPortraitUrl(cursor.getString(cursor
					.getColumnIndex("portraitUrl")));
			user.setUsername(cursor.getString(cursor
					.getColumnIndex("username")));
			users.add(user);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return users;
	}

	/**
	 * Each PoiBean gets a new PoiInfo, because only uid, address, city, coordinates and name were
	 * stored. Any other PoiInfo fields keep their defaults.
	 */
	public List<PoiBean> queryPoiList() {
		List<PoiBean> pois = new ArrayList<>();

		String[] columns = new String[] { "uid", "address", "city",
				"latitude", "longtitude", "name", "time" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("poi_save", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("poi_save", columns, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PoiBean poi = new PoiBean();
			poi.setData(new PoiInfo());
			poi.getData().uid = cursor.getString(cursor
					.getColumnIndex("uid"));
			poi.getData().address = cursor.getString(cursor
					.getColumnIndex("address"));
			poi.getData().city = cursor.getString(cursor
					.getColumnIndex("city"));
			// Coordinates are read as text and parsed. When either one is empty or null, location
			// stays unset on the new PoiInfo instead of becoming 0,0. Example: stored 31.2 and
			// 121.5 become LatLng(31.2, 121.5). Non-numeric text would make Double.valueOf throw
			// NumberFormatException.
			String latitudeString = cursor.getString(cursor
					.getColumnIndex("latitude"));
			String longitudeString = cursor.getString(cursor
					.getColumnIndex("longtitude"));
			if(!TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString)){
				LatLng lng = new LatLng(Double.valueOf(latitudeString),
						Double.valueOf(longitudeString));
				poi.getData().location = lng;
			}
			poi.getData().name = cursor.getString(cursor
					.getColumnIndex("name"));
			poi.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			pois.add(poi);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
			return pois;
	}

	/**
	 * Same mapping as queryPoiList, including the empty-coordinate rule, but it reads poi_search.
	 */
	public List<PoiBean> querySearchList() {
		List<PoiBean> pois = new ArrayList<>();

		String[] columns = new String[] { "uid", "address", "city",
				"latitude", "longtitude", "name", "time" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("poi_search", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("poi_search", columns, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			PoiBean poi = new PoiBean();
			poi.setData(new PoiInfo());
			poi.getData().uid = cursor.getString(cursor
					.getColumnIndex("uid"));
			poi.getData().address = cursor.getString(cursor
					.getColumnIndex("address"));
			poi.getData().city = cursor.getString(cursor
					.getColumnIndex("city"));
			String latitudeString = cursor.getString(cursor
					.getColumnIndex("latitude"));
			String longitudeString = cursor.getString(cursor
					.getColumnIndex("longtitude"));
			if(!TextUtils.isEmpty(latitudeString) && !TextUtils.isEmpty(longitudeString)){
				LatLng lng = new LatLng(Double.valueOf(latitudeString),
						Double.valueOf(longitudeString));
				poi.getData().location = lng;
			}
			poi.getData().name = cursor.getString(cursor
					.getColumnIndex("name"));
			poi.setTime(cursor.getString(cursor
					.getColumnIndex("time")));
			// Flags each entry as coming from the search table; queryPoiList never sets this flag,
			// which lets callers tell the two lists apart after merging.
			poi.setSearch(true);
			pois.add(poi);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return pois;
	}

	/**
	 * Lists all notices in storage order, with no filtering on status or flag.
	 */
	public List<NoticeBean> queryNoticeList() {
		List<NoticeBean> notices = new ArrayList<>();

		String[] columns = new String[] { "id", "content", "flag",
				"createdate", "status", "title", "url" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("notice", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("notice", columns, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NoticeBean notice = new NoticeBean();
			notice.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			notice.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			notice.setCreatedate(cursor.getString(cursor
					.getColumnIndex("createdate")));
			notice.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			notice.setStatus(cursor.getString(cursor
					.getColumnIndex("status")));
			notice.setTitle(cursor.getString(cursor
					.getColumnIndex("title")));
			notice.setUrl(cursor.getString(cursor
					.getColumnIndex("url")));
			notices.add(notice);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return notices;
	}

	/**
	 * Lists every meet across all groups and dates. Callers that need one meet use
	 * quryMeetByIdAndDate.
	 */
	public List<MeetBean> queryMeetList() {
		List<MeetBean> meets = new ArrayList<>();

		String[] columns = new String[] { "friendGroupId", "meetDate",
				"note_dis_2_lt", "note_dis_5_lt", "meetLng", "meetLat",
				"note_dis_5_gt", "note_dis_2_gt", "status2", "status5" };
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("meet", columns, null, null, null, null, null);
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("meet", columns, null, null, null, null, null);
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			MeetBean meet = new MeetBean();
			meet.setFriendGroupId(cursor.getString(cursor
					.getColumnIndex("friendGroupId")));
			meet.setMeetDate(cursor.getString(cursor
					.getColumnIndex("meetDate")));
			meet.setMeetLat(cursor.getString(cursor
					.getColumnIndex("meetLat")));
			meet.setMeetLng(cursor.getString(cursor
					.getColumnIndex("meetLng")));
			meet.setNote_dis_2_gt(cursor.getString(cursor
					.getColumnIndex("note_dis_2_gt")));
			meet.setNote_dis_2_lt(cursor.getString(cursor
					.getColumnIndex("note_dis_2_lt")));
			meet.setNote_dis_5_gt(cursor.getString(cursor
					.getColumnIndex("note_dis_5_gt")));
			meet.setNote_dis_5_lt(cursor.getString(cursor
					.getColumnIndex("note_dis_5_lt")));
			meet.setStatus2(cursor.getString(cursor
					.getColumnIndex("status2")));
			meet.setStatus5(cursor.getString(cursor
					.getColumnIndex("status5")));
			meets.add(meet);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return meets;
	}

	/**
	 * Returns one account's ranks, highest money first by SQLite's ordering of the stored values.
	 * The "*" projection brings every column, so getColumnIndex finds all eleven names read below.
	 * An unknown account gives an empty list.
	 */
	public List<ListWelfareRanksResponseParams.RanksBean> queryTodayRankListByAccount(String account) {

		List<ListWelfareRanksResponseParams.RanksBean> ranks = new ArrayList<>();

		String[] columns = {"*"};
		String[] whereArgs = new String[]{account};

		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("today_rank", columns, "account = ?", whereArgs, null, null, "money DESC");
		} else {
			db = MySQLiteOpenHelper.getInstance(mContext)
					.getWritableDatabase();
			cursor = db.query("today_rank", columns, "account = ?", whereArgs, null, null, "money DESC");
		}

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ListWelfareRanksResponseParams.RanksBean rank = new ListWelfareRanksResponseParams.RanksBean();
			rank.setAccount(cursor.getString(cursor
					.getColumnIndex("account")));
			rank.setId(cursor.getString(cursor
					.getColumnIndex("id")));
			rank.setCode(cursor.getString(cursor
					.getColumnIndex("code")));
			rank.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			rank.setCreate_date(cursor.getString(cursor
					.getColumnIndex("create_date")));
			rank.setGroup_id(cursor.getString(cursor
					.getColumnIndex("group_id")));
			rank.setLast_update_date(cursor.getString(cursor
					.getColumnIndex("last_update_date")));
			rank.setMoney(cursor.getString(cursor
					.getColumnIndex("money")));
			rank.setNick_name(cursor.getString(cursor
					.getColumnIndex("nick_name")));
			rank.setPortrait_url(cursor.getString(cursor
					.getColumnIndex("portrait_url")));
			rank.setUser_id(cursor.getString(cursor
					.getColumnIndex("user_id")));
			ranks.add(rank);
			cursor.moveToNext();
		}
		db.close();
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		return ranks;
	}

}
