/*
 * Creates pushmsg.db at schema version 1 with two tables. notice_table holds push notices keyed by
 * id, and notice_reply holds replies keyed by their time string; PushDao reads and writes both
 * tables.
 */
package com.wellano.chat.carfriend_bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushOpenHelper extends SQLiteOpenHelper {

	public PushOpenHelper(Context context) {
		super(context, "pushmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table notice_table(id text primary key,msgid text,xxzh text ,jgid text ,title text,content text,time datetime,fromw text,isreaded integer )");
		db.execSQL("create table notice_reply(time text primary key,id text,xxzh text,jgid text,title text,content text,fromw text,isreaded integer )");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
