/*
 * Binds favorite entries to rows of the item_myfavorite layout and reuses inflated rows through a
 * ViewHolder kept as the view tag. Each row shows a title and a time. In manage mode a checkbox is
 * shown, and its clicks write back into the matching entry's isChecked field. The favList handed
 * to the constructor therefore holds the selection, and the caller can read it from there.
 */
package cn.talbenia.shanjian_v2.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xt.com.sjsm.id12973125.R;

public class MyFavoriteAdapter extends ApplicationAdapter {

    private ArrayList<MyFavorite> favList;
    private boolean isManage = false;

    public MyFavoriteAdapter(Context context, ArrayList<MyFavorite> favList) {
        super(context, favList);
        this.favList = favList;
    }

    public MyFavoriteAdapter(Context context, ArrayList<MyFavorite> favList,
            boolean isManage) {
        super(context, favList);
        this.favList = favList;
        this.isManage = isManage;
    }

    public final class ViewHolder {
        public CheckBox    favCheck;
        private TextView   favTitle;
        private TextView   favTime;
    }

    @Override
    public View getView(Context context, View convertView, int position,
            List<? extends Object> objs) {
        ViewHolder mViewHolder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // children are cached in a new holder. Otherwise the tag stored on that earlier pass
        // supplies them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_myfavorite, null);
            mViewHolder = new ViewHolder();
            mViewHolder.favTitle = (TextView) convertView
                    .findViewById(R.id.favTitle);
            mViewHolder.favCheck = (CheckBox) convertView
                    .findViewById(R.id.favCheck);
            mViewHolder.favTime = (TextView) convertView
                    .findViewById(R.id.favTime);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Data is read from favList by position and objs is not used. A null entry skips the text
        // update, so a recycled row keeps the text it last showed.
        MyFavorite fav = favList.get(position);
        if (fav != null) {
            mViewHolder.favTitle.setText(fav.strTitle);
            mViewHolder.favTime.setText(fav.dtDateTime);
        }
        // 勾选状态同步到对应条目
        final int mPosition = position;
        // The listener is set again on every bind, so a recycled checkbox writes to the entry now
        // at this position and not to the one it was first built for.
        mViewHolder.favCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                favList.get(mPosition).isChecked = cb.isChecked();
            }
        });
        // The checked state is restored from the entry on each bind because a recycled checkbox
        // keeps its previous row's state. For example, a row reused from position 0 for position 5
        // shows entry 5's isChecked.
        if (isManage) {
            mViewHolder.favCheck.setVisibility(View.VISIBLE);
            mViewHolder.favCheck.setChecked(favList.get(position).isChecked);
        } else {
            mViewHolder.favCheck.setVisibility(View.GONE);
        }
        return convertView;
    }
}
