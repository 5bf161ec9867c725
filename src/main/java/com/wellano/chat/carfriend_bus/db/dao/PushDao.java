/*
 * Persists push notices and their replies in pushmsg.db and reads them back for one xxzh value at
 * a time. Every method opens the database, does its work, and closes it again. Inserts and deletes
 * synchronize on PushDao.class, but reads and setNoticeReaded do not. Several methods catch any
 * exception and return a sentinel instead (null, -1, false or 0), so callers must check these
 * values. Debug toasts are raised through the stored context.
 */
package com.wellano.chat.carfriend_bus.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.wellano.chat.carfriend_bus.bean.PushNotice;
import com.wellano.chat.carfriend_bus.db.PushOpenHelper;
import com.wellano.chat.carfriend_bus.util.Logger;
import com.wellano.chat.carfriend_bus.util.PromtTools;

import java.util.ArrayList;
import java.util.List;

public class PushDao {

    private String TAG = "PushDao";
    public static final int GET_ALL = 0;
    public static final int GET_MUT = 1;

    private PushOpenHelper helper;
    private MsgCallBack<List<PushNotice>> callBack;
    /**
     * Used only to show debug toasts from the read and save paths.
     */
    private Context context;

    public interface MsgCallBack<T> {
        void Result(T result);
    }

    /**
     * @param context 应用的上下文
     */
    public PushDao(Context context) {
        this.context = context;
        helper = new PushOpenHelper(context);
    }

    /**
     * Pages through notice_table with LIMIT start,count; for example, start 20 and count 10 gives
     * rows 21 to 30. There is no ORDER BY and no xxzh filter, and only title, time, fromw and
     * content are filled.
     */
    private List<PushNotice> getMutMsgNotice(int start, int count) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "select * from notice_table limit " + start + ","
                + count;
        Cursor cursor = db.rawQuery(sql, null);
        List<PushNotice> msgs = new ArrayList<>();
        while (cursor.moveToNext()) {
            PushNotice msg = new PushNotice();
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String fromw = cursor.getString(cursor.getColumnIndex("fromw"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            msg.setTitle(title);
            msg.setTime(time);
            msg.setFromw(fromw);
            msg.setContent(content);
            msgs.add(msg);
        }
        cursor.close();
        db.close();
        return msgs;
    }

    public List<PushNotice> getAllNotice(String xxzh, boolean resort) {
        List<PushNotice> msgs = null;
        try {
            String sql;
            String[] args = null;
            // A null xxzh throws here; the catch below turns that into a null return.
            if (!xxzh.equals("")) {
                sql = "select * from notice_table where xxzh=?";
                // Only the xxzh branch makes newest-first ordering optional through resort. The
                // empty-xxzh branch is always ordered by time desc.
                if (resort) {
                    sql = "select * from notice_table where xxzh=?"
                            + " order by time desc ";
                }
                args = new String[] { xxzh };
            } else {
                // An empty xxzh is answered with the rows stored under the fixed value "888",
                // inlined into the SQL.
                sql = "select * from notice_table where xxzh='" + "888"
                        + "' order by time desc";
            }
            SQLiteDatabase db = helper.getWritableDatabase();

            Logger.i(TAG, "getAllNotice sql:" + sql);
            Cursor cursor = db.rawQuery(sql, args);
            msgs = new ArrayList<>();
            while (cursor.moveToNext()) {
                PushNotice msg = new PushNotice();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String fromw = cursor.getString(cursor.getColumnIndex("fromw"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String msgid = cursor.getString(cursor.getColumnIndex("msgid"));
                String jgid = cursor.getString(cursor.getColumnIndex("jgid"));
                int isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));
                msg.setId(id);
                msg.setMsgid(msgid);
                msg.setTitle(title);
                msg.setTime(time);
                msg.setFromw(fromw);
                msg.setContent(content);
                msg.setReaded(isreaded);
                msg.setJgid(jgid);
                msgs.add(msg);
            }
            cursor.close();
            db.close();
            PromtTools
                    .showDebugToast(context, "getAll Notice Ok" + msgs.size());
        } catch (Exception e) {
            msgs = null;
        }
        return msgs;
    }

    public PushNotice getNoticeById(String id) {

        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "select * from notice_table where id=?";
        // String.valueOf turns a null id into the text "null", which is then used as the lookup
        // key.
        Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
        // The object is created before the query and returned even when no row matches. In that
        // case its fields are unset and isreaded is not applied.
        PushNotice msg = new PushNotice();
        String msgid = null;
        String jgid = null;
        int isreaded = 0;
        while (cursor.moveToNext()) {
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String time = cursor.getString(cursor.getColumnIndex("time"));
            String fromw = cursor.getString(cursor.getColumnIndex("fromw"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            // The stored id is read but discarded; setId below uses the argument, which equals it
            // for a matching row.
            cursor.getString(cursor.getColumnIndex("id"));
            msgid = cursor.getString(cursor.getColumnIndex("msgid"));
            jgid = cursor.getString(cursor.getColumnIndex("jgid"));
            isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));

            msg.setId(id);
            msg.setMsgid(msgid);
            msg.setTitle(title);
            msg.setTime(time);
            msg.setFromw(fromw);
            msg.setContent(content);
            msg.setReaded(isreaded);
            msg.setJgid(jgid);

        }
        cursor.close();
        db.close();
        return msg;
    }

    public long saveNotice(PushNotice msg) {
        // Serializes with deleteNotice, saveReply and other saves across all PushDao instances.
        // saveMutNotice enters this lock once per notice.
        synchronized (PushDao.class) {
            long affectLine = -1;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("id", msg.getId());
                values.put("title", msg.getTitle());
                values.put("content", msg.getContent());
                values.put("time", msg.getTime());
                values.put("fromw", msg.getFromw());
                values.put("isreaded", msg.getReaded());
                values.put("xxzh", msg.getXxzh());
                values.put("jgid", msg.getJgid());
                Logger.i(TAG, "saveNotice xxzh:" + msg.getXxzh());
                // An id that is already stored violates the primary key. insert then returns -1
                // without throwing, which takes the failure branch below.
                affectLine = db.insert("notice_table", null, values);
                db.close();
            } catch (Exception e) {
                return -1;
            }
            // Row ids from a successful insert are positive, so anything else is logged as a
            // failure.
            if (affectLine > 0) {
                Logger.i(TAG, "saveNotice ok:" + affectLine);
            } else {
                Logger.i(TAG, "failure :" + affectLine);
            }
            PromtTools.showDebugToast(context, "save Notice Ok");
            return affectLine;
        }
    }

