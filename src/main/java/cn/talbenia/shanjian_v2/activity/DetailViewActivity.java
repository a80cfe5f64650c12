/*
 * Shows a web page whose title and URL come from the STR_TITLE and STR_URL intent extras, with a
 * loading view, a failure view and a drop-down menu offering share and refresh. onCreate runs
 * initView before loadData, because loadData uses strTitle, mWebView and loadFaillayout. The menu
 * popup is built on first use and registers this activity as the click listener for its buttons,
 * so onClick handles both the toolbar and the popup buttons. Sharing sends the current page title
 * and URL to the app the user picks.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.entity.ShareAppInfo;
import cn.talbenia.shanjian_v2.entity.ShareGridViewAdapter;
import cn.talbenia.shanjian_v2.util.ApplicationTool;
import cn.talbenia.shanjian_v2.util.DialogHelper;
import cn.talbenia.shanjian_v2.util.MyWebChromeClient;
import cn.talbenia.shanjian_v2.util.MyWebViewClient;

import java.util.ArrayList;

import xt.com.sjsm.id12973125.R;

/**
 * <p>HTML内容详细查看页</p>
 * 
 */
public class DetailViewActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	RelativeLayout loadLayout;
	private LinearLayout loadFaillayout;
	private Resources resource;
	private String pkgName;
	public  WebView mWebView;
	private PopupWindow mPopupWindow;
	private View mView;
	LinearLayout shareAppLayout;
	private Dialog shareDialog;
	private ShareGridViewAdapter shareAdapter;
	private TextView strTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resource = getResources();
		pkgName = getPackageName();
		setContentView(R.layout.activity_detailview);
		initView();
		loadData();
	}

	@Override
	public void onClick(View v) {
		// The branches are independent ifs on distinct ids, so at most one runs per click.
		if (v.getId() == R.id.btnBack) {
			this.popActivity(this);
		}
		if (v.getId() == R.id.btn_menu) {
			popWindow(v);
		}
		if (v.getId() == R.id.btn_share) {// 分享
			// btn_share and btn_refresh live only inside the popup, so mPopupWindow already exists
			// when these branches run.
			mPopupWindow.dismiss();
			GridView shareGV = (GridView) shareAppLayout
					.findViewById(R.id.share_gridview);
			shareGV.setOnItemClickListener(this);
			ArrayList<ShareAppInfo> shareAppInfo = ApplicationTool
					.getShareAppList(getApplicationContext());
			shareAdapter = new ShareGridViewAdapter(getApplicationContext(),
					shareAppInfo);
			shareGV.setAdapter(shareAdapter);
			shareDialog.show();
		}
		if (v.getId() == R.id.btn_refresh) {// 刷新
			mPopupWindow.dismiss();
			String url = mWebView.getUrl();
			// Refresh is skipped while the WebView has no URL yet.
			if (url == null || "".equals(url))
				return;
			mWebView.reload();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		loadLayout = (RelativeLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);

		strTitle = (TextView) findViewById(R.id.textTitle);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The chrome client and the view client receive the loading view and the failure view.
		mWebView.setWebChromeClient(new MyWebChromeClient(loadLayout));
		// Cached resources are used whenever present, even if expired, and the network is used
		// only when nothing is cached.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebViewClient(new MyWebViewClient(this, mWebView, loadFaillayout));
		mWebView.getSettings().setSavePassword(false);
		// Images from the network are not loaded.
		mWebView.getSettings().setBlockNetworkImage(true);
		// 分享页面
		shareAppLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_share, null);
		shareDialog = DialogHelper.bottomDialog(this, shareDialog,
				shareAppLayout);
	}

	/**
	 * 加载数据
	 */
	public void loadData() {
		Intent intent = getIntent();
		String title = intent.getStringExtra("STR_TITLE");
		String url = intent.getStringExtra("STR_URL");
		strTitle.setText(title);

		try {
			// An empty result from parseUrl shows the failure view instead of loading. Exceptions
			// are only printed.
			if (!"".equals(ApplicationTool.parseUrl(url))) {
				mWebView.loadUrl(url.trim());
			} else {
				loadFaillayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 弹出窗口
	 * @param v
	 */
	private void popWindow(View v) {
		// The first call inflates the menu, wires its two buttons to this activity and shows it.
		// Later calls toggle it, dismissing it when showing and re-anchoring it under v when
		// hidden.
		if (mPopupWindow == null) {
			mView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.dialog_menu_right,
					null);
			mPopupWindow = new PopupWindow(mView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			// A background drawable is what lets outside touches dismiss a PopupWindow on older
			// Android versions.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.showAsDropDown(v, 0, 0);
			Button btn_share = (Button) mView.findViewById(R.id.btn_share);
			btn_share.setOnClickListener(this);
			Button btn_refresh = (Button) mView.findViewById(R.id.btn_refresh);
			btn_refresh.setOnClickListener(this);
		} else if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		} else {
			mPopupWindow.showAsDropDown(v, 0, 0);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first hides a visible loading view and stops the load. Only otherwise does it
			// go back in history or close the screen. Returning false reports the key as not
			// consumed.
			if (loadLayout.isShown()) {
				loadLayout.setVisibility(View.GONE);
				mWebView.stopLoading();
			} else {
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					this.popActivity(this);
				}
			}
		}
		return false;
	}

	// 分享 Gridview Item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		String url = mWebView.getUrl();
		String title = mWebView.getTitle();
		
		// The item is read from the adapter of the most recent share tap, before the null check
		// below.
		ShareAppInfo appInfo = (ShareAppInfo) shareAdapter.getItem(position);
		if (url == null || title == null) {
			showLongToast("内容未获取到，稍后重试！");
			return;
		}
		// A page titled 找不到网页 is shared with an empty title, so the text becomes just a newline
		// followed by the URL.
		if("找不到网页".equals(title)) title = "";
		ApplicationTool.startShareIntent(this,appInfo, title + "\n" + url);
	}
}
