/*
 * Checks that parseUrl trims whitespace, keeps http(s) URLs with a host even with an upper-case
 * scheme, and maps null, other schemes, hostless or schemeless text to "".
 */
package cn.talbenia.shanjian_v2.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ApplicationToolTest {
	@Test
	public void parseUrlKeepsOnlyWellFormedHttpUrls() {
		assertEquals("", ApplicationTool.parseUrl(null));
		assertEquals("http://a.cn/x?y=1", ApplicationTool.parseUrl("  http://a.cn/x?y=1 \n"));
		assertEquals("HTTPS://a.cn", ApplicationTool.parseUrl("HTTPS://a.cn"));
		for (String bad : new String[] { "ftp://a.cn/f", "not a url", "http://", "a.cn/x", "" })
			assertEquals(bad, "", ApplicationTool.parseUrl(bad));
	}
}
