/*
 * Supplies one shared SQLiteOpenHelper for shanjian.db and creates its two tables, tab_Favorite
 * and tab_PushMessage, when the database is first created. DBFavorite and DBPushMessage both
 * obtain it through getInstance.
 */
package cn.talbenia.shanjian_v2.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

	private static DBHelper mdbHelper;

	private static final String dbname = "shanjian.db";

	private static final int version = 1;
	
	private String TAG = "DBTAG";
	private DBHelper(Context context) {
		super(context, dbname, null, version);
	}

	/**
	 * Creates the single instance on the first call; later calls return it and ignore their
	 * context.
	 */
	public static DBHelper getInstance(Context context) {
		if (mdbHelper == null) {
			mdbHelper = new DBHelper(context);
		}
		return mdbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is created only if sqlite_master does not already list it.
		if (!tabIsExist(db, "tab_Favorite")) {

			// strUrl is UNIQUE here, which backs the duplicate check in DBFavorite;
			// tab_PushMessage has no such constraint.
			String strSQLText = "create table tab_Favorite(nID INTEGER PRIMARY KEY AUTOINCREMENT,strTitle varchar(100) NOT NULL,strUrl varchar(100) NOT NULL UNIQUE,dtDateTime varchar(30))";

			db.execSQL(strSQLText);

			Log.i(TAG, "创建表tab_Favorite成功");
		}
		if (!tabIsExist(db, "tab_PushMessage")) {//判断表是否存在

			String strSQLText = "create table tab_PushMessage(nID INTEGER PRIMARY KEY AUTOINCREMENT,strTitle varchar(100) NOT NULL,strUrl varchar(100) NOT NULL, dtDateTime varchar(30),nIsRead INTEGER)";
			Log.i(TAG, "创建表tab_PushMessage成功");
			db.execSQL(strSQLText);//创建表tab_PushMessage
		}
	}

	/**
	 * Empty while version is 1; raising version without adding code here leaves the existing
	 * tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/*
	 * 判断表是否存在
	 */
	public boolean tabIsExist(SQLiteDatabase db, String tabName) {
		// Returns false for a null name or when the query throws; the name is trimmed before the
		// lookup.
		boolean result = false;
		if (tabName == null) {
			return false;
		}

		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name ='"
					+ tabName.trim() + "'";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}
}
