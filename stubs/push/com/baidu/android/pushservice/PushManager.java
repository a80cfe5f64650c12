// Stand-in for the push SDK's PushManager (the SDK is not served by any registry).
package com.baidu.android.pushservice;

import android.app.Activity;
import android.content.Context;

/**
 * Push service entry points; all plain no-ops here.
 */
public class PushManager {

	/** 启动推送服务（空实现） */
	public static void startWork(Context context, int loginType, String apiKey) {
	}

	/**
	 * startWork above does nothing here; the real SDK's startWork starts the push service.
	 */
	public static void activityStarted(Activity activity) {
	}

	public static void activityStoped(Activity activity) {
	}
}
