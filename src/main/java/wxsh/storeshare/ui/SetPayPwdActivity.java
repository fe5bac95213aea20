/*
 * Sets or changes the store's payment password for the account saved under "account_name".
 * onCreate asks the server whether a password exists; updateMode then shows the old-password row
 * for change mode (101) or hides it for set mode (100). submitPwd checks the fields and calls
 * setPayPwd or changePayPwd according to mode, and each closes the screen when the server returns
 * error code 0. The old password can instead be filled from a gesture lock popup of type 4003, and
 * the forget link opens ForgetInputPayPwdActivity and closes this screen.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.PasswordLockPopup;

/**
 * 功能：设置支付密码
 */
public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener, PasswordLockPopup.PasswordCallback {

    private TextView titleView;
    private LinearLayout backView;
    private LinearLayout oldPwdLayout;
    private EditText oldPwdInput;
    private TextView gesturePwdButton;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;
    private TextView forgetPwdView;
    /** 条件变量：100 设置密码，101 修改密码 **/
    private int mode = 100;
    /**
     * Created on first use and reused for later gesture entries.
     */
    private PasswordLockPopup gesturePopup;
    /**
     * Holds the last pattern returned by the gesture popup before it is copied into the
     * old-password field.
     */
    private String pwdText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpaypwd);
        findViews();
        bindListeners();
        // Runs after the views are bound because its callbacks call updateMode, which touches the
        // title and old-password row. Until the response arrives mode keeps its initial 100, so a
        // submit made before then takes the set path.
        loadPwdStatus();
    }

    /**
     * 方法：初始化控件
     */
    public void findViews() {
        backView = (LinearLayout) findViewById(R.id.activity_setpaypwd_backview);
        titleView = (TextView) findViewById(R.id.activity_setpaypwd_title);
        oldPwdLayout = (LinearLayout) findViewById(R.id.activity_setpaypwd_oldpwdview);
        oldPwdInput = (EditText) findViewById(R.id.activity_setpaypwd_oldpaypwd);
        gesturePwdButton = (TextView) findViewById(R.id.activity_setpaypwd_gesturepwd);
        newPwdInput = (EditText) findViewById(R.id.activity_setpaypwd_newpaypwd);
        confirmPwdInput = (EditText) findViewById(R.id.activity_setpaypwd_conifrm);
        submitButton = (Button) findViewById(R.id.activity_setpaypwd_submit);
        forgetPwdView = (TextView) findViewById(R.id.activity_setpaypwd_forgetPwd);
    }

    /**
     * 方法：控件事件
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        gesturePwdButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
    }

    /**
     * 方法：更新
     */
    private void updateMode() {
        // Mode 100 hides the old-password row and uses the set-password title; any other value
        // shows the row and uses the change-password title.
        if (mode == 100) {
            oldPwdLayout.setVisibility(View.GONE);
            titleView.setText(getResources().getString(R.string.title_act_setpwd));
        } else {
            oldPwdLayout.setVisibility(View.VISIBLE);
            titleView.setText(getResources().getString(R.string.title_act_changepwd));
        }
    }

    /**
     * 方法：检查是否设置了支付密码
     */
    private void loadPwdStatus() {
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().isStorePayPasswordSet(PrefsUtil.getString(this, "account_name")), new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object response) {
                String json = (String) response;
                handleFailure(json);
            }

            @Override
            public void onSuccess(Object response) {
                String json = (String) response;
                handleSuccess(json);
            }

            public void handleSuccess(String json) {
                try {
                    BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                    }.getType());
                    // Error code 0 is read as a password already existing, giving change mode; any
                    // other code, e.g. 1, gives set mode.
                    if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                        mode = 101;
                    } else {
                        mode = 100;
                    }
                    updateMode();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A response that cannot be parsed falls back to change mode, the same as a
                    // request failure below.
                    mode = 101;
                    updateMode();
                }
            }

            public void handleFailure(String message) {
                // A network failure also assumes a password exists, so the old-password row is
                // shown.
                mode = 101;
                updateMode();
            }
        });
    }

    /**
     * 方法：提交密码
     */
    private void submitPwd() {
        // The old password is read in both modes but checked only in change mode.
        String oldPwd = oldPwdInput.getText().toString().trim();
        if (mode != 100) {
            if (StringUtils.isEmpty(oldPwd)) {
                Toast.makeText(this, getResources().getString(R.string.text_passwordpay_input_old), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        String newPwd = newPwdInput.getText().toString().trim();
        if (StringUtils.isEmpty(newPwd)) {
            Toast.makeText(this, getResources().getString(R.string.text_passwordpay_inputpwd), Toast.LENGTH_SHORT).show();
            return;
        }
        String etConfirmPwd = confirmPwdInput.getText().toString().trim();
        if (StringUtils.isEmpty(etConfirmPwd)) {
            Toast.makeText(this, getResources().getString(R.string.text_passwordpay_input_confirm), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both fields are compared after trimming, so "1234 " and "1234" count as a match.
        if (!newPwd.equals(etConfirmPwd)) {
            Toast.makeText(this, getResources().getString(R.string.text_passwordpay_input_doubleerror), Toast.LENGTH_SHORT).show();
            return;
        }
        // The loading dialog shown here is hidden by each success and failure callback of the two
        // requests.
        showLoadingMessage(getResources().getString(R.string.progress_submit));
        if (mode == 100) {
            setPayPwd(newPwd);
        } else {
            changePayPwd(oldPwd, newPwd);
        }
    }

    /**
     * 方法：设置支付密码
     */
    private void setPayPwd(String newPwd) {
        // Set mode sends only the account name and the new password.
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().changeMemberPayPasswordByToken(PrefsUtil.getString(this, "account_name"), newPwd),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        String json = (String) response;
                        handleFailure(json);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        String json = (String) response;
                        handleSuccess(json);
                    }

                    public void handleSuccess(String json) {
                        hideLoadingDialog();
                        try {
                            BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                // The activity finishes on error code 0; any other code or a parse
                                // failure keeps it open with an error toast.
                                finish();
                                Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_setsuccess), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String message) {
                        hideLoadingDialog();
                        Toast.makeText(SetPayPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 方法：修改密码
     */
    private void changePayPwd(final String oldPwd, final String newPwd) {
        // Change mode sends the account name with both the old and the new password.
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().changeMemberPayPasswordWithCode(PrefsUtil.getString(this, "account_name"), oldPwd, newPwd), new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object response) {
                        String json = (String) response;
                        handleFailure(json);
                    }

                    @Override
                    public void onSuccess(Object response) {
                        String json = (String) response;
                        handleSuccess(json);
                    }

                    public void handleSuccess(String json) {
                        hideLoadingDialog();
                        try {
                            BaseEntity baseEntity = new Gson().fromJson(json, new TypeToken<BaseEntity>() {
                            }.getType());
                            if (baseEntity != null && baseEntity.getErrorCode() == 0) {
                                finish();
                                Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_changesuccess), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_changeerror), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(SetPayPwdActivity.this, getResources().getString(R.string.text_passwordpay_changeerror), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String message) {
                        hideLoadingDialog();
                        Toast.makeText(SetPayPwdActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 方法：隐藏键盘
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not consumed by a child view hide the soft keyboard, provided some view has
        // focus.
        if (SetPayPwdActivity.this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(SetPayPwdActivity.this.getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.activity_setpaypwd_backview:
            finish();
            break;
        case R.id.activity_setpaypwd_submit:
            submitPwd();
            break;
        case R.id.activity_setpaypwd_gesturepwd:
            showGesturePopup();
            break;
        case R.id.activity_setpaypwd_forgetPwd:
            // The current screen is closed after starting the forget-password flow, so going back
            // from there does not return here.
            Intent intent = new Intent(this, ForgetInputPayPwdActivity.class);
            startActivity(intent);
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * 方法：手势密码
     */
    private void showGesturePopup() {
        if (gesturePopup == null) {
            gesturePopup = new PasswordLockPopup(this, this);
        }
        // The type is set on every show, and onPasswordSet fills the old password only when it
        // gets this same value back.
        gesturePopup.setType(4003);
        gesturePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onPasswordSet(int view, String lockPwd, String tip) {
        // The popup is dismissed before the result is handled, whatever type it reports.
        if (gesturePopup != null) {
            gesturePopup.dismiss();
        }
        // Only type 4003 is acted on; other values are ignored after the dismiss.
        switch (view) {
        case 4003:
            fillOldPwd(lockPwd);
            break;
        }
    }

    @Override
    public void onForgetPassword() {
    }

    /**
     * 方法：填充原有密码
     */
    private void fillOldPwd(String pwd) {
        // The pattern goes straight into the old-password field, so changePayPwd sends it as the
        // old password.
        pwdText = pwd;
        oldPwdInput.setText(pwdText);
    }
}
