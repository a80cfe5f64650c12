package cn.talbenia.shanjian_v2.util;

/**
 * 全局常量与共享数据
 */
public class Const {
	// 解析后的 assets/update.xml
	public static DomParseXML old_dom;
	// 服务器上的系统版本和客户端版本，由 RequestMethod.getVersion 填写
	public static int RemoteSystemVersion;
	public static int RemoteClientVersion;
	// 列表每页条数
	public static int PAGESIZE = 10;
	// 推送消息未读标志
	public static int MESSAGE_UNREAD = 0;
}
