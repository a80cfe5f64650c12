/*
 * Full-screen activity that POSTs data from its launch intent to a URL in a WebView it builds in
 * code, showing a progress dialog until a page finishes loading. onCreate builds the view through
 * initWebView before it reads the VERIFYAPP (URL) and VERIFYDATA (body) extras. Missing extras, no
 * network or a load error close the activity. Links the page follows are handed to other apps
 * instead of loading in place, and back walks the WebView history first. onDestroy dismisses the
 * dialog, then detaches and destroys the WebView.
 */
package cn.talbenia.seal.sdk.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.talbenia.seal.sdk.util.NetworkUtils;

import org.apache.http.util.EncodingUtils;

public class VerifyBrowser extends Activity {
	private static final String TAG = VerifyBrowser.class.getSimpleName();

	private RelativeLayout rootLayout;

	private WebView webView;
	//进度条
	private ProgressDialog progressDialog;

	/**
	 * Must run before anything else touches webView or progressDialog, because onDestroy, onPause
	 * and onKeyDown use both without null checks.
	 */
	protected void initWebView() {
		rootLayout = new RelativeLayout(this);
		rootLayout.setBackgroundColor(Color.WHITE);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webView = new WebView(this);
		rootLayout.addView(webView, params);
		
		setContentView(rootLayout);

		// A 100 percent initial scale with wide viewport and overview mode lets the page use its
		// declared viewport and start fitted to the screen width.
		webView.setInitialScale(100);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true); 
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setWebViewClient(new VerifyWebViewClient());
		webView.setWebChromeClient(new ChromeProgressClient());
		webView.setOnTouchListener(new BrowserTouchListener(this));
		webView.setOnClickListener(new BrowserClickListener(this));
		// The cache is cleared on each creation, so the posted page is fetched fresh.
		webView.clearCache(true);
		// Dismissed by onPageFinished, or by onDestroy if the activity finishes first.
		progressDialog = ProgressDialog.show(this, null, "载入中...");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		initWebView();

		// Both extras must be present. Otherwise the activity finishes at once, and onDestroy
		// still tears down the WebView created above.
		if (getIntent().hasExtra("VERIFYAPP") && getIntent().hasExtra("VERIFYDATA")) {
			String postUrl = getIntent().getExtras().getString("VERIFYAPP");
			String postData = getIntent().getExtras().getString("VERIFYDATA");
			
			if (NetworkUtils.isNetworkAvailable(this)) {
				// The encoded data is sent as the body of an HTTP POST to postUrl.
				webView.postUrl(postUrl, EncodingUtils.getBytes(postData, "base64"));
			} else {
				Toast.makeText(VerifyBrowser.this, "network error!", Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// onPageFinished may already have dismissed the dialog, and the check skips a second
		// dismiss.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Loading is stopped only when the activity is really finishing, not when the system
		// destroys it for other reasons.
		if (isFinishing()) {
			webView.stopLoading();
		}

		webView.getSettings().setBuiltInZoomControls(true);
		webView.setVisibility(View.GONE);

		if (rootLayout != null) {
			rootLayout.removeView(webView);
		}

		webView.removeAllViews();
		webView.destroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while history exists. Only when no history is left
		// does default handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		if (isFinishing()) {
			webView.stopLoading();
		}

		super.onPause();
	}

	private class ChromeProgressClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}
	}

	private class VerifyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished can fire for every page load, and the isShowing check makes the later
			// calls harmless.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error shows its description and closes the activity, with no retry.
			Toast.makeText(VerifyBrowser.this, "ERROR! " + description, Toast.LENGTH_SHORT).show();
			finish();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after firing ACTION_VIEW sends every navigation the page requests to
			// whichever app handles the URL. NEW_TASK lets that app start in its own task.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
	}
}
