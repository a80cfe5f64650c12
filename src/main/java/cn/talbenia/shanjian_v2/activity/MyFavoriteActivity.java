/*
 * Lists saved favorites page by page in a pull-to-load list. Each page is read on a ThreadService
 * worker, and onResult then builds or refreshes the adapter. A manage mode swaps in a checkbox
 * adapter over a copy of the list; checked rows are deleted through a comma-joined ID string, and
 * the list then reloads from page 1. Outside manage mode, tapping a row opens its title and URL in
 * DetailViewActivity. currentPageNum, totalNum, listAll and delList are shared by the worker, the
 * runnable it posts to the UI thread, and the click handlers.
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

import cn.talbenia.shanjian_v2.db.DBFavorite;
import cn.talbenia.shanjian_v2.entity.MyFavorite;
import cn.talbenia.shanjian_v2.entity.MyFavoriteAdapter;
import cn.talbenia.shanjian_v2.listener.OnThreadListener;
import cn.talbenia.shanjian_v2.listener.ThreadService;
import cn.talbenia.shanjian_v2.util.Const;
import cn.talbenia.shanjian_v2.view.XListView;

import java.util.ArrayList;
import java.util.List;

import xt.com.sjsm.id12973125.R;

public class MyFavoriteActivity extends BaseActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener, OnThreadListener {
    private Button btnM;
    private RelativeLayout btnDelFav;
    private XListView fav_listView;
    private DBFavorite dbFav;
    private TextView warnText;
    private RelativeLayout loadinglayout;
    /**
     * One-based page to load next; refresh and deletion set it to 1, and load-more increments it.
     */
    private int currentPageNum = 1;
    private ArrayList<MyFavorite> listAll = new ArrayList<MyFavorite>();
	private ThreadService threadService = new ThreadService();
	private MyFavoriteAdapter favAdapter = null;
	/**
	 * Shallow copy of listAll used in manage mode; it holds the same item objects, so an isChecked
	 * flag set here is also seen through listAll.
	 */
	private ArrayList<MyFavorite> delList;
	private boolean isManage = false;
	private String delIDStr = "";
	/**
	 * Number of pages, computed in initDatabase; pull-to-load turns off once currentPageNum
	 * reaches it.
	 */
	private int totalNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfavoritelist);
        initView();
        initDatabase();
        if (!threadService.isAlive()) {
            threadService.start();
        }
    }

    public void initView() {
    	fav_listView = (XListView) findViewById(R.id.fav_list);
        fav_listView.setPullRefreshEnable(false);
        fav_listView.setPullLoadEnable(false);
        fav_listView.setXListViewListener(this);
        fav_listView.setOnItemClickListener(this);
        warnText = (TextView)findViewById(R.id.warn_null_text);
        loadinglayout = (RelativeLayout) findViewById(R.id.loading);
        threadService.setOnThreadListener(this);
        btnDelFav = (RelativeLayout)findViewById(R.id.btnDelFav);
        btnM = (Button)findViewById(R.id.btnFavManage);
    }
    
	public void initDatabase() {
        dbFav = new DBFavorite(getApplicationContext());
        try {
        	// The returned count is rounded up to whole pages. With a page size of 10, a count of
        	// 23 gives 3, 20 gives 2 and 0 gives 0. On an exception, totalNum keeps its previous
        	// value.
        	int pageNum = dbFav.getPageNum();
			totalNum = (pageNum % Const.PAGESIZE ==0)
						?(pageNum / Const.PAGESIZE)
						:(pageNum / Const.PAGESIZE + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int index, long arg3) {
    	// listAll and delList are indexed at index - 1, so the row at index 1 maps to item 0.
    	int position = index - 1;
    	if(isManage){
			MyFavoriteAdapter.ViewHolder vh = (MyFavoriteAdapter.ViewHolder) arg1.getTag();
			// Sets both the item's flag and the row's checkbox, so the row still shows the right
			// state after the adapter redraws.
			if(vh.favCheck.isChecked()){
				delList.get(position).isChecked = false;
				vh.favCheck.setChecked(false);
			}else{
				delList.get(position).isChecked = true;
				vh.favCheck.setChecked(true);
			}
			favAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, DetailViewActivity.class);
			intent.putExtra("STR_TITLE", listAll.get(position).strTitle);
			intent.putExtra("STR_URL", listAll.get(position).strUrl);
			startActivity(intent);
		}
    }
    
	@Override
	public void onClick(View v) {
		int vID = v.getId();
		switch (vID) {
		case R.id.btn_back:
			popActivity(this);
			break;
			
		case R.id.btnFavManage:
			// Entering manage mode clears every check mark and copies listAll into delList behind
			// a checkbox adapter; leaving it reattaches a plain adapter over listAll.
			if (!isManage) {
				for(int i=0; i<listAll.size(); i++){
					listAll.get(i).isChecked = false;
				}
				if(delList != null)
					delList.clear();
				delList = (ArrayList<MyFavorite>) listAll.clone();
				favAdapter = new MyFavoriteAdapter(this, delList, true);
				fav_listView.setAdapter(favAdapter);
				isManage = true;
				btnDelFav.setVisibility(View.VISIBLE);
				btnDelFav.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.in_from_bottom));
				btnM.setText(R.string.cancel);
				favAdapter.notifyDataSetChanged();
			}else {
				favAdapter = new MyFavoriteAdapter(this, listAll);
				fav_listView.setAdapter(favAdapter);
				favAdapter.notifyDataSetChanged();
				btnDelFav.setVisibility(View.GONE);
				btnDelFav.setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.out_from_top));
				btnM.setText(R.string.manage);
				isManage = false;
			}
			break;
		case R.id.btnDelFav:
			delIDStr = "";
			// Builds a string of checked IDs with a leading comma. For example, items 4 and 9 give
			// ",4,9", and substring(1) passes "4,9" to delFavorite.
			for(int i=0 ; i<delList.size(); i++){
                if(delList.get(i).isChecked){
                	delIDStr += "," + delList.get(i).nID;
                }
            }
			// If nothing is checked the string stays empty, and nothing is deleted.
			if(!"".equals(delIDStr) && delIDStr.length()>0){
				btnM.setText(R.string.manage);
				DBFavorite dbFav = new DBFavorite(getApplicationContext());
				try {
					dbFav.delFavorite(delIDStr.substring(1, delIDStr.length()));
					btnDelFav.setVisibility(View.GONE);
					isManage = false;
					// After a deletion the page count is recomputed and page 1 is reloaded, which
					// replaces listAll.
					currentPageNum = 1;
					initDatabase();
					if (!threadService.isAlive()) {
			            threadService.start();
			        }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRun(Handler mHandler) {
		// Runs on the worker thread and reads page currentPageNum; a read failure leaves listTemp
		// empty and sets an error flag instead of throwing.
		Message msg = mHandler.obtainMessage();
		boolean isGetinfoError = false;
		boolean isPullLoad = true;
		List<MyFavorite> listTemp= new ArrayList<MyFavorite>();
        try {
        	dbFav = new DBFavorite(getApplicationContext());
        	listTemp = dbFav.getMyFav(currentPageNum);
        } catch (Exception e) {
            e.printStackTrace();
            isGetinfoError = true;
        }
        // Page 1 replaces the list. Later pages append to it. The lists back the adapter, so they
        // change on the UI thread, before onResult runs.
        final List<MyFavorite> page = listTemp;
        mHandler.post(new Runnable() {
			@Override
			public void run() {
				if(currentPageNum <=1)
					listAll.clear();
				if (page != null) {
					listAll.addAll(page);
					if(isManage && delList != null)
						delList.addAll(page);
				}
			}
		});
        // Load-more stays on only while a page came back and more pages remain. For example, page
        // 2 of 3 keeps it on, and page 3 of 3 turns it off.
        if (listTemp == null) {
			isPullLoad = false;
		}
        
		if (currentPageNum >= totalNum) {
			isPullLoad = false;
		}
		msg.what = 0;
		// Both flags travel in the message bundle under ISPULLLOAD and ISGETINFOERROR, and
		// onResult reads them back.
		Bundle data = msg.getData();
		data.putBoolean("ISPULLLOAD", isPullLoad);
		data.putBoolean("ISGETINFOERROR", isGetinfoError);
		mHandler.sendMessage(msg);
    }

	@Override
	public void onResult(Message msg) {
		//解析数据
        boolean isPullLoad = false;
        boolean isGetinfoError = false;
        switch (msg.what) {
        case 0:
       	    Bundle data = msg.getData();
    		isPullLoad = data.getBoolean("ISPULLLOAD");
    		isGetinfoError = data.getBoolean("ISGETINFOERROR");
            fav_listView.setPullLoadEnable(isPullLoad);
            // Page 1 gets a new plain adapter over listAll; later pages only notify the existing
            // adapter, which already sees the appended items.
            if(currentPageNum <=1){
            	favAdapter = new MyFavoriteAdapter(this, listAll);
                fav_listView.setAdapter(favAdapter);
                favAdapter.notifyDataSetChanged();
            }else if (favAdapter != null){
            	favAdapter.notifyDataSetChanged();
            }
            if(isGetinfoError){
    			this.showShortToast("错误");
    		}
            break;
    	default:
    		break;
    	}

        // Whatever the code, loading ends. The manage button or the empty-list warning is then
        // shown depending on whether listAll has any item.
        fav_listView.stopLoad();
        loadinglayout.setVisibility(View.GONE);
        if(listAll != null && listAll.size() >=1){
        	btnM.setVisibility(View.VISIBLE);
        	warnText.setVisibility(View.GONE);
        }else {
        	btnM.setVisibility(View.GONE);
        	warnText.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onRefresh() {
		currentPageNum = 1;
		if (!threadService.isAlive()) {
            threadService.start();
        }
	}

	@Override
	public void onLoadMore() {
		// Advances the page before starting the worker, which reads currentPageNum when it runs.
		currentPageNum++;
		if (!threadService.isAlive()) {
	        threadService.start();
	    }
	}
	
	//back view
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back hides a visible loading view first; otherwise it leaves through popActivity.
			// The method always returns false.
			if (loadinglayout.isShown()) {
				loadinglayout.setVisibility(View.GONE);
			} else {
				popActivity(this);
			}
		}
		return false;
	}
}
