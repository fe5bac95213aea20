package wxsh.storeshare.util;

/** Debug helpers; Logger is the app's log under the name some screens use. */
public class DebugUtil {

	public static class Logger extends wxsh.storeshare.util.log.Logger {
	}
}
