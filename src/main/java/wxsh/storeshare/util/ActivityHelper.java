package wxsh.storeshare.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ActivityHelper {

	/** Called before a picker or popup opens over a form; static, so callers need no instance. */
	public static class LocationPicker {

		/** Closes the soft keyboard so the picker is not covered. */
		public static void pick(Activity activity) {
			hideSoftInput(activity);
		}

		public static void hideSoftInput(Activity activity) {
			View focus = activity.getCurrentFocus();
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (focus != null && imm != null) {
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}
}
