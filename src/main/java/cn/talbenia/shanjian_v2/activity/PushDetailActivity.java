/*
 * Shows the web page named by a push notification: the title and content extras of the launching
 * intent fill the title view and, when ApplicationTool.parseUrl accepts the content, the WebView
 * loads it, otherwise the failure layout is shown. A drop-down menu offers share and refresh.
 * Share opens a bottom dialog listing share targets, and picking one sends the page title and URL.
 * Back first cancels a visible load, then walks back through web history, then returns to
 * MainActivity. onNewIntent rebuilds the layout and reloads for each new notification.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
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

import java.io.File;
import java.util.ArrayList;

import xt.com.sjsm.id12973125.R;

public class PushDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{

	private TextView pushTitle;
	public WebView mWebView;

	private Resources resource;
	private String pkgName;
	private View mView;
	private PopupWindow mPopupWindow;
	private Dialog shareDialog;
	LinearLayout shareAppLayout;
	private ShareGridViewAdapter shareAdapter;
	RelativeLayout loadLayout;
	private LinearLayout loadFaillayout;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		resource = getResources();
		pkgName = getPackageName();
		// The layout id is looked up by name at run time with the package name, so resource and
		// pkgName must be set first.
		setContentView(resource.getIdentifier("activity_push_detail", "layout", pkgName));
		// initView must run before loadData, which writes to pushTitle, mWebView and
		// loadFaillayout.
		initView();
		loadData();
	}

	@Override
	public void onClick(View v)
	{
		// Each id is tested by its own if, not else-if, so at most one branch matches a given
		// click.
		if (v.getId() == R.id.btn_push_back)
		{
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			popActivity(this);
		}
		if (v.getId() == R.id.btn_menu)
		{

			popWindow(v);
		}
		if (v.getId() == R.id.btn_share)
		{
			// The share and refresh buttons live inside the popup, so the popup already exists
			// when they are clicked and is closed before acting.
			mPopupWindow.dismiss();
			GridView shareGV = (GridView) shareAppLayout.findViewById(R.id.share_gridview);
			shareGV.setOnItemClickListener(this);

			// The share list and adapter are built again on every share tap, and onItemClick reads
			// the chosen entry from this adapter by position.
			ArrayList<ShareAppInfo> shareAppInfo = ApplicationTool.getShareAppList(getApplicationContext());
			shareAdapter = new ShareGridViewAdapter(getApplicationContext(), shareAppInfo);
			shareGV.setAdapter(shareAdapter);
			shareDialog.show();

		}
		
		if (v.getId() == R.id.btn_refresh)
		{
			mPopupWindow.dismiss();
			String url = mWebView.getUrl();
			// When no page was ever loaded, for example after a rejected URL, getUrl gives nothing
			// and refresh does nothing.
			if (url != null && !"".equals(url))
			{
				mWebView.reload();
			}

		}
	}

	private void popWindow(View v)
	{
		// The popup is built lazily and shown on the first tap, and later taps toggle it; the
		// share and refresh listeners are attached only once, at creation.
		if (mPopupWindow == null)
		{
			mView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_menu_right, null);
			mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is what lets a PopupWindow close on an outside touch.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setTouchable(true);
			mPopupWindow.showAsDropDown(v, 0, 0);

			Button btn_share = (Button) mView.findViewById(R.id.btn_share);
			btn_share.setOnClickListener(this);
			
			Button btn_refresh = (Button) mView.findViewById(R.id.btn_refresh);
			btn_refresh.setOnClickListener(this);
		}
		else
		{
			if (mPopupWindow.isShowing())
			{
				mPopupWindow.dismiss();
			}
			else
			{
				mPopupWindow.showAsDropDown(v, 0, 0);
			}
		}
	}

	public void initView()
	{
		loadLayout = (RelativeLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		pushTitle = (TextView) findViewById(resource.getIdentifier("push_title", "id", pkgName));
		mWebView = (WebView) findViewById(resource.getIdentifier("push_webView", "id", pkgName));
		// 设置可以使用javascript脚本
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new MyWebChromeClient(loadLayout));
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		mWebView.setWebViewClient(new MyWebViewClient(this, mWebView, loadFaillayout));

		mWebView.getSettings().setSavePassword(false);
		// Images are not fetched from the network for loaded pages.
		mWebView.getSettings().setBlockNetworkImage(true);

		shareAppLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.dialog_share, null);
		// The share layout is inflated once per initView and wrapped in the dialog; onClick later
		// finds the grid inside this same layout.
		shareDialog = DialogHelper.bottomDialog(this, shareDialog, shareAppLayout);
	}

	public void loadData()
	{

		Intent intent = getIntent();
		String title = intent.getStringExtra("notification_title");
		String content = intent.getStringExtra("notification_content");
		pushTitle.setText(title);
		try
		{
			//解析url
			if(!"".equals(ApplicationTool.parseUrl(content)))
			{
				// The trimmed content itself is loaded, not the value returned by parseUrl.
				mWebView.loadUrl(content.trim());
			}
			else
			{
				 //网址解析不正确，则显示加载失败界面
				 loadFaillayout.setVisibility(View.VISIBLE);
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
			// Any exception while checking or loading also falls back to the failure layout.
			loadFaillayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// 监听返回键事件
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// 显示正在加载,则取消加载,隐藏正在加载布局
			if (loadLayout.isShown())
			{
				// Hiding the indicator before stopLoading means the next back press goes on to
				// history or MainActivity.
				loadLayout.setVisibility(View.GONE);
				// 掉用取消加载
				mWebView.stopLoading();
			}
			else
			{
				// 网页可后退则后退,否则回到主界面
				if (mWebView != null && mWebView.canGoBack())
				{
					mWebView.goBack();
				}
				else
				{
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
					popActivity(this);
				}
			}

		}
		// Returns false in every case and never calls super, so Activity's own back handling does
		// not run here.
		return false;
	}

	private boolean isInstallByread(String packageName)
	{
		Log.i("getFilesDir().getPath() + packageName", getFilesDir().getPath() + packageName);
		// The path is the files-dir path directly followed by packageName, and the check is only
		// whether that file exists.
		return new File(getFilesDir().getPath() + packageName).exists();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// setIntent makes getIntent in loadData return the new extras; the layout and views are
		// then rebuilt exactly as in onCreate.
		setIntent(intent);
		resource = getResources();
		pkgName = getPackageName();
		setContentView(resource.getIdentifier("activity_push_detail", "layout", pkgName));
		initView();
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The dialog is closed before sharing, whether or not content is available.
		if (shareDialog != null && shareDialog.isShowing())
		{
			shareDialog.dismiss();
		}
		String url = mWebView.getUrl();
		String title = mWebView.getTitle();
		ShareAppInfo appInfo = (ShareAppInfo) shareAdapter.getItem(position);
		// Sharing needs both the URL and the title. A page-not-found title is blanked, so the text
		// is then just a newline followed by the URL.
		if (url != null && title != null)
		{
			if ("找不到网页".equals(title))
			{
				title = "";
			}
			ApplicationTool.startShareIntent(this, appInfo, title + "\n" + url);
		}
		else
		{
			showLongToast("内容未获取到，稍后重试！");
		}
	}
}
