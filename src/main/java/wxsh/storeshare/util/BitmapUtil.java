package wxsh.storeshare.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import wxsh.storeshare.config.AppConfig;

/** Decoding, scaling, compressing and saving bitmaps, and the codes drawn by QrCodeUtil. */
public class BitmapUtil {

	/** WeChat refuses a share thumbnail of 32 KB or more. */
	private static final int THUMB_LIMIT = 32 * 1024;
	private static final int THUMB_SIZE = 150;

	// ---- codes ----

	/** A QR code of the default size; null when the text cannot be encoded. */
	public static Bitmap createQrCode(String content) {
		return createQrCodeWithSize(content, QrCodeUtil.DEFAULT_SIZE);
	}

	public static Bitmap createQrCodeWithSize(String content, int size) {
		try {
			return QrCodeUtil.createQrCode(content, size);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** A Code 128 barcode, four times as wide as high. */
	public static Bitmap createBarcode128(String content) {
		try {
			return QrCodeUtil.createBarcode128(content, 800, 200);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The overlay drawn unscaled in the middle of a copy of the background. */
	public static Bitmap overlayCenter(Bitmap background, Bitmap overlay) {
		if (background == null) {
			return overlay;
		}
		Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
		if (overlay != null) {
			new Canvas(out).drawBitmap(overlay, (out.getWidth() - overlay.getWidth()) / 2f,
					(out.getHeight() - overlay.getHeight()) / 2f, null);
		}
		return out;
	}

	/** The overlay scaled to a fifth of the background's width, in its middle (a logo on a code). */
	public static Bitmap overlayScaledCenter(Bitmap background, Bitmap overlay) {
		if (background == null || overlay == null) {
			return background;
		}
		int w = background.getWidth() / 5;
		int h = overlay.getWidth() == 0 ? w : overlay.getHeight() * w / overlay.getWidth();
		return overlayCenter(background, Bitmap.createScaledBitmap(overlay, Math.max(1, w), Math.max(1, h), true));
	}

	// ---- decoding ----

	public static Bitmap loadBitmap(String path) {
		return StringUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeBytes(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The file path of a content:// or file:// uri (the media store's, or the app's own
	 * FileProvider's, such as the camera's picture); null when it has none.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			ProviderInfo provider = context.getPackageManager().resolveContentProvider(uri.getAuthority(), PackageManager.GET_META_DATA);
			if (provider != null && context.getPackageName().equals(provider.packageName)) {
				return getProviderPath(context, provider, uri);
			}
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				return index < 0 ? null : cursor.getString(index);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * The file of a uri of the app's own FileProvider: its first segment names a root of the
	 * provider's paths xml, the rest is the file under that root.
	 */
	private static String getProviderPath(Context context, ProviderInfo provider, Uri uri) throws Exception {
		List<String> segments = uri.getPathSegments();
		XmlResourceParser paths = provider.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS");
		for (int event = paths == null ? XmlPullParser.END_DOCUMENT : paths.next(); event != XmlPullParser.END_DOCUMENT; event = paths.next()) {
			if (event != XmlPullParser.START_TAG || segments.isEmpty() || !segments.get(0).equals(paths.getAttributeValue(null, "name"))) {
				continue;
			}
			String tag = paths.getName();
			File root = "files-path".equals(tag) ? context.getFilesDir()
					: "cache-path".equals(tag) ? context.getCacheDir()
					: "external-files-path".equals(tag) ? context.getExternalFilesDir(null)
					: "external-path".equals(tag) ? Environment.getExternalStorageDirectory() : null;
			String path = paths.getAttributeValue(null, "path");
			return root == null ? null : new File(new File(root, path == null ? "" : path),
					TextUtils.join("/", segments.subList(1, segments.size()))).getCanonicalPath();
		}
		return null;
	}

	// ---- transforming ----

	public static Bitmap rotateBitmap(int degrees, Bitmap bitmap) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap scaleToSize(Bitmap bitmap, double width, double height) {
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) width), Math.max(1, (int) height), true);
	}

	/** Scaled to the given width, keeping the ratio. */
	public static Bitmap scaleByRatio(Bitmap bitmap, int width) {
		if (bitmap == null || width <= 0 || bitmap.getWidth() == 0) {
			return bitmap;
		}
		return scaleToSize(bitmap, width, (double) bitmap.getHeight() * width / bitmap.getWidth());
	}

	public static int getBitmapByteCount(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	// ---- compressing ----

	/** JPEG, lowering the quality until the bytes are at most limitKb kilobytes (or quality 10). */
	public static byte[] compressJpegToLimit(Bitmap bitmap, int limitKb) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		while (out.size() > limitKb * 1024 && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		return out.toByteArray();
	}

	/** JPEG under 32 KB, halving the size while the lowest quality is still too big. */
	public static byte[] compressJpegUnder32k(Bitmap bitmap) {
		byte[] bytes = compressJpegToLimit(bitmap, THUMB_LIMIT / 1024 - 1);
		Bitmap current = bitmap;
		while (bytes.length >= THUMB_LIMIT && current.getWidth() > 1 && current.getHeight() > 1) {
			current = scaleToSize(current, current.getWidth() / 2.0, current.getHeight() / 2.0);
			bytes = compressJpegToLimit(current, THUMB_LIMIT / 1024 - 1);
		}
		return bytes;
	}

	/** A share thumbnail: at most 150 px on its longer side, under 32 KB. */
	public static byte[] compressThumbnail(Bitmap bitmap) {
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		Bitmap thumb = bitmap;
		if (longer > THUMB_SIZE) {
			double scale = (double) THUMB_SIZE / longer;
			thumb = scaleToSize(bitmap, bitmap.getWidth() * scale, bitmap.getHeight() * scale);
		}
		return compressJpegUnder32k(thumb);
	}

	// ---- saving ----

	private static File target(String name) {
		File file = name.startsWith("/") ? new File(name) : new File(AppConfig.imageDir, name);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		return file;
	}

	private static File save(Bitmap bitmap, String name, Bitmap.CompressFormat format) {
		if (bitmap == null || StringUtils.isEmpty(name)) {
			return null;
		}
		File file = target(name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(format, 100, out);
			out.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/** Saves as PNG under AppConfig.imageDir (or at the path, if absolute); null on failure. */
	public static File saveBitmapPng(Bitmap bitmap, String name) {
		return save(bitmap, name, Bitmap.CompressFormat.PNG);
	}

	public static File saveBitmap(Bitmap bitmap, String name) {
		return save(bitmap, name, name != null && name.toLowerCase().endsWith(".png")
				? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG);
	}
}
