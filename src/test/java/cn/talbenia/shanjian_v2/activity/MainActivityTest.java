/*
 * Tests MainActivity, the home WebView page, against the stub server. It covers start-page
 * loading, the update checks for a newer system or client, the menu's favorite, the retry on the
 * fail layout, double back to exit and the offline bar. open() builds the activity and runs both
 * of its worker passes, so each test begins on a settled page.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.db.DBHelper;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.Const;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import xt.com.sjsm.id12973125.R;

public class MainActivityTest extends AppTestBase {
	/**
	 * The start page from update.xml keeps port 8090, since pointAtServer rewrites only the web
	 * API URLs; the shadow WebView records it without fetching.
	 */
	private static final String START = "http://127.0.0.1:8090/index.html";
	private MainActivity main;

	/** Opens the page and runs its two worker passes: start page, then update check. */
	private WebView open() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ThreadService worker = (ThreadService) get(main, "threadService");
		finish(worker.thread);
		// worker.thread is read again for the second call, so that call waits on the thread the
		// first pass started, not on the finished one.
		finish(worker.thread);
		return (WebView) main.findViewById(R.id.webView);
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void key(int code) {
		main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	@Test
	public void loadsStartPageThenOpensUpdateForNewerBuild() throws Exception {
		// A server system version of 2 is newer, so the update check starts UpdateActivity after
		// the page loads.
		server.systemVersion = 2;
		WebView web = open();
		assertEquals(START, shadowOf(web).getLastLoadedUrl());
		assertFalse(shown(R.id.view_loading));
		assertFalse(shown(R.id.view_load_fail));
		assertEquals(UpdateActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void newerClientAsksThenOpensAppShop() throws Exception {
		server.clientVersion = 5;
		open();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming the dialog opens the appshop address from update.xml in a view intent.
		dialog.findViewById(R.id.btn_positive).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Const.old_dom.GetWebApi().getappshop, intent.getDataString());
	}

	/**
	 * Opens the menu with the menu key, taps favorite, checks that the menu closed and returns the
	 * toast that followed.
	 */
	private String favorite() {
		key(KeyEvent.KEYCODE_MENU);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		menu.findViewById(R.id.bMenu_fav).performClick();
		assertFalse(menu.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void menuFavoritesThePageOnce() throws Exception {
		open();
		assertEquals("收藏成功！", favorite());
		assertEquals("您已收藏过！", favorite());
		try (Cursor rows = DBHelper.getInstance(app).getReadableDatabase()
				.rawQuery("select strUrl from tab_Favorite", null)) {
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			assertEquals(START, rows.getString(0));
		}
	}

	@Test
	public void failLayoutRetriesOnClick() throws Exception {
		// An empty start page is not loaded, so the fail layout shows straight away.
		Const.old_dom.GetAppInfo().startpage = "";
		WebView web = open();
		assertTrue(shown(R.id.view_load_fail));
		assertFalse(shown(R.id.view_loading));
		main.findViewById(R.id.view_load_fail).performClick();
		assertTrue(shown(R.id.view_loading));
		assertFalse(shown(R.id.view_load_fail));
		// The recorded address is the empty start page itself.
		assertEquals("", shadowOf(web).getLastLoadedUrl());

		// a page that failed in the WebView is reloaded
		web.loadUrl(START);
		// Once a URL is loaded, an error from the WebViewClient brings back the fail layout, and
		// retry then calls reload instead.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", START);
		assertTrue(shown(R.id.view_load_fail));
		main.findViewById(R.id.view_load_fail).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void backTwiceExits() throws Exception {
		open();
		// The first back only shows the exit toast, and the second closes the page.
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(main.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineBarOpensSettings() throws Exception {
		open();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The broadcast reaches the page's receiver only after the main looper is idled.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(R.id.net_detection_bar));
		main.findViewById(R.id.net_detection_bar).performClick();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		// API 10 and below open the wireless settings screen by its class
		int sdk = Build.VERSION.SDK_INT;
		// SDK_INT is restored in finally, so later tests see the real value.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
		try {
			main.findViewById(R.id.net_detection_bar).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.WirelessSettings"),
				shadowOf(main).getNextStartedActivity().getComponent());
	}
}
