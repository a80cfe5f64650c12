/*
 * Base activity that keeps a static list of live activities, added in onCreate and removed in
 * onDestroy, so closeActivity can finish every one of them to exit. It also offers helpers for
 * starting activities, toasts, finishing with a slide-back animation and deleting old cache files.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import xt.com.sjsm.id12973125.R;

/**
 * 所有页面的基类：跳转、提示、退出
 */
public class BaseActivity extends Activity {

	// 当前存活的页面，退出时逐个关闭
	private static ArrayList<Activity> activityList = new ArrayList<Activity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityList.add(this);
	}

	@Override
	protected void onDestroy() {
		activityList.remove(this);
		super.onDestroy();
	}

	public void openActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void defaultFinish() {
		finish();
	}

	/**
	 * 关闭页面，带返回动画
	 */
	public void popActivity(Activity activity) {
		activity.finish();
		// The transition is set right after finish so it applies to this close.
		activity.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * 退出应用：关闭所有存活的页面
	 */
	public void closeActivity() {
		// Iterates a copy because finishing can lead to onDestroy removing entries from the shared
		// list.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
	}

	public void showShortToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showLongToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 删除dir下修改时间早于curTime的文件，返回删除的个数
	 */
	public int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir != null && dir.isDirectory()) {
			File[] children = dir.listFiles();
			if (children != null) {
				for (File child : children) {
					if (child.isDirectory()) {
						// Subdirectories are emptied first; the directory itself is then deleted
						// only if it is older than curTime and now empty, since delete fails on a
						// non-empty directory.
						deletedFiles += clearCacheFolder(child, curTime);
					}
					if (child.lastModified() < curTime && child.delete()) {
						deletedFiles++;
					}
				}
			}
		}
		return deletedFiles;
	}
}
