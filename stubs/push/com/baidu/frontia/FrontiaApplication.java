// Stand-in for the push SDK's application base class (the SDK is not served by any registry).
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

/**
 * Application base class of the push SDK; here initialisation does nothing.
 */
public class FrontiaApplication extends Application {

	/** 初始化推送SDK（空实现） */
	public static void initFrontiaApplication(Context context) {
	}
}
