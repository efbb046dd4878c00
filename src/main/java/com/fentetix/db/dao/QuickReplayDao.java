/*
 * Stores quick-reply text in one SQLite table. Each row carries a gender and either a member's
 * user id or USER_SERVER for templates from the server. The server set for a gender is replaced by
 * calling delQuickReplayServer and then addQuickReplayServer. queryQuickReplay merges a member's
 * rows with that set, and delQuickReplay never removes server rows.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.EmailTemplateBean;

import java.util.ArrayList;

/** Quick-reply templates: the server's (userId SERVER) per gender, and each member's own. */
public class QuickReplayDao extends SQLiteOpenHelper {

	/**
	 * Stored in user_id in place of a member id to mark rows that came from the server.
	 */
	public static final String USER_SERVER = "SERVER";

	/**
	 * One row as read back; the gender column is not loaded.
	 */
	public static class QuickReplay {
		public long id;
		public String content;
		public String userId;
	}

	private static QuickReplayDao instance;

	public static synchronized QuickReplayDao getInstance() {
		if (instance == null) {
			instance = new QuickReplayDao(FenteTix.appContext);
		}
		return instance;
	}

	private QuickReplayDao(Context context) {
		super(context, "quick_replay.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT ids only grow, so ordering by id follows the order of insertion.
		db.execSQL("CREATE TABLE quick_replay (id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT,"
				+ " user_id TEXT, gender INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns zero when the gender has no server rows, for example before any template list was
	 * stored.
	 */
	public int queryQuickReplayServerCount(int gender) {
		Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM quick_replay WHERE user_id = ? AND gender = ?",
				new String[] { USER_SERVER, String.valueOf(gender) });
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** The member's own templates, newest first, then, with withServer, the server's for the gender. */
	public ArrayList<QuickReplay> queryQuickReplay(String userId, int gender, boolean withServer) {
		ArrayList<QuickReplay> result = new ArrayList<QuickReplay>();
		// The parentheses keep the gender test applied to both user ids.
		String where = withServer ? "(user_id = ? OR user_id = ?) AND gender = ?" : "user_id = ? AND gender = ?";
		String[] args = withServer ? new String[] { userId, USER_SERVER, String.valueOf(gender) }
				: new String[] { userId, String.valueOf(gender) };
		Cursor c = getReadableDatabase().query("quick_replay", new String[] { "id", "content", "user_id" }, where, args,
				null, null, "id DESC");
		try {
			while (c.moveToNext()) {
				QuickReplay item = new QuickReplay();
				item.id = c.getLong(0);
				item.content = c.getString(1);
				item.userId = c.getString(2);
				result.add(item);
			}
		} finally {
			c.close();
		}
		return result;
	}

	public void addQuickReplay(String content, String userId, int gender) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("user_id", userId);
		values.put("gender", gender);
		getWritableDatabase().insert("quick_replay", null, values);
	}

	public void delQuickReplayServer(int gender) {
		getWritableDatabase().delete("quick_replay", "user_id = ? AND gender = ?",
				new String[] { USER_SERVER, String.valueOf(gender) });
	}

	public void addQuickReplayServer(EmailTemplateBean bean, int gender) {
		// A bean with no data list adds nothing and leaves the earlier server rows as they are.
		if (bean.getData() == null) {
			return;
		}
		// Each string becomes its own row, inserted in list order; calling this without
		// delQuickReplayServer first adds the same texts again.
		for (String content : bean.getData()) {
			addQuickReplay(content, USER_SERVER, gender);
		}
	}

	/** Deletes one of a member's own templates; the server's stay. */
	public void delQuickReplay(long id) {
		// An id that belongs to a server row matches nothing, so the call deletes nothing.
		getWritableDatabase().delete("quick_replay", "id = ? AND user_id != ?",
				new String[] { String.valueOf(id), USER_SERVER });
	}
}
