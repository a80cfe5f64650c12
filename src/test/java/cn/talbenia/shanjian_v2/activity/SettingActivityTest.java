/*
 * Tests SettingActivity. The push switch is stored in SharePreUtil, the favorite and history rows
 * open their lists, and the cache size shown covers the cache folder and a report file under the
 * files folder. Clearing runs on the ThreadService worker, and clearCacheFolder deletes only files
 * older than a cut-off.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import xt.com.sjsm.id12973125.R;

public class SettingActivityTest extends AppTestBase {

	/**
	 * Creates any missing parent folders and fills the file with size zero bytes, returning it so
	 * callers can set its timestamp.
	 */
	private static File write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		return file;
	}

	@Test
	public void pushSwitchIsSavedAndListsOpen() {
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// One click leaves the saved push switch false.
		a.findViewById(R.id.on_off_message).performClick();
		assertFalse(SharePreUtil.getInstance(app).getPushSwitch());

		a.findViewById(R.id.layoutMyFavorite).performClick();
		assertEquals(MyFavoriteActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.layoutMessageHistory).performClick();
		assertEquals(PushHistoryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		File cached = write(new File(app.getCacheDir(), "page.html"), 1024);
		File report = write(new File(app.getFilesDir(), "report/crash.txt"), 2048);
		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) a.findViewById(R.id.cache_size);
		// 1024 plus 2048 bytes is 3072, shown as 3.00KB with two decimals; after clearing, zero is
		// shown as 0KB.
		assertEquals("3.00KB", size.getText().toString());

		a.findViewById(R.id.clearCache).performClick();
		// Clearing runs on the worker, so its result and toast appear only after runWorker.
		runWorker(a);
		assertFalse(cached.exists() || report.exists());
		assertEquals("0KB", size.getText().toString());
		assertEquals(a.getString(R.string.cache_clear_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clearCacheFolderKeepsFilesNewerThanCutOff() throws Exception {
		File dir = new File(app.getCacheDir(), "web");
		long now = System.currentTimeMillis();
		write(new File(dir, "old.html"), 1).setLastModified(now - 60000);
		write(new File(dir, "sub/old.png"), 1).setLastModified(now - 60000);
		File fresh = write(new File(dir, "sub/new.png"), 1);
		fresh.setLastModified(now + 60000);

		SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Two files are older than the cut-off, and the one dated a minute ahead is kept, so sub
		// survives holding it.
		assertEquals(2, a.clearCacheFolder(dir, now));
		assertTrue(fresh.exists());
		assertEquals(1, new File(dir, "sub").list().length);
	}
}
