/*
 * Drives SplashActivity under Robolectric against a StubServer that is started before each test
 * and stopped after. launch builds and sets up the activity, then hands it to the base class's
 * runWorker before returning it. assertGoesHome expects MainActivity to be started next and the
 * splash to be finishing. One test checks the parsed update.xml values, the stored app id,
 * category and register flag, and that a second launch sends no second registration. The other
 * removes the active network and expects no registration, but still the move to MainActivity.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;

import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stub.StubServer;

/** The splash re-reads assets/update.xml, so it talks to the server on the port named there. */
public class SplashActivityTest extends AppTestBase {
	/**
	 * Port 8090, with system and client version 1; each register request with a non-empty appid
	 * adds one line to log.
	 */
	private final StubServer home = new StubServer(8090, 1, 1);

	@Before
	public void startHome() {
		home.start();
	}

	@After
	public void stopHome() {
		home.stop();
	}

	private SplashActivity launch() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runWorker(splash);
		return splash;
	}

	private void assertGoesHome(SplashActivity splash) {
		// idleFor runs main-looper tasks due within two seconds, so a delayed hand-off to
		// MainActivity can fire before the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(MainActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void parsesRegistersOnceAndGoesHome() throws Exception {
		SplashActivity splash = launch();
		assertEquals("http://127.0.0.1:8090/register", Const.old_dom.GetWebApi().register);
		SharePreUtil sp = SharePreUtil.getInstance(app);
		assertEquals("12973125", sp.getAppid());
		assertEquals("web", sp.getCategory());
		assertTrue(sp.getIsRegister());
		assertEquals(1, home.log.size());
		// The uuid differs per install, so only the fixed prefix of the logged line is matched.
		assertTrue(home.log.get(0).startsWith("register appid=12973125 category=web uuid="));
		assertGoesHome(splash);

		// A second launch must not register again: the log still holds the single line from the
		// first.
		launch();
		assertEquals(1, home.log.size());
	}

	@Test
	public void offlineSkipsRegistrationButGoesHome() throws Exception {
		// A null active network info makes the device look offline to the splash.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		SplashActivity splash = launch();
		assertTrue(home.log.isEmpty());
		assertFalse(SharePreUtil.getInstance(app).getIsRegister());
		assertGoesHome(splash);
	}
}
