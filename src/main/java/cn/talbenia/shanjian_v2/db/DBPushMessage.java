/*
 * Keeps received push messages in tab_PushMessage with a read flag, and offers insert, delete,
 * count, newest-first paging and mark-as-read. It uses the database shared through DBHelper, and
 * every method except getPageNum closes this instance's handle when done.
 */
package cn.talbenia.shanjian_v2.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.talbenia.shanjian_v2.entity.PushMessage;
import cn.talbenia.shanjian_v2.util.Const;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class DBPushMessage {

	private SQLiteDatabase dbObj;
	private DBHelper dbHelper;

	public DBPushMessage(Context context) {

		dbHelper = DBHelper.getInstance(context);
		dbObj = dbHelper.getWritableDatabase();
	}

	public int saveMessage(PushMessage pMess) throws Exception {

		ContentValues values = new ContentValues();
		values.put("strTitle", pMess.strTitle);
		values.put("strUrl", pMess.strUrl);
		values.put("dtDateTime", pMess.dtDateTime);
		// New messages always start unread; updateIsRead later sets nIsRead to 1.
		values.put("nIsRead", Const.MESSAGE_UNREAD);

		dbObj.insert("tab_PushMessage", null, values);

		getMessage(1);
		dbObj.close();
		// Always returns 0; the insert result is not checked.
		return 0;
	}

	public void delMessage(String nID) throws Exception {
		// As in DBFavorite, nID may be a single id or a comma-separated list such as "2,4".
		dbObj.execSQL("delete from tab_PushMessage where nID in(" + nID + ")");
		dbObj.close();
	}

	/**
	 * Returns the total number of stored messages, not a number of pages.
	 */
	public int getPageNum() throws Exception {

		int pageNum = 0; // 总记录数
		String sql = "select count(*) as count from tab_PushMessage";
		Cursor cursor = dbObj.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			pageNum = cursor.getInt(cursor.getColumnIndex("count"));

		}
		cursor.close();

		return pageNum;

	}

	public ArrayList<PushMessage> getMessage(int pageIndex) throws Exception {

		ArrayList<PushMessage> myList = new ArrayList<PushMessage>();

		// 1-based paging: with a PAGESIZE of 10, page 2 skips the 10 newest rows and reads the
		// next 10.
		int startPageIndex = Const.PAGESIZE * (pageIndex - 1);

		String sql = "select * from tab_PushMessage order by nID desc limit "
				+ startPageIndex + ", " + Const.PAGESIZE;
		Cursor myCursor = dbObj.rawQuery(sql, null);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		while (myCursor.moveToNext()) {
			PushMessage pMess = new PushMessage();
			pMess.nID = myCursor.getInt(myCursor.getColumnIndex("nID"));
			pMess.strTitle = myCursor.getString(myCursor
					.getColumnIndex("strTitle"));
			pMess.strUrl = myCursor.getString(myCursor
					.getColumnIndex("strUrl"));
			pMess.dtDateTime = myCursor
					.getString(myCursor.getColumnIndex("dtDateTime"));

			// nIsRead holds either Const.MESSAGE_UNREAD from saveMessage or 1 from updateIsRead.
			pMess.isRead = myCursor.getInt(myCursor.getColumnIndex("nIsRead"));

			if (pMess != null) {

				myList.add(pMess);

			}

		}
		myCursor.close();

		Log.i("---myList---->", "" + myList.size());

		dbObj.close();
		return myList;
	}

	public void updateIsRead(int nID) {
		// Marks the one message with this nID as read by setting nIsRead to 1.
		dbObj.execSQL("update tab_PushMessage set nIsRead=1 where nID='" + nID
				+ "'");
		dbObj.close();
	}
}
