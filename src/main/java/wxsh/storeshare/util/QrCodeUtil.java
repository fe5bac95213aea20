/*
 * Turns text into QR or Code 128 bit matrices with zxing and paints each matrix pixel by pixel
 * into an ARGB bitmap. createCodeBitmap builds on the barcode path, drawing the barcode into the
 * top of a white canvas and the content text below it; the other builders let WriterException
 * reach the caller.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.oned.Code128Writer;

import java.util.EnumMap;
import java.util.Map;

/** Draws QR codes and Code 128 barcodes with zxing: black modules on white. */
public class QrCodeUtil {

	public static final int DEFAULT_SIZE = 400;

	public static Bitmap createQrCode(String content) throws WriterException {
		return createQrCode(content, DEFAULT_SIZE);
	}

	public static Bitmap createQrCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
		// UTF-8 lets Chinese text encode; the margin of one module keeps the quiet border around
		// the code thin.
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		hints.put(EncodeHintType.MARGIN, 1);
		return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
	}

	public static Bitmap createBarcode128(String content, int width, int height) throws WriterException {
		return toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height));
	}

	/**
	 * A Code 128 barcode of the given pixel size; with showText the content is written under it
	 * in a strip a quarter as high. Null when the content cannot be encoded.
	 */
	public static Bitmap createCodeBitmap(Context context, String content, int width, int height, boolean showText) {
		try {
			if (!showText) {
				return createBarcode128(content, width, height);
			}
			// Example: a height of 200 gives a 50 px text strip, a 150 px barcode, 40 px text and
			// a text baseline at 190.
			int textHeight = height / 4;
			Bitmap code = createBarcode128(content, width, height - textHeight);
			Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(out);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(code, 0, 0, null);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textHeight * 0.8f);
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(content, width / 2f, height - textHeight * 0.2f, paint);
			return out;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	static Bitmap toBitmap(BitMatrix matrix) {
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		// Pixels are stored row by row at index y * width + x, matching the stride passed to
		// setPixels.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
