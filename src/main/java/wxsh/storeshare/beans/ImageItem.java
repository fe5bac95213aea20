package wxsh.storeshare.beans;

import android.graphics.Bitmap;

import java.io.IOException;

import wxsh.storeshare.util.BitmapLoader;

/**
 * A picture of the phone's album. The bitmap is decoded from imagePath on first use and kept.
 */
public class ImageItem {
	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		this.bitmap = null;
	}

	/**
	 * Null when there is no path or the file cannot be read.
	 */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			try {
				bitmap = BitmapLoader.decodeSampledBitmap(imagePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
