/*
 * About screen that shows the app icon with rounded corners, the version name, a feedback box with
 * a character counter, and buttons to check for updates and to share the app. Update checks and
 * feedback submission share one ThreadService. onClick sets its tag and starts it. onRun gets a
 * Handler and sends back an integer code in msg.what, and onResult receives that message,
 * dismisses the progress dialog and acts on the code. Leaving with unsent feedback text asks for
 * confirmation first.
 */
package cn.talbenia.shanjian_v2.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.entity.ShareAppInfo;
import cn.talbenia.shanjian_v2.entity.ShareGridViewAdapter;
import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.ApplicationTool;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.util.DialogHelper;
import cn.talbenia.shanjian_v2.util.FileUtils;
import cn.talbenia.shanjian_v2.util.RequestMethod;
import cn.talbenia.shanjian_v2.view.IAlertDialog;
import cn.talbenia.shanjian_v2.view.MyProgressDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;

import xt.com.sjsm.id12973125.R;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity implements OnThreadListener, OnItemClickListener,TextWatcher {

	private LinearLayout shareAppLayout;
	private Dialog shareDialog;
	private EditText EditFeedBack;
	/**
	 * Trimmed feedback captured when Submit is tapped; onRun sends this saved value, not the live
	 * text.
	 */
	private String feedContent;
	/**
	 * Shared by the update and submit paths. A non-null dialog that is showing means a request is
	 * pending, and onResult sets it back to null.
	 */
	private MyProgressDialog mProDialog;
	/**
	 * The tags tell onRun which request to perform, and they are compared ignoring case.
	 */
	private String TAG_UPDATE = "TAG_UPDATE";
	private String TAG_COMMIT = "TAG_COMMIT";
	/**
	 * A single service serves the activity's whole lifetime, and isAlive keeps a second request
	 * from starting while one runs.
	 */
	private ThreadService threadService = new ThreadService();
	private ShareGridViewAdapter shareAdapter;
	private ImageView showLogo;
	private TextView text_count;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/***
	 * 初始化控件
	 */
	public void initView() {
		threadService.setOnThreadListener(this);
		EditFeedBack = (EditText) findViewById(R.id.editFeedback);
		EditFeedBack.addTextChangedListener(this);
		showLogo = (ImageView) findViewById(R.id.showLogo);
		text_count = (TextView) findViewById(R.id.text_count);
		// The icon is decoded by readBitmap at RGB_565, then passed through
		// FileUtils.toRoundCorner before display.
		showLogo.setImageBitmap(FileUtils.toRoundCorner(readBitmap(getApplicationContext(), R.drawable.icon),35));
		TextView textVer = (TextView) findViewById(R.id.current_ver);
		textVer.setText("当前版本：" + ApplicationTool.getVersionName(getApplicationContext()));
		
		// 初始化分享页面
		shareAppLayout = (LinearLayout) ((LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_share, null);
		// The share layout is inflated once here. Each share tap reuses it and only sets a fresh
		// adapter.
		shareDialog = DialogHelper.bottomDialog(this, shareDialog,
				shareAppLayout);
	}
	
	/**
	 * Decodes a raw resource at 16 bits per pixel with no alpha. A failure to close the stream is
	 * ignored, and the decoded bitmap, possibly null, is still returned.
	 */
	public Bitmap readBitmap(Context context, int id) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inInputShareable = true;
		opt.inPurgeable = true;
		InputStream stream = context.getResources().openRawResource(id);

		Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opt);
		try {
			stream.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.btnBack:
			// The back button and the back key follow the same rule: non-blank feedback brings up
			// a confirmation, and otherwise the activity is popped.
			if (EditFeedBack!= null  && EditFeedBack.getText().toString().trim().length() > 0) {
				noCommitFeedbackWarn();
			}else{
				popActivity(this);
			}
			break;
		case R.id.update:// 检测版本更新情况
			if (threadService.isAlive()) return;
			
			// A null dialog means idle, so one is created and shown. A dialog that is still
			// showing means a request is pending, and the tap is dropped.
			if (mProDialog == null) {
				mProDialog = new MyProgressDialog(this);
				mProDialog.setMsg("正在检测...");
				mProDialog.show();
			}else if (mProDialog.isShowing()) {
				return;
			}
			threadService.setTag(TAG_UPDATE);
			threadService.start();
			break;
		case R.id.share:// 分享客户端
			GridView shareGV = (GridView) shareAppLayout
					.findViewById(R.id.share_gridview);
			shareGV.setOnItemClickListener(this);
			// The share targets are rebuilt on every tap, so the positions in onItemClick index
			// this latest list.
			ArrayList<ShareAppInfo> shareAppInfo = ApplicationTool
					.getShareAppList(getApplicationContext());
			shareAdapter = new ShareGridViewAdapter(getApplicationContext(),
					shareAppInfo);
			shareGV.setAdapter(shareAdapter);
			shareDialog.show();
			break;

		case R.id.btnSubmit: // 意见反馈
			feedContent = EditFeedBack.getText().toString().trim();
			// Whitespace-only feedback trims to empty and is ignored.
			if ("".equals(feedContent))
				return;
			if (mProDialog == null) {
				mProDialog = new MyProgressDialog(this);
				mProDialog.setMsg("正在提交！");
				mProDialog.show();
			}else if (mProDialog.isShowing()) {
				return;
			}
			if (!threadService.isAlive()) {
				threadService.setTag(TAG_COMMIT);
				threadService.start();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * 反馈意见未提交警告
	 */
	public void noCommitFeedbackWarn() {
		try {
			// The supplied listener pops this activity. Any exception while building or showing
			// the dialog is swallowed.
			new IAlertDialog(this, R.string.notification,
					R.string.nocommit_feedback_warn, R.string.confirm,
					R.string.cancel, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								popActivity(AboutActivity.this);
							} catch (Exception e) {
							}
						}
					}, null, null);
		} catch (Exception e) {
		}
	}
	
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (EditFeedBack!= null  && EditFeedBack.getText().toString().trim().length() > 0) {
				noCommitFeedbackWarn();
			}else{
				popActivity(this);
			}
		}
		// Returns false even after handling back, so the key event is reported as not consumed.
		return false;
	}


	@Override
	public void onRun(Handler mHandler) {
		Message msg = mHandler.obtainMessage();
		String tag = "";
		Object obj = threadService.getTag();
		if (obj != null) {
			tag = (String) obj;
		} else {
			msg.what = -2;
			mHandler.sendMessage(msg);
		}
		// Update check: after getVersion, the local buildversion is compared with
		// Const.RemoteSystemVersion. For example, 3 against 5 gives 10 (newer exists), and 5
		// against 5 gives -10. Any exception gives -11.
		if (TAG_UPDATE.equalsIgnoreCase(tag)) {// 检测是否有新版本
			try {
				RequestMethod.getRequestMethod(this).getVersion();
				if (Const.old_dom.GetAppInfo().buildversion < Const.RemoteSystemVersion) {
					msg.what = 10;
				} else {
					msg.what = -10;
				}
			} catch (Exception e) {
				msg.what = -11;
				e.printStackTrace();
			}

		} else if (TAG_COMMIT.equalsIgnoreCase(tag)) {
			// Feedback gives 1 when feedBack returns true. A false result, a JSON exception or an
			// encoding exception gives -1.
			try {
				RequestMethod req = RequestMethod.getRequestMethod(this);

				if (req.feedBack(feedContent)) {
					msg.what = 1;
				} else {
					msg.what = -1;
				}
			} catch (JSONException e) {
				msg.what = -1;
			} catch (UnsupportedEncodingException e) {
				msg.what = -1;
				e.printStackTrace();
			}
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResult(Message msg) {
		// The dialog is dismissed and dropped for every code, so the next click creates a new one.
		if (mProDialog != null && mProDialog.isShowing()) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		switch (msg.what) {
		case -11:
			showShortToast(R.string.load_error);
			break;
		case -10:
			// Even when the system version is current, the client version code is checked
			// separately. For example, 7 below a remote 8 offers to open the getappshop URL in a
			// viewer.
			if (ApplicationTool.getVersionCode(getApplicationContext()) < Const.RemoteClientVersion) {
				try {
					new IAlertDialog(this, R.string.notification,
							R.string.have_a_new_version, R.string.confirm,
							R.string.cancel, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									try {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse(Const.old_dom.GetWebApi().getappshop);
										intent.setData(content_url);
										startActivity(intent);
									} catch (Exception e) {
										showShortToast("无法打开下载地址！");
									}
								}
							}, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				showShortToast(R.string.newest_ver);
			}
			break;
		case 10:// 手动检测时，有新版本时转向UpdateAct
			Intent intent = new Intent(this, UpdateActivity.class);
			startActivity(intent);
			break;

		case -1:
			showLongToast("提交失败,请稍候重试!");
			break;

		case 1:
			// Clearing the box also resets the counter through onTextChanged and lets back leave
			// without the warning.
			EditFeedBack.setText("");
			showLongToast("提交成功,感谢参与!");
			break;

		default:
			break;
		}
	}

	// 分享 Gridview Item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			//隐藏对话框
			if ((shareDialog != null) && shareDialog.isShowing()) {
				shareDialog.dismiss();
			}
			//分享本客户端信息
			String clientName, url, shareStr;
			clientName = Const.old_dom.GetAppInfo().name;
			url = Const.old_dom.GetWebApi().getappshop;

			// The share text needs both the app name and the getappshop URL, and if either is null
			// no share happens.
			if (clientName == null || url == null) {
				showLongToast("内容未获取到，稍后重试！");
				return;
			}
			shareStr = clientName + " 客户端下载地址：" + url;
			
			if((shareDialog != null) && shareDialog.isShowing())
			{
				shareDialog.dismiss();
			}
			
			// position indexes the adapter set by the last share tap.
			ShareAppInfo appInfo = (ShareAppInfo) shareAdapter
					.getItem(position);
			ApplicationTool.startShareIntent(this, appInfo, shareStr);
		} catch (Exception e) {
			showLongToast("获取分享内容失败！");
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(EditFeedBack != null)
		{
			String str = EditFeedBack.getText().toString();
			// Shows the current length over 300, for example 12/300. The limit itself is not
			// enforced here.
			text_count.setText(str.length()+"/300");
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

}
