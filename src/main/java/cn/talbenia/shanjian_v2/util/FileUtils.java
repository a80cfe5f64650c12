/*
 * Bitmap and file-size helpers: rounding a bitmap's corners, summing file sizes under a path, and
 * formatting a byte count with a unit.
 */
package cn.talbenia.shanjian_v2.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件与图片工具
 */
public class FileUtils {

	/**
	 * 把图片切成圆角
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		paint.setAntiAlias(true);
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		// The rounded rectangle drawn first acts as a mask; SRC_IN then keeps the bitmap's pixels
		// only where the mask is opaque, so the corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 目录大小（含子目录），目录为空或不存在时为0
	 */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists())
			return 0;
		// A plain file returns its own length.
		if (!dir.isDirectory())
			return dir.length();
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Recursion adds files at every depth.
				size += getDirSize(file);
			}
		}
		return size;
	}

	/**
	 * 格式化文件大小，如 1.50KB
	 */
	public static String formatFileSize(long fileSize) {
		// Units switch at 1024, 1048576 and 1073741824 bytes with two decimals; 1536 gives 1.50KB
		// and 512000 gives 500.00KB.
		DecimalFormat df = new DecimalFormat("#.00");
		if (fileSize < 1024)
			return fileSize + "B";
		else if (fileSize < 1048576)
			return df.format((double) fileSize / 1024) + "KB";
		else if (fileSize < 1073741824)
			return df.format((double) fileSize / 1048576) + "MB";
		return df.format((double) fileSize / 1073741824) + "GB";
	}
}
