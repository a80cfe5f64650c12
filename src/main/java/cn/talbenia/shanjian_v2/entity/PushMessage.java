/*
 * Holds one received push message: its id, a read flag that starts as Const.MESSAGE_UNREAD, the
 * title, date text, URL and selection state.
 */
package cn.talbenia.shanjian_v2.entity;

import cn.talbenia.shanjian_v2.util.Const;

public class PushMessage {
    // ID
    public int nID;
    // 是否已读，默认0
    public int isRead = Const.MESSAGE_UNREAD;
    // 标题
    public String strTitle;
    // 时间
    public String dtDateTime;
    // URL
    public String strUrl;
    // 是否选中
    public boolean isChecked;
}
