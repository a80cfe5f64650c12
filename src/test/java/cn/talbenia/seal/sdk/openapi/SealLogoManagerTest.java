/*
 * Robolectric test that runs setup on an UpdateActivity, lets the download thread end, and checks
 * the whole path: the logo view's placement and gravity, the 120 by 40 bitmap it received, that
 * drawing shows it in red, and that a click opens VerifyBrowser, which posts the package name to
 * the verify address.
 */
package cn.talbenia.seal.sdk.openapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.talbenia.seal.sdk.ui.SealLogoView;
import cn.talbenia.seal.sdk.ui.VerifyBrowser;
import cn.talbenia.shanjian_v2.AppTestBase;
import cn.talbenia.shanjian_v2.activity.UpdateActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Native graphics mode lets the drawn bitmap be read back pixel by pixel, and the listed shadow
 * stands in for WebView here.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = SealLogoManagerTest.PostRecorder.class)
public class SealLogoManagerTest extends AppTestBase {
	/** ShadowWebView does not record postUrl */
	@Implements(WebView.class)
	public static class PostRecorder extends ShadowWebView {
		String url;
		byte[] data;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			this.url = url;
			this.data = data;
		}
	}

	@Test
	public void setupDrawsServerLogoAndClickPostsPackageToVerify() throws Exception {
		Activity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
		SealLogoManager manager = SealLogoManager.getInstance(activity);
		manager.setup();
		// The download runs on its own thread, so it has to end before logoBitmap is read.
		finish(manager.thread);

		ViewGroup content = activity.findViewById(android.R.id.content);
		// setup adds the logo view last, so it is the final child.
		SealLogoView view = (SealLogoView) content.getChildAt(content.getChildCount() - 1);
		assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
		Bitmap logo = (Bitmap) get(view, "logoBitmap");
		assertEquals(120, logo.getWidth());
		assertEquals(40, logo.getHeight());
		// after layout the view wraps the logo and draws it
		assertEquals(120, view.getWidth());
		// The bottom and right edges match the content frame because of the BOTTOM|RIGHT gravity.
		assertEquals(content.getHeight(), view.getBottom());
		assertEquals(content.getWidth(), view.getRight());
		Bitmap screen = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// computeLogoRect gives left max(0, 120-120)=0 and top max(0, 40-40)=0, so the rectangle
		// covers the whole 120 by 40 bitmap and the centre pixel (60, 20) shows the logo.
		assertEquals(Color.RED, screen.getPixel(60, 20));

		view.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(VerifyBrowser.class.getName(), intent.getComponent().getClassName());
		// Passing requires the configured server base plus "/verify" to equal url("/seal/verify").
		assertEquals(url("/seal/verify"), intent.getStringExtra("VERIFYAPP"));
		assertEquals(activity.getPackageName(), intent.getStringExtra("VERIFYDATA"));

		VerifyBrowser browser = Robolectric.buildActivity(VerifyBrowser.class, intent).setup().get();
		PostRecorder web = Shadow.extract(get(browser, "webView"));
		assertEquals(url("/seal/verify"), web.url);
		// The post body is the package name's bytes in the platform default charset.
		assertArrayEquals(activity.getPackageName().getBytes(), web.data);
	}
}
