package cn.talbenia.seal.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;

/**
 * Draws the seal logo. LogoHandler fills logoBitmap and logoRect from the bytes it is handed; the
 * view then wraps to the bitmap's size.
 */
public class SealLogoView extends View {
	/** 保持比例缩放 */
	public static final int SCALE_FIT = 0;
	/** 右下角对齐 */
	public static final int ALIGN_BOTTOM_RIGHT = 0;

	Bitmap logoBitmap;
	Rect logoRect;
	int scaleMode = SCALE_FIT;
	int alignment = ALIGN_BOTTOM_RIGHT;
	// 0 means no target box: the view's own size is used
	int targetWidth;
	int targetHeight;

	/** Takes message 0 with the logo bytes as obj */
	public final Handler logoHandler = new LogoHandler(this);

	/**
	 * Bitmap filtering smooths the image when logoRect differs from the bitmap's size.
	 */
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public SealLogoView(Context context) {
		super(context);
	}

	/**
	 * Fits src into the target box, or the view box when there is no target; a 0 x 0 box gives
	 * src unscaled.
	 */
	Bitmap scaleLogo(Bitmap src, int mode, int viewW, int viewH, int targetW, int targetH) {
		if (src == null) {
			return null;
		}
		int boxW = targetW;
		int boxH = targetH;
		// The view size is used only when both target sides are <= 0. One positive side alone
		// scales by that side.
		if (boxW <= 0 && boxH <= 0) {
			boxW = viewW;
			boxH = viewH;
		}
		if (boxW <= 0 && boxH <= 0) {
			return src;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		float scale;
		if (boxW <= 0) {
			scale = (float) boxH / h;
		} else if (boxH <= 0) {
			scale = (float) boxW / w;
		} else {
			scale = Math.min((float) boxW / w, (float) boxH / h);
		}
		// Each side is at least 1 px, so a tiny scale never asks createScaledBitmap for a 0 size.
		int dstW = Math.max(1, Math.round(w * scale));
		int dstH = Math.max(1, Math.round(h * scale));
		if (dstW == w && dstH == h) {
			return src;
		}
		return Bitmap.createScaledBitmap(src, dstW, dstH, true);
	}

	/** Places the bitmap at the view's bottom right, never above or left of the view's origin */
	Rect computeLogoRect(int alignment, int viewW, int viewH, int bitmapW, int bitmapH) {
		// Example: a 200x100 view with a 120x40 bitmap gives left 80, top 60. A bitmap larger than
		// the view is pinned at 0 and runs past the right and bottom.
		int left = Math.max(0, viewW - bitmapW);
		int top = Math.max(0, viewH - bitmapH);
		return new Rect(left, top, left + bitmapW, top + bitmapH);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// WRAP_CONTENT takes the bitmap's size (0 x 0 while there is no logo)
		int w = logoBitmap != null ? logoBitmap.getWidth() : 0;
		int h = logoBitmap != null ? logoBitmap.getHeight() : 0;
		// resolveSize keeps the bitmap size within the parent's limits.
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 布局后按新尺寸重新定位
		if (logoBitmap != null) {
			// Only repositions an existing bitmap. Without one, logoRect keeps its last value.
			logoRect = computeLogoRect(alignment, w, h, logoBitmap.getWidth(), logoBitmap.getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (logoBitmap != null && logoRect != null) {
			// A null source rect draws the whole bitmap stretched into logoRect.
			canvas.drawBitmap(logoBitmap, null, logoRect, paint);
		}
	}
}
