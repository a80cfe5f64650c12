/*
 * Drives AboutActivity's feedback box, update check and share sheet against the stub server. A
 * fresh activity is set up before each test. Clicks that reach the server run on the activity's
 * ThreadService, so each one is followed by waitWorker, which joins that thread and runs what it
 * posted before toasts, dialogs or text are checked.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.listener.ThreadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xt.com.sjsm.id12973125.R;

public class AboutActivityTest extends AppTestBase {

	private AboutActivity a;
	private EditText edit;

	@Before
	public void open() {
		a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		edit = (EditText) a.findViewById(R.id.editFeedback);
	}

	private void waitWorker() throws Exception {
		runWorker(a);
	}

	private void back() {
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void feedbackIsCountedSentAndCleared() throws Exception {
		assertEquals("当前版本：1.0", ((TextView) a.findViewById(R.id.current_ver)).getText().toString());
		edit.setText("   ");
		a.findViewById(R.id.btnSubmit).performClick();
		// Whitespace-only text starts no worker, so the thread field stays null.
		assertNull("blank feedback is not sent", ((ThreadService) get(a, "threadService")).thread);

		edit.setText("很好用");
		// The counter reads the characters typed against the 300 limit; three Chinese characters
		// count as 3.
		assertEquals("3/300", ((TextView) a.findViewById(R.id.text_count)).getText().toString());
		a.findViewById(R.id.btnSubmit).performClick();
		waitWorker();
		// The stub logs each request as one entry, and the app id sent matches the number in the R
		// package name.
		assertEquals("[feedback appid=12973125 content=很好用]", server.log.toString());
		assertEquals("", edit.getText().toString());
		back();
		assertTrue(a.isFinishing());
	}

	@Test
	public void failedSubmitKeepsTextAndBackAsksFirst() throws Exception {
		// With the server stopped, the submit fails and the typed text is kept.
		server.stop();
		edit.setText("意见");
		a.findViewById(R.id.btnSubmit).performClick();
		waitWorker();
		assertEquals("提交失败,请稍候重试!", ShadowToast.getTextOfLatestToast());
		assertEquals("意见", edit.getText().toString());

		// Unsent text makes back ask first, and only the dialog's positive button closes the page.
		back();
		assertFalse(a.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void checkUpdateOffersNewClientOrSaysNewest() throws Exception {
		// A server client version of 2 counts as newer and opens an offer dialog; at 1, only the
		// newest-version toast appears.
		server.clientVersion = 2;
		a.findViewById(R.id.update).performClick();
		waitWorker();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(a.getString(R.string.have_a_new_version), ((TextView) dialog.findViewById(R.id.content)).getText().toString());
		dialog.dismiss();

		server.clientVersion = 1;
		a.findViewById(R.id.update).performClick();
		waitWorker();
		assertEquals(a.getString(R.string.newest_ver), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsClientNameAndStoreLink() throws Exception {
		ComponentName share = new ComponentName("com.share", "com.share.Send");
		// A made-up activity that accepts ACTION_SEND for text/plain gives the share grid one
		// entry to tap.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		a.findViewById(R.id.share).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);

		Intent sent = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(share, sent.getComponent());
		// The store link keeps port 8090 from update.xml, because pointAtServer rewrites only the
		// register, version and feedback URLs.
		assertEquals("网页应用 客户端下载地址：http://127.0.0.1:8090/appshop", sent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
