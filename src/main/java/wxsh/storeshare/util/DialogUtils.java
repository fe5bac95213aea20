package wxsh.storeshare.util;

import android.app.Activity;

/** util.dialog.DialogUtils and its CustomDialog under the names one screen uses. */
public class DialogUtils extends wxsh.storeshare.util.dialog.DialogUtils {

	public static class CustomDialog extends wxsh.storeshare.util.dialog.CustomDialog {

		public CustomDialog(Activity activity, int theme) {
			super(activity, theme);
		}
	}
}
