/*
 * Thin wrapper that keeps a context and hands the connectivity check to
 * NetworkUtils.isNetworkAvailable; each getInstance call creates a new object.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;

import cn.talbenia.seal.sdk.util.NetworkUtils;

/**
 * 网络连接检查
 */
public class CheckNetWorkUtil {

	private Context mContext;

	private CheckNetWorkUtil(Context context) {
		mContext = context;
	}

	public static CheckNetWorkUtil getInstance(Context context) {
		return new CheckNetWorkUtil(context);
	}

	public boolean isNetworkConnected() {
		return NetworkUtils.isNetworkAvailable(mContext);
	}
}
