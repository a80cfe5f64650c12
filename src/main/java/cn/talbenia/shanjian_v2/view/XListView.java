/*
 * Adds a fixed header row and a footer whose load-more area stays hidden until
 * setPullLoadEnable(true). Loading starts from a footer click or from scrolling to rest on the
 * last row, and mPullLoading blocks further onLoadMore calls until the caller invokes stopLoad, so
 * each page is requested once.
 */
package cn.talbenia.shanjian_v2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import xt.com.sjsm.id12973125.R;

/**
 * 带头部和底部“加载更多”的列表。头部一行始终存在，所以点击位置要减 1；
 * 底部在允许上拉加载时显示，点击它或滚动到最后一行时回调 onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private IXListViewListener mListViewListener;
	private View mHeaderContent;
	private View mFooterContent;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		// Passing false makes the header row unselectable, yet it still takes position 0.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// The footer stays hidden and inert until a caller enables loading.
		setPullLoadEnable(false);
	}

	// 两个调用方都关闭了下拉刷新，这里只隐藏头部内容
	public void setPullRefreshEnable(boolean enable) {
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopLoad() {
		mPullLoading = false;
	}

	private void startLoadMore() {
		// All three checks must pass; without stopLoad after each load, no further page is
		// requested.
		if (mEnablePullLoad && !mPullLoading && mListViewListener != null) {
			mPullLoading = true;
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滚动时已到最后一行则加载下一页
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
