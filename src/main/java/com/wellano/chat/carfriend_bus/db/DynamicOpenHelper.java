/*
 * Creates the local dynamic.db database at schema version 1 with one table, dynamicinfo, holding
 * dynamic-message records keyed by infoid. DynamicDao reads these rows by createdate and stores
 * them.
 */
package com.wellano.chat.carfriend_bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 动态消息通知
 *
 */
public class DynamicOpenHelper extends SQLiteOpenHelper {

	public DynamicOpenHelper(Context context) {
		super(context, "dynamic.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table dynamicinfo(infoid varchar(40) primary key ,username varchar(10),"
				+ "nickname varchar(20),commentcount varchar(6),imageurl varchar(100),dynamictype varchar(2), createdate datetime ," +
				"iconurl varchar(100),fromwhere varchar(80),content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
