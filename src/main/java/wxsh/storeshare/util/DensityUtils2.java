package wxsh.storeshare.util;

import android.content.Context;
import android.content.res.Resources;

/** Conversions between dp, sp and pixels with the display's density. */
public class DensityUtils2 {

	public static int dip2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dpToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static int dipToPx(Context context, float dp) {
		return dip2px(context, dp);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	/** dp to pixels with the system's display, for code without a context. */
	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/** A text size drawn for a 720-pixel-wide screen, scaled to this screen's width. */
	public static float scaleTextSize(int size) {
		return size * Resources.getSystem().getDisplayMetrics().widthPixels / 720f;
	}
}
