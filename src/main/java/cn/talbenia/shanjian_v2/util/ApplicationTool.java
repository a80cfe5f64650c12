/*
 * Static helpers for the current process name, manifest meta-data and version lookups, listing and
 * launching plain-text share targets, http(s) address checks, an SDK level check and a short
 * toast. Each method reads from the given context or a system service and keeps no state.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.widget.Toast;

import cn.talbenia.shanjian_v2.entity.ShareAppInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息、分享与网址等工具方法
 */
public class ApplicationTool {

	/**
	 * 当前进程名
	 */
	public static String getCurProcessName(Context context) {
		// Matches this process's pid against the running app processes; the result is null when
		// the list is null or has no match.
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.pid == pid)
					return process.processName;
			}
		}
		return null;
	}

	/**
	 * 读取 AndroidManifest.xml 中的 meta-data
	 */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// Returns null when there is no meta-data bundle, the key is absent or the package
			// lookup fails.
			if (ai.metaData != null)
				return ai.metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 here, and an empty name below, stand for a failed package lookup.
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 能分享纯文本的应用列表
	 */
	public static ArrayList<ShareAppInfo> getShareAppList(Context context) {
		ArrayList<ShareAppInfo> shareAppInfos = new ArrayList<ShareAppInfo>();
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Each activity that accepts ACTION_SEND with text/plain becomes one entry, in the order
		// the package manager returns them.
		for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)) {
			ShareAppInfo appInfo = new ShareAppInfo();
			appInfo.AppPkgName = resolveInfo.activityInfo.packageName;
			appInfo.AppLauncherClassName = resolveInfo.activityInfo.name;
			appInfo.AppName = resolveInfo.loadLabel(pm).toString();
			appInfo.AppIcon = resolveInfo.loadIcon(pm);
			shareAppInfos.add(appInfo);
		}
		return shareAppInfos;
	}

	public static void startShareIntent(Activity activity, ShareAppInfo appInfo, String text) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		// The explicit component sends the text straight to the chosen app without a chooser.
		shareIntent.setComponent(new ComponentName(appInfo.AppPkgName, appInfo.AppLauncherClassName));
		activity.startActivity(shareIntent);
	}

	/**
	 * 合法的 http(s) 网址返回去掉首尾空格的网址，否则返回空串
	 */
	public static String parseUrl(String url) {
		if (url == null)
			return "";
		// Trimmed first, so surrounding spaces do not make a valid address fail.
		String trimmed = url.trim();
		try {
			URI uri = new URI(trimmed);
			String scheme = uri.getScheme();
			// The scheme test ignores case and a host is required; a relative path, a mailto
			// address or a string that fails URI parsing gives an empty string.
			if (("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) && uri.getHost() != null)
				return trimmed;
		} catch (Exception e) {
		}
		return "";
	}

	public static boolean isMethodsCompat(int versionCode) {
		// True when the running SDK level is at least versionCode; for example 8 passes on level 8
		// and above.
		return Build.VERSION.SDK_INT >= versionCode;
	}

	public static void showShortToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
