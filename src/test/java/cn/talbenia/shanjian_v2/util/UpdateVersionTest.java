/*
 * Runs UpdateVersion's checkUpdateResult from a live UpdateActivity and joins its worker thread
 * before the result is checked. With the server's client version left unchanged, the check toasts
 * the newest-version text and no dialog stays showing. Raising clientVersion to 5 leaves a dialog
 * showing the new-version text. With the server stopped, it toasts the update-failure text.
 */
package cn.talbenia.shanjian_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.activity.UpdateActivity;
import cn.talbenia.shanjian_v2.listener.ThreadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import xt.com.sjsm.id12973125.R;

public class UpdateVersionTest extends AppTestBase {

	private Activity check() throws Exception {
		Activity host = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		UpdateVersion update = new UpdateVersion(host);
		update.checkUpdateResult(true);
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 正在检测...
		// The worker is read from the private mThreadService field through the base class's get
		// helper and handed to finish, so the callers' assertions see the finished check.
		finish(((ThreadService) get(update, "mThreadService")).thread);
		return host;
	}

	@Test
	public void newerClientVersionShowsDialog() throws Exception {
		check();
		assertEquals(app.getString(R.string.newest_ver), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// 5 exceeds the buildversion 1 read from update.xml, so this check is expected to offer
		// the update.
		server.clientVersion = 5;
		check();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.have_a_new_version),
				((TextView) dialog.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void unreachableServerToastsFailure() throws Exception {
		server.stop();
		check();
		assertEquals(app.getString(R.string.update_lose), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
