/*
 * Collects an agent's phone and verification code for the service-pay path and returns them to
 * RegisterOrderDetailsActivity with result code 1, under "phone" and "code". Requesting a code
 * disables the verify button and starts a 60-second countdown: timerHandler re-posts
 * MESSAGE_DELAY_COUNTER every second and derives the remaining time from lastSendTime. A failed
 * request posts MESSAGE_TIMER_STOP to reset the button early. onDestroy drops pending messages and
 * nulls the handler, which is why the network callbacks check it for null.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.StringUtils;

public class RegisterServicePayActivity extends BaseActivity implements
		View.OnClickListener {

	/** 获取标志 **/
	private static final int MESSAGE_DELAY_COUNTER = 3002;

	/** 时间器停止 **/
	private static final int MESSAGE_TIMER_STOP = 3003;

	/**
	 * 头部返回视图
	 */
	private LinearLayout backView;

	/**
	 * 代理人手机号
	 */
	private EditText phoneEdit;

	/**
	 * 代理人验证码
	 */
	private EditText verifyCodeEdit;

	/**
	 * 点击获取验证码：60秒
	 */
	private TextView verifyButton;

	/**
	 * 确定按钮
	 */
	private Button submitButton;

	/** 验证码获取后节时 **/
	private long lastSendTime = 0;

	/**
	 * Created on the main thread at construction, so both messages run on the UI thread. Each tick
	 * recomputes elapsed seconds from the wall clock, so a late tick does not stretch the
	 * countdown.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_DELAY_COUNTER:
				long currentTime = new Date().getTime();
				// Integer division floors to whole seconds: 12,500 ms elapsed gives 12, which is
				// shown as 48.
				long separate = (currentTime - lastSendTime) / 1000;
				// The test is strictly greater than 60, so the label reaches 0 at 60 s and the
				// button is re-enabled on the tick after that.
				if (separate > 60) {
					verifyButton.setEnabled(true);
					verifyButton.setText(getResources().getString(
							R.string.text_verifycode_get));
					verifyButton.setTextColor(getResources().getColor(
							R.color.title_bg));
					timerHandler.removeMessages(MESSAGE_DELAY_COUNTER);
				} else {
					verifyButton.setText(String.format(getResources()
							.getString(R.string.text_verifycode_second),
							(60 - separate)));
					verifyButton.setTextColor(getResources().getColor(
							R.color.title_bg));
					verifyButton.setEnabled(false);
					// Self-rescheduling loop. It ends only in the branch above, on
					// MESSAGE_TIMER_STOP, or in onDestroy.
					timerHandler.sendEmptyMessageDelayed(
							MESSAGE_DELAY_COUNTER, 1000);
				}
				break;
			case MESSAGE_TIMER_STOP:
				// Resetting lastSendTime and removing pending ticks stops the countdown at once.
				lastSendTime = 0;
				verifyButton.setEnabled(true);
				verifyButton.setText(getResources().getString(
						R.string.text_verifycode_get));
				verifyButton.setTextColor(getResources()
						.getColor(R.color.title_bg));
				timerHandler.removeMessages(MESSAGE_DELAY_COUNTER);
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_servicepay);

		findViews();
		bindListeners();
		cancel();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_service_backview);
		phoneEdit = (EditText) findViewById(R.id.activity_service_phone);
		verifyCodeEdit = (EditText) findViewById(R.id.activity_service_verifycode);
		verifyButton = (TextView) findViewById(R.id.activity_service_verifycode_btn);
		submitButton = (Button) findViewById(R.id.activity_addlocation_submit);
	}

	private void bindListeners() {
		verifyButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	private void cancel() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_service_verifycode_btn:
			requestVerifyCode();
			break;
		// Only emptiness is checked here, not the phone format.
		case R.id.activity_addlocation_submit:
			String phone = phoneEdit.getText().toString().trim();
			String code = verifyCodeEdit.getText().toString().trim();
			if (StringUtils.isEmpty(phone)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.empty_login_phone),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (StringUtils.isEmpty(code)) {
				Toast.makeText(
						this,
						getResources().getString(R.string.empty_login_verifycode),
						Toast.LENGTH_SHORT).show();
				return;
			}
			Bundle bundle = new Bundle();
			bundle.putString("phone", phone);
			bundle.putString("code", code);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			// Result code 1. The caller checks only its own request code 1 and whether extras are
			// present.
			setResult(1, intent);
			finish();
			break;
		case R.id.activity_service_backview:
			// Finishing without setResult returns no data, so the caller submits nothing.
			finish();
			break;
		}
	}

	/**
	 * 调用验证码接口
	 */
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		// No request is sent without a phone number.
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this,
					getResources().getString(R.string.empty_login_phone),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The first tick is queued and runs only after this method returns on the main thread, so
		// it already sees the new lastSendTime set below.
		verifyButton.setEnabled(false);
		timerHandler.sendEmptyMessage(MESSAGE_DELAY_COUNTER);
		lastSendTime = new Date().getTime();
		// GET request whose URL StoreApi builds from the phone number.
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getAgentCode(phone),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object error) {
						handleFailure((String) error);
					}

					@Override
					public void onSuccess(Object result) {
						handleSuccess((String) result);
					}

					public void handleSuccess(String responseInfo) {
						try {
							BaseEntity entity = new Gson().fromJson(
									responseInfo,
									new TypeToken<BaseEntity>() {
									}.getType());
							// On a null parse result or a nonzero error code, the countdown is
							// reset so the user can retry, and the server's error message is shown
							// when there is one.
							if (entity == null
									|| entity.getErrorCode() != 0) {
								if (timerHandler != null) {
									timerHandler
											.sendEmptyMessage(MESSAGE_TIMER_STOP);
								}
								Toast.makeText(
										RegisterServicePayActivity.this,
										entity != null ? entity
												.getErrorMessage()
												: getResources().getString(
														R.string.error_verify),
										Toast.LENGTH_SHORT).show();
								return;
							}
							// On success the countdown keeps running.
							Toast.makeText(
									RegisterServicePayActivity.this,
									getResources().getString(
											R.string.sucess_verify),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
							// A parse failure also resets the countdown and shows the exception
							// message.
							if (timerHandler != null) {
								timerHandler
										.sendEmptyMessage(MESSAGE_TIMER_STOP);
							}
							Toast.makeText(
									RegisterServicePayActivity.this,
									getResources()
											.getString(R.string.error_verify)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						// Network failures reset the countdown and show the error text as given.
						if (timerHandler != null) {
							timerHandler.sendEmptyMessage(MESSAGE_TIMER_STOP);
						}
						Toast.makeText(RegisterServicePayActivity.this, error,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing both messages and nulling the field stops late ticks and callbacks from
		// reaching a destroyed screen.
		if (timerHandler != null) {
			timerHandler.removeMessages(MESSAGE_DELAY_COUNTER);
			timerHandler.removeMessages(MESSAGE_TIMER_STOP);
			timerHandler = null;
		}
	}

}
