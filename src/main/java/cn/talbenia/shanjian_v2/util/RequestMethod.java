/*
 * Client for the register, version and feedback endpoints, whose addresses and app id come from
 * update.xml parsed into Const.old_dom on first construction. Each call builds its query or form
 * body with UTF-8 URL encoding and sends it through request, which returns the reply text;
 * appRegister and feedBack read a boolean "result" from the JSON reply and answer false on I/O
 * errors, while getVersion stores both versions in Const and throws on failure.
 */
package cn.talbenia.shanjian_v2.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器的交互：注册、版本检查、意见反馈。地址取自 update.xml
 */
public class RequestMethod {

	private Context mContext;

	private RequestMethod(Context context) {
		mContext = context;
		// Parsed once and shared; if the asset fails to load, old_dom stays null and the next
		// construction tries again.
		if (Const.old_dom == null) {
			try {
				Const.old_dom = new DomParseXML(context.getResources().getAssets().open("update.xml"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static RequestMethod getRequestMethod(Context context) {
		return new RequestMethod(context);
	}

	/**
	 * 注册应用，网络出错时返回false
	 */
	public boolean appRegister() throws JSONException {
		SharePreUtil sp = SharePreUtil.getInstance(mContext);
		String uuid = sp.getUUID();
		// A UUID is made on the first registration and saved through SharePreUtil, so later calls
		// reuse it.
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.setUUID(uuid);
		}
		try {
			String body = "appid=" + encode(Const.old_dom.GetAppInfo().appId)
					+ "&category=" + encode(Const.old_dom.GetAppInfo().category)
					+ "&uuid=" + encode(uuid);
			// JSON errors, such as a missing result key, propagate; only IOException becomes
			// false.
			return new JSONObject(request(Const.old_dom.GetWebApi().register, body)).getBoolean("result");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 取服务器上的系统版本和客户端版本，失败时抛出异常
	 */
	public void getVersion() throws JSONException, IOException {
		// A GET with the app id as the only query parameter.
		String url = Const.old_dom.GetWebApi().version + "?appid=" + encode(Const.old_dom.GetAppInfo().appId);
		JSONObject json = new JSONObject(request(url, null));
		Const.RemoteSystemVersion = json.getInt("systemversion");
		Const.RemoteClientVersion = json.getInt("clientversion");
	}

	/**
	 * 提交意见反馈，网络出错时返回false
	 */
	public boolean feedBack(String content) throws JSONException, UnsupportedEncodingException {
		String body = "appid=" + encode(Const.old_dom.GetAppInfo().appId) + "&content=" + encode(content);
		try {
			return new JSONObject(request(Const.old_dom.GetWebApi().feedback, body)).getBoolean("result");
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String encode(String value) throws UnsupportedEncodingException {
		// null is sent as an empty value rather than the text "null".
		return URLEncoder.encode(value == null ? "" : value, "UTF-8");
	}

	// body为null时用GET，否则以表单POST
	private static String request(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200 becomes an IOException, which appRegister and feedBack turn into
			// false.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// The whole reply is buffered and decoded as UTF-8 once the stream ends.
			while ((n = in.read(buffer)) > 0) {
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
