/*
 * Adds a logo view to the bottom right of an activity's content frame, loads its image from the
 * configured seal server on a background thread, and makes a click open the verify page. setup
 * reads the server base once through getServer, and both the click listener and the download
 * thread use that value; when it is null the logo stays empty and clicks do nothing. fetch returns
 * the raw body bytes, which go to the view's handler as message 0.
 */
package cn.talbenia.seal.sdk.openapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.talbenia.seal.sdk.ui.SealLogoView;
import cn.talbenia.seal.sdk.ui.VerifyBrowser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Puts the seal logo at the bottom right of an activity. The seal server's base URL is the
 * manifest meta-data "seal_server"; the logo comes from base/logo and a click opens VerifyBrowser
 * on base/verify with the app's package name.
 */
public class SealLogoManager {
	private final Activity activity;
	private SealLogoView logoView;
	/** 下载logo的线程 */
	public Thread thread;

	private SealLogoManager(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Each call builds a new manager; nothing is shared between instances.
	 */
	public static SealLogoManager getInstance(Activity activity) {
		return new SealLogoManager(activity);
	}

	public void setup() {
		// The cast requires the content root to be a FrameLayout, whose gravity the layout params
		// below rely on.
		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		logoView = new SealLogoView(activity);
		content.addView(logoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));

		// Read once here, and this final copy is what both the listener and the thread see.
		final String base = getServer();
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (base == null) {
					return;
				}
				Intent intent = new Intent(activity, VerifyBrowser.class);
				intent.putExtra("VERIFYAPP", base + "/verify");
				intent.putExtra("VERIFYDATA", activity.getPackageName());
				activity.startActivity(intent);
			}
		});

		// The network request runs off the calling thread; with no server configured the thread
		// ends at once.
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (base == null) {
					return;
				}
				byte[] data = fetch(base + "/logo");
				// A null result stands for any failure in fetch, and the view then gets no logo.
				if (data != null) {
					logoView.logoHandler.obtainMessage(0, data).sendToTarget();
				}
			}
		});
		thread.start();
	}

	/** 读取manifest中的seal_server，去掉结尾的/ */
	private String getServer() {
		try {
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			String base = info.metaData == null ? null : info.metaData.getString("seal_server");
			if (base == null || base.trim().length() == 0) {
				return null;
			}
			base = base.trim();
			// The loop strips any number of trailing slashes, so a base ending in "seal//" ends in
			// "seal" and the appended "/logo" gets a single slash.
			while (base.endsWith("/")) {
				base = base.substring(0, base.length() - 1);
			}
			return base;
		} catch (Exception e) {
			// A failed package lookup or any other error here counts the same as no setting.
			return null;
		}
	}

	/** GETs the url; any failure gives null (no logo) */
	private static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each timeout is 5 seconds, so a stalled server ends the download rather than holding
			// the thread.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until end of stream, holding the whole body in memory.
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
