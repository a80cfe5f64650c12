/*
 * Base list adapter over a context and a list: count and item come from the list, the id is the
 * position, and each row view is built by getView(Context, View, int, List), which subclasses
 * supply.
 */
package cn.talbenia.shanjian_v2.entity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类，行视图交给 getView(Context, View, int, List)
 */
public abstract class ApplicationAdapter extends BaseAdapter implements Adapter {

	private Context mContext;
	private List<? extends Object> mList;

	public ApplicationAdapter(Context context, List<? extends Object> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so no rows are requested.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getView(mContext, convertView, position, mList);
	}
}
