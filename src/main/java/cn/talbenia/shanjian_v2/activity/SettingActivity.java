/*
 * Settings screen: a push switch stored through SharePreUtil, the total size of the app's files,
 * cache and (where supported) external cache directories, and links to favorites and push history.
 * Clearing the cache goes through ThreadService: the click sets the CLEAR_CACHE tag and starts the
 * thread, onRun clears the same directories off the UI thread and sends code 1 or -1, and onResult
 * updates the label and shows a toast.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.ApplicationTool;
import cn.talbenia.shanjian_v2.util.FileUtils;
import cn.talbenia.shanjian_v2.util.MethodsCompat;
import cn.talbenia.shanjian_v2.util.SharePreUtil;
import cn.talbenia.shanjian_v2.view.SwitchButton;

import java.io.File;

import xt.com.sjsm.id12973125.R;

/**
 * 设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    OnThreadListener
{
  // 推送消息开关
  private SwitchButton slipData;

  private SharePreUtil sharePreUtil;
  RelativeLayout loadLayout;// 加载图标布局
  TextView textCacheSize;

  /**
   * Its tag picks the work onRun does; the listener is set in onCreate before any start.
   */
  private ThreadService threadService = new ThreadService();

  private String TAG_CLEAR_CACHE = "CLEAR_CACHE";

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    // Must be obtained before initView, which reads the stored push switch.
    sharePreUtil = SharePreUtil.getInstance(getApplicationContext());
    threadService.setOnThreadListener(this);
    initView();
  }

  public void initView()
  {
    loadLayout = (RelativeLayout) findViewById(R.id.view_loading);
    slipData = (SwitchButton) findViewById(R.id.on_off_message);
    slipData.setOnCheckedChangeListener(this);
    slipData.setChecked(sharePreUtil.getPushSwitch());

    // The size shown adds together files, cache and, when supported, the external cache dirs; the
    // same dirs are cleared later.
    long fileSize = 0;
    // Stays "0KB" when the total is zero; otherwise FileUtils formats the byte count.
    String cacheSize = "0KB";
    File filesDir = getFilesDir();
    File cacheDir = getCacheDir();
    fileSize += FileUtils.getDirSize(filesDir);
    fileSize += FileUtils.getDirSize(cacheDir);

    // getExternalCacheDir arrived in the Froyo API level, so the external cache is only measured
    // when isMethodsCompat allows it.
    if (ApplicationTool.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO))
    {
      File externalCacheDir = MethodsCompat.getExternalCacheDir(this);
      fileSize += FileUtils.getDirSize(externalCacheDir);
    }
    if (fileSize > 0)
      cacheSize = FileUtils.formatFileSize(fileSize);
    textCacheSize = (TextView) findViewById(R.id.cache_size);
    textCacheSize.setText(cacheSize);

  }

  public void threadStart()
  {
    if (!threadService.isAlive())
    {
      threadService.start();
    }
  }

  @Override
  public void onClick(View v)
  {
    int vId = v.getId();
    switch (vId)
    {
      case R.id.btn_setting_back:
        popActivity(this);
        break;
      case R.id.clearCache:
        // The tag is set before starting so onRun sees it when the thread runs.
        threadService.setTag(TAG_CLEAR_CACHE);
        threadStart();
        break;
      case R.id.layoutMyFavorite:
        Intent intent = new Intent();
        intent.setClass(this, MyFavoriteActivity.class);
        startActivity(intent);
        break;
      case R.id.layoutMessageHistory: // 点击进入消息历史
        Intent inPush = new Intent();
        inPush.setClass(this, PushHistoryActivity.class);
        startActivity(inPush);
        break;
      default:
        break;
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    int vID = buttonView.getId();
    switch (vID)
    {
      case R.id.on_off_message:// 推送消息开关事件处理
        if (isChecked)
        {
          // 开启
          sharePreUtil.setPushSwitch(true);
        }
        else
        {
          // 关闭
          sharePreUtil.setPushSwitch(false);
        }
        break;
    }
  }

  @Override
  public void onRun(Handler mHandler)
  {
    // Created with code 0 and overwritten below with 1 or -1 on every path before sending.
    Message msg = mHandler.obtainMessage(0);
    String tag = (String) threadService.getTag();
    try
    {
      // A tag other than CLEAR_CACHE skips all clearing yet still reports code 1.
      if (TAG_CLEAR_CACHE.equalsIgnoreCase(tag))
      {
        // Clears the measured directories using the current time as the cut-off.
        long curTime = System.currentTimeMillis();
        clearCacheFolder(getFilesDir(), curTime);
        clearCacheFolder(getCacheDir(), curTime);
        if (ApplicationTool.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO))
        {
          clearCacheFolder(MethodsCompat.getExternalCacheDir(this), curTime);
        }
      }
      // Success is recorded only after every chosen directory was cleared without an exception.
      msg.what = 1;
    }
    catch (Exception e)
    {
      // Any exception from any directory reports -1, and onResult shows the failure toast.
      msg.what = -1;
    }

    mHandler.sendMessage(msg);
  }

  @Override
  public void onResult(Message msg)
  {
    switch (msg.what)
    {
      case 1:
        // The label is set to "0KB" directly instead of measuring the directories again.
        textCacheSize.setText("0KB");
        showShortToast(R.string.cache_clear_success);
        break;
      case -1:
        showShortToast(R.string.cache_clear_fail);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 监听返回键事件
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // Back always leaves the screen; returning false without calling super skips Activity's own
      // back handling.
      popActivity(this);
    }
    return false;
  }

}
