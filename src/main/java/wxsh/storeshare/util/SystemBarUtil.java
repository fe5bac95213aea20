package wxsh.storeshare.util;

import android.app.Activity;

/** System bars; StatusBarConfig under the name NewBaseActivity uses. */
public class SystemBarUtil {

	public static class StatusBarConfig extends wxsh.storeshare.util.StatusBarConfig {

		public StatusBarConfig(Activity activity) {
			super(activity);
		}
	}
}
