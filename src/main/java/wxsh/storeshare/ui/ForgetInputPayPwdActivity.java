/*
 * Resets a member's payment password using an SMS verification code: the phone shown is the saved
 * "account_name" preference, and the member id comes from the intent extra "id". requestVerifyCode
 * asks the server to send a code and starts a 60-second countdown driven by timerHandler messages
 * 3012 (tick) and 3013 (reset); the reset also re-enables the button when the request fails.
 * submitNewPwd checks the code and both password fields locally, then sends the store id, phone,
 * password and code, and finishes on success. onDestroy removes pending messages and nulls the
 * handler, and the callbacks check for null before sending a reset.
 */
package wxsh.storeshare.ui;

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

import java.lang.reflect.Type;
import java.util.Date;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.PasswordLockPopup;

public class ForgetInputPayPwdActivity extends BaseActivity implements View.OnClickListener,PasswordLockPopup.PasswordCallback{
    private LinearLayout backView;
    private TextView phoneText;
    private EditText verifyCodeInput;
    private TextView sendCodeButton;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;

    /**
     * Holds the password that onPasswordSet receives with type 4001.
     */
    private String payPwd;
    private PasswordLockPopup payPwdDialog;

    private String targetId;
    /**
     * Millisecond time of the last code request; 3013 sets it back to 0.
     */
    private long lastSendTime=0;
    /**
     * Message 3012 recomputes the elapsed whole seconds each time it fires and reposts itself
     * every second until more than 60 have passed; 3013 ends the countdown at once.
     */
    private Handler timerHandler = new Handler(){
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 3012:
                    // Example: 15 s after sending, interval is 15, so the button shows the format
                    // filled with 45 and stays disabled; at 61 s it is re-enabled.
                    long interval = (new Date().getTime() - lastSendTime) / 1000;
                    if (interval > 60) {
                        sendCodeButton.setEnabled(true);
                        sendCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
                        // Removing pending 3012 messages stops the loop even if another tick was
                        // already queued.
                        timerHandler.removeMessages(3012);
                    } else {
                        sendCodeButton.setText(String.format(getResources().getString(R.string.text_verifycode_format), 60 - interval));
                        sendCodeButton.setEnabled(false);
                        timerHandler.sendEmptyMessageDelayed(3012, 1000);
                    }
                    break;
                case 3013:
                    lastSendTime = 0;
                    sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
                    timerHandler.removeMessages(3012);
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetinputpaypwd);
        Bundle bundle = getIntent().getExtras();
        if(bundle != null){
            targetId = bundle.getString("id");
        }

