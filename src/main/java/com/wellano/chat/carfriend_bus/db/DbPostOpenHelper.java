/*
 * Opens the SQLite file post.db at schema version 1 through ORMLite, and creates the table mapped
 * by PostWant when the file is first made.
 */
package com.wellano.chat.carfriend_bus.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.wellano.chat.carfriend_bus.db.model.PostWant;

import java.sql.SQLException;

/**
 * 帖子缓存 (ORMLite): holds the postwant table.
 */
public class DbPostOpenHelper extends OrmLiteSqliteOpenHelper {

	public DbPostOpenHelper(Context context) {
		super(context, "post.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, PostWant.class);
		} catch (SQLException e) {
			// A failed table creation is rethrown unchecked, so opening the database fails instead
			// of going on without the table.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

}
