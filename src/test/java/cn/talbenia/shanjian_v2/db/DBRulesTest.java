/*
 * Checks that DBFavorite rejects a second favorite with the same URL even under a new title, while
 * DBPushMessage stores an identical message twice.
 */
package cn.talbenia.shanjian_v2.db;

import static org.junit.Assert.assertEquals;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.entity.MyFavorite;
import cn.talbenia.shanjian_v2.entity.PushMessage;

import org.junit.Test;

public class DBRulesTest extends AppTestBase {

	@Test
	public void favoriteRefusesSameUrlButPushKeepsRepeats() throws Exception {
		MyFavorite fav = new MyFavorite();
		fav.strTitle = "a";
		fav.strUrl = "http://h/a";
		// 0 marks a saved favorite; saving the same strUrl again, now titled "b", must give -1 and
		// leave the page count at 1.
		assertEquals(0, new DBFavorite(app).saveFavorite(fav));
		fav.strTitle = "b";
		assertEquals(-1, new DBFavorite(app).saveFavorite(fav));
		assertEquals(1, new DBFavorite(app).getPageNum());

		PushMessage msg = new PushMessage();
		msg.strTitle = "m";
		msg.strUrl = "http://h/a";
		new DBPushMessage(app).saveMessage(msg);
		new DBPushMessage(app).saveMessage(msg);
		assertEquals(2, new DBPushMessage(app).getPageNum());
	}
}
