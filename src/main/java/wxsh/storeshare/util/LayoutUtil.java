package wxsh.storeshare.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

/**
 * Window dimming and the sizes of image views that follow the screen width: activity pictures
 * are as wide as the screen and half as high, head pictures a fixed 60dp square.
 */
public class LayoutUtil {

	private static final int DEFAULT_SIZE_DP = 60;

	/** Dims (below 1) or restores (1) the activity's window, e.g. behind a popup. */
	public static void setWindowAlpha(Activity activity, float alpha) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.alpha = alpha;
		if (alpha < 1f) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(params);
	}

	public static void setBackgroundAlpha(Activity activity, float alpha) {
		setWindowAlpha(activity, alpha);
	}

	private static void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
	}

	/** The screen's width, half of it as height. */
	public static void setViewHeightByRatio(View view) {
		setViewWidthHalfHeight(view, AppSession.getInstance().getScreenWidth());
	}

	public static void resizeBigImage(View view) {
		setViewHeightByRatio(view);
	}

	public static void resetImageView(View view) {
		setViewHeightByRatio(view);
	}

	public static void setViewWidthHalfHeight(View view, int width) {
		setSize(view, width, width / 2);
	}

	/** A square of 60dp. */
	public static void setViewDefaultSize(View view) {
		int size = DensityUtils2.dip2px(view.getContext(), DEFAULT_SIZE_DP);
		setSize(view, size, size);
	}

	/** The given width, and the height that keeps the ratio ratioWidth:ratioHeight. */
	public static void setViewSizeByRatio(View view, int ratioWidth, int ratioHeight, int width) {
		setSize(view, width, ratioWidth == 0 ? width : width * ratioHeight / ratioWidth);
	}

	public static void setScaledSize(View view, int ratioWidth, int ratioHeight, int width) {
		setViewSizeByRatio(view, ratioWidth, ratioHeight, width);
	}

	public static void setListViewHeight(ListView listView) {
		ListViewUtil.setListViewHeightByItems(listView);
	}
}
