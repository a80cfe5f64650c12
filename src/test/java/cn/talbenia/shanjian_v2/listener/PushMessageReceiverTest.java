/*
 * Sends push broadcasts carrying the SDK message action and a JSON "message" extra, then checks
 * what the receiver stored through DBPushMessage and which notifications it posted. Before each
 * test, app id 12973125 is cached; the JSON APPID must match it. A complete push is saved and
 * posts a notification whose content intent opens PushDetailActivity with the title and URL as
 * extras. A push lacking TITLE, URL or APPID, or carrying another APPID, is dropped. With the push
 * switch off, a valid push is saved but posts nothing.
 */
package cn.talbenia.shanjian_v2.listener;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.activity.PushDetailActivity;
import cn.talbenia.shanjian_v2.db.DBPushMessage;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import org.junit.Before;
import org.junit.Test;

public class PushMessageReceiverTest extends AppTestBase {

	private static final String PUSH = "{\"TITLE\":\"新闻\",\"URL\":\"http://h/n\",\"APPID\":\"12973125\"}";

	@Before
	public void cacheAppId() {
		SharePreUtil.getInstance(app).setAppid("12973125");
	}

	private void push(String json) {
		app.sendBroadcast(new Intent("com.baidu.android.pushservice.action.MESSAGE").putExtra("message", json));
		// idle() runs the work the broadcast queued on the main looper, so the receiver has acted
		// before any assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int saved() throws Exception {
		// DBPushMessage's page count is read as 0 when nothing is saved and as 1 after one
		// message.
		return new DBPushMessage(app).getPageNum();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pushIsSavedAndNotificationOpensDetail() throws Exception {
		push(PUSH);
		assertEquals("新闻", new DBPushMessage(app).getMessage(1).get(0).strTitle);
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		// getSavedIntent gives the intent wrapped in the notification's PendingIntent, so its
		// target and extras can be checked.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PushDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("新闻", open.getStringExtra("notification_title"));
		assertEquals("http://h/n", open.getStringExtra("notification_content"));
	}

	@Test
	public void incompleteOrForeignPushIsDroppedAndSwitchOffOnlySaves() throws Exception {
		push("{\"URL\":\"http://h/n\",\"APPID\":\"12973125\"}");
		push("{\"TITLE\":\"新闻\",\"APPID\":\"12973125\"}");
		push("{\"TITLE\":\"新闻\",\"URL\":\"http://h/n\"}");
		push("{\"TITLE\":\"新闻\",\"URL\":\"http://h/n\",\"APPID\":\"99\"}");
		assertEquals(0, saved());

		// From here the switch is off: the valid push must still be stored, yet no notification
		// may appear.
		SharePreUtil.getInstance(app).setPushSwitch(false);
		push(PUSH);
		assertEquals(1, saved());
		assertEquals(0, shadowOf(notifications()).size());
	}
}
