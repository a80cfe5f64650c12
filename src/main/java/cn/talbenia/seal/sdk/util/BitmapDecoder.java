package cn.talbenia.seal.sdk.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes raw image bytes into a Bitmap.
 */
public class BitmapDecoder {

	/** null or empty data, or bytes that are not an image, give null */
	public static Bitmap decode(byte[] data) {
		// Null and empty input return early. decodeByteArray gives null for bytes it cannot
		// decode.
		if (data == null || data.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
