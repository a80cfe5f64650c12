/*
 * Parses update.xml with DOM into two plain records, AppInfo and WebApi, all inside the
 * constructor; the getters return those same objects, so any change made through them is seen by
 * every holder. Each field is the trimmed text of the first element with that tag anywhere in the
 * document, or an empty string when the tag is absent.
 */
package cn.talbenia.shanjian_v2.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DOM 解析 update.xml：appinfo 与 webapi 两部分
 */
public class DomParseXML {

	private AppInfo appInfo = new AppInfo();
	private WebApi webApi = new WebApi();

	public class AppInfo {
		public String appId;
		public String name;
		public String category;
		public String startpage;
		public int buildversion;
	}

	public class WebApi {
		public String register;
		public String version;
		public String feedback;
		public String getappshop;
	}

	public DomParseXML(InputStream inputStream) throws ParserConfigurationException, SAXException, IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
		} finally {
			// The stream is closed even when parsing throws.
			inputStream.close();
		}
		appInfo.appId = getText(doc, "appId");
		appInfo.name = getText(doc, "name");
		appInfo.category = getText(doc, "category");
		appInfo.startpage = getText(doc, "startpage");
		try {
			// A missing or non-numeric buildversion gives 0, since the empty string for an absent
			// tag also fails parseInt.
			appInfo.buildversion = Integer.parseInt(getText(doc, "buildversion"));
		} catch (NumberFormatException e) {
			appInfo.buildversion = 0;
		}
		webApi.register = getText(doc, "register");
		webApi.version = getText(doc, "version");
		webApi.feedback = getText(doc, "feedback");
		webApi.getappshop = getText(doc, "getappshop");
	}

	// 取第一个同名节点的文本，没有则为空串
	private String getText(Document doc, String tagName) {
		NodeList nodes = doc.getElementsByTagName(tagName);
		if (nodes.getLength() == 0)
			return "";
		return nodes.item(0).getTextContent().trim();
	}

	public AppInfo GetAppInfo() {
		return appInfo;
	}

	public WebApi GetWebApi() {
		return webApi;
	}
}
