/*
 * SQLite store for local messages: one table holding type, text, two timestamps and an open flag,
 * with helpers to insert, list, mark and delete rows by id.
 */
package com.obrolor.app.dibabo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	// 本地消息Db
	private static final String DATABASE_NAME = "LocalMessageDB";
	// 本地消息 table
	private static final String TABLE_NAME = "message";

	public DbHelper(Context context) {
		// Schema version 1; raising it runs onUpgrade, which drops the table and every stored
		// message before recreating it.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "Create TABLE if not exists " + TABLE_NAME
				+ "(_id integer primary key autoincrement"
				+ ",type Integer,Message text"
				+ ",PushMessageTime timestamp,"
				+ "CreateModelTime timestamp,"
				+ "isOpen Integer default 0)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public long insert(int type, String message, long CreateMessageTime,
			long CreateModelTime) {
		SQLiteDatabase db = getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("Message", message);
		// A zero push time is left out, so that column stays NULL for the row.
		if (CreateMessageTime != 0) {
			values.put("PushMessageTime", CreateMessageTime);
		}
		values.put("CreateModelTime", CreateModelTime);
		// Returns the new row id, or -1 when the insert fails.
		return db.insert(TABLE_NAME, null, values);
	}

	public Cursor query() {
		SQLiteDatabase db = getReadableDatabase();
		// Newest first by id; the column order here matches the indexes LocalMessageManager reads,
		// and the caller must close the returned cursor.
		String sql = "select * from " + TABLE_NAME + " order by _id desc";
		
		return db.rawQuery(sql, null);
	}
	
	public void update(int id,int isOpen) 
	{
		SQLiteDatabase db = getWritableDatabase();

		String where = "_id = ?";
		String[] whereValue = { Integer.toString(id) };

		ContentValues cv = new ContentValues();
		cv.put("isOpen", isOpen);
		// Ids that match no row change nothing.
		db.update(TABLE_NAME, cv, where, whereValue);
	}
	
	public void delete(int id)
	{
		SQLiteDatabase db = getWritableDatabase();

		String where = "_id=?";
		String[] whereValue = { Integer.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}
}
