/*
 * Exercises DomParseXML on the bundled update.xml and on a short malformed document. It then runs
 * RequestMethod's register, version and feedback calls against the base class's server.
 * Registration must reuse one UUID kept in SharePreUtil. Version results land in
 * Const.RemoteSystemVersion and Const.RemoteClientVersion. Feedback text must arrive unchanged.
 * With the server stopped, register and feedback report false, while getVersion throws
 * IOException.
 */
package cn.talbenia.shanjian_v2.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.talbenia.shanjian_v2.AppTestBase;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;

public class RequestMethodTest extends AppTestBase {

	@Test
	public void parsesUpdateXml() throws Exception {
		DomParseXML dom = new DomParseXML(app.getAssets().open("update.xml"));
		assertEquals("12973125", dom.GetAppInfo().appId);
		assertEquals("网页应用", dom.GetAppInfo().name);
		assertEquals("web", dom.GetAppInfo().category);
		assertEquals("http://127.0.0.1:8090/index.html", dom.GetAppInfo().startpage);
		assertEquals(1, dom.GetAppInfo().buildversion);
		assertEquals("http://127.0.0.1:8090/version", dom.GetWebApi().version);
		assertEquals("http://127.0.0.1:8090/appshop", dom.GetWebApi().getappshop);

		// a bad build number counts as 0, a missing tag as ""
		String bad = "<update><appinfo><buildversion>x</buildversion></appinfo></update>";
		dom = new DomParseXML(new ByteArrayInputStream(bad.getBytes(StandardCharsets.UTF_8)));
		assertEquals(0, dom.GetAppInfo().buildversion);
		assertEquals("", dom.GetWebApi().register);
	}

	@Test
	public void registersWithOneKeptUuid() throws Exception {
		RequestMethod request = RequestMethod.getRequestMethod(app);
		assertTrue(request.appRegister());
		// The first register stores the UUID; the second must send the same value, so both logged
		// lines are equal.
		String uuid = SharePreUtil.getInstance(app).getUUID();
		assertNotNull(uuid);
		assertTrue(request.appRegister());
		String line = "register appid=12973125 category=web uuid=" + uuid;
		// The server logs a register line only for a non-empty appid, so two equal lines mean both
		// requests carried 12973125 and the kept uuid.
		assertEquals(List.of(line, line), server.log);
	}

	@Test
	public void versionAndFeedback() throws Exception {
		server.systemVersion = 3;
		server.clientVersion = 4;
		RequestMethod request = RequestMethod.getRequestMethod(app);
		request.getVersion();
		assertEquals(3, Const.RemoteSystemVersion);
		assertEquals(4, Const.RemoteClientVersion);
		// The server splits the form on "&" and "=" before decoding, so "& 快=1" only survives
		// intact if the request encodes it.
		assertTrue(request.feedBack("好用 & 快=1"));
		// Empty content must give false; the server would also answer result false for it.
		assertFalse(request.feedBack(""));
		// Index 1, because the /version request is logged first at index 0.
		assertEquals("feedback appid=12973125 content=好用 & 快=1", server.log.get(1));
	}

	@Test
	public void serverDownGivesFalseOrThrows() throws Exception {
		// Stopping the shared server makes every following request fail to connect.
		server.stop();
		RequestMethod request = RequestMethod.getRequestMethod(app);
		assertFalse(request.appRegister());
		assertFalse(request.feedBack("text"));
		try {
			request.getVersion();
			fail();
		} catch (IOException expected) {
		}
	}
}
