/*
 * Hosts the app's main WebView. On creation a ThreadService worker reads the start page address
 * from a bundled XML descriptor, and onResult on the UI thread either shows that page or the
 * failure view. The same worker is reused by switching its tag: once the start page is shown and
 * the network is up, it runs an update check, whose result either opens UpdateActivity or offers
 * an app-store link. A bottom menu dialog (favorite, share, about, settings, refresh, exit) opens
 * with the Menu key. A connectivity receiver shows or hides a network bar for as long as the
 * activity lives.
 */
package cn.talbenia.shanjian_v2.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.talbenia.seal.sdk.openapi.SealLogoManager;
import cn.talbenia.shanjian_v2.db.DBFavorite;
import cn.talbenia.shanjian_v2.db.DBHelper;
import cn.talbenia.shanjian_v2.entity.MyFavorite;
import cn.talbenia.shanjian_v2.entity.ShareAppInfo;
import cn.talbenia.shanjian_v2.entity.ShareGridViewAdapter;
import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.ApplicationTool;
import cn.talbenia.shanjian_v2.util.CheckNetWorkUtil;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.util.DialogHelper;
import cn.talbenia.shanjian_v2.util.DomParseXML;
import cn.talbenia.shanjian_v2.util.MyWebChromeClient;
import cn.talbenia.shanjian_v2.util.MyWebViewClient;
import cn.talbenia.shanjian_v2.util.RequestMethod;
import cn.talbenia.shanjian_v2.view.IAlertDialog;

import com.baidu.android.pushservice.PushManager;

import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import xt.com.sjsm.id12973125.R;

public class MainActivity extends BaseActivity implements OnThreadListener, View.OnClickListener, AdapterView.OnItemClickListener {
	private WebView mWebView;
	/**
	 * Start page address, written by onRun on the worker thread and loaded by onResult case 0; the
	 * failure view's retry also loads it when the WebView has no URL yet.
	 */
	private String urlStr;
	/**
	 * Time of the last Back press that only showed the exit hint; a second press within 2000 ms of
	 * it closes the activity.
	 */
	private long mExitTime;
	private NetBroadcast netBroadcast;
	/**
	 * One worker shared by the start-page load and the update check; which job onRun performs
	 * depends on the tag set before threadStart.
	 */
	private ThreadService threadService = new ThreadService();
	RelativeLayout loadLayout;
	public LinearLayout loadFaillayout;
	private RelativeLayout layoutNetDetection;
	LinearLayout menuLayout;
	public LinearLayout layoutMenu;

	private Dialog menuDialog;
	private Dialog shareDialog;
	LinearLayout shareAppLayout;
	private GridView shareGV;

	private ShareGridViewAdapter shareAdapter;
	private ArrayList<ShareAppInfo> shareAppInfo;

	/**
	 * Tags telling onRun which job to run; they are compared case-insensitively.
	 */
	private String TAG_UPDATE = "TAG_UPDATE";
	private String TAG_LOADING_MAINPAGE = "TAG_LOADING_MAINPAGE";

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//圣洁印章logo
		SealLogoManager.getInstance(this).setup();
		initView();
		initPush();

		// 数据库获取信息
		DBHelper.getInstance(getApplicationContext());

		// The loading view stays up and the WebView stays hidden until onResult reports the start
		// page.
		loadLayout.setVisibility(View.VISIBLE);
		mWebView.setVisibility(View.GONE);

		// 异步 更新
		threadService.setOnThreadListener(this);
		// The tag must be set before the thread starts, because onRun reads it when it runs to
		// pick the job.
		threadService.setTag(TAG_LOADING_MAINPAGE);
		threadStart();

