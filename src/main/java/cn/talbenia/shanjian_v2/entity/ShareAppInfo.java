/*
 * Plain holder for one share target: icon, label, package and activity class, filled by
 * ApplicationTool.getShareAppList.
 */
package cn.talbenia.shanjian_v2.entity;

import android.graphics.drawable.Drawable;

/**
 * 可分享的应用：图标、名称与启动的组件
 */
public class ShareAppInfo {
	public Drawable AppIcon;
	public String AppName;
	public String AppPkgName;
	public String AppLauncherClassName;
}
