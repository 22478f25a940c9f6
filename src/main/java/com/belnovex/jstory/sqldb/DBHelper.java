package com.belnovex.jstory.sqldb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the story table that storyDbMaster reads and writes.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "story.db";

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + story.TABLE + "("
				+ story.KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ story.KEY_fav + " TEXT,"
				+ story.KEY_title + " TEXT,"
				+ story.KEY_details + " TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + story.TABLE);
		onCreate(db);
	}
}
