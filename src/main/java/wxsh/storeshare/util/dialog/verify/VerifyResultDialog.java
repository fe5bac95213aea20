/*
 * Builds its whole layout in code and starts in the success state. setSuccess switches the text,
 * the colour and the retry button's visibility together. The retry button calls the listener when
 * one is set, and otherwise only closes the dialog. Auto dismiss is read inside show, so
 * setAutoDismiss and setAutoDismissTime take effect only when called before show.
 */
package wxsh.storeshare.util.dialog.verify;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The result of verifying an order: "核销成功", or "核销失败" with a button to verify again. With
 * auto dismiss it closes itself after the given time.
 */
public class VerifyResultDialog extends Dialog {

	/** The "verify again" button of a failed result was tapped. */
	public interface OnVerifyAgainListener {
		void onVerifyAgain();
	}

	private final TextView messageView;
	private final Button againButton;
	private OnVerifyAgainListener listener;
	private boolean autoDismiss;
	/**
	 * Two seconds by default; used only when autoDismiss is on.
	 */
	private long autoDismissTime = 2000L;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public VerifyResultDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 24dp in pixels, e.g. 48px at density 2.0; the cast drops any fraction.
		int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.setBackgroundColor(Color.WHITE);
		messageView = new TextView(context);
		messageView.setTextSize(18);
		messageView.setGravity(Gravity.CENTER);
		layout.addView(messageView);
		againButton = new Button(context);
		againButton.setText("重新核销");
		againButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onVerifyAgain();
				} else {
					dismiss();
				}
			}
		});
		layout.addView(againButton);
		setContentView(layout);
		// Leaves the views in a consistent state even if the caller never calls setSuccess.
		setSuccess(true);
	}

	public void setSuccess(boolean success) {
		messageView.setText(success ? "核销成功" : "核销失败");
		messageView.setTextColor(success ? Color.rgb(0x2e, 0x7d, 0x32) : Color.rgb(0xc6, 0x28, 0x28));
		againButton.setVisibility(success ? View.GONE : View.VISIBLE);
	}

	public void setListener(OnVerifyAgainListener listener) {
		this.listener = listener;
	}

	public void setAutoDismiss(boolean autoDismiss) {
		this.autoDismiss = autoDismiss;
	}

	public void setAutoDismissTime(long millis) {
		this.autoDismissTime = millis;
	}

	@Override
	public void show() {
		super.show();
		if (autoDismiss) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The posted runnable stays queued if the dialog is closed earlier, so this
					// check stops it from dismissing a dialog that is no longer showing.
					if (isShowing()) {
						dismiss();
					}
				}
			}, autoDismissTime);
		}
	}
}
