/*
 * Launches the app the way the home screen would, walks from SplashActivity into MainActivity and
 * prints what each step produced instead of asserting. Before the next step reads views, toasts,
 * dialogs and started intents, each activity's ThreadService worker is joined and its posted work
 * is run on the main looper. The stub server's request log is printed at the end.
 */
package cn.talbenia.shanjian_v2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.talbenia.seal.sdk.ui.SealLogoView;
import cn.talbenia.shanjian_v2.activity.MainActivity;
import cn.talbenia.shanjian_v2.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import xt.com.sjsm.id12973125.R;

/**
 * The start: runs the app under Robolectric as Android would launch it, against the stub server on
 * port 8090 (the address update.xml names), and prints what came of it.
 * Run with `mvn -B test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Unlike AppTestBase, nothing here rewrites update.xml's URLs, so the server must sit on
		// the fixed port.
		StubServer server = new StubServer(8090, 1, 1);
		server.start();
		try {
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			System.out.println("opened SplashActivity");
			AppTestBase.runWorker(splash);
			// Advancing the main looper clock by two seconds also runs messages that were posted
			// with a delay of up to that length.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			Intent next = shadowOf(splash).getNextStartedActivity();
			System.out.println("SplashActivity started " + next.getComponent().getClassName()
					+ (splash.isFinishing() ? " and finished" : ""));

			MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			System.out.println("opened MainActivity");
			// Each runWorker call re-reads the threadService thread field, so the second call
			// waits on the update-check thread that was started after the first pass.
			AppTestBase.runWorker(main); // start page
			AppTestBase.runWorker(main); // update check
			SealLogoView logo = waitForLogo(main);
			WebView webView = (WebView) main.findViewById(R.id.webView);
			System.out.println("WebView URL: " + shadowOf(webView).getLastLoadedUrl());
			System.out.println("loading layout shown: " + shown(main, R.id.view_loading)
					+ ", fail layout shown: " + shown(main, R.id.view_load_fail)
					+ ", network bar shown: " + shown(main, R.id.net_detection_bar)
					+ ", seal logo shown: " + (logo != null));
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The latest dialog may already have been dismissed, and a dialog without a content
			// text view is printed as itself.
			if (dialog != null && dialog.isShowing()) {
				TextView content = (TextView) dialog.findViewById(R.id.content);
				System.out.println("dialog: " + (content != null ? content.getText() : dialog));
			}
			Intent started = shadowOf(main).getNextStartedActivity();
			System.out.println("MainActivity started: " + (started != null ? started : "nothing"));
			System.out.println("server printed: " + server.log);
		} finally {
			server.stop();
		}
	}

	// the seal logo arrives from its own worker thread
	private static SealLogoView waitForLogo(Activity activity) throws InterruptedException {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Fifty rounds of 100 ms give the logo about five seconds; each round idles the main
		// looper so that work posted from the logo's thread can run.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// The logo is expected to be the newest child of the content frame.
			View last = content.getChildAt(content.getChildCount() - 1);
			if (last instanceof SealLogoView) {
				// Measuring with spec 0 (unspecified, size 0) yields the view's own wanted size,
				// and a zero width counts as not yet ready.
				last.measure(0, 0);
				if (last.getMeasuredWidth() > 0)
					return (SealLogoView) last;
			}
			Thread.sleep(100);
		}
		return null;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
