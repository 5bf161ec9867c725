/*
 * Runs single ORMLite statements against whichever helper class the caller names. Every method
 * pairs OpenHelperManager.getHelper with releaseHelper in a finally block, so the helper's use
 * count comes back down even when the statement throws. The write methods return nothing, so a
 * failed delete, update or save shows only in the log.
 */
package com.wellano.chat.carfriend_bus.db.manager;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * Model access through an ORMLite helper class. Each call takes the helper, runs one statement
 * and releases it; a failed statement is logged and reads as null.
 */
public class BaseModelManager {

	/**
	 * Every DAO here is typed with Integer ids, matching the generated int id of BaseModel.
	 */
	private <T> Dao<T, Integer> getDao(Class<T> model, OrmLiteSqliteOpenHelper helper) throws SQLException {
		return helper.getDao(model);
	}

	public <T> List<T> getModelsByAttribute(Class<T> model, Class<? extends OrmLiteSqliteOpenHelper> helperClass,
			Context context, String column1, Object value1, String column2, Object value2) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, helperClass);
		try {
			// Both conditions must hold: column1 must equal value1 and column2 must equal value2.
			// No matching row gives an empty list, not null.
			return getDao(model, helper).queryBuilder().where().eq(column1, value1).and().eq(column2, value2).query();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	public <T> List<T> getAllModels(Class<T> model, Class<? extends OrmLiteSqliteOpenHelper> helperClass, Context context) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, helperClass);
		try {
			return getDao(model, helper).queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	public <T> void delModels(Class<T> model, Class<? extends OrmLiteSqliteOpenHelper> helperClass, Context context,
			String column, Object value) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, helperClass);
		try {
			DeleteBuilder<T, Integer> builder = getDao(model, helper).deleteBuilder();
			// Every row whose column equals the value is deleted, not just the first.
			builder.where().eq(column, value);
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	public <T> void updateModels(Class<T> model, Class<? extends OrmLiteSqliteOpenHelper> helperClass, Context context,
			String whereColumn, Object whereValue, String setColumn, Object setValue) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, helperClass);
		try {
			UpdateBuilder<T, Integer> builder = getDao(model, helper).updateBuilder();
			// Only setColumn changes, and it changes on every row that matches the where
			// condition.
			builder.updateColumnValue(setColumn, setValue).where().eq(whereColumn, whereValue);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}

	/**
	 * The argument order differs from the other methods: the object comes before the helper class.
	 * createOrUpdate inserts the object when its id is not found and updates that row otherwise.
	 */
	public <T> void saveOrUpdateModel(Class<T> model, Context context, T object,
			Class<? extends OrmLiteSqliteOpenHelper> helperClass) {
		OrmLiteSqliteOpenHelper helper = OpenHelperManager.getHelper(context, helperClass);
		try {
			getDao(model, helper).createOrUpdate(object);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			OpenHelperManager.releaseHelper();
		}
	}
}
