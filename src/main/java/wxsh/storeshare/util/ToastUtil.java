/*
 * Every public method funnels into the private toast helper, which builds the toast inside a
 * Runnable so the same code serves callers on any thread. Only showCenterToast centres the toast;
 * all the other names keep the default position.
 */
package wxsh.storeshare.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import wxsh.storeshare.BaseApplication;

/**
 * Short toasts on the application context, posted to the main thread when called from another
 * one.
 */
public class ToastUtil {

	/**
	 * Bound to the main looper when the class loads, so a post from a background thread runs where
	 * a Toast can be created and shown.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private static void toast(final String msg, final boolean center) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
				if (center) {
					toast.setGravity(Gravity.CENTER, 0, 0);
				}
				toast.show();
			}
		};
		// On the main thread the toast shows at once, in step with the caller's other UI work;
		// from any other thread it is queued and shows a little later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			MAIN.post(show);
		}
	}

	public static void showToast(String msg) {
		toast(msg, false);
	}

	public static void show(String msg) {
		toast(msg, false);
	}

	public static void showMessage(String msg) {
		toast(msg, false);
	}

	public static void showInfo(String msg) {
		toast(msg, false);
	}

	public static void showSuccessToast(String msg) {
		toast(msg, false);
	}

	public static void showSuccess(String msg) {
		toast(msg, false);
	}

	public static void showFailToast(String msg) {
		toast(msg, false);
	}

	public static void showFailure(String msg) {
		toast(msg, false);
	}

	public static void showError(String msg) {
		toast(msg, false);
	}

	public static void showWarning(String msg) {
		toast(msg, false);
	}

	public static void showCenterToast(String msg) {
		toast(msg, true);
	}
}
