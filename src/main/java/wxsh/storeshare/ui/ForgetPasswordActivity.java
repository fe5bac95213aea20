/*
 * Lets a user reset a store account's login password by phone. A tap on the code button asks the
 * server to send a verification code and starts a 60-second countdown on that button. A tap on
 * submit checks the form and sends phone, new password, code and store id to the server. The
 * countdown is timerHandler re-posting TIMER_STATE_START every second, measured from lastSendTime,
 * and a failed code request posts TIMER_STATE_STOP to end it early. initViews must run before
 * bindListeners, since the listeners are set on the views it looks up.
 */
package wxsh.storeshare.ui;

import android.os.Bundle;
import android.os.Handler;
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
 * @ClassName: ForgetPasswordActivity
 * @Description: 忘记密码 界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Message codes for timerHandler: START draws one countdown tick and schedules the next, STOP
	 * ends the countdown and re-enables the code button.
	 */
	private static final int TIMER_STATE_START = 3002;
	private static final int TIMER_STATE_STOP = 3003;

	private LinearLayout backLayout;
	
	private EditText phoneEdit;
	private TextView verifyCodeBtn;
	private EditText verifyCodeEdit;
	private EditText passwordEdit;
	private EditText passwordConfirmEdit;
	private Button submitBtn;
	
	/**
	 * Store whose password is reset; stays 0 when the intent has no extras, and getLong also gives
	 * 0 when the extras lack "store_id".
	 */
	private long storeId;
	
	/**
	 * Time in milliseconds of the last code request; each countdown tick measures elapsed seconds
	 * from it, and STOP resets it to 0.
	 */
	private long lastSendTime = 0;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpassword);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
        	storeId = bundle.getLong("store_id");
        }
        initViews();
        bindListeners();
        cancel();
    }
    
    public void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.activity_forgetpassword_backview);
        phoneEdit = (EditText) findViewById(R.id.activity_forgetpassword_phone);
        verifyCodeBtn = (TextView) findViewById(R.id.activity_forgetpassword_verifycode_btn);
        passwordConfirmEdit = (EditText) findViewById(R.id.activity_forgetpassword_password_confirm);
        verifyCodeEdit = (EditText) findViewById(R.id.activity_forgetpassword_verifycode);
        passwordEdit = (EditText) findViewById(R.id.activity_forgetpassword_password);
        submitBtn = (Button) findViewById(R.id.activity_forgetpassword_submit);
    }
    
	private void bindListeners() {
		backLayout.setOnClickListener(this);
		verifyCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	
	private void requestVerifyCode() {
		String phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The button is disabled before the request so repeated taps cannot ask for several codes.
		// sendEmptyMessage only queues START, so lastSendTime is set on the next line before the
		// first tick runs, and that tick shows 60.
		verifyCodeBtn.setEnabled(false);
		timerHandler.sendEmptyMessage(TIMER_STATE_START);
		lastSendTime = new Date().getTime();
		
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().forgetStorePassword(phone, storeId), new HttpCallbacks.ResponseCallback() {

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
					// An errorCode of 0 means the code was sent and the countdown keeps running. A
					// null result, as Gson gives for an empty body, or any other code stops the
					// countdown so the user can retry at once.
					if (result != null && result.getErrorCode() == 0) {
						Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
					} else {
						// timerHandler is null once onDestroy has run, so a reply arriving after
						// the screen closes only shows the toast.
						if (timerHandler != null) {
							timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
						}
						Toast.makeText(ForgetPasswordActivity.this, 
								(result != null ? result.getErrorMessage() : getResources().getString(R.string.error_verify)), 
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (timerHandler != null) {
						timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
					}
					Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.error_verify) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				if (timerHandler != null) {
					timerHandler.sendEmptyMessage(TIMER_STATE_STOP);
				}
				Toast.makeText(ForgetPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void submitReset() {
		// Checks run in form order, and each failure shows one toast and returns, so only the
		// first problem is reported.
		String phone = phoneEdit.getText().toString().trim();
		if (StringUtils.isEmpty(phone)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String verifyCode = verifyCodeEdit.getText().toString().trim();
		if (StringUtils.isEmpty(verifyCode)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String password = passwordEdit.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_password), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Length is measured on the trimmed text, so "12345 " counts as 5 characters and is
		// rejected.
		if (password.length() < 6) {
			Toast.makeText(this, getResources().getString(R.string.empty_login_pwd), Toast.LENGTH_SHORT).show();
			return;
		}
		
		String confirmPassword = passwordConfirmEdit.getText().toString().trim();
		if (StringUtils.isEmpty(confirmPassword)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_confirmpassword), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (!confirmPassword.equals(password)) {
			Toast.makeText(this, getResources().getString(R.string.empty_change_loginpassword_twice_not_same), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The loading dialog stays up until a reply or an error arrives; both callbacks hide it
		// first.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().setPassword(phone, password, verifyCode, storeId), new HttpCallbacks.ResponseCallback() {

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
					// On errorCode 0 the new password is written to prefs under account_pwd before
					// the screen closes. Any other result leaves the screen open with the server's
					// message, or a generic one when the body parsed to null.
					if (result != null && result.getErrorCode() == 0) {
						PrefsUtil.put(ForgetPasswordActivity.this, "account_pwd", password);
						Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(ForgetPasswordActivity.this, 
								(result != null ? result.getErrorMessage() : getResources().getString(R.string.error_change)), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ForgetPasswordActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void handleError(String error) {
				hideLoadingDialog();
				Toast.makeText(ForgetPasswordActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 点击空白位置 隐藏软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Touches that no child view consumes reach the activity here. If a field holds focus the
		// soft keyboard is hidden, and the event still goes to the default handling.
		if (getCurrentFocus() != null) {
		    InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
			mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks are removed and the field is nulled so no tick touches the views after
		// destruction; the network callbacks check for null for the same reason.
		if (timerHandler != null) {
			timerHandler.removeMessages(TIMER_STATE_START);
			timerHandler.removeMessages(TIMER_STATE_STOP);
			timerHandler = null;
		}
	}
	
	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.activity_forgetpassword_backview) {
			finish();
		} else if (resId == R.id.activity_forgetpassword_verifycode_btn) {
			requestVerifyCode();
		} else if (resId == R.id.activity_forgetpassword_submit) {
			submitReset();
		}
	}
	
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch(msg.what) {
				case TIMER_STATE_START:
					// Whole seconds since the request: 25.4 s elapsed gives sub 25 and the label
					// shows 35. Once sub passes 60, at 61, the button is restored and no further
					// tick is scheduled.
					long sub = (new Date().getTime() - lastSendTime) / 1000;
					if (sub > 60) {
						verifyCodeBtn.setEnabled(true);
						verifyCodeBtn.setText(getResources().getString(R.string.text_verifycode_get));
						verifyCodeBtn.setTextColor(getResources().getColor(R.color.text_main));
						timerHandler.removeMessages(TIMER_STATE_START);
					} else {
						String content = getResources().getString(R.string.text_verifycode_format);
						verifyCodeBtn.setText(String.format(content, 60 - sub));
						verifyCodeBtn.setTextColor(getResources().getColor(R.color.title_bg));
						verifyCodeBtn.setEnabled(false);
						// Each tick re-posts itself one second later, which keeps the label
						// updated until the branch above ends the loop.
						timerHandler.sendEmptyMessageDelayed(TIMER_STATE_START, 1000);
					}
					break;
				case TIMER_STATE_STOP:
					// Zeroing lastSendTime and removing any queued START ends the loop even when a
					// tick was already scheduled.
					lastSendTime = 0;
					verifyCodeBtn.setEnabled(true);
					verifyCodeBtn.setText(getResources().getString(R.string.text_verifycode_get));
					verifyCodeBtn.setTextColor(getResources().getColor(R.color.text_main));
					timerHandler.removeMessages(TIMER_STATE_START);
					break;
			}
		}
	};

	private void cancel() {
	}
	
}
