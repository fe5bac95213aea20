/*
 * Builds a themed dialog from an inflated layout and shows it with a short entrance animation.
 * Builder collects a title, a message, an optional content view and an ordered set of button
 * labels with listeners. create() inflates a fresh layout, hides each section that was not
 * supplied, and adds one generated button per entry. show() animates the layout's root view, and
 * fitWidth resizes the window, which only exists once the dialog has been created.
 */
package wxsh.storeshare.util.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import wxsh.storeshare.R;
import wxsh.storeshare.util.DensityUtils2;

/**
 * 自定义弹窗
 */
public class CustomDialog extends Dialog {

	/**
	 * Only the display reached through this activity decides the width in fitWidth.
	 */
	private Activity activity;
	
	/**
	 * Records the last pixel width that fitWidth applied.
	 */
	private int width;

	public CustomDialog(Activity activity, int theme) {
		super(activity, theme);
		this.activity = activity;
	}


	@Override
	public void show() {
		try {
			super.show();
			// Only scale and alpha are added to this set, each lasting 100 ms, so the dialog grows
			// from half size about its centre while fading from half to full opacity.
			AnimationSet animationSet = new AnimationSet(true);
			TranslateAnimation translateAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT,
					0f, Animation.RELATIVE_TO_PARENT, 0.5f,
					Animation.RELATIVE_TO_PARENT, 0f);
			translateAnimation.setDuration(100);

			AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
			alphaAnimation.setDuration(100);

			ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.0f,
					0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(100);
			animationSet.addAnimation(scaleAnimation);
			animationSet.addAnimation(alphaAnimation);

			// This runs after super.show() has attached the content, because the root view is
			// looked up by id. Any exception here is printed and the dialog is dismissed rather
			// than left half shown.
			findViewById(R.id.dialog_custom_parentview).startAnimation(
					animationSet);
		} catch (Exception e) {
			e.printStackTrace();
			if (this != null) {
				this.dismiss();
			}
		}
	}

	/**
	 * Example: on a display 1080 pixels wide, 1080 * 4 / 5 = 864; multiplying before dividing
	 * keeps integer truncation to the final step. The height already in the window attributes is
	 * kept, and this is returned for chaining.
	 */
	public CustomDialog fitWidth() {
		Display display = this.activity.getWindow().getWindowManager()
				.getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = display.getWidth() * 4 / 5;
		width = params.width;
		this.getWindow().setLayout(params.width, params.height);
		return this;
	}

	/** The dialog fitted to four fifths of the screen width, as fitWidth. */
	public CustomDialog getDialog() {
		return fitWidth();
	}

	/**
	 * @description: 自定义弹窗构造
	 */
	public static class Builder {

		private Activity activity;
		private String title, message;
		private View contentView;
		private LinearLayout.LayoutParams contentParams;
		/**
		 * Created on the first addButton call; insertion order fixes both the button order and
		 * each button's reported index. Re-adding a label replaces its listener but keeps its
		 * first position.
		 */
		private LinkedHashMap<String, OnClickListener> buttons;
		private OnCancelListener cancelListener;

		public Builder(Activity act) {
			activity = act;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContentView(View contentView,
				LinearLayout.LayoutParams layoutParams) {
			this.contentView = contentView;
			this.contentParams = layoutParams;
			return this;
		}

		public Builder addButton(String text, OnClickListener listener) {
			if (buttons == null) {
				buttons = new LinkedHashMap<String, OnClickListener>();
			}
			buttons.put(text, listener);
			return this;
		}

		/**
		 * Same as create(), and like it each call yields a new dialog.
		 */
		public CustomDialog build() {
			return create();
		}

		/**
		 * Each section is shown or set to GONE only by whether its field is null, so an empty
		 * string still shows an empty section. Every call inflates a new layout and makes a new
		 * dialog.
		 */
		public CustomDialog create() {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final CustomDialog dialog = new CustomDialog(activity,
					R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			if (title != null) {
				((TextView) layout.findViewById(R.id.dialog_custom_title))
						.setText(title);
				((TextView) layout.findViewById(R.id.dialog_custom_title))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) layout.findViewById(R.id.dialog_custom_title))
						.setVisibility(View.GONE);
			}
			if (message != null) {
				((TextView) layout.findViewById(R.id.dialog_custom_message)).setText(message);
				((TextView) layout.findViewById(R.id.dialog_custom_message)).setMovementMethod(
						ScrollingMovementMethod.getInstance());
				((TextView) layout.findViewById(R.id.dialog_custom_message))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) layout.findViewById(R.id.dialog_custom_message))
						.setVisibility(View.GONE);
			}
			// The container is emptied first so that only the supplied view appears in it.
			if (contentView != null) {
				if (contentParams == null) {
					// Defaults to full width and wrapped height; the default is stored in the
					// builder field, so later create calls reuse it.
					contentParams = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				((LinearLayout) layout.findViewById(R.id.dialog_custom_contentview))
						.removeAllViews();
				((LinearLayout) layout.findViewById(R.id.dialog_custom_contentview))
						.addView(contentView, contentParams);
			} else {
				((LinearLayout) layout.findViewById(R.id.dialog_custom_contentview))
						.setVisibility(View.GONE);
			}
			if (buttons != null) {
				@SuppressWarnings("rawtypes")
				Set entrySet = buttons.entrySet();
				@SuppressWarnings("unchecked")
				Iterator<Map.Entry<String, OnClickListener>> iterator = entrySet
						.iterator();
				final int size = buttons.size();
				// i starts at 4 and becomes the which value each listener receives, so three
				// buttons report 4, 5 and 6.
				int i = 4;
				// Ten dp converted to pixels; each button is four of these tall (40 dp) with one
				// unit (10 dp) of top margin.
				int height = DensityUtils2.dip2px(activity, 10);
				while (iterator.hasNext()) {
					@SuppressWarnings("unchecked")
					final Map.Entry<String, OnClickListener> entry = iterator
							.next();
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, height * 4);
					lp.setMargins(0, height, 0, 0);
					// Each anonymous click listener needs its own final copy of the current index.
					final int j = i;
					Button btn = new Button(activity);
					btn.setGravity(Gravity.CENTER);
					btn.setTextColor(Color.BLACK);
					btn.setTextSize(18);
					// With more than two buttons only the last one (i == size + 3) is red with
					// white text. With one or two buttons the last is white and the others red.
					// Example: for two buttons, indices 4 and 5, index 5 equals 2 + 3, so the
					// second is white and the first red; a single button at index 4 is white.
					if (size>2) {
						if (i == size + 4 - 1) {
							btn.setBackgroundResource(R.drawable.btn_pop_redbg);
							btn.setTextColor(Color.WHITE);
						} else {
							btn.setBackgroundResource(R.drawable.btn_pop_whitebg);
						}
					}else{
						if(i == size + 4 - 1){
							btn.setBackgroundResource(R.drawable.btn_pop_whitebg);
						}else {
							btn.setBackgroundResource(R.drawable.btn_pop_redbg);
							btn.setTextColor(Color.WHITE);
						}
					}
					btn.setPadding(0, 5, 0, 10);
					btn.setText(entry.getKey());
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							// The button is disabled for 2000 ms through a Handler on the current
							// thread's looper, which blocks repeated taps. The dialog is not
							// dismissed here, so closing it is up to the listener.
							v.setClickable(false);
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									v.setClickable(true);
								}
							}, 2000);
							if (entry.getValue() != null) {
								// The listener receives the dialog itself and this button's index,
								// counted from 4.
								entry.getValue().onClick(dialog, j);
							}
						}
					});
					((LinearLayout) layout.findViewById(R.id.dialog_custom_buttonview)).addView(btn, lp);
					i++;
				}
			}
			if (cancelListener != null) {
				dialog.setOnCancelListener(cancelListener);
			}
			// The content is set only after every section and button has been built into the
			// layout.
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
