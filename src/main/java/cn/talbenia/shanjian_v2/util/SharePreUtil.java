/*
 * Stores a handful of app settings as key–value pairs in one private SharedPreferences file named
 * "sharepre", through a single process-wide instance. getInstance creates that instance on first
 * use. Each setter writes one key through the one shared Editor and commits at once. Each getter
 * reads its key back, with its own default when the key is absent.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>ClassName: SharePreUtil<p>
 * <p>Description: SharePreferences 工具<p>
 */
public class SharePreUtil {


	/**
	 * Lazily created singleton without synchronization; it holds the application context of the
	 * first Context passed, for the life of the process.
	 */
	private static SharePreUtil mPreferenceUtil = null;
	private Context mContext = null;
	private SharedPreferences.Editor mEditor = null;
	private SharedPreferences mSharedPreferences = null;

	/**
	 * Opens the preferences file once and keeps a single Editor, so every later write and removal
	 * goes through that same Editor.
	 */
	private SharePreUtil (Context context) {
		mContext = context;
		mSharedPreferences = context.getSharedPreferences("sharepre", 
				Context.MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
	}

	/**
	 * Removes only this key, and commit writes the change before the method returns.
	 */
	public void Delete(String key) {
		mEditor.remove(key);
		mEditor.commit();
	}

	/**
	 * Removes every key in the "sharepre" file, so each getter falls back to its default
	 * afterwards; for example getPushSwitch returns true and getAppid returns an empty string.
	 */
	public void clear() {
		mEditor.clear();
		mEditor.commit();
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static SharePreUtil getInstance(Context context) {
		if (mPreferenceUtil == null) {
			mPreferenceUtil = new SharePreUtil(context.getApplicationContext());
		}
		return mPreferenceUtil;
	}

	/**
	 * 内容使用如下：
	 * SharePreUtil.getInstance(MainActivity.this).setUUID("2222");
	 * Toast.makeText(this, SharePreUtil.getInstance(this).getUUID(), 
						Toast.LENGTH_SHORT).show();
	 */

	private static final String SHARE_UUID = "share_uuid"; 
	public void setUUID(String uuid) {
		mEditor.putString(SHARE_UUID, uuid);
		mEditor.commit();
	}
	public String getUUID() {

		// Returns null, not an empty string, when no UUID has been stored yet.
		return mSharedPreferences.getString(SHARE_UUID, null);
	}


	private static final String SHARE_PUSH_SWITCH = "share_push_switch";
	public void setPushSwitch( boolean isOpen ){
		mEditor.putBoolean(SHARE_PUSH_SWITCH, isOpen);
		mEditor.commit();
	}	
	public boolean getPushSwitch(){
		// Defaults to true, so push counts as on until it is explicitly switched off.
		return mSharedPreferences.getBoolean(SHARE_PUSH_SWITCH, true);
	}

	private static final String SHARE_ISREGISTER = "share_isregister";
	public void setIsRegister( boolean isRegister ){
		mEditor.putBoolean( SHARE_ISREGISTER, isRegister );
		mEditor.commit();
	}
	public boolean getIsRegister(){
		return mSharedPreferences.getBoolean( SHARE_ISREGISTER, false);
	}
	
	private static final String SHARE_ISDECRYPT = "SHARE_ISDECRYPT";
	public void setXMLDecrypt( boolean isDecrypt ){
		mEditor.putBoolean( SHARE_ISDECRYPT, isDecrypt );
		mEditor.commit();
	}
	public boolean getXMLDecrypt(){
		return mSharedPreferences.getBoolean( SHARE_ISDECRYPT, false);
	}
	private static final String SHARE_APPID = "SHARE_APPID";
	public void setAppid( String Appid ){
		mEditor.putString( SHARE_APPID, Appid );
		mEditor.commit();
	}
	public String getAppid(){
		return mSharedPreferences.getString( SHARE_APPID, "");
	}
	private static final String SHARE_CATEGORY = "SHARE_CATEGORY";
	public void setCategory( String Category ){
		mEditor.putString( SHARE_CATEGORY, Category );
		mEditor.commit();
	}
	public String getCategory(){
		return mSharedPreferences.getString( SHARE_CATEGORY, "");
	}
}
