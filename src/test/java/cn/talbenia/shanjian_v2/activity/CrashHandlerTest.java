/*
 * Checks CrashHandler from crash to upload. An uncaught exception is written to one report file in
 * the app's files folder and handed to the default handler found at init.
 * sendPreviousReportsToServer later posts that text as feedback and deletes the file.
 */
package cn.talbenia.shanjian_v2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import cn.talbenia.shanjian_v2.AppTestBase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CrashHandlerTest extends AppTestBase {

	@Test
	public void crashIsWrittenHandedOnAndSentLater() throws Exception {
		// MyApplication set the handler up, this being the main process
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// A collecting handler stands in as the previous default, so the hand-on is recorded
		// instead of ending the test thread.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		RuntimeException boom = new RuntimeException("boom");
		try {
			CrashHandler.getInstance().init(app);
			// a second start in one process (under Robolectric, every test's app) must not chain to itself
			CrashHandler.getInstance().init(app);
			CrashHandler.getInstance().uncaughtException(Thread.currentThread(), boom);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
		}
		// Exactly one hand-on shows that the double init did not make the handler call itself.
		assertEquals(List.of(boom), handedOn);
		File[] reports = app.getFilesDir().listFiles();
		assertEquals(1, reports.length);
		String text = new String(Files.readAllBytes(reports[0].toPath()), StandardCharsets.UTF_8);
		assertTrue(text.startsWith("java.lang.RuntimeException: boom"));

		CrashHandler.getInstance().sendPreviousReportsToServer();
		// Sending runs off the test thread, so the file is polled up to 50 times at 100 ms until
		// it is gone.
		for (int i = 0; i < 50 && reports[0].exists(); i++)
			Thread.sleep(100);
		assertFalse(reports[0].exists());
		assertTrue(server.log.contains("feedback appid=12973125 content=" + text));
	}
}
