package wxsh.storeshare.util.animation;

import android.view.Gravity;

import wxsh.storeshare.R;

/** The animation that shows (or hides) a panel coming from one edge of the screen. */
public class AnimationHelper {

	public static int getAnimationResId(int gravity, boolean show) {
		switch (gravity) {
			case Gravity.BOTTOM:
				return show ? R.anim.activity_translate_in : R.anim.activity_translate_out;
			case Gravity.LEFT:
			case Gravity.START:
				return show ? R.anim.left_to_right_in : R.anim.right_to_left_out;
			case Gravity.RIGHT:
			case Gravity.END:
				return show ? R.anim.right_to_left_in : R.anim.left_to_right_out;
			default:
				return show ? R.anim.act_zoomin : R.anim.act_zoomout;
		}
	}
}
