/*
 * Exercises the two page viewers opened from an intent. DetailViewActivity loads STR_URL under the
 * STR_TITLE heading, offers share and refresh from a popup menu and rejects URLs it cannot load.
 * PushDetailActivity shows a notification's page and returns home. No worker thread is involved,
 * so each check follows its click directly.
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
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import xt.com.sjsm.id12973125.R;

public class DetailViewActivityTest extends AppTestBase {

	private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void detailShowsPageMenuSharesRefreshesAndBackCloses() throws Exception {
		ComponentName share = new ComponentName("com.share", "com.share.Send");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, new IntentFilter(Intent.ACTION_SEND, "text/plain"));
		// The URL is padded with spaces; the loaded URL below shows that it is trimmed first.
		Intent intent = new Intent(app, DetailViewActivity.class).putExtra("STR_TITLE", "标题").putExtra("STR_URL", " http://h/a ");
		DetailViewActivity a = Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
		assertEquals("http://h/a", shadowOf(a.mWebView).getLastLoadedUrl());
		assertEquals("标题", ((TextView) a.findViewById(R.id.textTitle)).getText().toString());

		a.findViewById(R.id.btn_menu).performClick();
		// The popup is read from its private field, and its content view is reused when the menu
		// opens again below.
		View menu = ((PopupWindow) get(a, "mPopupWindow")).getContentView();
		menu.findViewById(R.id.btn_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The one share target registered above is the only grid entry.
		assertEquals(1, ((GridView) dialog.findViewById(R.id.share_gridview)).getAdapter().getCount());

		a.findViewById(R.id.btn_menu).performClick();
		menu.findViewById(R.id.btn_refresh).performClick();
		// Refresh reloads the current page rather than loading the URL again.
		assertEquals(1, shadowOf(a.mWebView).getReloadInvocations());

		// 第一次返回只取消加载层，第二次才关闭
		a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(a.isFinishing());
	}

	@Test
	public void badUrlShowsFailLayout() {
		// A tel: address is never handed to the WebView, and the fail layout shows instead.
		Intent intent = new Intent(app, DetailViewActivity.class).putExtra("STR_URL", "tel:123");
		DetailViewActivity a = Robolectric.buildActivity(DetailViewActivity.class, intent).setup().get();
		assertNull(shadowOf(a.mWebView).getLastLoadedUrl());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_load_fail).getVisibility());
	}

	@Test
	public void pushDetailShowsNotificationPageAndBackGoesHome() {
		// The notification content is itself the URL that gets loaded.
		Intent intent = new Intent(app, PushDetailActivity.class).putExtra("notification_title", "推送")
				.putExtra("notification_content", "http://h/p");
		PushDetailActivity a = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
		assertEquals("http://h/p", shadowOf(a.mWebView).getLastLoadedUrl());
		assertEquals("推送", ((TextView) a.findViewById(R.id.push_title)).getText().toString());

		// The back button starts MainActivity and closes the push page.
		a.findViewById(R.id.btn_push_back).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
