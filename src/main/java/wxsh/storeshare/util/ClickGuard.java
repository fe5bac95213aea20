package wxsh.storeshare.util;

import android.util.SparseArray;

/** Drops a second tap on the same view within a second, one ActionThrottle per view id. */
public class ClickGuard {

	private final SparseArray<ActionThrottle> throttles = new SparseArray<ActionThrottle>();

	public boolean isFastClick(int viewId) {
		ActionThrottle throttle = throttles.get(viewId);
		if (throttle == null) {
			throttle = new ActionThrottle(String.valueOf(viewId));
			throttles.put(viewId, throttle);
		}
		return throttle.isRapidRepeat();
	}
}
