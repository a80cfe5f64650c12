package cn.talbenia.shanjian_v2.entity;

/**
 * One saved favorite row; isChecked holds the list's selection state.
 */
public class MyFavorite {
    // ID
    public int nID;
    // 标题
    public String strTitle;
    // 时间
    public String dtDateTime;
    // URL
    public String strUrl;
    // 是否选中
    public boolean isChecked = false;
}
