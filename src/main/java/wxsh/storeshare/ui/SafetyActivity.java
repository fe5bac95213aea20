/*
 * Builds the store settings screen, which opens child screens and holds four switches that write
 * store settings to the server. onCreate binds views and listeners once. onResume redraws the
 * session-backed rows from AppSession, then takes the card app info from the session or fetches
 * it. Each switch change goes through onCheckedChanged to a request method whose callback either
 * commits the new value to AppSession or puts the switch back, so the switch ends up matching the
 * stored value. Network results arrive through HttpManager callbacks, which parse the JSON with
 * Gson and treat errorCode 0 as success.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.CardAppInfo;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.CardAppInfoEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.alliance.InvoiceActivity;
import wxsh.storeshare.ui.fragment.AboutActivity;
import wxsh.storeshare.ui.setting.EnsureSettingActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.popup.PasswordLockPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * Implements its own click, check-change and password-popup callbacks, so every row and switch
 * routes back to this instance. The view fields stay null until initView runs from onCreate.
 */
public class SafetyActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PasswordLockPopup.PasswordCallback {

    /**
     * Popup whose result arrives in onPasswordSet. Each password request callback dismisses it
     * only after checking that it is non-null.
     */
    private PasswordLockPopup passwordDialog;

    private RelativeLayout exitView;

    private LinearLayout safetyBackView;

    private RelativeLayout changePhoneView;
    private TextView phoneText;

    private RelativeLayout changeLoginView;

    private RelativeLayout changePayView;

    private RelativeLayout helpView;

    private RelativeLayout aboutView;

    private RelativeLayout serveView;

    private RelativeLayout myQrCodeView;

    /**
     * Card app info used by the about and service rows and the login-SMS switch. onResume fills it
     * from the session, or loadCardAppInfo fills it from the server. Until one of them succeeds it
     * stays null, and those rows show an error toast instead of opening.
     */
    private CardAppInfo cardAppInfo;

    private RelativeLayout msgWarnView;
    private View msgWarnLine;
    private SwitchButton msgWarnSwitch;

    private RelativeLayout bluetoothView;
    private TextView bluetoothStatus;

    private SwitchButton billPrintSwitch;
    private SwitchButton memberVerifySwitch;
    private SwitchButton ensureCouponSwitch;

    private RelativeLayout absorbView;
    private RelativeLayout ensureSettingView;
    private RelativeLayout fapiaoView;
    private TextView fapiaoState;

    private HttpManager requestManager = HttpManager
            .getInstance(BaseApplication.getInstance());

