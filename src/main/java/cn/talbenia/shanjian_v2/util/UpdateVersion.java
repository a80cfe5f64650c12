/*
 * Checks whether a newer app version is available and reports the outcome to the user.
 * checkUpdateResult can show a progress dialog, records in the ThreadService tag whether messages
 * should be shown, and starts the service if it is not alive. onRun fetches the remote version and
 * sends a result code through the given Handler. onResult reads that code and the tag, closes the
 * progress dialog, and shows a toast or an update prompt.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.view.IAlertDialog;
import cn.talbenia.shanjian_v2.view.MyProgressDialog;

import org.json.JSONException;

import xt.com.sjsm.id12973125.R;

/**
 * <p>ClassName: UpdateVersion<p>
 * <p>Description: 版本更新<p>
 */
public class UpdateVersion implements OnThreadListener {

	/**
	 * Non-null only while a user-initiated check is pending; onResult dismisses it and sets it
	 * back to null.
	 */
	private MyProgressDialog mProDialog;


	// 返回引用
	private Activity mContext = null;

	// 当前子线程
	private ThreadService mThreadService = new ThreadService();

	// 提示对话框
	protected AlertDialog mAlertDialog;

	public UpdateVersion(Activity context){
		this.mContext = context;
		mThreadService.setOnThreadListener(this);
	}



	/**
	 * The tag records whether this check is user-initiated, or comes while a user-initiated check
	 * still shows its dialog; onResult reads it back to decide on the dialog and toasts.
	 */
	public void checkUpdateResult( boolean isShowMsg ) {
		mThreadService.setTag(isShowMsg || mProDialog != null);

		// If a progress dialog is already showing, this call returns without starting anything,
		// although the tag has already been set to true above.
		if (isShowMsg) {
			if (mProDialog == null) {
				mProDialog = new MyProgressDialog(mContext);
				mProDialog.setMsg("正在检测...");
				mProDialog.show();
			} else if (mProDialog.isShowing()){
				return;
			}
		}

		if (!mThreadService.isAlive()) {
			mThreadService.start();
		}
	}

	@Override
	public void onRun(Handler mHandler) {
		// 结果码: 1 有新版本, 0 已是最新, -1 JSON 解析失败, -2 其他错误
		Message msg = mHandler.obtainMessage( 0 );
		try {
			RequestMethod requestMethod = RequestMethod.getRequestMethod(mContext);
			requestMethod.getVersion();
			// getVersion runs first, and the comparison then reads Const.RemoteClientVersion. For
			// example, a local version 3 against a remote 4 gives what = 1, while 4 against 4
			// gives 0.
			float oldVer = ApplicationTool.getVersionCode(mContext);
			if (oldVer < Const.RemoteClientVersion) {
				msg.what= 1;
			} else {
				msg.what= 0;
			}
		}catch (JSONException e) {
			msg.what= -1;
		}catch (Exception e) {
			msg.what= -2;
		}
		mHandler.sendMessage(msg);
	}

	@Override
	public void onResult(Message msg) {
		// The cast relies on checkUpdateResult having stored a Boolean tag before the service ran.
		boolean isShowMsg = (Boolean) mThreadService.getTag();
		if (isShowMsg && mProDialog != null) {
			mProDialog.dismiss();
			mProDialog = null;
		}
		switch (msg.what) {
		case 0:
			if (isShowMsg) {
				ApplicationTool.showShortToast(mContext, R.string.newest_ver);
			}
			break;

		// The update prompt appears whether or not the check was user-initiated, but only while
		// the activity is not finishing; any exception from building the dialog is swallowed here.
		case 1:
			try{
				if( !mContext.isFinishing() ){
					new IAlertDialog(mContext,
							R.string.notification, 
							R.string.have_a_new_version,
							R.string.confirm, R.string.cancel,
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The confirm button opens the store address in whatever app
									// handles a VIEW intent; it does not dismiss the prompt
									// itself.
									try {
										Intent intent = new Intent();
										intent
										.setAction("android.intent.action.VIEW");
										Uri content_url = Uri
												.parse( Const.old_dom.GetWebApi().getappshop);
										intent.setData(content_url);
										mContext.startActivity(intent);
									} catch (Exception e) {
										Toast.makeText(mContext, "无法打开下载地址！", Toast.LENGTH_SHORT).show();
									}

								}

							}, null, null);
				}
			}catch (Exception e) {
			}
			break;

		case -1:
			if (isShowMsg) {
				ApplicationTool.showShortToast(mContext, R.string.update_lose);
			}
			break;	
		// Any other error shows the same failure toast as a JSON parse failure, and only for a
		// user-initiated check.
		case -2:
			if (isShowMsg) {
				ApplicationTool.showShortToast(mContext, R.string.update_lose);
			}
			break;	
		default:
			break;
		}
	}
}
