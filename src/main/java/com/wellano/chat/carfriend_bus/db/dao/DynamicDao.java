/*
 * Stores dynamic-message records in the dynamicinfo table and reads them back in pages. Each
 * public read or save starts a background thread that takes the lock on DynamicDao.class and calls
 * a private method, which opens the database, runs its query or insert, and closes the database.
 * Reads post the resulting list to handler, which passes it to the callback currently stored in
 * the callBack field. The Handler is bound to the looper of the thread that constructs this DAO,
 * so callbacks run on that thread. To page backwards in time, pass the createdate of the oldest
 * record already held to get the next older batch.
 */
package com.wellano.chat.carfriend_bus.db.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.wellano.chat.carfriend_bus.bean.DynamicMsg;
import com.wellano.chat.carfriend_bus.db.DynamicOpenHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.TimeRender;

import java.util.ArrayList;
import java.util.List;

/**
 * 按条件获取个人动态消息，并进行回调处理
 */
public class DynamicDao {

	private String TAG = "DynamicDao";
	public static final int GET_ALL = 0;
	public static final int GET_MUT = 1;
	public static final int GET_LAST = 2;

	private DynamicOpenHelper helper;
	private CallBack<List<DynamicMsg>> callBack;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Logger.i(TAG, "收到数据");
			// msg.obj is always the list built by parseInfos, which is never null, so the callback
			// receives an empty list rather than null when nothing matches.
			List<DynamicMsg> msgs = (List<DynamicMsg>) msg.obj;
			// A null callback means the result is dropped without an error.
			if (callBack != null) {
				callBack.Result(msgs);
			}
		}
	};

	public interface CallBack<T> {
		void Result(T result);
	}

	/**
	 * @param context
	 *            应用的上下文
	 */
	public DynamicDao(Context context) {
		helper = new DynamicOpenHelper(context);
	}

	/**
	 * get messages by time order
	 *
	 * @param count
	 *            message number to get
	 * @param createdate
	 *            get the messages before the createdate;if it is null,get the
	 *            last messages.
	 */
	public void getMutInfos(final int count, final String createdate, int mode,
							CallBack<List<DynamicMsg>> callBack) {
		// The callback goes into a shared field rather than into the thread. If a second read
		// starts before the first delivers, both results go to the second callback.
		this.callBack = callBack;
		new Thread() {
			public void run() {
				List<DynamicMsg> news = null;
				// Locking on the class object serializes database work across every DynamicDao
				// instance, not only this one.
				synchronized (DynamicDao.class) {
					news = getMutInfos(count, createdate);
				}
				Message msg = handler.obtainMessage();
				// Every read sets what to GET_LAST, and handleMessage never reads it.
				msg.what = GET_LAST;
				msg.obj = news;
				handler.sendMessage(msg);
				Logger.i(TAG, "get is finsh");
			};
		}.start();
	}

	/**
	 * according to different of dynamictype to get messages
	 *
	 * @param count
	 *            message number to get
	 * @param createdate
	 *            get the messages before the createdate;if it is null,get the
	 *            last messages.
	 */
	public void getMutInfos(final int count, final String createdate,
							int mode, final String dynamictype, CallBack<List<DynamicMsg>> callBack) {
		// Same flow as the other public read, with the subquery also filtered on dynamictype.
		this.callBack = callBack;
		new Thread() {
			public void run() {
				Logger.i(TAG, "获取动态消息:" + dynamictype);
				List<DynamicMsg> news = null;
				synchronized (DynamicDao.class) {
					news = getMutInfos(count, createdate, dynamictype);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_LAST;
				msg.obj = news;
				handler.sendMessage(msg);
				Logger.e(TAG, "get dynamic by dynamictype is finsh:"
						+ dynamictype);
			};
		}.start();
	}

	/**
	 * get messages by time order
	 *
	 * @param count
	 *            message number to get
	 * @param createdate
	 *            get the messages before the createdate;if it is null,get the
	 *            last messages.
	 */
	private List<DynamicMsg> getMutInfos(int count, String createdate) {
		List<DynamicMsg> newInfos = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Logger.i(TAG, "获取时间:--------" + createdate);
		// The subquery selects the infoids of the count newest rows whose createdate is strictly
		// earlier than the argument, and the join pulls the full rows for those ids. With count 10
		// and 25 older rows, 10 rows come back; with 3 older rows, 3 come back. count is
		// concatenated into the SQL, while createdate is bound as a parameter.
		String sql = "select * from dynamicinfo a,(select infoid infoid2  from dynamicinfo"
				+ " where createdate <  ?"
				+ "  order by createdate desc limit 0,"
				+ count
				+ " ) b where a.infoid=b.infoid2 ";
		String[] args = new String[] { createdate };
		// Null or empty createdate drops the time filter, so the newest count rows overall are
		// returned. args must then be null, because the SQL has no placeholder.
		if (TextUtils.isEmpty(createdate)) {
			sql = "select * from dynamicinfo a,(select infoid infoid2  from dynamicinfo "
					+ "order by createdate desc limit 0,"
					+ count
					+ " ) b where a.infoid=b.infoid2 ";
			args = null;
		}
		Logger.i(TAG, "getNews sql:" + sql);
		db.rawQuery(sql, args).close();

		// The cursor is fully read and closed before the database is closed.
		Cursor cursor1 = db.rawQuery(sql, args);
		newInfos = parseInfos(cursor1);
		cursor1.close();
		db.close();
		return newInfos;
	}

	/**
	 * get messages by time order
	 *
	 * @param count
	 *            message number to get
	 * @param createdate
	 *            get the messages before the createdate;if it is null,get the
	 *            last messages.
	 */
	private List<DynamicMsg> getMutInfos(int count, String createdate,
										 String dynamictype) {
		List<DynamicMsg> newInfos = null;
		SQLiteDatabase db = helper.getWritableDatabase();
		Logger.i(TAG, "获取时间:--------" + createdate);
		// The type filter is applied before the limit. With count 10, the 10 newest rows of this
		// type come back.
		String sql = "select * from dynamicinfo a,(select infoid infoid2  from dynamicinfo"
				+ " where createdate <  ? and dynamictype =?"
				+ "  order by createdate desc limit 0,"
				+ count
				+ " ) b where a.infoid=b.infoid2 ";
		// String.valueOf turns a null dynamictype into the text "null". The query then matches
		// only rows that store that text.
		String[] args = new String[] { createdate, String.valueOf(dynamictype) };
		// Without a createdate only the type placeholder remains, so args shrinks to one element
		// to match it.
		if (TextUtils.isEmpty(createdate)) {
			sql = "select * from dynamicinfo a,(select infoid infoid2  from dynamicinfo "
					+ "where dynamictype =? order by createdate desc limit 0,"
					+ count
					+ " ) b where a.infoid=b.infoid2 ";
			args = new String[] { String.valueOf(dynamictype) };
		}
		Logger.i(TAG, "getNews sql:" + sql);
		db.rawQuery(sql, args).close();

		Cursor cursor1 = db.rawQuery(sql, args);
		newInfos = parseInfos(cursor1);
		cursor1.close();
		db.close();
		return newInfos;
	}

	/**
	 * 解析数据库数据
	 *
	 * @param cursor
	 * @return
	 */
	private List<DynamicMsg> parseInfos(Cursor cursor) {
		// Rows are copied in cursor order. An empty cursor yields an empty list.
		List<DynamicMsg> carInfos = new ArrayList<DynamicMsg>();
		while (cursor.moveToNext()) {
			DynamicMsg info = new DynamicMsg();

			// select * over the join also returns infoid2. Columns are looked up by name, so the
			// values come from the dynamicinfo columns.
			String username = cursor.getString(cursor.getColumnIndex("username"));
			String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			String iconurl = cursor.getString(cursor
					.getColumnIndex("iconurl"));
			String commentcount = cursor.getString(cursor
					.getColumnIndex("commentcount"));
			String imageurl = cursor.getString(cursor.getColumnIndex("imageurl"));
			String dynamictype = cursor.getString(cursor
					.getColumnIndex("dynamictype"));
			String infoid = cursor.getString(cursor.getColumnIndex("infoid"));
			String time = cursor.getString(cursor.getColumnIndex("createdate"));
			String from = cursor.getString(cursor.getColumnIndex("fromwhere"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			Logger.i(TAG, "time:----------" + time);


			info.setUserName(username);
			info.setNickname(nickname);
			info.setIconUrl(iconurl);
			info.setCommentCount(commentcount);
			info.setImageurl(imageurl);
			info.setDynamictype(dynamictype);
			info.setInfoId(infoid);
			info.setIssueTime(time);
			info.setFrom(from);
			info.setContent(content);


			carInfos.add(info);

		}
		Logger.i(TAG, "获取本地数据大小:" + carInfos.size());
		return carInfos;
	}

	/**
	 * 保存一组数据到本地数据库中
	 *
	 * @param infos
	 */
	public void storeMutInfos(final List<DynamicMsg> infos) {
		// The caller gets no result or completion signal. The thread only serializes the insert
		// with other locked operations.
		new Thread() {
			public void run() {
				synchronized (DynamicDao.class) {
					saveMutInfos(infos);
				}
			};
		}.start();

	}

	/**
	 * 保存一组数据到本地数据库中
	 *
	 * @param news
	 * @return true
	 */
	private boolean saveMutInfos(List<DynamicMsg> news) {
		Logger.i(TAG, "saveMutInfos================");
		SQLiteDatabase db = helper.getWritableDatabase();
		// One ContentValues is reused for every row. Each pass overwrites all ten keys, so no
		// value carries over from the previous record.
		ContentValues values = new ContentValues();
		for (DynamicMsg s : news) {
			values.put("username", s.getUserName());
			values.put("nickname", s.getNickname());
			values.put("iconurl", s.getIconUrl());
			values.put("commentcount", s.getCommentCount());
			values.put("imageurl", s.getImageurl());
			values.put("dynamictype", s.getDynamictype());
			values.put("content", s.getContent());
			values.put("infoid", s.getInfoId());
			values.put("fromwhere", s.getFrom());
			// The batch path stores the issue time after TimeRender.fomateDateString, while
			// saveSingleInfo stores getIssueTime unchanged.
			String time = TimeRender.fomateDateString(s.getIssueTime());
			values.put("createdate", time);
			Logger.i(TAG, "dynamictype:" + s.getDynamictype());
			// A record whose infoid is already stored breaks the primary key.
			// SQLiteDatabase.insert then returns -1 rather than throwing, the loop continues, and
			// the method still returns true.
			db.insert("dynamicinfo", null, values);
		}
		db.close();
		return true;
	}

	/**
	 * 保存单条数据到本地数据库中
	 *
	 * @param news
	 * @return 插入行的行号，失败时为-1
	 */
	private long saveSingleInfo(DynamicMsg news) {
		// Runs on the caller's thread and does not take the DynamicDao.class lock.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("username", news.getUserName());
		values.put("nickname", news.getNickname());
		values.put("iconurl", news.getIconUrl());
		values.put("commentcount", news.getCommentCount());
		values.put("imageurl", news.getImageurl());
		values.put("dynamictype", news.getDynamictype());
		values.put("content", news.getContent());
		values.put("infoid", news.getInfoId());
		values.put("fromwhere", news.getFrom());
		values.put("createdate", news.getIssueTime());
		long affectLine = db.insert("dynamicinfo", null, values);

		db.close();
		return affectLine;
	}

	/**
	 * 删除个人动态消息记录
	 */
	public void deleteNews() {
		// This runs on its own thread under the class lock. deleteAllNews does the same delete
		// synchronously on the caller's thread.
		new Thread() {
			public void run() {
				synchronized (DynamicDao.class) {
					SQLiteDatabase db = helper.getWritableDatabase();
					int count = db.delete("dynamicinfo", null, null);
					Logger.i(TAG, "成功删除" + count + "行数据");
					db.close();
				}
			};
		}.start();

	}

	/**
	 * Deletes every row on the caller's thread and does not take the DynamicDao.class lock, so it
	 * can overlap a locked background operation.
	 */
	public void deleteAllNews() {
		SQLiteDatabase db = helper.getWritableDatabase();
		int count = db.delete("dynamicinfo", null, null);
		Logger.i(TAG, "成功删除" + count + "行数据");
		db.close();

	}

}
