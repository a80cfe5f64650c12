/*
 * Fills grid cells of item_share_gridview with each ShareAppInfo's icon and name. The two child
 * views are cached in a ViewHolder tag, so recycled cells are bound without looking them up again.
 */
package cn.talbenia.shanjian_v2.entity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xt.com.sjsm.id12973125.R;

public class ShareGridViewAdapter extends ApplicationAdapter {

    private ArrayList<ShareAppInfo> AppInfos;

    public ShareGridViewAdapter(Context context,
            ArrayList<ShareAppInfo> AppInfos) {
        super(context, AppInfos);
        this.AppInfos = AppInfos;
    }

    public final class ViewHolder {
        public ImageView   appIcon;
        public TextView    appName;
    }

    @Override
    public View getView(Context context, View convertView, int position,
            List<? extends Object> objs) {
        ViewHolder mViewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_share_gridview, null);
            mViewHolder = new ViewHolder();
            mViewHolder.appName = (TextView) convertView
                    .findViewById(R.id.shareAppName);
            mViewHolder.appIcon = (ImageView) convertView
                    .findViewById(R.id.shareAppIcon);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The entry is taken from AppInfos, not objs, and its fields are read directly, so every
        // element of the list must be non-null.
        ShareAppInfo appInfo = AppInfos.get(position);

        mViewHolder.appIcon.setImageDrawable(appInfo.AppIcon);

        mViewHolder.appName.setText(appInfo.AppName);
        return convertView;
    }
}
