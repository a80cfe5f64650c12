/*
 * Application subclass that sets up the push framework in every process. Only in the process named
 * after the package does it register the crash handler and, when the network is up, send earlier
 * crash reports.
 */
package cn.talbenia.shanjian_v2.activity;

import cn.talbenia.shanjian_v2.util.ApplicationTool;
import cn.talbenia.shanjian_v2.util.CheckNetWorkUtil;

import com.baidu.frontia.FrontiaApplication;

public class MyApplication extends FrontiaApplication {
	public static final String TAG = MyApplication.class.getName();

	@Override
	public void onCreate() {
		super.onCreate();
		FrontiaApplication.initFrontiaApplication(getApplicationContext());
		String curProcName = ApplicationTool
				.getCurProcessName(getApplicationContext()); // 获取当前进程名
		// Other processes of the app skip initData, so crash handling is set up only in the
		// package-named process.
		if (curProcName != null
				&& curProcName.contentEquals(getApplicationContext()
						.getPackageName())) { // 若当前进程为主进程，则初始化信息
			initData();
		}
	}

	public void initData() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		// 注册crashHandler
		crashHandler.init(getApplicationContext());
		// 发送以前没发送的报告(可选)
		if (CheckNetWorkUtil.getInstance(getApplicationContext())
				.isNetworkConnected()) {
			crashHandler.sendPreviousReportsToServer();
		}

	}
}
