/*
 * Keeps the device's signed-in accounts in a SQLite table keyed by user id. Each row holds the
 * credentials, the first password while it is unchanged, an online flag, and the login data as
 * Gson JSON. saveOnline clears every online flag before it writes, so at most one row is online,
 * and findOnline and modifyOnlinePwd both act on that row. The single instance is built on
 * FenteTix.appContext.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.AccountLoginBean;

/** The accounts that signed in on this device; at most one is online. */
public class AccountDao extends SQLiteOpenHelper {

	private static final String TABLE = "account";

	private static AccountDao instance;

	/**
	 * synchronized so that two threads cannot each build a helper.
	 */
	public static synchronized AccountDao getInstance() {
		if (instance == null) {
			instance = new AccountDao(FenteTix.appContext);
		}
		return instance;
	}

	private AccountDao(Context context) {
		// Version 1; onUpgrade is empty, so a raised version would leave the old table as it is.
		super(context, "account.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE account (user_id TEXT PRIMARY KEY, account TEXT, password TEXT,"
				+ " inital_pwd TEXT, online INTEGER, data TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Saves a signed-in account as the one online; initalPwd is kept while the password is the first one. */
	public void saveOnline(String account, String password, boolean isInitalPwd, AccountLoginBean.Data data) {
		// Runs first so that the row written next is the only one with online = 1.
		setOffline();
		ContentValues values = new ContentValues();
		values.put("user_id", data.getUserId());
		values.put("account", account);
		values.put("password", password);
		// Storing null clears an initial password kept from an earlier sign-in by the same user.
		values.put("inital_pwd", isInitalPwd ? password : null);
		values.put("online", 1);
		values.put("data", new Gson().toJson(data));
		// CONFLICT_REPLACE puts a new row in place of an existing one with the same user_id
		// instead of failing.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** The online account as {account, password}, or null. */
	public String[] findOnline() {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "account", "password" },
				"online = ?", new String[] { "1" }, null, null, null);
		try {
			// Only the first match is read; the reset in saveOnline keeps the matches to one.
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1) } : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Returns null when the user has no row or when the password has since been changed.
	 */
	public String findInitalPwd(String userId) {
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "inital_pwd" }, "user_id = ?",
				new String[] { userId }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Sets the online account's password (no longer the initial one) and its online flag. */
	public void modifyOnlinePwd(String password, boolean online) {
		ContentValues values = new ContentValues();
		values.put("password", password);
		values.putNull("inital_pwd");
		values.put("online", online ? 1 : 0);
		// With no online row nothing is updated; passing online as false takes the row offline, so
		// findOnline then returns null.
		getWritableDatabase().update(TABLE, values, "online = ?", new String[] { "1" });
	}

	public void setOffline() {
		ContentValues values = new ContentValues();
		values.put("online", 0);
		getWritableDatabase().update(TABLE, values, null, null);
	}
}
