/*
 * Changes the account's phone number after an SMS check. The old number is prefilled from the
 * "account_name" preference. sendVerifyCode requires both numbers, disables the code button,
 * starts a countdown run by countdownHandler messages, and asks the server to text the old number;
 * any failure posts 3001 to reset the button. submitPhoneChange sends the old number, new number
 * and code, and on success stores the new number as "account_name", opens LoginActivity and
 * finishes. onDestroy removes pending messages and nulls the handler, so queued ticks and late
 * responses no longer touch the views.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 更换手机号码
 *
 */
public class ChangePhoneNumberActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 	界面控件
	 */
	private LinearLayout backView;
	private EditText oldPhone;
	private EditText newPhone;
	private TextView verifyCodeButton;
	private EditText verifyCode;
	private Button submitButton;

	/**
	 * 界面变量
	 */
	private long lastSendTime = 0;
	// 3000: tick the countdown, 3001: stop the countdown
	private Handler countdownHandler = new Handler() {
		// Message 3000 is a self-rescheduling one-second tick that updates the button label, and
		// 3001 resets the button at once.
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch(msg.what) {
			case 3000:
				
				long curTime = (new Date()).getTime();
				// Whole seconds since the code was requested; 12.7 seconds elapsed gives 12, and
				// the label shows 48.
				long temp = (curTime - lastSendTime)/1000;
				// The test is strictly greater than 60, so the label counts from 60 down to 0 and
				// the button returns on the tick where 61 seconds have passed.
				if(temp > 60) {
					verifyCodeButton.setEnabled(true);
					verifyCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
					// Dropping any queued tick ends the loop, so the label stops changing after it
					// is reset.
					countdownHandler.removeMessages(3000);
				} else {
					verifyCodeButton.setText(String.format(getResources().getString(R.string.text_verifycode_format), 60 - temp));
					verifyCodeButton.setEnabled(false);
					// Each tick schedules the next one a second later, which keeps the countdown
					// running until the branch above stops it.
					countdownHandler.sendEmptyMessageDelayed(3000, 1000);
				}
				break;
			case 3001:
				// Clearing the timestamp and removing queued ticks turns the button back into a
				// plain "get code" button right away.
				lastSendTime = 0;
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
				countdownHandler.removeMessages(3000);
				break;
			}
		}
	};
	
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phonenumber);

		initViews();
		bindListeners();
		
		showCurrentPhone();
	}
	
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_change_phonenumber_backview);
		oldPhone = (EditText) findViewById(R.id.activity_change_phonenumber_oldphone);
		newPhone = (EditText) findViewById(R.id.activity_change_phonenumber_newphone);
		verifyCodeButton = (TextView) findViewById(R.id.activity_change_phonenumber_verifycode_btn);
		verifyCode  = (EditText) findViewById(R.id.activity_change_phonenumber_verifycode);
		submitButton = (Button) findViewById(R.id.activity_change_phonenumber_submit);
	}
	
	private void bindListeners(){
		backView.setOnClickListener(ChangePhoneNumberActivity.this);
		verifyCodeButton.setOnClickListener(ChangePhoneNumberActivity.this);
		submitButton.setOnClickListener(ChangePhoneNumberActivity.this);
	}
	
	/**
	 * 填入当前账号手机号
	 */
	private void showCurrentPhone(){
		String phoneNumber = PrefsUtil.getString(ChangePhoneNumberActivity.this, "account_name");
		oldPhone.setText(phoneNumber);
	}

	/**
	 * 发送验证码
	 */
	private void sendVerifyCode() {
		String phoneNumber = oldPhone.getText().toString().trim();
		if(StringUtils.isEmpty(phoneNumber)) {
			Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.empty_change_phonenumber_oldphone), 
						   Toast.LENGTH_SHORT).show();
			return;
		}
		
		String newPhoneNumber = newPhone.getText().toString().trim();
		if(StringUtils.isEmpty(newPhoneNumber)) {
			Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.empty_change_phonenumber_newphone), 
			          	   Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The tick is queued on the UI thread and runs only after this method returns, so it
		// already sees the lastSendTime set below.
		verifyCodeButton.setEnabled(false);
		countdownHandler.sendEmptyMessage(3000);
		
		lastSendTime = (new Date()).getTime();
		// The SMS goes to the old number only; the new number is only checked for being non-empty
		// here.
		HttpManager.getInstance(ChangePhoneNumberActivity.this).getJson(StoreApi.getInstance().changeStorePhoneSms(phoneNumber),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(final Object obj) {
						handleFailure((String)obj);
					}
					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String)obj);
					}
					public void handleSuccess(final String objStr){
						
						try {
							BaseEntity err = new Gson().fromJson(objStr, new TypeToken<BaseEntity>(){}.getType());
							if(err == null || err.getErrorCode() != 0){
								// The null check is there because onDestroy nulls the handler, and
								// a response can arrive after the screen is gone.
								if(countdownHandler != null) countdownHandler.sendEmptyMessage(3001);
								Toast.makeText(ChangePhoneNumberActivity.this, (err != null) ? err.getErrorMessage() : 
									    getResources().getString(R.string.error_verify),
									    Toast.LENGTH_SHORT).show();
						} else {
							// On success the countdown keeps running, so the button stays disabled
							// until the 60 seconds pass.
							Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
						}
						}catch(Exception e){
							e.printStackTrace();
							if(countdownHandler != null) countdownHandler.sendEmptyMessage(3001);
							Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.error_verify) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					public void handleFailure(final String msg){
						if(countdownHandler != null) countdownHandler.sendEmptyMessage(3001);
						Toast.makeText(ChangePhoneNumberActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				});
		
	}

	/**
	 * 提交手机号码修改
	 */
	private void submitPhoneChange(){
		String phoneNumber = oldPhone.getText().toString().trim();
		if(StringUtils.isEmpty(phoneNumber)) {
			Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.empty_change_phonenumber_oldphone), 
						   Toast.LENGTH_SHORT).show();
			return;			
		}
		
		// Declared final because the success callback stores it as the new account name.
		final String newPhoneNumber = newPhone.getText().toString().trim();
		if(StringUtils.isEmpty(newPhoneNumber)) {
			Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.empty_change_phonenumber_newphone), 
			          	   Toast.LENGTH_SHORT).show();
			return;
		}
		
		String verifyCodeText = verifyCode.getText().toString().trim();
		if(StringUtils.isEmpty(verifyCodeText)) {
			Toast.makeText(ChangePhoneNumberActivity.this, getResources().getString(R.string.empty_login_verifycode), 
						   Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		// The loading dialog shown above is hidden in both the success and failure handlers.
		HttpManager.getInstance(ChangePhoneNumberActivity.this).getJson(StoreApi.getInstance().changeStorePhone(phoneNumber, newPhoneNumber, verifyCodeText),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(final Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(final String objStr) {
						hideLoadingDialog();

						try {
							BaseEntity err = new Gson().fromJson(objStr,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (err == null || err.getErrorCode() != 0) {
								Toast.makeText(ChangePhoneNumberActivity.this,
										(err != null) ? err.getErrorMessage()
												: getResources().getString(
												R.string.error_change),
										Toast.LENGTH_SHORT).show();
							} else {
								// The new number replaces the stored account name, so the next
								// login screen and showCurrentPhone see it.
								PrefsUtil.putString(ChangePhoneNumberActivity.this, "account_name", newPhoneNumber);

								Toast.makeText(ChangePhoneNumberActivity.this,
										getResources().getString(R.string.sucess_change),
										Toast.LENGTH_SHORT).show();

								// After the number changes, the user is sent to the login screen
								// and this screen is closed.
								Intent intent = new Intent();
								intent.setClass(ChangePhoneNumberActivity.this, LoginActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									ChangePhoneNumberActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(final String msg) {
						hideLoadingDialog();
						Toast.makeText(ChangePhoneNumberActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Touches that no view consumes dismiss the soft keyboard from the focused field.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		if(getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    manager.hideSoftInputFromWindow(ChangePhoneNumberActivity.this.getCurrentFocus().getApplicationWindowToken(),
		    				InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		return super.onTouchEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Removing both message types stops the tick loop, and nulling the handler makes the
		// callbacks' null checks skip the reset.
		if(countdownHandler != null) {
			countdownHandler.removeMessages(3000);
			countdownHandler.removeMessages(3001);
			countdownHandler = null;
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_change_phonenumber_backview:
			finish();
			break;
		case R.id.activity_change_phonenumber_verifycode_btn:
			sendVerifyCode();
			break;
		case R.id.activity_change_phonenumber_submit:
			submitPhoneChange();
			break;
		}
	}
}
