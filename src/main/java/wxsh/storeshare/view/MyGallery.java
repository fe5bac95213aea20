/*
 * Gallery that advances one item every ten seconds and turns each fling into a single-item step. A
 * Timer thread runs scrollTask, which posts message 1 to a Handler unless userScrolling is set.
 * The Handler then sends a left or right key press on the thread that created the view. The timer
 * is cancelled on detach and replaced on reattach, because a cancelled Timer cannot be reused.
 */
package wxsh.storeshare.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {

	/**
	 * Set from outside; while it is true, each tick is skipped rather than queued.
	 */
	public boolean userScrolling = false;

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message message) {

			if (message.what == 1) {
				int position = getSelectedItemPosition();
				Log.i("msg", "position:" + position);
				// At the last item the step goes back one. With 5 items the selection moves from 4
				// to 3, and on the next tick back to 4.
				if (position >= getCount() - 1) {
					onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				} else {
					onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
		}
	};

	private Timer timer = new Timer();

	private boolean timerCancelled = false;

	private final TimerTask scrollTask = new TimerTask() {

		@Override
		public void run() {
			if (!userScrolling)
				handler.sendEmptyMessage(1);
		}
	};

	public MyGallery(Context context) {
		super(context);
		// The first step comes ten seconds after construction, then one every ten seconds.
		timer.schedule(scrollTask, 10 * 1000, 10 * 1000);
	}

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		timer.schedule(scrollTask, 10 * 1000, 10 * 1000);
	}

	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		timer.schedule(scrollTask, 10 * 1000, 10 * 1000);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (timerCancelled) {
			timerCancelled = false;
			// A new Timer and a fresh wrapper task are needed because a cancelled Timer rejects
			// new tasks and a TimerTask cannot be scheduled twice.
			timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					scrollTask.run();
				}
			}, 10 * 1000, 10 * 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		timer.cancel();
		timerCancelled = true;
		// Drops any step already posted, so nothing moves after detach.
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/**
	 * 是否向右快速滚动
	 */
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A rightward swipe selects the previous item and a leftward swipe the next, one item per
		// fling; returning true consumes the gesture.
		onKeyDown(
				isFlingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT
						: KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}

}
