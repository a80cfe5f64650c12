/*
 * Turns a dialog, or a new one with the transparent frame style when null is passed, into a
 * full-width sheet at the bottom of the screen with the menu animation, dismissed by a touch
 * outside.
 */
package cn.talbenia.shanjian_v2.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import xt.com.sjsm.id12973125.R;

/**
 * 底部弹出的对话框
 */
public class DialogHelper {

	public static Dialog bottomDialog(Activity activity, Dialog dialog, View view) {
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
		}
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams params = window.getAttributes();
		// The window attributes are set as well so the dialog spans the full width at the bottom
		// instead of keeping the default dialog size.
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.BOTTOM;
		window.setAttributes(params);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}
}
