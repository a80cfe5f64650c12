/*
 * Interface that builds the row view for one position from a list of objects.
 */
package cn.talbenia.shanjian_v2.entity;

import android.content.Context;
import android.view.View;

import java.util.List;

public interface Adapter {

    View getView(Context context, View convertView, int position, List<? extends Object> objs);

}
