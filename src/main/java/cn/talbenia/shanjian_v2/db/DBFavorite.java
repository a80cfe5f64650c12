/*
 * Stores, deletes, counts and pages bookmarked title and URL entries in tab_Favorite, using the
 * database shared through DBHelper. Each instance opens one writable handle in its constructor.
 * saveFavorite, delFavorite and getMyFav close that handle when done, while getPageNum leaves it
 * open, so a count can come before a page read on the same instance.
 */
package cn.talbenia.shanjian_v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.talbenia.shanjian_v2.entity.MyFavorite;
import cn.talbenia.shanjian_v2.util.Const;

import java.util.ArrayList;

public class DBFavorite {

	private SQLiteDatabase dbObj;
	private DBHelper dbHelper;
	public static int ALLRECORD = -1;

	public DBFavorite(Context context) {
		dbHelper = DBHelper.getInstance(context);
		dbObj = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns -1 without inserting when a row with the same strUrl already exists; otherwise
	 * inserts and returns 0. This check matches the UNIQUE constraint on strUrl.
	 */
	public int saveFavorite(MyFavorite myFav) throws Exception {
		// 判断对应的元组是否存在
		String SQLCountText = "select count(strUrl) as count from tab_Favorite where strUrl=?";
		Cursor countCursor = dbObj.rawQuery(SQLCountText,
				new String[] { String.valueOf(myFav.strUrl) });
		while (countCursor.moveToNext()) {
			int urlNum = countCursor
					.getInt(countCursor.getColumnIndex("count"));

			if (urlNum > 0) {

				countCursor.close();
				dbObj.close();
				return -1;
			}
		}
		countCursor.close();

		// 不存在，插入新纪录
		ContentValues values = new ContentValues();
		values.put("strTitle", myFav.strTitle);
		values.put("strUrl", myFav.strUrl);
		values.put("dtDateTime", myFav.dtDateTime);

		// The insert result is not checked, so 0 is returned whether or not a row was added.
		dbObj.insert("tab_Favorite", null, values);

		dbObj.close();
		return 0;
	}

	public void delFavorite(String nID) throws Exception {
		// nID is placed into the IN list as given, so it may hold one id or a comma-separated list
		// such as "3,7".
		dbObj.execSQL("delete from tab_Favorite where nID in(" + nID + ")");
		dbObj.close();
	}

	/**
	 * Returns the total row count of tab_Favorite, not a number of pages.
	 */
	public int getPageNum() throws Exception {
		int pageNum = 0; // 总记录数
		String sql = "select count(*) as count from tab_Favorite";
		Cursor cursor = dbObj.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			pageNum = cursor.getInt(cursor.getColumnIndex("count"));

		}
		cursor.close();

		return pageNum;

	}

	public ArrayList<MyFavorite> getMyFav(int pageIndex) throws Exception {

		ArrayList<MyFavorite> myList = new ArrayList<MyFavorite>();
		// Turns a 1-based page number into a row offset: with a PAGESIZE of 10, page 1 starts at
		// row 0 and page 3 at row 20, with the newest nID first.
		int startPageIndex = Const.PAGESIZE * (pageIndex - 1);
		String sql = "select * from tab_Favorite order by nID desc limit "
				+ startPageIndex + ", " + Const.PAGESIZE;
		Cursor myCursor = dbObj.rawQuery(sql, null);
		while (myCursor.moveToNext()) {
			MyFavorite myFav = new MyFavorite();
			myFav.nID = myCursor.getInt(myCursor.getColumnIndex("nID"));
			myFav.strTitle = myCursor.getString(myCursor
					.getColumnIndex("strTitle"));
			myFav.strUrl = myCursor.getString(myCursor
					.getColumnIndex("strUrl"));
			myFav.dtDateTime = myCursor.getString(myCursor
					.getColumnIndex("dtDateTime"));
			if(myFav != null)
				myList.add(myFav);

		}
		myCursor.close();

		dbObj.close();
		return myList;
	}
}
