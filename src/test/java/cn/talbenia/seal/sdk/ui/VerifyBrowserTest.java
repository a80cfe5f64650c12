/*
 * Checks that VerifyBrowser closes itself during creation when the VERIFYDATA extra is missing,
 * and also when both extras are present but no network is active, in which case it shows a toast
 * as well.
 */
package cn.talbenia.seal.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import cn.talbenia.shanjian_v2.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VerifyBrowserTest extends AppTestBase {
	@Test
	public void finishesWithoutBothExtrasOrWithoutNetwork() {
		Intent intent = new Intent(app, VerifyBrowser.class).putExtra("VERIFYAPP", url("/seal/verify"));
		assertTrue(Robolectric.buildActivity(VerifyBrowser.class, intent).create().get().isFinishing());

		// Clearing the active network makes the second launch, which now carries both extras, stop
		// for lack of connectivity instead.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		intent.putExtra("VERIFYDATA", app.getPackageName());
		assertTrue(Robolectric.buildActivity(VerifyBrowser.class, intent).create().get().isFinishing());
		assertEquals("network error!", ShadowToast.getTextOfLatestToast());
	}
}
