/*
 * Lists stored push messages page by page and lets the user check and delete them. Loading runs
 * through ThreadService: onRun reads page currentPageNum from DBPushMessage, posts the list update
 * to the handler, then sends message 0. onResult rebinds or refreshes the adapter, sets
 * pull-to-load and toggles the empty hint. currentPageNum and totalNum are shared by the UI
 * callbacks and onRun. Manage mode swaps in a checkable adapter over a copy of the rows. Delete
 * gathers the checked ids, removes them, resets to page 1 and reloads.
 */
package cn.talbenia.shanjian_v2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talbenia.shanjian_v2.db.DBPushMessage;
import cn.talbenia.shanjian_v2.entity.PushMessage;
import cn.talbenia.shanjian_v2.entity.PushMessageAdapter;
import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.view.XListView;

import java.util.ArrayList;
import java.util.List;

import xt.com.sjsm.id12973125.R;

/**
 * 推送历史
 * 
 */

public class PushHistoryActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener,
    View.OnClickListener, OnThreadListener
{

  /**
   * One-based page read by onRun; set to 1 for a fresh load and incremented by onLoadMore.
   */
  private int currentPageNum = 1;
  /**
   * Page count from initDatabase; while it stays 0, every page counts as the last.
   */
  private int totalNum;

  private XListView pMess_listView;
  /**
   * Every loaded row across pages, backing the normal adapter; only the posted runnable in onRun
   * adds to it.
   */
  private ArrayList<PushMessage> listAll = new ArrayList<PushMessage>();
  private TextView warnText;
  private RelativeLayout loadinglayout;

  /**
   * The listener is set in initView, which onCreate calls before startThread, so onRun and
   * onResult are wired before any load.
   */
  private ThreadService threadService = new ThreadService();

  // 推送信息列表适配器
  private PushMessageAdapter pMessAdapter = null;

  private boolean isManage = false;// 是否处于管理状态
  private Button btnMsgM;

  private RelativeLayout btnDel;// 删除按钮
  /**
   * Shallow clone of listAll made on entering manage mode; both lists hold the same PushMessage
   * objects, so isChecked set through delList is visible through listAll too.
   */
  private ArrayList<PushMessage> delList;
  /**
   * Built with a leading comma per id, for example ids 3 and 7 give ",3,7", and substring(1)
   * passes "3,7" to delMessage.
   */
  private String delIDStr = "";// 需要删除的推送消息ID集合

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pushmessage);

    // The page count must be known before the first load, because onRun compares currentPageNum
    // with totalNum.
    initView(); // 初始化界面变量
    initDatabase(); // 获取页总数
    startThread();

  }

  public void initView()
  {
    /*
     * 推送信息列表，加载推送信息
     */
    pMess_listView = (XListView) findViewById(R.id.pMess_list);
    // Pull refresh stays off; pull load stays off until onResult enables it for a first page that
    // has more after it.
    pMess_listView.setPullRefreshEnable(false);
    pMess_listView.setPullLoadEnable(false);
    pMess_listView.setXListViewListener(this);
    pMess_listView.setOnItemClickListener(this);
    warnText = (TextView) findViewById(R.id.warn_null_text);
    loadinglayout = (RelativeLayout) findViewById(R.id.loading);

    threadService.setOnThreadListener(this);
    btnDel = (RelativeLayout) findViewById(R.id.btnDel);
    btnMsgM = (Button) findViewById(R.id.btnMsgManage);
  }

  public void startThread()
  {
    if (!threadService.isAlive())
    {
      threadService.start();
    }
  }

  /**
   * 获取页总数
   */
  public void initDatabase()
  {
    DBPushMessage dbpMess = new DBPushMessage(getApplicationContext());
    try
    {
      int pageNum = dbpMess.getPageNum();
      // Ceiling division by Const.PAGESIZE: with a page size of 10, 25 gives 25 % 10 = 5, so 25 /
      // 10 + 1 = 3 pages, while 20 gives exactly 2. On an exception totalNum keeps its old value.
      totalNum = pageNum % Const.PAGESIZE == 0 ? pageNum / Const.PAGESIZE : pageNum / Const.PAGESIZE + 1;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

  }

  /**
   * ListView的Item点击事件
   */
  @Override
  public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3)
  {
    // index 从1开始
    // 跳转到详情页
    int position = index - 1;
    if (isManage)
    {
      // 处于管理状态
      PushMessageAdapter.ViewHolder vh = (PushMessageAdapter.ViewHolder) arg1.getTag();
      // The checkbox state is read from the row's view holder, and the flag is stored on the
      // delList item at the same position.
      if (vh.pMessCheck.isChecked())
      {
        // 选中,则取消
        delList.get(position).isChecked = false;
        vh.pMessCheck.setChecked(false);
      }
      else
      {
        // 未选中,则选中
        delList.get(position).isChecked = true;
        vh.pMessCheck.setChecked(true);
      }
      pMessAdapter.notifyDataSetChanged();
    }
    else
    {
      // 正常查看状态
      Intent intent = new Intent(this, DetailViewActivity.class);
      intent.putExtra("STR_TITLE", listAll.get(position).strTitle);
      intent.putExtra("STR_URL", listAll.get(position).strUrl);
      startActivity(intent);
    }
  }

  @Override
  public void onClick(View v)
  {
    int vID = v.getId();
    switch (vID)
    {
      case R.id.btn_back: // 点击返回按钮执行
        popActivity(this);
        break;
      case R.id.btnMsgManage: // 推送消息的管理按钮
        // Flags are cleared on the shared objects so a new manage session starts with nothing
        // checked.
        if (!isManage)
        {
          // 默认不处于管理状态
          for (int i = 0; i < listAll.size(); i++)
          {
            listAll.get(i).isChecked = false;
          }
          if (delList != null)
          {
            // Clearing the old copy leaves listAll untouched, since the clone is a separate list.
            delList.clear();
          }
          delList = (ArrayList<PushMessage>) listAll.clone();
          pMessAdapter = new PushMessageAdapter(this, delList, true);
          pMess_listView.setAdapter(pMessAdapter);

          isManage = true;
          // 显示删除按钮
          btnDel.setVisibility(View.VISIBLE);
          btnMsgM.setText(R.string.cancel);
          // 添加动画
          btnDel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_bottom));
          pMessAdapter.notifyDataSetChanged();

        }
        else
        {
          // 点击取消按钮,则重新构造一个普通的pMessAdapter,添加数据,更新listView,去掉删除按钮
          pMessAdapter = new PushMessageAdapter(this, listAll);
          pMess_listView.setAdapter(pMessAdapter);
          pMessAdapter.notifyDataSetChanged();

          btnDel.setVisibility(View.GONE);
          // 添加动画
          btnDel.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_from_top));

          btnMsgM.setText(R.string.manage);
          isManage = false;
        }
        break;
      case R.id.btnDel: // 标记后的删除按钮
        delIDStr = "";
        // Only rows still checked in delList contribute ids.
        if (delList != null && delList.size() > 0)
        {
          for (int i = 0; i < delList.size(); i++)
          {
            if (delList.get(i).isChecked)
            {
              delIDStr += "," + delList.get(i).nID;
            }
          }
        }

        // With nothing checked, delete does nothing and manage mode stays on.
        if (!"".equals(delIDStr) && delIDStr.length() > 0)
        {
          btnMsgM.setText(R.string.manage);// 管理按钮文字变成管理
          DBPushMessage dbpMess = new DBPushMessage(getApplicationContext());
          try
          {
            // 将数组中的消息删除
            dbpMess.delMessage(delIDStr.substring(1, delIDStr.length()));
            btnDel.setVisibility(View.GONE);
            isManage = false;
            // Page 1 makes onRun clear listAll, and onResult then binds a fresh normal adapter,
            // which is what leaves the checkable view after a delete.
            currentPageNum = 1;

            // 页面置1,重启线程,获取消息
            initDatabase();
            // Each start runs onRun on a new thread; the isAlive guard skips it while a load is
            // still running.
            if (!threadService.isAlive())
            {
              threadService.start();
            }
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }

        break;
      default:
        break;
    }
  }

  /**
   * 加载数据
   */
  @Override
  public void onRun(Handler mHandler)
  {
    // The message is taken up front so the flags can be stored in its data bundle once the read
    // finishes.
    Message msg = mHandler.obtainMessage();
    // Set when the database read throws, so onResult shows the error toast.
    boolean isGetinfoError = false;
    boolean isPullLoad = true;
    // getMessage may return null; that case is handled both in the posted runnable and in the
    // pull-load check below.
    List<PushMessage> listTemp = new ArrayList<PushMessage>();
    try
    {
      DBPushMessage dbpMess = new DBPushMessage(getApplicationContext());
      listTemp = dbpMess.getMessage(currentPageNum);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      isGetinfoError = true;
    }

    // A page number of 1 or less means a fresh load, so earlier rows are dropped before adding.
    // The lists back the adapter, so they change on the UI thread, before onResult runs.
    final List<PushMessage> page = listTemp;
    mHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // currentPageNum is read when the runnable runs on the UI thread, not when it was posted.
        if (currentPageNum <= 1)
        {
          listAll.clear();
        }
        if (page != null)
        {
          listAll.addAll(page);

          // In manage mode new rows are also appended to delList so its positions keep matching
          // the displayed rows.
          if (isManage && delList != null)
          {
            // 如果处于管理状态选中状态
            delList.addAll(page);
          }
        }
      }
    });
    if (listTemp == null)
    {
      isPullLoad = false;
    }

    // No further page once the current one reaches the total, for example page 3 of 3 turns
    // pull-to-load off.
    if (currentPageNum >= totalNum)
    {
      isPullLoad = false;
    }

    msg.what = 0;
    Bundle data = msg.getData();
    data.putBoolean("ISPULLLOAD", isPullLoad);
    data.putBoolean("ISGETINFOERROR", isGetinfoError);
    mHandler.sendMessage(msg);
  }

  /**
   * 刷新界面
   */
  @Override
  public void onResult(Message msg)
  {
    switch (msg.what)
    {
      case 0:
        Bundle data = msg.getData();
        boolean isPullLoad = data.getBoolean("ISPULLLOAD");
        boolean isGetinfoError = data.getBoolean("ISGETINFOERROR");
        pMess_listView.setPullLoadEnable(isPullLoad);
        // A first page gets a new normal adapter; later pages only notify the existing one, which
        // already sees the appended rows.
        if (currentPageNum <= 1)
        {
          pMessAdapter = new PushMessageAdapter(this, listAll);
          pMess_listView.setAdapter(pMessAdapter);
          pMessAdapter.notifyDataSetChanged();
        }
        else
        {
          if (pMessAdapter != null)
          {
            pMessAdapter.notifyDataSetChanged();
          }
        }
        if (isGetinfoError)
        {
          // 如果获取消息错误
          showShortToast("错误");
        }
        break;

      default:
        break;
    }
    // Loading indicators are reset for any message code, not just 0.
    pMess_listView.stopLoad();
    loadinglayout.setVisibility(View.GONE);
    // 有消息时显示管理按钮,否则显示空提示
    if (listAll != null && listAll.size() >= 1)
    {
      btnMsgM.setVisibility(View.VISIBLE);
      warnText.setVisibility(View.GONE);
    }
    else
    {
      btnMsgM.setVisibility(View.GONE);
      warnText.setVisibility(View.VISIBLE);
    }
  }

  // 下拉刷新,清空数据,准备获取新数据
  @Override
  public void onRefresh()
  {
    // Page 1 makes the next onRun replace listAll instead of appending to it.
    currentPageNum = 1;
    if (!threadService.isAlive())
    {
      threadService.start();
    }
  }

  // 上拉加载
  @Override
  public void onLoadMore()
  {
    // The page advances before the start check, so it changes even when the isAlive guard skips
    // starting a load.
    currentPageNum++;
    if (!threadService.isAlive())
    {
      threadService.start();
    }
  }

  /**
   * 监听返回键
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // 监听返回键事件
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      // 显示正在加载,则隐藏正在加载布局
      if (loadinglayout.isShown())
      {
        // Only the indicator is hidden; the screen stays open and any running load still finishes
        // and calls onResult.
        loadinglayout.setVisibility(View.GONE);
      }
      else
      {
        // 执行默认操作
        popActivity(this);
      }

    }
    // Always false, with super not called, so Activity's default back handling is not used.
    return false;
  }

}
