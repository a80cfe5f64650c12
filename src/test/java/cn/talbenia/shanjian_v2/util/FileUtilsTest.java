/*
 * Tests formatFileSize's unit steps and getDirSize's recursive sum, using a JUnit temporary folder
 * that is deleted after each test.
 */
package cn.talbenia.shanjian_v2.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void formatFileSizeSwitchesUnitAt1024() {
		Locale saved = Locale.getDefault();
		// The default locale is pinned to US and restored in finally, so decimal separators match
		// the expected strings and later tests see the old locale.
		Locale.setDefault(Locale.US);
		try {
			assertEquals("1023B", FileUtils.formatFileSize(1023));
			assertEquals("1.00KB", FileUtils.formatFileSize(1024));
			assertEquals("1.50KB", FileUtils.formatFileSize(1536));
			assertEquals("1.00MB", FileUtils.formatFileSize(1048576));
			// 1073741824 is 2^30; the long literal keeps 1073741824 * 9 = 9663676416 from
			// overflowing int, and / 4 gives 2415919104 bytes, shown as 2.25GB.
			assertEquals("2.25GB", FileUtils.formatFileSize(1073741824L * 9 / 4));
		} finally {
			Locale.setDefault(saved);
		}
	}

	@Test
	public void getDirSizeAddsNestedFiles() throws Exception {
		File dir = tmp.newFolder();
		Files.write(new File(dir, "a").toPath(), new byte[3]);
		File sub = new File(dir, "sub");
		sub.mkdir();
		Files.write(new File(sub, "b").toPath(), new byte[5]);
		// 3 bytes in the top file plus 5 in sub/b give 8; a null dir and a missing path both give
		// 0.
		assertEquals(8, FileUtils.getDirSize(dir));
		assertEquals(0, FileUtils.getDirSize(null));
		assertEquals(0, FileUtils.getDirSize(new File(dir, "missing")));
	}
}
