/*
 * Shows the given loading layout while page progress is below 100 and hides it at 100, then passes
 * the progress on to the base client.
 */
package cn.talbenia.shanjian_v2.util;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * 加载进度未到100时显示加载布局
 */
public class MyWebChromeClient extends WebChromeClient {

	private RelativeLayout loadLayout;

	public MyWebChromeClient(RelativeLayout loadLayout) {
		this.loadLayout = loadLayout;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		loadLayout.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		super.onProgressChanged(view, newProgress);
	}
}
