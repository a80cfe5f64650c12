/*
 * Returns the app's external cache directory straight from the context, with no check of its own.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;

import java.io.File;

/**
 * 高版本 API 的调用，调用前用 ApplicationTool.isMethodsCompat 判断
 */
public class MethodsCompat {

	public static File getExternalCacheDir(Context context) {
		return context.getExternalCacheDir();
	}
}
