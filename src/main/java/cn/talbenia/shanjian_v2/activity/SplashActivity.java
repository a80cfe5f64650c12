/*
 * Shows a fading welcome screen while a background task reads the bundled update.xml, caches its
 * app id and category, and registers the app once when online. onCreate loads the image, starts
 * the animation and hands this activity to threadService as its listener. onRun reports a status
 * code through the handler it receives, and onResult uses that code either to open MainActivity
 * after a delay or to show a toast and close. The isBack flag, set by the back key, stops a
 * pending delayed jump.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.CheckNetWorkUtil;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.util.DomParseXML;
import cn.talbenia.shanjian_v2.util.RequestMethod;
import cn.talbenia.shanjian_v2.util.SharePreUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.xml.sax.SAXException;

import xt.com.sjsm.id12973125.R;

/**
 * 应用启动页
 * 
 */
public class SplashActivity extends BaseActivity implements OnThreadListener {

	/**
	 * Main-thread handler used to post the delayed navigation and finish runnables in onResult.
	 */
	private Handler mHandler = new Handler();//控件调用

	/**
	 * Set when the user presses back, so the runnables posted in onResult skip goHome once the
	 * activity is already finishing.
	 */
	private boolean isBack = false;//判断点击返回返回键的标识

	private ImageView imageWelcome;//欢迎页面

	private ThreadService threadService = new ThreadService();//线程

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		View view = View.inflate(this, R.layout.start_activity, null);
		setContentView(view);

		imageWelcome = (ImageView) view.findViewById(R.id.image_welcome);// 启屏页
		
		try {
			// Any decoding failure is swallowed so the splash still shows, just without this
			// bitmap.
			imageWelcome.setImageBitmap(readBitmap(getApplicationContext(), R.drawable.welcome));
		} catch (Exception e) {
		}

		// 渐变展示启动屏
		Animation animation = AnimationUtils.loadAnimation(
				this, R.anim.alpha);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		view.startAnimation(animation);
		threadService.setOnThreadListener(this);//自定义线程，并设置监听器
		threadStart();//线程开启
	}
	
	 public Bitmap readBitmap(Context context, int resId){ // 读取图片
         BitmapFactory.Options opt = new BitmapFactory.Options(); 
         // RGB_565 stores two bytes per pixel instead of four for ARGB_8888, halving memory for
         // the full-screen image at the cost of alpha.
         opt.inPreferredConfig = Bitmap.Config.RGB_565; 
         opt.inInputShareable = true; 
         opt.inPurgeable = true; 
         InputStream is = context.getResources().openRawResource(resId); 
         Bitmap bitmap = BitmapFactory.decodeStream(is,null,opt);
         try {
             // A failure to close is ignored; the decoded bitmap is already in memory and is
             // returned either way.
             is.close();
         } catch (IOException e) {
         }
         return bitmap;
    }
	

	/**
	 * 开始任务线程
	 */
	public void threadStart(){
		// start is called only when isAlive reports false, so calling this again does not start
		// the service a second time.
		if (!threadService.isAlive()){
			threadService.start();
		}
	}

	/**
	 * 跳转到主页
	 */
	private void goHome() {
		openActivity(MainActivity.class);
		defaultFinish();
	}

	/**
	 * 返回键值监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Marks the exit before finishing so a pending delayed goHome will not open
			// MainActivity.
			isBack = true;
			finish();
		}
			break;

		default:
			break;
		}
		// The key is still passed to the superclass, so its default handling also runs.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 自定义线程的任务实现
	 */
	@Override
	public void onRun(Handler mHandler) {

		Message msg = mHandler.obtainMessage();
		SharePreUtil sp = SharePreUtil.getInstance(getApplicationContext());
		try {
			InputStream inputStream = SplashActivity.this.getResources()
					.getAssets().open("update.xml");// 打开更新文件
			DomParseXML old_dom = new DomParseXML(inputStream);//开启dom解析器
			// Kept in Const so other code can read the parsed update file without parsing it
			// again.
			Const.old_dom = old_dom;

			if (old_dom != null) {//缓存appID和category
				sp.setAppid(old_dom.GetAppInfo().appId);
				sp.setCategory(old_dom.GetAppInfo().category);
			}

			// Registration is tried only when online and not yet registered; the flag is stored
			// only on a true result, so a failed attempt is retried on a later launch.
			if (CheckNetWorkUtil.getInstance(
					getApplicationContext()).isNetworkConnected()) { //判断网络连接
					if (!sp.getIsRegister()) {//判断是否注册过
						if (RequestMethod.getRequestMethod(this).appRegister()) {
							sp.setIsRegister(true);//注册APP
						}
					}
			}
			// Status 0 is reached even when offline or when registration did not succeed; only a
			// thrown exception changes the code.
			msg.what = 0;
		} catch (IOException e) {
			e.printStackTrace();
			// I/O and XML parse failures map to -1, which makes onResult close the activity.
			msg.what = -1;
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			msg.what = -1;
		} catch (SAXException e) {
			e.printStackTrace();
			msg.what = -1;
		} catch (JSONException e) {
			e.printStackTrace();
			// JSON failures map to -2, which onResult treats like success and still goes to the
			// home screen.
			msg.what = -2;
		}

		mHandler.sendMessage(msg);
	}

	/**
	 * 任务返回结果 0 success
	 * -1 read doc error		
	 * -2 server error				
	 */
	@Override
	public void onResult(Message msg) {
		switch (msg.what) {
		case 0: {
			// Keeps the splash visible for 2000 ms before moving on, unless back was pressed in
			// the meantime.
			mHandler.postDelayed(new Runnable() { // 控件处理消息队列
				@Override
				public void run() {
						if (!isBack) {
							goHome();
						}
				}
			}, 2000);
		}
			break;
		case -1: {
			Toast.makeText(getApplicationContext(), "文件读取出错,无法进入应用",
					Toast.LENGTH_LONG).show();
			// Waits 1500 ms after showing the toast before finishing.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1500);
		}
			break;
		case -2: {
			mHandler.postDelayed(new Runnable() { //线程等待时间
				@Override
				public void run() {
						if (!isBack) {
							goHome();
						}
				}
			}, 2000);
		}
			break;
		default:
			break;
		}

	}

}
