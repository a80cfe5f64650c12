package cn.talbenia.shanjian_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import cn.talbenia.shanjian_v2.activity.BaseActivity;
import cn.talbenia.shanjian_v2.db.DBHelper;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.util.DomParseXML;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

/**
 * Starts the stub server on a free port, points update.xml's URLs and the seal setting at it and
 * clears the app's singletons, so each test starts as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;
	protected Application app;

	@Before
	public void startApp() throws Exception {
		// Static singletons and the open-activity list can outlive one test, so they are cleared
		// before each test.
		setStatic(SharePreUtil.class, "mPreferenceUtil", null);
		setStatic(DBHelper.class, "mdbHelper", null);
		((List<?>) getStatic(BaseActivity.class, "activityList")).clear();
		app = RuntimeEnvironment.getApplication();
		// Port 0 binds any free port; url() reads back the one actually bound.
		server = new StubServer(0, 1, 1);
		server.start();
		// update.xml names a fixed address, so a fresh copy is parsed and its web API URLs are
		// rewritten for the stub.
		Const.old_dom = new DomParseXML(app.getAssets().open("update.xml"));
		pointAtServer(Const.old_dom);
		// Reset so that versions seen in one test do not carry into the next.
		Const.RemoteSystemVersion = 0;
		Const.RemoteClientVersion = 0;
		ApplicationInfo info = shadowOf(app.getPackageManager())
				.getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		// Points the seal setting at the stub's /seal path.
		info.metaData.putString("seal_server", url("/seal"));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String url(String path) {
		return "http://127.0.0.1:" + server.getPort() + path;
	}

	protected void pointAtServer(DomParseXML dom) {
		dom.GetWebApi().register = url("/register");
		dom.GetWebApi().version = url("/version");
		dom.GetWebApi().feedback = url("/feedback");
	}

	/** Waits for a worker thread, then runs what it posted to the main looper. */
	protected static void finish(Thread thread) throws InterruptedException {
		// join waits at most 10 s and does not fail on timeout; a null thread means no worker was
		// started.
		if (thread != null)
			thread.join(10000);
		// Runs only what is already due on the main looper, not delayed posts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for an activity's ThreadService worker, leaving what it posted unrun. */
	protected static void joinWorker(Object activity) throws Exception {
		((ThreadService) get(activity, "threadService")).thread.join(10000);
	}

	/** Runs an activity's ThreadService worker to its end, then what it posted. */
	protected static void runWorker(Object activity) throws Exception {
		finish(((ThreadService) get(activity, "threadService")).thread);
	}

	/** Taps a list row as a user would; XListView's header row comes first. */
	protected static View tap(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// The id is position - 1 because the header takes position 0, so the first item gets id 0.
		list.performItemClick(row, position, position - 1);
		return row;
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field field = cls.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static Object get(Object obj, String name) throws Exception {
		// getClass() is the runtime class, and getDeclaredField skips inherited fields, so a field
		// declared in a superclass is not found.
		Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}
}
