package wxsh.storeshare.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that locks itself for a while after setTimes, counting the seconds down in its
 * label, and can show how often it has been used ("打印(2)").
 */
public class TimeButton extends Button {

	private CharSequence label;
	private int printCount;
	private CountDownTimer timer;

	public TimeButton(Context context) {
		super(context);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private CharSequence baseLabel() {
		if (label == null) {
			label = getText();
		}
		return printCount > 0 ? label + "(" + printCount + ")" : label;
	}

	/** Disables the button for the given milliseconds. */
	public void setTimes(long millis) {
		final CharSequence text = baseLabel();
		if (timer != null) {
			timer.cancel();
		}
		setEnabled(false);
		timer = new CountDownTimer(millis, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				setText(text + " " + ((millisUntilFinished + 999) / 1000) + "s");
			}

			@Override
			public void onFinish() {
				setText(baseLabel());
				setEnabled(true);
			}
		}.start();
	}

	public void setCurrentPrintCount(int count) {
		baseLabel();
		printCount = count;
		if (isEnabled()) {
			setText(baseLabel());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDetachedFromWindow();
	}
}
