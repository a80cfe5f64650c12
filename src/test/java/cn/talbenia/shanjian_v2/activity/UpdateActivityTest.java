/*
 * Checks that UpdateActivity's commit button opens the app shop address from update.xml as an
 * ACTION_VIEW intent, and that a back key press finishes the activity.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import cn.talbenia.shanjian_v2.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import xt.com.sjsm.id12973125.R;

public class UpdateActivityTest extends AppTestBase {

	@Test
	public void commitOpensAppShopAndBackCloses() {
		UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		// performClick runs the button's listener synchronously, so the started intent is already
		// recorded when it is read.
		update.findViewById(R.id.btn_commit).performClick();
		Intent intent = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1:8090/appshop", intent.getDataString());
		update.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(update.isFinishing());
	}
}