    private LinearLayout homeBackView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflateContentView(R.layout.activity_safety, false, false);
        initView(view);
        bindListeners();
        setBottomTabSelected(4);
        // The invoice label is set only here and not in onResume, so it reflects the session's
        // invoice info as it was when the activity was created.
        refreshFapiaoState();
    }

    /**
     * Looks up every view in the inflated layout. onCreate runs it before bindListeners, which
     * dereferences all of these fields.
     */
    public void initView(View view) {
        homeBackView = (LinearLayout) view
                .findViewById(R.id.activity_homeage_backview);
        safetyBackView = (LinearLayout) view
                .findViewById(R.id.activity_safety_backview);
        changePhoneView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_changephone);
        phoneText = (TextView) view.findViewById(R.id.activity_safety_phone);

        changeLoginView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_changelogin);

        changePayView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_changePay);

        helpView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_help);

        aboutView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_about);

        myQrCodeView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_myqrcode);

        serveView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_serve);

        msgWarnLine = view.findViewById(R.id.activity_safety_msgwarnline);
        msgWarnView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_msgwarnview);
        msgWarnSwitch = (SwitchButton) view
                .findViewById(R.id.activity_safety_msgwarn);

        bluetoothView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_bluetoothview);
        bluetoothStatus = (TextView) view
                .findViewById(R.id.activity_safety_bluetoothstatus);

        billPrintSwitch = (SwitchButton) view
                .findViewById(R.id.activity_safety_billprint);

        memberVerifySwitch = (SwitchButton) view
                .findViewById(R.id.activity_safety_member_verify);

        ensureCouponSwitch = (SwitchButton) view
                .findViewById(R.id.activity_safety_ensure_coupon);

        exitView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_exitview);
        absorbView = (RelativeLayout) view
                .findViewById(R.id.activity_safety_absorb);
        ensureSettingView = (RelativeLayout) view.findViewById(R.id.activity_safety_ensure_setting);
        fapiaoView = (RelativeLayout) view.findViewById(R.id.activity_safety_fapiao);
        fapiaoState = (TextView) view.findViewById(R.id.fapiao_state);
    }

    /**
     * Attaches the click and check listeners and hides the home back view.
     * It dereferences every view, so it must run after initView.
     */
    private void bindListeners() {
        homeBackView.setOnClickListener(this);
        homeBackView.setVisibility(View.GONE);
        safetyBackView.setOnClickListener(this);
        changePhoneView.setOnClickListener(this);
        changeLoginView.setOnClickListener(this);
        changePayView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        aboutView.setOnClickListener(this);
        serveView.setOnClickListener(this);
        myQrCodeView.setOnClickListener(this);
        bluetoothView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        msgWarnSwitch.setOnCheckedChangeListener(this);
        billPrintSwitch.setOnCheckedChangeListener(this);
        memberVerifySwitch.setOnCheckedChangeListener(this);
        ensureCouponSwitch.setOnCheckedChangeListener(this);
        absorbView.setOnClickListener(this);
        fapiaoView.setOnClickListener(this);
        ensureSettingView.setOnClickListener(this);
    }

    /**
     * Redraws the rows that depend on the saved account and on session state: the masked phone
     * number, the message-warning row, the Bluetooth status and three switches. onResume calls it,
     * so changes made on a child screen show up on return.
     */
    private void updateViews() {
        String userName = PrefsUtil.getString(this, "account_name");
        // Keeps the first three characters and everything from index 7 on, and replaces indices 3
        // to 6 with four stars: 12345678901 becomes 123****8901. The length must exceed 7 so
        // substring(7) keeps at least one character. Shorter or empty names give an empty label.
        if (!StringUtils.isEmpty(userName) && userName.length() > 7) {
            String phoneNumber = userName.substring(0, 3) + "****"
                    + userName.substring(7);
            phoneText.setText(phoneNumber);
        } else {
            phoneText.setText("");
        }

        // Only super administrators see the message-warning row and its divider. For everyone else
        // both are hidden, so they cannot reach the login-SMS switch.
        if (AppSession.getInstance().getLoginUser().superAdmin()) { // 超级管理员
            msgWarnLine.setVisibility(View.VISIBLE);
            msgWarnView.setVisibility(View.VISIBLE);
        } else {
            msgWarnLine.setVisibility(View.GONE);
            msgWarnView.setVisibility(View.GONE);
        }

        // Shows the connected text when the session reports isReady and the disconnected text
        // otherwise. The label changes only when onResume runs, not while the screen stays
        // visible.
        if (AppSession.getInstance().isReady()) {
            bluetoothStatus.setText(getResources().getString(
                    R.string.text_bluetooth_connect));
        } else {
            bluetoothStatus.setText(getResources().getString(
                    R.string.text_bluetooth_disconnect));
        }

        // Each switch is set from the session's stored value, so a value committed by a setter
        // callback is still shown after leaving and returning.
        refreshBillPrintSwitch();
        refreshMemberVerifySwitch();
        refreshEnsureCouponSwitch();

    }

    /**
     * Hides the label when the session has no invoice info, otherwise shows it and maps the status
     * code to text. A status outside 0 to 4, including null, leaves the label visible with
     * whatever text it already had.
     */
    private void refreshFapiaoState() {
        if (AppSession.getInstance().getInvoiceInfo() != null) {
            String status = AppSession.getInstance().getInvoiceInfo().getStatus();
            //0：未申请；1、2：已申请；3：发货中；4：开票完成
            fapiaoState.setVisibility(View.VISIBLE);
            if ("0".equals(status)) {
                fapiaoState.setText("未申请");
            } else if ("1".equals(status) || "2".equals(status)) {
                fapiaoState.setText("已申请");
            } else if ("3".equals(status)) {
                fapiaoState.setText("发货中");
            } else if ("4".equals(status)) {
                fapiaoState.setText("开票完成");
            }
        } else {
            fapiaoState.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the bill-print switch from AppSession. setBillPrint's callback calls this on every
     * outcome, so a rejected request returns the switch to the stored value.
     */
    private void refreshBillPrintSwitch() {
        billPrintSwitch.setChecked(AppSession.getInstance().isBillPrint(), false);
    }

    /**
     * Redraws the member-verify switch from the session flag. setMemberVerify calls it after every
     * response, as setBillPrint does.
     */
    private void refreshMemberVerifySwitch() {
        memberVerifySwitch.setChecked(AppSession.getInstance().isMemberVerify(), false);
    }

    /**
     * Redraws the ensure-coupon switch from the session flag. setEnsureCoupon calls it after every
     * response.
     */
    private void refreshEnsureCouponSwitch() {
        ensureCouponSwitch.setChecked(AppSession.getInstance().isEnsureCoupon(), false);
    }

    /**
     * Fetches the card app info when the session has none. On errorCode 0 with non-null data it
     * stores the result in this field and in AppSession, so the next onResume skips the request,
     * and then sets the login-SMS switch. Other error codes, empty data and parse errors change
     * nothing and show no message. Only a transport failure shows a toast, with the failure text.
     */
    private void loadCardAppInfo() {
        String url = StoreApi.getInstance().getCardAppInfo();
        // The anonymous callback casts both results to String before handing them to its parse or
        // toast helpers, so HttpManager must deliver the response body as text.
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    // The anonymous TypeToken subclass keeps the nested generic type at runtime.
                    // Gson needs that type to build a CardAppInfo inside CardAppInfoEntity inside
                    // DataEntity.
                    Type type = new TypeToken<DataEntity<CardAppInfoEntity<CardAppInfo>>>() {
                    }.getType();
                    DataEntity<CardAppInfoEntity<CardAppInfo>> responseResult = g
                            .fromJson(result, type);
                    if (responseResult != null) {
                        if (responseResult.getErrorCode() == 0) {
                            if (responseResult.getData() != null
                                    && responseResult.getData()
                                    .getCardAppInfo() != null) {
                                cardAppInfo = responseResult.getData()
                                        .getCardAppInfo();
                                AppSession.getInstance()
                                        .setCardAppInfo(cardAppInfo);
                                refreshLoginSmsSwitch();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void handleFailure(String result) {
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };
        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Sends the saved account name, the phone argument and the new password in a GET URL. Every
     * outcome dismisses the popup if one exists and shows a toast. The toast is the success string
     * only on errorCode 0, the error string for other codes or parse exceptions, and the raw
     * failure text on a transport failure.
     */
    private void changePayPassword(String phone, final String newPwd) {
        String url = StoreApi.getInstance().changeStorePayPassword(PrefsUtil.getString(this, "account_name"), phone, newPwd);
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }


            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        Toast.makeText(SafetyActivity.this,
                                getResources().getString(R.string.text_passwordpay_changesuccess),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        Toast.makeText(SafetyActivity.this,
                                getResources().getString(R.string.text_passwordpay_changeerror),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    Toast.makeText(SafetyActivity.this,
                            getResources().getString(R.string.text_passwordpay_changeerror),
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String result) {
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };
        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Builds the URL from the saved account name and posts the password as a form field, whereas
     * the other requests here use GET. Outcomes are handled as in changePayPassword, but with the
     * set-password success and error strings.
     */
    private void setPayPassword(final String password) {
        String url = StoreApi.getInstance().changeStorePayPasswordByPhone(PrefsUtil.getString(this, "account_name"));
        RequestParams params = new RequestParams();
        params.put("", password);
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(final Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(final Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        Toast.makeText(SafetyActivity.this,
                                getResources().getString(R.string.text_passwordpay_setsuccess),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (passwordDialog != null) {
                            passwordDialog.dismiss();
                        }
                        Toast.makeText(SafetyActivity.this,
                                getResources().getString(R.string.text_passwordpay_seterror),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    Toast.makeText(SafetyActivity.this,
                            getResources().getString(R.string.text_passwordpay_seterror),
                            Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String result) {
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                }
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }
        };
        HttpManager.getInstance(this).postForm(url, params, resultCallback);
    }

    /**
     * Turns the switch on only when loginSms is exactly 1; any other value shows it off.
     * cardAppInfo must be non-null here, and both callers assign it from a non-null value just
     * before calling.
     */
    private void refreshLoginSmsSwitch() {
        msgWarnSwitch.setChecked(cardAppInfo.getLoginSms() == 1);
    }

    /**
     * updateViews runs first so the session-backed rows are current. The card-info branch then
     * either reuses the session copy at once or starts an asynchronous load that sets the
     * login-SMS switch later.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateViews();

        if (AppSession.getInstance().getCardAppInfo() == null) {
            loadCardAppInfo();
        } else {
            cardAppInfo = AppSession.getInstance().getCardAppInfo();
            refreshLoginSmsSwitch();
        }
    }

    /**
     * Dispatches on the clicked view's id; an id with no case does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_safety_backview:
                this.finish();
                break;
            case R.id.activity_safety_exitview:
                reloginWithSavedAccount(false);
                break;
            case R.id.activity_safety_changephone:
                Intent changePhoneIntent=new Intent();
                changePhoneIntent.setClass(this,ChangePhoneNumberActivity.class);
                startActivity(changePhoneIntent);
                break;
            case R.id.activity_safety_changelogin:
                Intent intent = new Intent();
                intent.setClass(this, ChangeLoginPasswordActivity.class);
                startActivity(intent);
                break;
            case R.id.activity_safety_changePay:
                Intent intent2 = new Intent(this, SetPayPwdActivity.class);
                startActivity(intent2);
                break;
            case R.id.activity_safety_absorb:
                Intent absorbIntent = new Intent();
                absorbIntent.setClass(context, CardTypeActivity.class);
                startActivity(absorbIntent);
                break;
            case R.id.activity_safety_ensure_setting:
                Intent ensureSettingIntent = new Intent();
                ensureSettingIntent.setClass(context, EnsureSettingActivity.class);
                startActivity(ensureSettingIntent);
                break;
            case R.id.activity_safety_fapiao:
                // Opens the invoice screen only when the session has invoice info, which is the
                // same test that decides whether the status label is shown.
                if(AppSession.getInstance().getInvoiceInfo() != null){// 开通了发票申请功能
                    startActivity(new Intent(this, InvoiceActivity.class));
                }else {
                    ToastUtil.show("未开通发票申请功能");
                }

                break;
            case R.id.activity_safety_help:
                Intent intent3 = new Intent();
                intent3.setClass(this, HelpFeedBackActivity.class);
                startActivity(intent3);
                break;
            case R.id.activity_safety_about:
                // The about and service rows both need cardAppInfo. Until onResume or
                // loadCardAppInfo has filled it, they show the error toast and return without
                // starting an activity.
                if (cardAppInfo == null) {
                    Toast.makeText(this,
                            getResources().getString(R.string.error_cardinfo),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle4 = new Bundle();
                // The whole CardAppInfo is passed as a Parcelable under the card_info key for
                // AboutActivity to read.
                bundle4.putParcelable("card_info", cardAppInfo);
                Intent intent4 = new Intent();
                intent4.setClass(this, AboutActivity.class);
                intent4.putExtras(bundle4);
                startActivity(intent4);
                break;
            case R.id.activity_homeage_backview:
                handleBackPress();
                break;
            case R.id.activity_safety_myqrcode:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("code", 100);
                Intent myCodeIntent = new Intent(this, QrCodeActivity.class);
                myCodeIntent.putExtras(bundle3);
                startActivity(myCodeIntent);
                break;
            case R.id.activity_safety_serve:
                if (cardAppInfo == null) {
                    Toast.makeText(this,
                            getResources().getString(R.string.error_cardinfo),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle5 = new Bundle();
                // Only the service link from cardAppInfo is passed, under the web_url key.
                bundle5.putString("web_url", cardAppInfo.getService_link());
                Intent intent5 = new Intent(this, WebViewActivity.class);
                intent5.putExtras(bundle5);
                startActivity(intent5);
                break;
            case R.id.activity_safety_bluetoothview:
                Intent bluetoothIntent = new Intent(this, BluetoothActivity.class);
                startActivity(bluetoothIntent);
                break;
        }
    }

    /**
     * The popup's forgot-password link needs no action here.
     */
    @Override
    public void onForgetPassword() {
    }

    /**
     * Dismisses the popup first, then routes on type: 4000 calls setPayPassword with newPsw, and
     * 4002 calls changePayPassword with oldPsw and newPsw. Any other type only dismisses the
     * popup.
     */
    @Override
    public void onPasswordSet(int type, String oldPsw, String newPsw) {
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        switch (type) {
            case 4000:
                setPayPassword(newPsw);
                break;
            case 4002:
                changePayPassword(oldPsw, newPsw);
                break;
        }
    }

    /**
     * Sends 1 to enable or 0 to disable. On errorCode 0 it writes the same value into the
     * session's card info and into cardAppInfo, so the next onResume redraws the switch correctly.
     * Any other code, a parse exception or a transport failure sets the switch to the opposite of
     * isChangeBuLogin, which is its position before the tap. Only the transport failure shows a
     * toast.
     */
    private void setLoginSms2(final boolean isChangeBuLogin) {
        String url = StoreApi.getInstance().setLoginSmsEnabled(isChangeBuLogin ? 1 : 0);
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        AppSession.getInstance().getCardAppInfo()
                                .setLoginSms(isChangeBuLogin ? 1 : 0);
                        cardAppInfo
                                .setLoginSms(isChangeBuLogin ? 1 : 0);
                    } else {
                        msgWarnSwitch.setChecked(!isChangeBuLogin, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    msgWarnSwitch.setChecked(!isChangeBuLogin, false);
                }
            }

            public void handleFailure(String result) {
                msgWarnSwitch.setChecked(!isChangeBuLogin, false);
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };

        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Writes the is_printer store extra as 1 or 0. The session flag changes only on errorCode 0,
     * and refreshBillPrintSwitch runs on every outcome, so the switch always ends up showing the
     * stored value and a rejected change snaps back.
     */
    private void setBillPrint(final boolean isEnable) {
        String url = StoreApi.getInstance().setStoreExtra("is_printer", String.valueOf(isEnable ? 1 : 0));
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        AppSession.getInstance().setBillPrint(isEnable);
                    }
                    // Sits outside the errorCode test, so a non-zero code also redraws the switch
                    // from the unchanged session value.
                    refreshBillPrintSwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshBillPrintSwitch();
                }
            }

            public void handleFailure(String result) {
                refreshBillPrintSwitch();
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };

        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Follows the same pattern as setBillPrint, but for the member_cert store extra and the
     * session's member-verify flag.
     */
    private void setMemberVerify(final boolean isEnable) {
        String url = StoreApi.getInstance().setStoreExtra("member_cert", String.valueOf(isEnable ? 1 : 0));
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        AppSession.getInstance().setMemberVerify(isEnable);
                    }
                    refreshMemberVerifySwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshMemberVerifySwitch();
                }
            }

            public void handleFailure(String result) {
                refreshMemberVerifySwitch();
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };

        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Toggles the ensure-coupon setting. The request carries only the
     * default store's id, not isEnable. isEnable is recorded in the session only when errorCode is
     * 0, and the switch is then redrawn from the session on every outcome.
     */
    public void setEnsureCoupon(final boolean isEnable) {
        // getDefaultStore must return a store here, because its id is read before the request is
        // built.
        String url = StoreApi.getInstance().setVoucherVoice(String.valueOf(AppSession.getInstance().getDefaultStore().getId()));
        HttpCallbacks.ResponseCallback resultCallback = new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((String) result);
            }

            public void handleSuccess(String result) {
                try {
                    Gson g = new Gson();
                    Type type = new TypeToken<BaseEntity>() {
                    }.getType();
                    BaseEntity responseResult = g.fromJson(result, type);
                    if (responseResult != null
                            && responseResult.getErrorCode() == 0) {
                        AppSession.getInstance().setEnsureCoupon(isEnable);
                    }
                    refreshEnsureCouponSwitch();
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshEnsureCouponSwitch();
                }
            }

            public void handleFailure(String result) {
                refreshEnsureCouponSwitch();
                Toast.makeText(SafetyActivity.this, result, Toast.LENGTH_SHORT)
                        .show();
            }

        };

        HttpManager.getInstance(this).getJson(url, resultCallback);
    }

    /**
     * Routes by identity to the request method for the changed switch, passing the new checked
     * state. The request callbacks, not this method, decide whether the change sticks.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == msgWarnSwitch) {
            setLoginSms2(isChecked);
        } else if (buttonView == billPrintSwitch) {
            setBillPrint(isChecked);
        } else if (buttonView == memberVerifySwitch) {
            setMemberVerify(isChecked);
        } else if (buttonView == ensureCouponSwitch) {
            setEnsureCoupon(isChecked);
        }
    }
}
