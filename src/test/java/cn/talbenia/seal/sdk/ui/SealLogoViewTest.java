/*
 * Checks SealLogoView's two sizing helpers on a 120x40 bitmap: scaleLogo fits it into a target
 * box, or into the view when no target is given, keeping its 3:1 aspect, and computeLogoRect
 * anchors it to the bottom-right corner.
 */
package cn.talbenia.seal.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SealLogoViewTest {
	private final SealLogoView view = new SealLogoView(RuntimeEnvironment.getApplication());
	private final Bitmap logo = Bitmap.createBitmap(120, 40, Bitmap.Config.ARGB_8888);

	private String size(Bitmap b) {
		return b.getWidth() + "x" + b.getHeight();
	}

	@Test
	public void scaleLogoFitsTargetOrViewKeepingAspect() {
		int fit = SealLogoView.SCALE_FIT;
		// A 60x60 box is limited by its width, so 120x40 shrinks by half to 60x20.
		assertEquals("60x20", size(view.scaleLogo(logo, fit, 500, 500, 60, 60)));
		// A zero target side is derived from the other side: width 30 gives height 10, and height
		// 20 gives width 60.
		assertEquals("30x10", size(view.scaleLogo(logo, fit, 500, 500, 30, 0)));
		assertEquals("60x20", size(view.scaleLogo(logo, fit, 500, 500, 0, 20)));
		// With no target, the view's 240 width is used, so the bitmap grows to 240x80; when the
		// view is also zero, the same bitmap comes back unscaled.
		assertEquals("240x80", size(view.scaleLogo(logo, fit, 240, 240, 0, 0)));
		assertSame(logo, view.scaleLogo(logo, fit, 0, 0, 0, 0));
		assertNull(view.scaleLogo(null, fit, 240, 240, 60, 60));
	}

	@Test
	public void computeLogoRectPutsBitmapBottomRight() {
		int align = SealLogoView.ALIGN_BOTTOM_RIGHT;
		// Left is 200 minus 120 and top is 100 minus 40; a zero-sized view puts the bitmap at the
		// origin.
		assertEquals(new Rect(80, 60, 200, 100), view.computeLogoRect(align, 200, 100, 120, 40));
		assertEquals(new Rect(0, 0, 120, 40), view.computeLogoRect(align, 0, 0, 120, 40));
	}
}
