/*
 * Runs the member phone-number change screen, which needs an image code, an SMS code and a new
 * number before it submits. Once the new-number field reaches 11 characters, a request for the
 * image code is started; image bytes come back as ByteData events on EventBus and are drawn by
 * showVerifyImage(). The get-code view sends the SMS request and starts a 60-second countdown that
 * timerHandler drives through messages 3000 and 3001, sharing lastSendTime with requestSmsCode().
 * On submit the old number, new number and both codes go to the server; on success the new number
 * is saved as the account name and the screen closes.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.events.ByteData;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.SmsCodeTask;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;

/**
 * ChangeMemberPhoneActivity
 * 描述: 更换号码的Activity.
 */
public class ChangeMemberPhoneActivity extends NewBaseActivity implements View.OnClickListener{
    private LinearLayout backView;
    private EditText newPhoneInput,verifyCodeInput,imageVerifyCodeInput;
    private TextView getCodeButton;
    private Button submitButton;
    /**
     * Time in milliseconds when the SMS code was last requested; the 3000 tick measures elapsed
     * seconds from it, and message 3001 sets it back to 0.
     */
    private long lastSendTime = 0;
    /**
     * Current member phone, read from the session in initPhoneInput(). A new number equal to it is
     * rejected, and it is sent as the old number on submit.
     */
    private String oldPhone = "";
    /**
     * Image-code view; tapping it reloads the image through loadVerifyImage().
     */
    private ImageView verifyCodeImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_member_phonenumber);
        // Order matters: findViews() fills the view fields that bindListeners() and initPhoneInput() use,
        // so it must run first.
        findViews();
        bindListeners();
        initPhoneInput();
        // Registration is needed for makeInventoryResult() to receive ByteData; onDestroy() undoes
        // it.
        EventBus.getDefault().register(this);


    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void makeInventoryResult(ByteData bytes) {

        // Events whose flag is false are ignored, so the image shown before stays in place.
        if(bytes.isFlag())
            showVerifyImage(bytes.getData());
    }

    /**
     * The image-code input and image use login-prefixed IDs from this layout; each cast must match
     * the widget type declared there.
     */
    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_change_phonenumber_backview);
        newPhoneInput = (EditText) findViewById(R.id.activity_change_phonenumber_newphone);
        getCodeButton = (TextView) findViewById(R.id.activity_change_phonenumber_verifycode_btn);
        verifyCodeInput = (EditText) findViewById(R.id.activity_change_phonenumber_verifycode);
        imageVerifyCodeInput = (EditText)findViewById(R.id.activity_login_verifycodeh);
        verifyCodeImage = (ImageView)findViewById(R.id.activity_login_verifycodeimgh);
        submitButton = (Button) findViewById(R.id.activity_change_phonenumber_submit);


    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);

    }
    private void initPhoneInput() {

        oldPhone=AppSession.getInstance().getMemberInfo().getPhone();

        newPhoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs on every edit once the length reaches 11, so typing a 12th character
                // fires again and loadVerifyImage() rejects it with a toast. setText("") below
                // re-enters this method with length 0, which this check skips.
                if (s.length() >= 11) {
                    if (s.toString().equals(oldPhone)) {

                        ToastUtil.show("请输入和原手机不一样的手机号.");
                        newPhoneInput.setText("");
                    } else {
                        loadVerifyImage();
                    }
                }
            }
        });

    }
    /**
     * Builds a request URL from the trimmed number and the device id, then hands it to SmsCodeTask
     * tagged "type_changephone". Both the text watcher and a tap on the image call this.
     */
    private void loadVerifyImage() {


        String phone = newPhoneInput.getText().toString().trim();
        // The two bounds together accept exactly 11 characters after trimming; for example,
        // "138001380001" (12 characters) fails and shows the toast.
        if (phone.length() >= 11 && phone.length() <= 11) {
            new SmsCodeTask("type_changephone").execute(new String[]{StoreApi.getInstance().sendMemberVerifyCode(phone, CommonUtil.getDeviceId2(ChangeMemberPhoneActivity.this))});

        } else {
            Toast.makeText(ChangeMemberPhoneActivity.this, "请先输入正确的手机号!", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Decoding errors are caught and printed, so a bad payload leaves the current image unchanged
     * rather than crashing the screen.
     */
    public void showVerifyImage(byte[] bytes) {

        try {

            Bitmap bm = BitmapUtil.decodeBytes(bytes);
            verifyCodeImage.setImageBitmap(bm);



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks only that the new number is not empty, with no length check, then locks the button,
     * starts the countdown and posts the SMS request.
     */
    private void requestSmsCode() {
        String phone = newPhoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.empty_change_phonenumber_newphone), Toast.LENGTH_SHORT).show();
            return;
        }

        // The button stays disabled until the countdown ends or message 3001 resets it, which
        // blocks repeat requests during the 60 seconds.
        getCodeButton.setEnabled(false);
        // This only queues the first tick. It is handled on the main thread after this click
        // returns, by which time lastSendTime holds the current time, so the first tick shows 60 -
        // 0 = 60.
        timerHandler.sendEmptyMessage(3000);
        lastSendTime = new Date().getTime();


        RequestParams params = new RequestParams();
        params.put("VerifyCodeType", "1");
        params.put("phone", phone);
        HttpManager.getInstance(ChangeMemberPhoneActivity.this).postForm(StoreApi.getInstance().getRegisterVerifyCode(phone), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onSuccess(Object str) {
                this.handleSuccess((String) str);
            }

            @Override
            public void onFailure(Object str) {
                this.handleFailure((String) str);
            }

            public void handleSuccess(String jsonObject) {

                try {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(jsonObject, new TypeToken<BaseEntity>() {
                    }.getType());
                    // Error code 0 means the code was sent; the countdown keeps running in that
                    // case.
                    if (entity != null && entity.getErrorCode() == 0) {

                        Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.sucess_verify), Toast.LENGTH_SHORT).show();
                    } else {
                        // The null check matters because onDestroy() clears timerHandler; a
                        // response that arrives after destroy skips the reset.
                        if (timerHandler != null) timerHandler.sendEmptyMessage(3001);
                        // A null entity, from an empty response body, falls back to the generic
                        // error string.
                        Toast.makeText(ChangeMemberPhoneActivity.this, entity != null ? entity.getErrorMessage() : getResources().getString(R.string.error_verify), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse failure also resets the button, so the user can ask for a new code
                    // at once.
                    if (timerHandler != null) timerHandler.sendEmptyMessage(3001);
                    Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.error_verify) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String msg) {

                if (timerHandler != null) timerHandler.sendEmptyMessage(3001);
                Toast.makeText(ChangeMemberPhoneActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Validates the new number, the SMS code and the image code in that order; the first empty
     * field stops the submit with its own toast. Only emptiness is checked here.
     */
    private void submitPhoneChange() {
        String phone = newPhoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.empty_change_phonenumber_newphone), Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyCode = verifyCodeInput.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)) {
            Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.empty_login_verifycode), Toast.LENGTH_SHORT).show();
            return;
        }

        String verifyImgCode = imageVerifyCodeInput.getText().toString().trim();
        if (StringUtils.isEmpty(verifyImgCode)) {
            ToastUtil.show("请输入验证码.");
            return;
        }

        // The progress dialog shown here is dismissed first in both handleSuccess() and
        // handleFailure().
        showProgress(getResources().getString(R.string.progress_submit));


        HttpManager.getInstance(ChangeMemberPhoneActivity.this).postText(
                StoreApi.getInstance().changeMemberPhone(oldPhone,phone,verifyCode,verifyImgCode),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object str) {
                        this.handleSuccess((String) str);
                    }

                    @Override
                    public void onFailure(Object str) {
                        this.handleFailure((String) str);
                    }

                    public void handleSuccess(String jsonObject) {
                        dismissProgress();
                        try {
                            Gson gson = new Gson();
                            BaseEntity entity = gson.fromJson(jsonObject, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (entity != null && entity.getErrorCode() == 0) {
                                // Saves the new number under "account_name" in preferences before
                                // the screen finishes.
                                PrefsUtil.putString(ChangeMemberPhoneActivity.this, "account_name", phone);
                                Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
                                openCardPackage();
                                finish();
                            } else {
                                // After a rejection both codes are cleared but the new number is
                                // kept, so the user only re-enters the codes.
                                verifyCodeInput.setText("");
                                imageVerifyCodeInput.setText("");
                                Toast.makeText(ChangeMemberPhoneActivity.this, entity != null ? entity.getErrorMessage() : getResources().getString(R.string.error_change), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChangeMemberPhoneActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String error) {
                        dismissProgress();
                        verifyCodeInput.setText("");
                        imageVerifyCodeInput.setText("");
                        Toast.makeText(ChangeMemberPhoneActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }


    /**
     * Only touches that no child view consumes reach this method; such a touch hides the soft
     * keyboard before default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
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
        // Removing both pending messages stops further ticks from touching views after destroy;
        // setting timerHandler to null makes the callbacks' null checks skip the reset.
        if (timerHandler != null) {
            timerHandler.removeMessages(3000);
            timerHandler.removeMessages(3001);
            timerHandler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_change_phonenumber_backview:
                finish();
                break;
            case R.id.activity_change_phonenumber_verifycode_btn:
                requestSmsCode();
                break;
            case R.id.activity_change_phonenumber_submit:
                submitPhoneChange();
                break;
            // Tapping the image re-requests it with the same 11-character check as the text
            // watcher.
            case R.id.activity_login_verifycodeimgh:
                loadVerifyImage();
                break;
        }
    }

    // 3000: 倒计时刷新; 3001: 重置获取验证码按钮
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3000:
                    // Elapsed time in whole seconds, rounded down. For example, 15.7 s gives diff
                    // 15 and the label shows 45. At diff 60 the label shows 0, and at diff 61 (>
                    // 60) the button is re-enabled.
                    long diff = (new Date().getTime() - lastSendTime) / 1000;
                    if (diff > 60) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
                        timerHandler.removeMessages(3000);
                    } else {
                        getCodeButton.setText(String.format(getResources().getString(R.string.text_verifycode_format), 60 - diff));
                        getCodeButton.setEnabled(false);
                        // Each tick schedules the next one a second later, until the elapsed-time
                        // branch above removes it.
                        timerHandler.sendEmptyMessageDelayed(3000, 1000);
                    }
                    break;
                case 3001:
                    // Clearing lastSendTime and any pending tick ends the countdown early and
                    // makes the button usable right away.
                    lastSendTime = 0;
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText(getResources().getString(R.string.text_verifycode_get));
                    timerHandler.removeMessages(3000);
                    break;
            }
        }
    };

}
