/*
 * Each show() call builds a new platform Dialog with a title, a message and up to two buttons, and
 * sends taps and cancels to a Callback. Only the most recent dialog is kept, so isShowing, dismiss
 * and close act on that one alone.
 */
package wxsh.storeshare.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import wxsh.storeshare.R;
import wxsh.storeshare.util.StringUtils;

/**
 * 通用提示框
 */
public class MessageDialog {

	public static final String EMPTY = "";
	
	private Dialog dialog;
	private Context context;

	public MessageDialog(Context context) {
		this.context = context;
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	public void close() {
		dismiss();
	}

	/**
	 * The context must be an Activity for the cast to succeed. Portrait uses the display width,
	 * and other orientations use its height. Example: 1080 * 0.80 = 864.0, truncated to 864.
	 */
	private void setDialogWidth(Context context, Dialog dialog, double precent) {
		Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			p.width = (int) (d.getWidth() * precent);
		} else {
			p.width = (int) (d.getHeight() * precent);
		}
		dialog.getWindow().setAttributes(p);
	}


	public void show(String title, String message,
					 String confirmText, String cancelText,
					 final Callback callback) {
		dialog = new Dialog(context, R.style.dialog);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.dialog_message);
		TextView titleTv = (TextView) dialog.findViewById(R.id.dialog_message_title);
		TextView messageTv = (TextView) dialog.findViewById(R.id.dialog_message_content);
		Button cancelBtn = (Button) dialog.findViewById(R.id.dialog_message_cancel);
		Button confirmBtn = (Button) dialog.findViewById(R.id.dialog_message_confirm);
		titleTv.setText(title);
		messageTv.setText(message);
		// An empty label hides its button, so a dialog can show one button or none.
		if (StringUtils.isEmpty(cancelText)) {
			cancelBtn.setVisibility(View.GONE);
		} else {
			cancelBtn.setVisibility(View.VISIBLE);
			cancelBtn.setText(cancelText);
		}
		if (StringUtils.isEmpty(confirmText)) {
			confirmBtn.setVisibility(View.GONE);
		} else {
			confirmBtn.setVisibility(View.VISIBLE);
			confirmBtn.setText(confirmText);
		}
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button dismisses before calling back. A dismiss does not fire the cancel
				// listener, so onDismiss is reached only through a cancel.
				dialog.dismiss();
				if(callback!=null) {
					callback.onCancel2(v);
				}
			}
		});
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (callback != null) {
					callback.onConfirm(v);
				}
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (callback != null) {
					callback.onDismiss();
				}
			}
		});
		// In the platform Dialog, passing true here also makes the dialog cancelable again,
		// overriding the earlier setCancelable(false). An outside touch or back press then reaches
		// onDismiss through the cancel listener.
		dialog.setCanceledOnTouchOutside(true);
		setDialogWidth(context, dialog, 0.80);
		dialog.show();
	}

	/**
	 * onDismiss fires on cancel, onCancel2 on the cancel button and onConfirm on the confirm
	 * button, each after the dialog closes.
	 */
	public interface Callback {
		void onDismiss();

		void onCancel2(View v);

		void onConfirm(View v);
	}
}