    public boolean deleteNotice(String id) {
        synchronized (PushDao.class) {
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                String sql = "delete from notice_table where id=?";
                Logger.i(TAG, "deleteNotice sql:" + sql);
                // Returns true whenever no exception occurs, even if no row had that id.
                db.execSQL(sql, new Object[] { String.valueOf(id) });
                db.close();
                return true;
            } catch (Exception e) {
                return false;
            }

        }
    }

    public boolean saveMutNotice(List<PushNotice> msgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // Each notice goes through saveNotice with its own open, lock and close. Individual
        // failures are ignored, and the method still returns true.
        for (PushNotice s : msgs) {
            saveNotice(s);
        }
        return true;
    }

    /**
     * Runs without the PushDao.class lock, and an id with no row changes nothing without any
     * signal.
     */
    public void setNoticeReaded(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String sql = "update notice_table set isreaded = 1 where id=?";
        db.execSQL(sql, new Object[] { String.valueOf(id) });
        db.close();
    }

    /**
     * Counts rows by stepping through the cursor. Only rows whose isreaded is exactly 0 are
     * counted, so rows with a null isreaded are not included.
     */
    public int getUnreadNotice(String xxzh) {
        int i = 0;
        try {
            String sql = "select * from notice_table where isreaded = 0 and  xxzh=?";
            SQLiteDatabase db = helper.getWritableDatabase();
            Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(xxzh) });
            while (cursor.moveToNext()) {
                i++;
            }
            cursor.close();
            db.close();
            PromtTools.showDebugToast(context, "getUnreadNotice  Ok:" + i);
        } catch (Exception e) {
            i = 0;
        }
        return i;
    }

    public long saveReply(PushNotice msg) {
        synchronized (PushDao.class) {
            // The database is opened before the try block so that the catch block can close it.
            SQLiteDatabase db = helper.getWritableDatabase();
            long affectLine = -1;
            try {
                ContentValues values = new ContentValues();
                values.put("id", msg.getId());
                values.put("xxzh", msg.getXxzh());
                values.put("title", msg.getTitle());
                values.put("content", msg.getContent());
                values.put("time", msg.getTime());
                values.put("fromw", msg.getFromw());
                values.put("isreaded", msg.getReaded());
                // notice_reply is keyed by time, so two replies carrying the same time string
                // collide. The second insert then returns -1.
                affectLine = db.insert("notice_reply", null, values);
                db.close();
            } catch (Exception e) {
                db.close();
                return -1;
            }

            if (affectLine > 0) {
                Logger.i(TAG, "saveNotice ok:" + affectLine);
            } else {
                Logger.i(TAG, "failure :" + affectLine);
            }
            PromtTools.showDebugToast(context, "save Notice Ok");
            return affectLine;
        }
    }

    public List<PushNotice> getReplys(String rid, String xxzh) {
        // Both the reply's parent id and xxzh must match. There is no ORDER BY, so replies come
        // back in SQLite's row order.
        String sql = "select * from notice_reply where id=?"
                + " and xxzh=?";
        SQLiteDatabase db = helper.getReadableDatabase();
        Logger.i(TAG, "getReplys sql:" + sql);
        Cursor cursor = db.rawQuery(sql,
                new String[] { String.valueOf(rid), String.valueOf(xxzh) });
        try {
            List<PushNotice> msgs = new ArrayList<>();
            while (cursor.moveToNext()) {
                PushNotice msg = new PushNotice();
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String fromw = cursor.getString(cursor.getColumnIndex("fromw"));
                String content = cursor.getString(cursor
                        .getColumnIndex("content"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                int isreaded = cursor.getInt(cursor.getColumnIndex("isreaded"));
                msg.setId(id);
                msg.setTitle(title);
                msg.setTime(time);
                msg.setFromw(fromw);
                msg.setContent(content);
                msg.setReaded(isreaded);
                // Every reply read here has isRemote set to 0.
                msg.setIsRemote(0);
                msgs.add(msg);
            }
            cursor.close();
            db.close();
            Logger.i(TAG, "getReplys Notice Ok:" + msgs.size());
            return msgs;
        } catch (Exception e) {
            cursor.close();
            db.close();
            return null;
        }
    }

}
