/*
 * Reads the screen's pixel size and status bar height from the context's resources; every dp
 * conversion here hands off to DensityUtils2.dip2px, so both classes round the same way.
 */
package wxsh.storeshare.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;

/** Screen sizes; the dp conversions are DensityUtils2's. */
public class DensityUtils {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		// The status bar height is looked up by name as a framework dimen resource; an identifier
		// of 0 means no such resource, and 0 pixels is returned.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** Where the activity's content starts below the status bar: the offset for a top popup. */
	public static int getTopOffset(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// A top of 0 means the visible frame gave no offset, so the status bar dimen is used
		// instead.
		return frame.top > 0 ? frame.top : getStatusBarHeight(activity);
	}

	public static int dip2px(Context context, float dp) {
		return DensityUtils2.dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return DensityUtils2.dip2px(context, dp);
	}

	public static int dp2px(Context context, float dp) {
		return DensityUtils2.dip2px(context, dp);
	}
}
