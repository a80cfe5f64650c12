/*
 * Tests MyFavoriteActivity's paged list of saved favorites. Twelve rows are saved and ten load
 * first, newest first; the footer loads the rest, a tap opens a row in DetailViewActivity, and
 * manage mode deletes the checked rows. Each load runs on the ThreadService worker and changes the
 * list only when its posted work runs.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.db.DBFavorite;
import cn.talbenia.shanjian_v2.entity.MyFavorite;
import cn.talbenia.shanjian_v2.entity.MyFavoriteAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import xt.com.sjsm.id12973125.R;

public class MyFavoriteActivityTest extends AppTestBase {

	private MyFavoriteActivity a;
	private ListView list;

	private String title(int position) {
		return ((MyFavorite) list.getItemAtPosition(position)).strTitle;
	}

	@Test
	public void favoritesPageOpenAndDeleteChecked() throws Exception {
		for (int i = 1; i <= 12; i++) {
			MyFavorite fav = new MyFavorite();
			fav.strTitle = "t" + i;
			fav.strUrl = "http://h/" + i;
			new DBFavorite(app).saveFavorite(fav);
		}
		a = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		runWorker(a);
		list = (ListView) a.findViewById(R.id.fav_list);
		// The list holds ten favorites plus XListView's header and footer rows; position 0 is the
		// header, so t12, the newest, is at 1.
		assertEquals(10 + 2, list.getCount());
		assertEquals("t12", title(1));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		joinWorker(a);
		assertEquals("the worker leaves the shown list to the UI thread", 10 + 2, list.getAdapter().getCount());
		runWorker(a);
		assertEquals(12 + 2, list.getCount());
		assertEquals("t1", title(12));
		// With all twelve shown, the footer is hidden.
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_content).getVisibility());

		// Position 2 is the second newest, t11.
		tap(list, 2);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("t11", detail.getStringExtra("STR_TITLE"));
		assertEquals("http://h/11", detail.getStringExtra("STR_URL"));

		a.findViewById(R.id.btnFavManage).performClick();
		// In manage mode a tap checks the row rather than opening it, so t12 and t10, at position
		// 3, are checked.
		MyFavoriteAdapter.ViewHolder row = (MyFavoriteAdapter.ViewHolder) tap(list, 1).getTag();
		assertEquals(View.VISIBLE, row.favCheck.getVisibility());
		assertTrue(row.favCheck.isChecked());
		tap(list, 3);
		a.findViewById(R.id.btnDelFav).performClick();
		runWorker(a);
		// Deleting two of twelve leaves ten; the list reloads its first page, so t11 and t9 now
		// lead and the delete button is hidden.
		assertEquals(10, new DBFavorite(app).getPageNum());
		assertEquals(10 + 2, list.getCount());
		assertEquals("t11", title(1));
		assertEquals("t9", title(2));
		assertEquals(View.GONE, a.findViewById(R.id.btnDelFav).getVisibility());
	}
}
