/*
 * Dialog with the transparent frame style showing the progress layout; setMsg changes its message
 * text, which must exist as tv_msg in that layout.
 */
package cn.talbenia.shanjian_v2.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import xt.com.sjsm.id12973125.R;

/**
 * 带提示文字的加载对话框
 */
public class MyProgressDialog extends Dialog {

	private TextView tvMsg;

	public MyProgressDialog(Context context) {
		super(context, R.style.transparentFrameWindowStyle);
		setContentView(R.layout.dialog_progress);
		tvMsg = (TextView) findViewById(R.id.tv_msg);
	}

	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}
}