        initViews();
        bindListeners();
        showAccountPhone();
    }

    public void initViews(){
        backView= (LinearLayout) findViewById(R.id.activity_forgetinputpaypwd_backview);
        phoneText= (TextView) findViewById(R.id.activity_forgetinputpaypwd_phone);
        verifyCodeInput= (EditText) findViewById(R.id.activity_forgetinputpaypwd_verifycode);
        sendCodeButton= (TextView) findViewById(R.id.activity_forgetinputpaypwd_verifycode_btn);
        newPwdInput= (EditText) findViewById(R.id.activity_forgetinputpaypwd_newpwd);
        confirmPwdInput= (EditText) findViewById(R.id.activity_forgetinputpaypwd_pwdconfirm);
        submitButton= (Button) findViewById(R.id.activity_forgetinputpaypwd_submit);
    }

    private void bindListeners(){
        backView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
    }

    private void showAccountPhone(){
        phoneText.setText(PrefsUtil.getString(this,"account_name"));
    }

    private void requestVerifyCode(){
        // sendEmptyMessage only queues the first tick, which runs after this method returns, so
        // lastSendTime is already set when the tick computes the interval. Without that timestamp,
        // the interval would count from time 0 and the button would be re-enabled at once.
        sendCodeButton.setEnabled(false);
        timerHandler.sendEmptyMessage(3012);
        lastSendTime = new Date().getTime();
        // Sends the displayed phone and the member id from the intent.
        String url= StoreApi.getInstance().forgetMemberPassword(phoneText.getText().toString().trim(),String.valueOf(targetId));
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String s) {
                try {
                    // A non-zero errorCode, a parse exception or a network failure each send 3013,
                    // so the user can request a new code right away.
                    Type t = new TypeToken<BaseEntity>(){}.getType();
                    Gson gson = new Gson();
                    BaseEntity result = gson.fromJson(s,t);
                    if (result != null && result.getErrorCode() == 0) {
                        Toast.makeText(ForgetInputPayPwdActivity.this,
                          getResources().getString(R.string.sucess_verify),Toast.LENGTH_SHORT).show();
                    } else {
                        // timerHandler is null once onDestroy has run, so this skips the reset
                        // after the screen is gone.
                        if (timerHandler != null) timerHandler.sendEmptyMessage(3013);
                        Toast.makeText(ForgetInputPayPwdActivity.this,
                          result != null ? result.getErrorMessage() : getResources().getString(R.string.error_verify),
                          Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (timerHandler != null) timerHandler.sendEmptyMessage(3013);
                    Toast.makeText(ForgetInputPayPwdActivity.this,
                      getResources().getString(R.string.error_verify)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String s) {
                if (timerHandler != null) timerHandler.sendEmptyMessage(3013);
                Toast.makeText(ForgetInputPayPwdActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void submitNewPwd(){
        // Checks run in order: code, new password, confirmation, match; the first failure shows a
        // toast and returns before any request.
        String verifyCode = verifyCodeInput.getText().toString().trim();
        if(StringUtils.isEmpty(verifyCode)) {
            Toast.makeText(ForgetInputPayPwdActivity.this,getResources().getString(R.string.empty_login_verifycode),
              Toast.LENGTH_SHORT).show();
            return;
        }

        final String newPwd = newPwdInput.getText().toString().trim();
        if(StringUtils.isEmpty(newPwd)) {
            Toast.makeText(ForgetInputPayPwdActivity.this,
              getResources().getString(R.string.text_passwordpay_inputpwd),Toast.LENGTH_SHORT).show();
            return;
        }

        String confirmPwd = confirmPwdInput.getText().toString().trim();
        if(StringUtils.isEmpty(confirmPwd)) {
            Toast.makeText(ForgetInputPayPwdActivity.this,
              getResources().getString(R.string.text_passwordpay_input_confirm),Toast.LENGTH_SHORT).show();
            return;
        }

        if(!newPwd.equals(confirmPwd)) {
            Toast.makeText(ForgetInputPayPwdActivity.this,
              getResources().getString(R.string.text_passwordpay_input_doubleerror),Toast.LENGTH_SHORT).show();
            return;
        }

        showLoadingMessage(getResources().getString(R.string.progress_submit));
        // The confirmation value is sent, which equals newPwd after the check above; the store id
        // comes from the staff held in AppSession.
        String url= StoreApi.getInstance().setMemberPayPassword(String.valueOf(AppSession.getInstance().getStaff().getStore_id()),
          phoneText.getText().toString().trim(),confirmPwd,verifyCode);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override public void onFailure(Object obj) {
                handleFailure((String)obj);
            }

            @Override public void onSuccess(Object obj) {
                handleSuccess((String)obj);
            }

            public void handleSuccess(String s) {
                // The loading dialog is hidden first on both the success and the failure path.
                hideLoadingDialog();
                try {
                    Type t = new TypeToken<BaseEntity>(){}.getType();
                    Gson gson = new Gson();
                    BaseEntity result = gson.fromJson(s,t);
                    // Only errorCode 0 closes the screen. Any other code hides the loading
                    // dialog and stays open showing the error.
                    if (result != null && result.getErrorCode() == 0) {
                        finish();
                    } else {
                        Toast.makeText(ForgetInputPayPwdActivity.this,
                          result != null ? result.getErrorMessage() : getResources().getString(R.string.error_prompt),
                          Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ForgetInputPayPwdActivity.this,
                      getResources().getString(R.string.error_prompt)+e.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String s) {
                hideLoadingDialog();
                Toast.makeText(ForgetInputPayPwdActivity.this, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override public boolean onTouchEvent(MotionEvent event) {//点击屏幕时,隐藏软键盘
        // Activity.onTouchEvent only receives touches that no view consumed, so this hides the
        // keyboard for taps on empty areas.
        if(getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override protected void onDestroy() {
        // Otherwise pending ticks would keep reposting and touching views after destruction;
        // nulling the handler also stops the request callbacks from sending 3013.
        if(timerHandler != null) {
            timerHandler.removeMessages(3012);
            timerHandler.removeMessages(3013);
            timerHandler = null;
        }
        super.onDestroy();
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_forgetinputpaypwd_backview:
                finish();
                break;
            case R.id.activity_forgetinputpaypwd_verifycode_btn:
                requestVerifyCode();
                break;
            case R.id.activity_forgetinputpaypwd_submit:
                submitNewPwd();
                break;
        }
    }

    /**
     * Dismisses the dialog when one exists; only type 4001 stores the entered password in payPwd.
     */
    @Override public void onPasswordSet(int type, String msg, String pwd) {
        if(payPwdDialog != null) payPwdDialog.dismiss();
        if(type == 4001){
            this.payPwd = pwd;
        }
    }

    @Override public void onForgetPassword() {

    }
}
