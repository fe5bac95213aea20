package wxsh.storeshare.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of an activity (Android 5 and later), or makes it translucent so the
 * content is drawn under it.
 */
public class StatusBarConfig {

	private final Activity activity;
	private boolean tintEnabled;

	public StatusBarConfig(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		tintEnabled = enabled;
	}

	/** The colour resource of the bar; applied once tinting is enabled. */
	public void setStatusBarTintResource(int colorRes) {
		if (tintEnabled) {
			setColor(colorRes);
		}
	}

	public void setColor(int colorRes) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
		}
	}

	@SuppressWarnings("deprecation")
	public void setTranslucent(boolean translucent) {
		if (translucent) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}
}
