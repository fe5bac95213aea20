/*
 * Reads asset text and writes byte or text files. Both write paths go through write, which opens a
 * FileOutputStream in overwrite or append mode and reports success as a boolean. Streams are
 * closed in finally blocks through close, which drops any error from closing.
 */
package wxsh.storeshare.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Reading assets and writing files. */
public class FileUtil {

	/** An asset's text as UTF-8; "" when it cannot be read. */
	public static String readAssetFile(Context context, String name) {
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			// The whole asset is buffered in 4 KB reads before it is decoded, so a multibyte
			// character split across two reads still decodes whole.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/** Creates the folder when external storage is mounted; returns whether it exists. */
	public static boolean createDirIfMounted(String dir) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || dir == null) {
			return false;
		}
		File file = new File(dir);
		// An existing directory counts as success; mkdirs also creates missing parents, and a path
		// that exists as a plain file gives false.
		return file.isDirectory() || file.mkdirs();
	}

	public static boolean deleteFile(String path) {
		if (path == null) {
			return false;
		}
		File file = new File(path);
		return file.exists() && file.delete();
	}

	public static boolean writeBytesToFile(byte[] data, String dir, String name) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		// false selects overwrite mode, so an existing file of this name is replaced.
		return write(new File(folder, name), data, false);
	}

	/** Appends the text, as UTF-8, to the file. */
	public static boolean writeToFile(String path, String text) {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try {
			// A null text writes no bytes, but the append-mode open still creates the file if it
			// is absent.
			return write(file, (text == null ? "" : text).getBytes("UTF-8"), true);
		} catch (IOException e) {
			return false;
		}
	}

	private static boolean write(File file, byte[] data, boolean append) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, append);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
