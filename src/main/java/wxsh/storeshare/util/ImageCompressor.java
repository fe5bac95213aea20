package wxsh.storeshare.util;

import android.graphics.Bitmap;

/** BitmapUtil's compression under the name the QR code screen uses. */
public class ImageCompressor extends BitmapUtil {

	/** A picture WeChat accepts (JPEG under 32 KB); with recycle the bitmap is freed afterwards. */
	public static byte[] compressToBytes(Bitmap bitmap, boolean recycle) {
		byte[] bytes = compressJpegUnder32k(bitmap);
		if (recycle) {
			bitmap.recycle();
		}
		return bytes;
	}
}
