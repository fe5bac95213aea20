package wxsh.storeshare.util.log;

import android.util.Log;

/**
 * The app's log. Debug mode comes from the system_debug_on resource (set at start-up); outside
 * it only errors are written.
 */
public class Logger {

	private static boolean debug;

	public static void setDebug(boolean on) {
		debug = on;
	}

	public static boolean isDebug() {
		return debug;
	}

	public static boolean isEnabled() {
		return debug;
	}

	public static void log(String tag, String msg) {
		if (debug) {
			Log.d(tag == null || tag.isEmpty() ? "storeshare" : tag, String.valueOf(msg));
		}
	}

	/** An error, with the place it happened (may be empty) in front of the message. */
	public static void error(String tag, String where, String msg) {
		Log.e(tag, (where == null || where.isEmpty() ? "" : where + ": ") + msg);
	}
}
