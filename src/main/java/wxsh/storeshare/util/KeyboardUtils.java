/*
 * Hides and shows the soft keyboard for an EditText through the InputMethodManager, and checks
 * through ActivityManager whether a service class runs or the app's process is in the foreground.
 * When a system service lookup gives null, the keyboard methods do nothing and the checks return
 * false.
 */
package wxsh.storeshare.util;

import android.app.ActivityManager;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

/** The soft keyboard, and two checks on the app's own process. */
public class KeyboardUtils {

	private static InputMethodManager imm(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static void hideKeyboard(EditText editText, Context context) {
		InputMethodManager imm = imm(context);
		if (imm != null) {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void hideSoftInput(EditText editText, Context context) {
		hideKeyboard(editText, context);
	}

	public static void showKeyboard(EditText editText, Context context) {
		// Focus comes first because the input method is shown for the view that holds focus;
		// SHOW_IMPLICIT is a request the system may decline.
		editText.requestFocus();
		InputMethodManager imm = imm(context);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	public static void showSoftInput(EditText editText, Context context) {
		showKeyboard(editText, context);
	}

	/** Whether a service of this class name runs. */
	@SuppressWarnings("deprecation")
	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null || className == null) {
			return false;
		}
		// Integer.MAX_VALUE asks for every running service, so none is left out of the match by
		// class name.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (className.equals(info.service.getClassName())) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the app's process is in the foreground. */
	public static boolean isForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			// Only a process named exactly as the package matches, and the first match decides the
			// answer.
			if (info.processName.equals(context.getPackageName())) {
				return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}

	public static String getPackageName(Context context) {
		return context == null ? "" : context.getPackageName();
	}
}
