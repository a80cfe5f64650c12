/*
 * Handles link loading for one WebView: http and https links load in the held WebView, other
 * schemes go to an ACTION_VIEW intent, and any load error shows the failure layout.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * http(s) 链接在本 WebView 打开，tel:、mailto:、market: 等交给系统
 */
public class MyWebViewClient extends WebViewClient {

	private Activity mActivity;
	private WebView mWebView;
	private LinearLayout loadFailLayout;

	public MyWebViewClient(Activity activity, WebView webView, LinearLayout loadFailLayout) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.loadFailLayout = loadFailLayout;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The prefix check is case-sensitive, so an upper-case scheme goes to the system intent.
		if (url.startsWith("http://") || url.startsWith("https://")) {
			// Loads in mWebView, not the view argument, so the client is tied to the WebView given
			// at construction.
			mWebView.loadUrl(url);
		} else {
			try {
				mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				// A link nothing can open is only logged; returning true still keeps the WebView
				// from loading it.
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loadFailLayout.setVisibility(View.VISIBLE);
	}
}
