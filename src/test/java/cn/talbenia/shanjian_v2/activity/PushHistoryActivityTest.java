/*
 * Tests PushHistoryActivity's paged list of stored push messages. Twelve are saved and ten are
 * shown, newest first; the footer loads the rest, a tap opens DetailViewActivity with the
 * message's title and URL, and manage mode deletes the checked rows. Loads run on the
 * ThreadService worker and reach the list only when their posted work runs.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.db.DBPushMessage;
import cn.talbenia.shanjian_v2.entity.PushMessage;
import cn.talbenia.shanjian_v2.entity.PushMessageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import xt.com.sjsm.id12973125.R;

public class PushHistoryActivityTest extends AppTestBase {

	private PushHistoryActivity a;
	private ListView list;

	private String title(int position) {
		return ((PushMessage) list.getItemAtPosition(position)).strTitle;
	}

	@Test
	public void historyPagesOpensAndDeletesChecked() throws Exception {
		for (int i = 1; i <= 12; i++) {
			PushMessage msg = new PushMessage();
			msg.strTitle = "m" + i;
			msg.strUrl = "http://h/" + i;
			new DBPushMessage(app).saveMessage(msg);
		}
		a = Robolectric.buildActivity(PushHistoryActivity.class).setup().get();
		runWorker(a);
		list = (ListView) a.findViewById(R.id.pMess_list);
		// The list holds ten messages plus the header and footer rows, and m12 sits just below the
		// header.
		assertEquals(10 + 2, list.getCount());
		assertEquals("m12", title(1));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		joinWorker(a);
		assertEquals("the worker leaves the shown list to the UI thread", 10 + 2, list.getAdapter().getCount());
		runWorker(a);
		assertEquals(12 + 2, list.getCount());
		// Position 12 is the last message row, the oldest, m1.
		assertEquals("m1", title(12));

		tap(list, 1);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailViewActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("m12", detail.getStringExtra("STR_TITLE"));
		assertEquals("http://h/12", detail.getStringExtra("STR_URL"));

		a.findViewById(R.id.btnMsgManage).performClick();
		// In manage mode taps check rows instead of opening them: m1 at 12 and m11 at 2.
		PushMessageAdapter.ViewHolder row = (PushMessageAdapter.ViewHolder) tap(list, 12).getTag();
		assertEquals(View.VISIBLE, row.pMessCheck.getVisibility());
		assertTrue(row.pMessCheck.isChecked());
		tap(list, 2);
		a.findViewById(R.id.btnDel).performClick();
		runWorker(a);
		assertEquals(10, new DBPushMessage(app).getPageNum());
		// With m1 and m11 gone, ten remain, and the first page starts with m12 and then m10.
		assertEquals("m12", title(1));
		assertEquals("m10", title(2));
		assertEquals(View.GONE, a.findViewById(R.id.btnDel).getVisibility());
	}
}
