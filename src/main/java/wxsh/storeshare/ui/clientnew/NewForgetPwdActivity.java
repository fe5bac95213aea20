/*
 * Runs a password reset form through a TransferPresenter. The user can load a picture code,
 * request an SMS code, then submit phone, SMS code and new password. The code button starts a
 * 60-second countdown that relabels and greys it each second. showError cancels that countdown, so
 * the button can be used again at once. Picture codes arrive as raw bytes from BytesDownloadTask
 * and are decoded into the image view. The presenter's onFailure callback opens
 * NewForgetPwdSuccessActivity and closes this screen.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.http.BytesDownloadTask;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.transfer.TransferPresenter;
import wxsh.storeshare.mvp.inventory.transfer.TransferView;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.dialog.DialogUtils;

public class NewForgetPwdActivity extends MvpActivity implements View.OnClickListener, BytesDownloadTask.DownloadCallback, TransferView {

    private TextView titleText;

    private LinearLayout backView;

    private EditText phoneEdit;
    private EditText picCodeEdit;
    private EditText codeEdit;
    private EditText pwdEdit;
    private EditText confirmPwdEdit;
    private ImageView phoneClearView;
    private ImageView picCodeView;
    private Button codeButton;
    private Button confirmButton;
    /**
     * One timer per activity, with the activity as context, 60 000 ms in total and ticks every 1
     * 000 ms. CountDownTimer.start restarts the full minute, so a new run after a finish or cancel
     * counts from 60 again.
     */
    private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(NewForgetPwdActivity.this, 60 * 1000, 1 * 1000);

    @Override
    protected BasePresenter createPresenter() {
        return createTransferPresenter();
    }

    protected TransferPresenter createTransferPresenter() {
        return new TransferPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pswd_new);
        bindViews();
        initViews();
        setListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.commonbar_title);
        backView = (LinearLayout) findViewById(R.id.commonbar_back);
        phoneEdit = (EditText) findViewById(R.id.activity_forget_pwd_new_phone_et);
        picCodeEdit = (EditText) findViewById(R.id.activity_forget_pwd_new_pic_code_et);
        codeEdit = (EditText) findViewById(R.id.activity_forget_pwd_new_code_et);
        pwdEdit = (EditText) findViewById(R.id.activity_forget_pwd_new_pwd_et);
        confirmPwdEdit = (EditText) findViewById(R.id.activity_forget_pwd_new_confirm_pwd_et);
        phoneClearView = (ImageView) findViewById(R.id.activity_forget_pwd_new_phone_clear);
        picCodeView = (ImageView) findViewById(R.id.activity_forget_pwd_new_pic_code_iv);
        codeButton = (Button) findViewById(R.id.activity_forget_pwd_new_code_btn);
        confirmButton = (Button) findViewById(R.id.activity_forget_pwd_new_confirm_btn);
    }

    private void initViews() {
        // Puts the code button in its initial state: red, labelled 获取验证码 (get code), clickable and
        // enabled. showError and the picture code watcher repeat these calls to restore it.
        titleText.setText("修改密码");
        codeButton.setBackgroundColor(ContextCompat.getColor(this, R.color.red_deep));
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
        codeButton.setEnabled(true);
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        phoneClearView.setOnClickListener(this);
        picCodeView.setOnClickListener(this);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the phone field holds text.
                String phone = s.toString();
                if (phone.length() > 0) {
                    phoneClearView.setVisibility(View.VISIBLE);
                } else {
                    phoneClearView.setVisibility(View.GONE);
                }
            }
        });
        picCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the picture code restores the code button. A running countdown is
                // not cancelled here, so its next tick sets the countdown label and grey colour
                // again.
                codeButton.setBackgroundColor(ContextCompat.getColor(NewForgetPwdActivity.this, R.color.red_deep));
                codeButton.setText("获取验证码");
                codeButton.setClickable(true);
                codeButton.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commonbar_back:
                finish();
                break;
            case R.id.activity_forget_pwd_new_phone_clear:
                phoneEdit.setText("");
                break;
            // Loads a picture code for the phone number as typed; the downloaded bytes come back
            // through onResult.
            case R.id.activity_forget_pwd_new_pic_code_iv:
                /**
                 * web图片验证码
                 */
                new BytesDownloadTask(this).execute(new String[]{StoreApi.getInstance().verifyCode2(phoneEdit.getText().toString())});
                break;
            case R.id.activity_forget_pwd_new_code_btn :
                // The countdown starts before the presenter call, so the button locks at once;
                // showError cancels the countdown if the request reports an error.
                countDownTimer.start();
                ((TransferPresenter) presenter).loadTransferList(phoneEdit.getText().toString(), "");
                break;
            case R.id.activity_forget_pwd_new_confirm_btn:
                // Checks run in the order phone, SMS code, new password, confirmation, then
                // equality; the first failure shows its message and returns without calling the
                // presenter.
                if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                    DialogUtils.showMessage(this, "请输入手机号");
                    return;
                }
                if (StringUtils.isEmpty(codeEdit.getText().toString())) {
                    DialogUtils.showMessage(this, "请输入短信验证码");
                    return;
                }
                if (StringUtils.isEmpty(pwdEdit.getText().toString())) {
                    DialogUtils.showMessage(this, "请输入新密码");
                    return;
                }
                if (StringUtils.isEmpty(confirmPwdEdit.getText().toString())) {
                    DialogUtils.showMessage(this, "请输入确认的新密码");
                    return;
                }
                if (!StringUtils.isEqual(pwdEdit.getText().toString(), confirmPwdEdit.getText().toString())) {
                    DialogUtils.showMessage(this, "两次输入密码不一致");
                    return;
                } else {
                    // The message dialog is shown and submitTransfer is called with phone, SMS
                    // code and new password only after every check passes.
                    showMessageDialog();
                    ((TransferPresenter) presenter).submitTransfer(phoneEdit.getText().toString(), codeEdit.getText().toString(), pwdEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onNetworkUnavailable() {
        DialogUtils.showNoticeDialog(this);
    }

    @Override
    public void showResult(String errorMsg) {
        // Closes the loading indicator, then shows the presenter's message as is.
        dismissLoading();
        DialogUtils.showMessage(this, errorMsg);
    }

    @Override
    public void showError(String errorMsg) {
        // Shows the message, cancels the countdown and restores the code button so the user can
        // request again immediately.
        DialogUtils.showMessage(this, errorMsg);
        countDownTimer.cancel();
        codeButton.setBackgroundColor(ContextCompat.getColor(NewForgetPwdActivity.this, R.color.red_deep));
        codeButton.setText("获取验证码");
        codeButton.setClickable(true);
        codeButton.setEnabled(true);
    }

    @Override
    public void onFailure() {
        // Closes the loading indicator, opens the success screen and finishes this activity, so
        // back does not return to the form.
        dismissLoading();
        Intent intent = new Intent(this, NewForgetPwdSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onResult(byte[] data) {
        // A null byte array shows an error and hides the image; otherwise the bytes are decoded by
        // BitmapUtil and shown, and the image is made visible.
        if (null == data) {
            DialogUtils.showMessage(this, "获取图片验证码失败");
            picCodeView.setVisibility(View.GONE);
        } else {
            picCodeView.setVisibility(View.VISIBLE);
            Bitmap bmp = BitmapUtil.decodeBytes(data);
            picCodeView.setImageBitmap(bmp);
        }
    }

    /**
     * 倒计时
     */
    class CodeCountDownTimer extends CountDownTimer {

        /**
         * Used only to resolve colours; the button it changes is the outer activity's codeButton.
         */
        private Context context;

        CodeCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.context = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            Log.e("Tag", "1 倒计时=" + (millisUntilFinished / 1000));
            double cd = (double) millisUntilFinished / (double) 1000;
            Log.e("Tag", "2 倒计时=" + cd);
            Log.e("Tag", "3 倒计时=" + Math.round(cd));
            Log.e("Tag", "4 倒计时=" + (Math.round(cd) - 1));
            // The label shows one less than the rounded seconds left. A tick at about 59 990 ms
            // gives 59.99, which rounds to 60, so the label reads 59s后重新发送. Each tick also makes
            // the button unclickable and grey.
            int time = (int) (Math.round(cd) - 1);
            if (context != null) {
                codeButton.setText(String.format(Locale.CHINA, "%ds后重新发送", time));
                Log.e("Tag", "5 倒计时=" + time);
                codeButton.setClickable(false);
                codeButton.setBackgroundColor(ContextCompat.getColor(context, R.color.text_main_gray));
            }
        }

        @Override
        public void onFinish() {
            Log.e("Tag", "倒计时完成");
            // At the end the button becomes clickable and red again, with the resend label
            // 重新发送验证码.
            if (context != null) {
                codeButton.setBackgroundColor(ContextCompat.getColor(context, R.color.red_deep));
                codeButton.setText("重新发送验证码");
                codeButton.setClickable(true);
            }
        }
    }
}
