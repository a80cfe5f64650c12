/*
 * Shows PushMessage entries as rows of item_pushmessage, each with a title, a time and a checkbox
 * that appears only in manage mode. A ViewHolder stored as the row's tag lets recycled rows skip
 * the findViewById lookups. Checkbox clicks are copied into the entry's isChecked field, so
 * pMessList carries the user's selection back to whoever owns the list.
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

public class PushMessageAdapter extends ApplicationAdapter {

    private ArrayList<PushMessage> pMessList;
    private boolean isManage = false;

    public PushMessageAdapter(Context context, ArrayList<PushMessage> pMessList) {
        super(context, pMessList);
        this.pMessList = pMessList;
    }

    public PushMessageAdapter(Context context,
            ArrayList<PushMessage> pMessList, boolean isManage) {
        super(context, pMessList);
        this.pMessList = pMessList;
        this.isManage = isManage;
    }

    public final class ViewHolder {
        public CheckBox    pMessCheck;
        private TextView   pMessTitle;
        private TextView   pMessTime;
    }

    @Override
    public View getView(Context context, View convertView, int position,
            List<? extends Object> objs) {
        ViewHolder mViewHolder = null;
        // Rows are inflated and their child views looked up only the first time. A recycled row is
        // bound through the holder fetched from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_pushmessage, null);
            mViewHolder = new ViewHolder();
            mViewHolder.pMessTitle = (TextView) convertView
                    .findViewById(R.id.pMessTitle);
            mViewHolder.pMessCheck = (CheckBox) convertView
                    .findViewById(R.id.pMessCheck);
            mViewHolder.pMessTime = (TextView) convertView
                    .findViewById(R.id.pMessTime);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Entries come from pMessList by position, and objs is ignored. When the entry is null the
        // text is not set, so a reused row keeps its old title and time.
        PushMessage pMess = pMessList.get(position);
        if (pMess != null) {
            mViewHolder.pMessTitle.setText(pMess.strTitle);
            mViewHolder.pMessTime.setText(pMess.dtDateTime);
        }
        // 勾选状态同步到对应条目
        final int mPosition = position;
        // The listener is rebuilt with the current position on every bind. A recycled checkbox
        // therefore updates this entry and not the row it was created for.
        mViewHolder.pMessCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                pMessList.get(mPosition).isChecked = cb.isChecked();
            }
        });
        // In manage mode the box is shown with the entry's own state, because a recycled checkbox
        // would otherwise still show the last row's tick. GONE removes the box from the layout
        // entirely.
        if (isManage) {
            mViewHolder.pMessCheck.setVisibility(View.VISIBLE);
            mViewHolder.pMessCheck.setChecked(pMessList.get(position).isChecked);
        } else {
            mViewHolder.pMessCheck.setVisibility(View.GONE);
        }
        return convertView;
    }
}
