// Stand-in for the push SDK's message receiver base class (the SDK is not served by any registry).
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Receiver base class: a broadcast of ACTION_MESSAGE with extras "message" and "custom_content"
 * is handed to onMessage; every other action is ignored.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String TAG = FrontiaPushMessageReceiver.class.getSimpleName();

	/** 透传消息的广播action */
	public static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only message broadcasts are dispatched here. The real receiver also calls onBind and the
		// tag and click callbacks.
		if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent.getStringExtra("message"), intent.getStringExtra("custom_content"));
		}
	}

	public abstract void onBind(Context context, int errorCode, String accessToken, String channelId, String userId, String requestId);

	public abstract void onMessage(Context context, String message, String customContentString);

	public abstract void onNotificationClicked(Context context, String title, String description, String customContentString);

	public abstract void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);
}