		// Toggles the network bar on each connectivity change; it is unregistered in onDestroy.
		netBroadcast = new NetBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netBroadcast, filter);
	}

	public void initView() {

		loadLayout = (RelativeLayout) findViewById(R.id.view_loading);
		loadFaillayout = (LinearLayout) findViewById(R.id.view_load_fail);
		layoutNetDetection = (RelativeLayout) findViewById(R.id.net_detection_bar);
		layoutNetDetection.setOnClickListener(this);

		// Both bottom dialogs are built once here and later only shown or dismissed; the share
		// grid gets a new adapter each time sharing is chosen.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuLayout = (LinearLayout) inflater.inflate(R.layout.new_bottom_menubar, null);
		menuDialog = DialogHelper.bottomDialog(this, menuDialog, menuLayout);

		shareAppLayout = (LinearLayout) inflater.inflate(R.layout.dialog_share, null);
		shareDialog = DialogHelper.bottomDialog(this, shareDialog,
				shareAppLayout);

		shareGV = (GridView) shareAppLayout.findViewById(R.id.share_gridview);
		shareGV.setOnItemClickListener(this);

		mWebView = (WebView) findViewById(R.id.webView);
		String ua = mWebView.getSettings().getUserAgentString();
		// Appends "; knetapp" to the platform user agent, so every request from this WebView
		// carries that suffix.
		mWebView.getSettings().setUserAgentString(ua+"; knetapp");
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setSupportZoom(false);// 不支持放大缩小
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(false);// 用于设置在WebView中加载页面宽度
		mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		// Allow Javascript for web pages
		mWebView.getSettings().setJavaScriptEnabled(true);
		// The loading and failure views are passed to the two clients, so their visibility is
		// shared with those objects and not set only by this activity.
		mWebView.setWebChromeClient(new MyWebChromeClient(loadLayout));
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Set MyWebViewClient as the "delegate class"
		mWebView.setWebViewClient(new MyWebViewClient(this, mWebView, loadFaillayout));
	}

	public void initPush() {
		// Starts the push service with the value stored under the key api_key.
		PushManager.startWork(getApplicationContext(), 0, ApplicationTool.getMetaValue(MainActivity.this, "api_key"));
	}

	public void threadStart() {
		// Starts the worker only if it is not already running, so a request made while a job runs
		// does nothing.
		if (!threadService.isAlive())
			threadService.start();
	}

	@Override
	public void onRun(Handler mHandler) {
		// Runs on the worker thread and reports through msg.what: 0 start page ready, -1 no start
		// page, 10 system update needed, -10 no system update (onResult then checks the client
		// version), -2 update check failed.
		Message msg = mHandler.obtainMessage();
		String tag = "";
		Object obj = threadService.getTag();
		if (obj != null) {
			tag = (String) obj;
		} else {
			msg.what = -1;
			mHandler.sendMessage(msg);
		}
		// 更新界面 从assets获取Const.old_dom
		if (TAG_LOADING_MAINPAGE.equalsIgnoreCase(tag)) {
			try {
				// The parsed descriptor is cached in the static Const.old_dom, so the assets file
				// is parsed once and then reused by the update check and the app-store link.
				if (Const.old_dom == null) {
					InputStream inputStream = getResources().getAssets().open("update.xml");
					Const.old_dom = new DomParseXML(inputStream);
				}
				urlStr = Const.old_dom.GetAppInfo().startpage;
				// An empty start page address is treated like a read error and yields -1, which
				// shows the failure view.
				if ("".equals(urlStr))
					msg.what = -1;
				else
					msg.what = 0;
			} catch (Exception e) {
				msg.what = -1;
			}
		}// 检查更新
		else if (TAG_UPDATE.equalsIgnoreCase(tag)) {
			try {
				// The remote versions compared here and in onResult are read from Const after
				// getVersion returns.
				RequestMethod.getRequestMethod(this).getVersion();
				// For example, buildversion 3 against remote 4 gives 10, which opens
				// UpdateActivity; 4 against 4 gives -10.
				if (Const.old_dom.GetAppInfo().buildversion < Const.RemoteSystemVersion)
					msg.what = 10;
				else {
					msg.what = -10;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = -2;
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResult(Message msg) {
		// Runs on the UI thread with the code that onRun sent.
		switch (msg.what) {
		case -1:
			loadLayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.GONE);
			loadFaillayout.setVisibility(View.VISIBLE);

			break;
		// A failed update check only clears the overlays; the page already loaded stays visible.
		case -2:
			loadLayout.setVisibility(View.GONE);
			loadFaillayout.setVisibility(View.GONE);
			break;
		case 0:
			loadLayout.setVisibility(View.GONE);
			loadFaillayout.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			mWebView.loadUrl(urlStr);
			// The update check runs only after the start page is shown and only when connected; it
			// reuses the same worker under the update tag.
			if (CheckNetWorkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
				threadService.setTag(TAG_UPDATE);
				threadStart();
			}
			break;
		case 10:
			Intent intent = new Intent(this, UpdateActivity.class);
			startActivity(intent);
			break;

		case -10:
			// With no system update, compares the installed version code with the remote client
			// version. For example, 5 < 6 shows a dialog whose confirm button opens the getappshop
			// address with a VIEW intent.
			if ((ApplicationTool.getVersionCode(getApplicationContext()) < Const.RemoteClientVersion)) {
				try {
					new IAlertDialog(
							this,
							R.string.notification,
							R.string.have_a_new_version,
							R.string.confirm,
							R.string.cancel,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(Const.old_dom.GetWebApi().getappshop);
										intent.setData(content_url);
										startActivity(intent);
									} catch (Exception ex) {
										showShortToast("无法打开下载地址！");
									}
								}
							}, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case 2:
			closeActivity();
		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// URL and title are read before the switch because the favorite branch needs both; either
		// can be null before any page has loaded.
		String url = mWebView.getUrl();
		String title = mWebView.getTitle();
		switch (vId) {
		case R.id.net_detection_bar:
			Intent mIntent;
			// Above API 10 this opens the general settings screen; on older releases it targets
			// the wireless settings activity by component name.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
		        mIntent = new Intent(android.provider.Settings.ACTION_SETTINGS);
		    } else {
		        mIntent = new Intent();
		        ComponentName component = new ComponentName(
		            "com.android.settings","com.android.settings.WirelessSettings");
		        mIntent.setComponent(component);
		        mIntent.setAction("android.intent.action.VIEW");
		    }
		    startActivity(mIntent);
			break;
		case R.id.view_load_fail:
			// Retries only when connected: it loads the start page if nothing has loaded yet,
			// otherwise it reloads the current page.
			if (CheckNetWorkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
				loadLayout.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				loadFaillayout.setVisibility(View.GONE);
				if (url == null || "".equals(url))
					mWebView.loadUrl(urlStr);
				else
					mWebView.reload();
			}
			break;
			
		case R.id.bMenu_fav:
			// A favorite needs a non-empty URL and title; the menu closes in either case.
			if (url != null && title != null && !"".equals(url) && !"".equals(title)) {
				try {
					MyFavorite myFav = new MyFavorite();
					myFav.strUrl = url;
					myFav.strTitle = title;
					// The stored date holds only month and day, so 5 March is saved as 03月05日.
					myFav.dtDateTime = new SimpleDateFormat("MM月dd日").format(new Date());
					DBFavorite dbFav = new DBFavorite(getApplicationContext());
					// A return of -1 is shown as already saved; any other value counts as success.
					if(dbFav.saveFavorite(myFav) == -1){
						this.showShortToast("您已收藏过！");
					}else{
						this.showShortToast("收藏成功！");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}catch (Exception e) {
					this.showShortToast("收藏失败！");
				}
			}
			menuDialog.dismiss();

			break;
		case R.id.bMenu_share:
			menuDialog.dismiss();
			// The share list and its adapter are rebuilt each time the dialog opens; onItemClick
			// reads the chosen entry back from this adapter by position.
			shareAppInfo = ApplicationTool.getShareAppList(getApplicationContext());
			shareAdapter = new ShareGridViewAdapter(getApplicationContext(), shareAppInfo);
			shareGV.setAdapter(shareAdapter);
			shareDialog.show();
			break;
		case R.id.bMenu_about:
			menuDialog.dismiss();
			Intent iAbout = new Intent(this, AboutActivity.class);
			startActivity(iAbout);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.bMenu_setting:
			menuDialog.dismiss();
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
			
		case R.id.bMenu_refresh:
			menuDialog.dismiss();
			if (CheckNetWorkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
				mWebView.reload();
			} else {
				this.showShortToast(R.string.net_connect_error);
			}
			break;
			
		case R.id.bMenu_exit:
			menuDialog.dismiss();
			closeActivity();
			break;
			
		case R.id.bMenu_cancel:
			menuDialog.dismiss();
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's history
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first cancels a visible load. Otherwise it walks back through WebView history,
			// hiding the failure view if it is shown, and only at the start of history does it use
			// the two-press exit.
			if (loadLayout.isShown()) {
				loadLayout.setVisibility(View.GONE);
				mWebView.stopLoading();
			} else if (mWebView != null && mWebView.canGoBack()) {
				if (!loadFaillayout.isShown()) {
					mWebView.goBack();
				} else {
					mWebView.goBack();
					loadFaillayout.setVisibility(View.GONE);
				}
			} else {
				// For example, presses at 10000 ms and 11500 ms: the first shows the hint and
				// records 10000, and the second comes 1500 ms later, so the activity closes.
				if ((System.currentTimeMillis() - mExitTime) > 2000) {
					this.showShortToast(R.string.exit_text);
					mExitTime = System.currentTimeMillis();
				} else {
					try {
						closeActivity();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		// show menu dialog
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (menuDialog != null && menuDialog.isShowing())
				menuDialog.dismiss();
			else
				menuDialog.show();
		}
		// Always returns false, reporting the key as not consumed.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The push library is told when the activity starts and, in onStop, when it stops.
		PushManager.activityStarted(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Only replaces the stored intent, so getIntent returns the latest one; no page is
		// reloaded.
		this.setIntent(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (netBroadcast != null)
			unregisterReceiver(netBroadcast);
	}

	@Override
	public void onStop() {
		super.onStop();
		PushManager.activityStoped(this);
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		if (shareDialog != null && shareDialog.isShowing())
			shareDialog.dismiss();
		// The current title and URL are joined by a newline and sent to the chosen app; the share
		// dialog is closed first.
		String url = mWebView.getUrl();
		String title = mWebView.getTitle();
		ShareAppInfo appInfo = (ShareAppInfo) shareAdapter.getItem(position);
		// a failed page shares an empty title
		if (url != null && title != null) {
			if("找不到网页".equals(title)){
				title = "";
			}
			ApplicationTool.startShareIntent(MainActivity.this, appInfo, title + "\n" + url);
		} else {
			this.showLongToast("内容未获取到，稍后重试！");
		}
	}


	/**
	 * Reacts to connectivity changes by showing the network bar when disconnected and hiding it
	 * when connected; as an inner class it reaches the activity's views directly.
	 */
	class NetBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (CheckNetWorkUtil.getInstance(getApplicationContext()).isNetworkConnected()) {
				layoutNetDetection.setVisibility(View.GONE);
			} else {
				layoutNetDetection.setVisibility(View.VISIBLE);
			}
		}
	}
}
