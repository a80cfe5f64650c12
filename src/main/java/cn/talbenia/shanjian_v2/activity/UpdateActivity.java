/*
 * Update prompt page whose commit button opens the app-store address from the parsed update.xml in
 * an external viewer.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.talbenia.shanjian_v2.util.Const;

import xt.com.sjsm.id12973125.R;

/**
 * 有新系统版本时的更新提示页
 */
public class UpdateActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		// Const.old_dom must already be loaded when the button is clicked, which RequestMethod's
		// constructor does.
		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开应用商店地址下载新版本
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Const.old_dom.GetWebApi().getappshop));
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the page with the slide-back animation; returning false reports every key,
		// back included, as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			popActivity(this);
		}
		return false;
	}
}
