/*
 * Lets the signed-in user reset the pay password. The phone number comes from prefs under
 * account_name, and a verification code is requested for it with a 60-second countdown on the
 * button. The new password is entered through a PasswordLockPopup, which hands it back through
 * onPasswordSet. Submit sends the order's store id, the phone, the chosen password and the code to
 * the server and closes the screen on success. The countdown is a self-re-posting handler message
 * measured from lastSendTime, stopped early by TIMER_STATE_STOP when the request fails.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.PasswordLockPopup;

/**
 * @ClassName: ForgetPayPwdActivity
 * @Description: 忘记支付密码 界面
 */
public class ForgetPayPwdActivity extends BaseActivity implements View.OnClickListener, PasswordLockPopup.PasswordCallback {

	private static final int TIMER_STATE_START = 3002;
	private static final int TIMER_STATE_STOP = 3003;

	private LinearLayout backLayout;
	
	private TextView phoneText;
	private Button verifyCodeBtn;
	private EditText verifyCodeEdit;
	private Button passwordBtn;
	private Button submitBtn;
	
	private PasswordLockPopup passwordPopup;
	
	/**
	 * Password chosen in the popup; it stays empty until onPasswordSet delivers one, and while it
	 * is empty submit is refused.
	 */
	private String payPassword = "";
	private long lastSendTime = 0;
	/**
	 * Order passed in under "order"; only its store id is read, at submit time.
	 */
	private Order order;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpaypwd);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	order = bundle.getParcelable("order");
        }
        initViews();
        bindListeners();
        loadPhone();
    }
    
    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.activity_forgetpaypwd_backview);
        phoneText = (TextView) findViewById(R.id.activity_forgetpaypwd_phone);
        verifyCodeBtn = (Button) findViewById(R.id.activity_forgetpaypwd_verifycode_get);
        verifyCodeEdit = (EditText) findViewById(R.id.activity_forgetpaypwd_verifycode);
        passwordBtn = (Button) findViewById(R.id.activity_forgetpaypwd_pwd);
        submitBtn = (Button) findViewById(R.id.activity_forgetpaypwd_submit);
    }
    
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		verifyCodeBtn.setOnClickListener(this);
		passwordBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	private void loadPhone() {
		phoneText.setText(PrefsUtil.get(this, "account_name"));
	}
	
	private void requestVerifyCode() {
		// The button is disabled and START queued before lastSendTime is set. The queued tick runs
		// after this method returns, so it already sees the new time and shows 60.
		verifyCodeBtn.setEnabled(false);
		timerHandler.sendEmptyMessage(TIMER_STATE_START);
		lastSendTime = new Date().getTime();
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().forgetCurrentStorePassword(phoneText.getText().toString().trim()), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onError(Object error) {
				handleError((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response) {
				try {
					BaseEntity result = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
					// errorCode 0 leaves the countdown running. A null result, another code, a
					// parse failure or a network error each post STOP so the button can be used at
					// once, unless onDestroy has already nulled the handler.
					if (result != null && result.getErrorCode() == 0) {
						Toast.makeText(ForgetPayPwdActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
					} else {
						if (timerHandler != null) {
							timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
						}
						Toast.makeText(ForgetPayPwdActivity.this, 
								(result != null ? result.getErrorMessage() : getResources().getString(R.string.error_verify)), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (timerHandler != null) {
						timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
					}
					Toast.makeText(ForgetPayPwdActivity.this, getResources().getString(R.string.error_verify) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				if (timerHandler != null) {
					timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
				}
				Toast.makeText(ForgetPayPwdActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void submitPayPwd() {
		// The gesture password is checked before the code, so an empty form reports the missing
		// password first.
		if (StringUtils.isEmpty(payPassword)) {
			Toast.makeText(this, "请设置手势密码！", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (StringUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
			return;
		}
		
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().setPayPassword(order.getStore_id(), 
				phoneText.getText().toString().trim(), payPassword, verifyCode), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onError(Object error) {
				handleError((String) error);
			}

			@Override
			public void onSuccess(Object response) {
				handleResponse((String) response);
			}
			
			public void handleResponse(String response) {
				hideLoadingDialog();
				try {
					BaseEntity result = new Gson().fromJson(response, new TypeToken<BaseEntity>() {}.getType());
					// Success closes the screen without a toast. A failure keeps it open with the
					// server's message, or the generic prompt when the body parsed to null.
					if (result != null && result.getErrorCode() == 0) {
						finish();
					} else {
						Toast.makeText(ForgetPayPwdActivity.this, 
								(result != null ? result.getErrorMessage() : getResources().getString(R.string.error_prompt)), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ForgetPayPwdActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				hideLoadingDialog();
				Toast.makeText(ForgetPayPwdActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Touches no child view consumes land here; a focused field loses the soft keyboard before
		// default handling continues.
		if (getCurrentFocus() != null) {
		    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued ticks are dropped and the handler nulled so nothing updates the button after
		// destruction; the network callbacks test for this null.
		if (timerHandler != null) {
			timerHandler.removeMessages(TIMER_STATE_START);
			timerHandler.removeMessages(TIMER_STATE_STOP);
			timerHandler = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_forgetpaypwd_backview:
				finish();
				break;
			case R.id.activity_forgetpaypwd_verifycode_get:
				requestVerifyCode();
				break;
			case R.id.activity_forgetpaypwd_pwd:
				showPasswordPopup();
				break;
			case R.id.activity_forgetpaypwd_submit:
				submitPayPwd();
				break;
		}
	}
	
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case TIMER_STATE_START:
					// For example, 59.9 s elapsed gives sub 59 and the label counts 1. The tick
					// after 61 s restores the button text and stops re-posting.
					long sub = (new Date().getTime() - lastSendTime) / 1000;
					if (sub > 60) {
						verifyCodeBtn.setEnabled(true);
						verifyCodeBtn.setText("获取验证码");
						timerHandler.removeMessages(TIMER_STATE_START);
					} else {
						verifyCodeBtn.setText((60 - sub) + "后再次获取");
						verifyCodeBtn.setEnabled(false);
						timerHandler.sendEmptyMessageDelayed(TIMER_STATE_START, 1000);
					}
					break;
				case TIMER_STATE_STOP:
					// Resetting lastSendTime and removing queued START messages ends the countdown
					// even if a tick is pending.
					lastSendTime = 0;
					verifyCodeBtn.setEnabled(true);
					verifyCodeBtn.setText("获取验证码");
					timerHandler.removeMessages(TIMER_STATE_START);
					break;
			}
		}
	};
	
	private void showPasswordPopup() {
		// The popup is built once and reused. Each show sets its type again, and onPasswordSet
		// accepts a password as the pay password only for that same type value.
		if(passwordPopup == null) {
			passwordPopup = new PasswordLockPopup(this, this);
		}
		passwordPopup.setType(4001);
		passwordPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onForgetPassword() {
	}

	@Override
	public void onPasswordSet(int type, String message, String password) {
		// The popup is dismissed for any callback type, but only the type set in showPasswordPopup
		// stores the password; other types are ignored.
		if(passwordPopup != null) {
			passwordPopup.dismiss();
		}
		if (type == 4001) {
			payPassword = password;
		}
	}
	
}
