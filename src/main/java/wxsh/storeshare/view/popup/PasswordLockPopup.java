/*
 * Shows a full-height popup around a nine-point pattern view that collects gesture passwords,
 * running one of four flows chosen by setType: 4000 set, 4001 reset after forgetting, 4002 change
 * and 4003 verify. onLockFinish counts entered patterns in inputCount and compares them against
 * earlier entries. Flows 4002 and 4003 first check the entry through checkOldPassword, whose HTTP
 * reply either moves the flow on or resets the count and adds to errorCount, closing after five
 * errors. A finished flow reports through PasswordCallback.onPasswordSet, and the forget view
 * calls onForgetPassword. setType resets the counters, so it belongs before each use.
 */
package wxsh.storeshare.view.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.view.ninepathlock.SudokoView;

/*******************************************************************************
 * 数字手势密码
 ******************************************************************************/
public class PasswordLockPopup extends PopupWindow implements
		View.OnClickListener, SudokoView.OnLockFinishListener {
	private TextView titleView, hintView, passwordView, cancelView, forgetView;
	private SudokoView lockView;

	private Activity activity;
	/**
	 * Holds the first pattern: the one to confirm in 4000 and 4001, and the old password in 4002.
	 */
	private String firstPassword;
	/**
	 * Only 4002 uses this; it holds the new password until the confirming entry.
	 */
	private String secondPassword;
	private int type = 4000;
	/**
	 * Counts the patterns entered in the current flow and selects its step; the flows set it back
	 * to 0 or 1 to restart or repeat a step.
	 */
	private int inputCount = 0;
	/**
	 * Counts failed old-password checks; on reaching 5 the popup closes.
	 */
	private int errorCount = 0;
	private PasswordCallback callback;

	// 密码设置回调
	public interface PasswordCallback {
		public void onPasswordSet(int type, String firstPassword,
				String secondPassword);

		public void onForgetPassword();
	}

	public PasswordLockPopup(Activity activity, PasswordCallback callback) {
		super(activity);
		this.activity = activity;
		this.callback = callback;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.view_popupwindow_lock, null);
		bindViews(view);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// Height is the whole display height, so the popup covers the screen.
		setHeight(activity.getWindowManager().getDefaultDisplay().getHeight());
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(R.style.popup_window_anim);
		// A fully transparent background, which also lets outside touches and back presses close
		// the popup.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		setBackgroundDrawable(dw);
	}

	public void bindViews(View view) {
		titleView = (TextView) view
				.findViewById(R.id.view_popupwindow_lock_title);
		hintView = (TextView) view.findViewById(R.id.view_popupwindow_lock_name);
		passwordView = (TextView) view
				.findViewById(R.id.view_popupwindow_lock_pwd);
		cancelView = (TextView) view
				.findViewById(R.id.view_popupwindow_lock_cancel);
		forgetView = (TextView) view
				.findViewById(R.id.view_popupwindow_lock_forgetPwd);
		lockView = (SudokoView) view
				.findViewById(R.id.view_popupwindow_lock_sudokoview);

		cancelView.setOnClickListener(this);
		forgetView.setOnClickListener(this);
		lockView.setOnLockFinishListener(this);
	}

	/**
	 * Resets the step and error counters and the first entry but leaves secondPassword as it was;
	 * unknown types only reset state and keep the old texts.
	 */
	public void setType(int type) {
		this.type = type;
		inputCount = 0;
		errorCount = 0;
		firstPassword = "";
		passwordView.setText("");
		if (type == 4000) {
			forgetView.setVisibility(View.GONE);
			titleView
					.setText(activity.getResources().getString(
							R.string.text_password_setup));
			hintView.setText(activity.getResources().getString(
					R.string.text_passwordpay_input));
		} else if (type == 4002) {
			forgetView.setVisibility(View.GONE);
			titleView.setText(activity.getResources().getString(
					R.string.text_password_change));
			hintView.setText(activity.getResources().getString(
					R.string.text_passwordpay_inputold));
		} else if (type == 4001) {
			forgetView.setVisibility(View.GONE);
			titleView.setText(activity.getResources().getString(
					R.string.text_passwordpay_forget));
			hintView.setText(activity.getResources().getString(
					R.string.text_passwordpay_input));
		} else if (type == 4003) {
			forgetView.setVisibility(View.GONE);
			titleView.setText(activity.getResources().getString(
					R.string.text_passwordpay));
			hintView.setText(activity.getResources().getString(
					R.string.text_passwordpay_input));
		}
	}

	@Override
	public void onLockFinish(StringBuilder input) {
		// Counts before anything else, so the first pattern of a flow is step 1.
		inputCount++;
		if (null != input) {
			passwordView.setText(input.toString());
		}
		switch (type) {
		case 4000:// 密码设置
			// On a mismatch the count goes back to 1, so the next entry is compared against the
			// same first pattern: 1234, then 1243, then 1234 again succeeds.
			if (inputCount == 1) {
				hintView.setTextColor(activity.getResources().getColor(
						R.color.text_login_phone));
				firstPassword = input.toString();
				hintView.setText(activity.getResources().getString(
						R.string.text_paswordpay_again));
			} else if (inputCount == 2) {
				if (firstPassword.equals(input.toString())) {
					inputCount = 0;
					if (null != callback) {
						callback.onPasswordSet(type, firstPassword,
								input.toString());
					}
				} else {
					inputCount = 1;
					hintView.setText(activity.getResources().getString(
							R.string.text_passwordpay_againerror));
					hintView.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.shake));
					hintView.setTextColor(activity.getResources().getColor(
							R.color.color_lock_danger));
				}
			}
			break;
		case 4003:// 输入密码校验
			// Only the first pattern is checked. Later patterns are ignored until a failed check
			// sets the count back to 0.
			if (inputCount == 1) {
				checkOldPassword(input.toString());
			}
			break;
		case 4001:// 忘记密码重设密码
			// Same two-step confirm as 4000, reported with type 4001.
			if (inputCount == 1) {
				hintView.setTextColor(activity.getResources().getColor(
						R.color.text_login_phone));
				firstPassword = input.toString();
				hintView.setText(activity.getResources().getString(
						R.string.text_paswordpay_again));
			} else if (inputCount == 2) {
				if (firstPassword.equals(input.toString())) {
					inputCount = 0;
					if (null != callback) {
						callback.onPasswordSet(type, firstPassword,
								input.toString());
					}
				} else {
					inputCount = 1;
					hintView.setText(activity.getResources().getString(
							R.string.text_passwordpay_againerror));
					hintView.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.shake));
					hintView.setTextColor(activity.getResources().getColor(
							R.color.color_lock_danger));
				}
			}
			break;
		case 4002:// 密码修改
			// Step 1 is the old password and is sent for checking; step 2 is the new one; step 3
			// confirms it, and the callback gets the old and new passwords.
			if (inputCount == 1) {
				firstPassword = input.toString();
				checkOldPassword(input.toString());
			} else if (inputCount == 2) {
				hintView.setTextColor(activity.getResources().getColor(
						R.color.text_login_phone));
				secondPassword = input.toString();
				hintView.setText(activity.getResources().getString(
						R.string.text_paswordpay_again));
			} else if (inputCount == 3) {
				if (secondPassword.equals(input.toString())) {
					inputCount = 0;
					if (null != callback) {
						callback.onPasswordSet(type, firstPassword,
								input.toString());
					}
				} else {
					// A failed confirmation sets the count to 1, so the next pattern is taken as
					// the new password again and the old one is not checked a second time.
					inputCount = 1;
					hintView.setText(activity.getResources().getString(
							R.string.text_passwordpay_againerror));
					hintView.startAnimation(AnimationUtils.loadAnimation(
							activity, R.anim.shake));
					hintView.setTextColor(activity.getResources().getColor(
							R.color.color_lock_danger));
				}
			}
			break;
		default:
			break;
		}
	}

	private void checkOldPassword(final String input) {
		// Checks the entry against the account name stored in preferences.
		HttpManager.getInstance(activity).getJson(
				StoreApi.getInstance()
						.changeMemberPayPasswordWithToken(
								PrefsUtil.getString(activity, "account_name"), input),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object object) {
						String result = (String) object;
						onVerifyFailed(result);
					}

					@Override
					public void onSuccess(Object object) {
						String result = (String) object;
						parseResponse(result);
					}

					public void parseResponse(String result) {
						try {
							BaseEntity entity = new Gson().fromJson(result,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (null != entity
									&& entity.getErrorCode() == 0) {
								// 密码修改：提示输入新密码（抖动提示语）
								if (type == 4002) {
									hintView.setText(activity
											.getResources()
											.getString(
													R.string.text_passwordpaynew));
									hintView.startAnimation(AnimationUtils
											.loadAnimation(activity, R.anim.shake));
									hintView.setTextColor(activity
											.getResources().getColor(
													R.color.color_lock_danger));
								} else if (type == 4003) {// 密码验证：直接返回输入的密码
									// For verification the entered pattern is passed as both
									// passwords.
									callback.onPasswordSet(type, input, input);
								}
							} else {
								// A rejected password restarts the flow from step 1 and counts an
								// error; the fifth rejection closes the popup instead of showing
								// the message.
								inputCount = 0;
								errorCount++;
								if (errorCount >= 5) {
									dismiss();
									return;
								}
								hintView.setText(activity
										.getResources()
										.getString(
												R.string.text_passwordpay_olderror));
								hintView.startAnimation(AnimationUtils
										.loadAnimation(activity, R.anim.shake));
								hintView.setTextColor(activity.getResources()
										.getColor(R.color.color_lock_danger));
							}
						} catch (final Exception e) {
							// A reply that cannot be parsed restarts the flow but does not count
							// as an error.
							e.printStackTrace();
							inputCount = 0;
							hintView.setText(activity
									.getResources()
									.getString(
											R.string.text_passwordpay_olderror));
							hintView.startAnimation(AnimationUtils
									.loadAnimation(activity, R.anim.shake));
							hintView.setTextColor(activity.getResources()
									.getColor(R.color.color_lock_danger));
						}
					}

					// Request failures also count as errors. The remaining tries are written into
					// the message: after 2 errors it shows 3.
					public void onVerifyFailed(String result) {
						inputCount = 0;
						errorCount++;
						hintView.startAnimation(AnimationUtils.loadAnimation(
								activity, R.anim.shake));
						hintView.setTextColor(activity.getResources().getColor(
								R.color.color_lock_danger));

						if (errorCount < 5) {
							hintView.setText(String
									.format(activity
											.getResources()
											.getString(
													R.string.text_passwordpay_olderror),
											5 - errorCount));
						} else {
							dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Cancel closes the popup; the forget view only tells the callback and leaves the popup
		// open.
		switch (v.getId()) {
		case R.id.view_popupwindow_lock_cancel:
			dismiss();
			break;
		case R.id.view_popupwindow_lock_forgetPwd:
			if (null != callback) {
				callback.onForgetPassword();
			}
			break;
		default:
			break;
		}
	}
}
