/*
 * Runs the login screen, which offers two ways in: phone and password with an optional image
 * verification code, or WeChat authorization. Both paths end in onLoginResponse, which parses the
 * server JSON, fills AppSession with the token, member and store list, and then either picks a
 * store or opens the card package. The WeChat path runs startWeChatLogin, then a broadcast to
 * wxReceiver, which exchanges the code for user info, then handleWeChatUser. The server then
 * either sends the user to a bind screen, whose result returns in onActivityResult, or logs in
 * through loginByUnionId. The AppSession login method (0 after onResume, 1 once handleWeChatUser
 * succeeds) decides which phone number onStoreSelected passes to switchStore.
 */
package wxsh.storeshare.ui.clientnew;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.NewLoginInfo;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.WeChatInfoForServerEntity;
import wxsh.storeshare.beans.staticbean.WeChatUserInfoEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.SmsCodeTask;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.server.BDService;
import wxsh.storeshare.ui.authlogin.WXAuthLoginActivity;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogTypeFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DebugUtil;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;
import wxsh.storeshare.view.popup.StoreListPopupWindow;
import wxsh.storeshare.view.popup.StoreSidePopupWindow;
import wxsh.storeshare.wechat.WeChatAuth;

/**
 * Implements click handling for the screen's buttons, the dialog callbacks (left empty here) and
 * the store popup's selection callback, which arrives in onStoreSelected.
 */
public class NewLoginActivity extends NewBaseActivity
        implements View.OnClickListener, DialogTypeFragment.TypeDialogListener,
        StoreSidePopupWindow.StoreSideListener {
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginBtn;
    private TextView forgetPwdView; // 忘记密码
    private TextView agreementView; // 用户协议
    private CheckBox rememberCheck;
    private LinearLayout verifyCodeLayout; // 图形验证码
    private EditText verifyCodeEdit;
    private ImageView verifyCodeImage;
    private ImageView weChatLoginView; // 微信登录

    private StoreListPopupWindow storePopup;
    private Button openStoreBtn;

    /**
     * Stores returned by the last successful login; popup positions passed to onStoreSelected
     * index into this list.
     */
    private List<Store> stores = new ArrayList<>();
    /**
     * Written by onStoreSelected; storeSelected also tells onDestroy whether to keep the signed-in
     * flag.
     */
    private Store selectedStore = new Store();
    private boolean storeSelected = false;
    /**
     * Created anew each time the WeChat login config fetch succeeds.
     */
    private com.tencent.mm.sdk.openapi.IWXAPI wxApi;

    // 动态请求权限
    private final int permissionRequestCode = 101;
    /**
     * Only the entries not yet granted are requested; the login button separately refuses to
     * proceed without READ_PHONE_STATE.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before setListeners and initData use them, so these three calls
        // keep this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yactivity_login);
        findViews();
        setListeners();
        initData();

        // wxReceiver only hears broadcasts carrying this action; they deliver the result of the
        // WeChat authorization.
        IntentFilter fliter = new IntentFilter();
        fliter.addAction("wxsh.storeshare.wxapi.WXEntryActivity");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED so other apps cannot
        // send to it; older versions use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxReceiver, fliter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxReceiver, fliter);
        }
    }

    public void findViews() {
        phoneEdit = (EditText) findViewById(R.id.activity_login_phone); // 账号
        passwordEdit = (EditText) findViewById(R.id.activity_login_password); // 密码
        loginBtn = (Button) findViewById(R.id.activity_login_loginbtn);
        forgetPwdView = (TextView) findViewById(R.id.activity_login_forgetPwd);
        agreementView = (TextView) findViewById(R.id.activity_login_agreement);
        rememberCheck = (CheckBox) findViewById(R.id.activity_login_remember);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.activity_login_verifycodeviewh);
        verifyCodeEdit = (EditText) findViewById(R.id.activity_login_verifycodeh);
        verifyCodeImage = (ImageView) findViewById(R.id.activity_login_verifycodeimgh);
        openStoreBtn = (Button) findViewById(R.id.open_store);
        weChatLoginView = (ImageView) findViewById(R.id.loginByWeChat);
    }

    private void setListeners() {
        loginBtn.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        openStoreBtn.setOnClickListener(this);
        weChatLoginView.setOnClickListener(this);
    }

    /**
     * Restores the saved account name and, only when the remember flag is set, the saved password;
     * onLoginResponse writes the password on every success whatever the checkbox says.
     */
    private void initData() {
        phoneEdit.setText(PrefsUtil.getString(this, "account_name"));
        boolean isCheck = PrefsUtil.getBoolean(this, "remember_pwd");
        rememberCheck.setChecked(isCheck);
        if (isCheck) passwordEdit.setText(PrefsUtil.getString(this, "account_pwd"));

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
            }
        });

        // Runtime permission requests exist only from API 23, where requestPermissions is
        // available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissionsIfNeeded(permissionRequestCode, requiredPermissions);
        }
    }

    // 账号密码登录
    private void performLogin(String phone, String password, String yan) {
        // Sends a GET login request built from phone, password, device id and the image code,
        // which is an empty string when no code was entered.
        showProgress(getResources().getString(R.string.progress_login));
        String url = StoreApi.getInstance().loginVerifyMergeV2(
                phone, password, CommonUtil.getDeviceId2(this), yan);
        HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object obj) {
                String message = (String) obj;
                handleError(message);
            }

            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                onLoginResponse(result, phone, password);
            }

            // Shows the server's text when the message is exactly the wrong-password message, maps
            // certificate-expiry messages to a short toast, and opens showMenuDialog for anything
            // else; loginByUnionId and handleWeChatUser use the same rules.
            public void handleError(String message) {
                dismissProgress();
                if (!message.equals("账号密码错误")) {
                    if (message.contains("Certificate expired")) {
                        ToastUtil.show("证书过期");
                    } else {
                        showMenuDialog();
                    }
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    /**
     * Shared by password, union-id and bind logins. errorCode 0 means success, 4 means the server
     * wants an image code, and any other value shows a generic error. A parse failure or a missing
     * data object throws inside the try and ends in the error toast.
     */
    public void onLoginResponse(String result, String phone, String password) {
        dismissProgress();
        try {
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<DataEntity<NewLoginInfo>>() {
            }.getType();
            DataEntity<NewLoginInfo> dataEntity = gson.fromJson(result, type);
            if (dataEntity != null && dataEntity.getErrorCode() == 0) {
                // The store auth starts as not-store and is raised to only-store below when the
                // response carries at least one store.
                AppSession.getInstance().setStoreAuth("is_not_store_auth");
                PrefsUtil.putString(NewLoginActivity.this, "account_name",
                        phone.isEmpty() ? dataEntity.getData().getMember().getPhone() : phone);
                PrefsUtil.putString(NewLoginActivity.this, "account_pwd", password);
                PrefsUtil.putBoolean(NewLoginActivity.this, "remember_pwd", rememberCheck.isChecked());
                AppSession.getInstance().setLoginToken(dataEntity.getData().getToken());
                AppSession.getInstance().setMember(dataEntity.getData().getMember());
                AppSession.getInstance().setStores(dataEntity.getData().getStoreList());
                // Clears any earlier default store; the new one is set later through switchStore
                // after a store is chosen.
                AppSession.getInstance().setDefaultStore(null);
                AppSession.getInstance().setSignedIn(true);

                // Push and the background service start as soon as login succeeds, before any
                // store is chosen.
                initPush();
                startBDService();

                if (dataEntity.getData().getStoreList() != null &&
                        dataEntity.getData().getStoreList().size() > 0) {
                    cacheStores(dataEntity.getData().getStoreList());
                    AppSession.getInstance().setStoreAuth("is_only_store_auth");
                } else {
                    // A null or empty store list skips the store chooser and goes to the card
                    // package instead.
                    openCardPackage();
                }
            } else if (dataEntity != null && dataEntity.getErrorCode() == 4) {
                Toast.makeText(this, dataEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
                requestVerifyCode();
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    private void cacheStores(List<Store> stores) {
        this.stores.clear();
        this.stores.addAll(stores);
        showStoreChooser();
    }

    private void showStoreChooser() {
        // With exactly one store, index 0 is chosen at once and no popup is shown; empty lists
        // never reach here because onLoginResponse routes them to openCardPackage.
        if (stores.size() == 1) {
            onStoreSelected(0);
        } else {
            // The popup is built once and reused, with its store list replaced on each call.
            if (storePopup == null)
                storePopup = new StoreListPopupWindow(NewLoginActivity.this, NewLoginActivity.this);
            storePopup.setStores(stores);
            storePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    // 图形验证码
    private void requestVerifyCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.empty_login_phone),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        SmsCodeTask smsCodeTask = new SmsCodeTask(this);
        String url = StoreApi.getInstance().sendMemberVerifyCode(phone, CommonUtil.getDeviceId2(this));
        smsCodeTask.execute(url);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hides the soft keyboard when a touch reaches the activity itself, and only when some
        // view holds focus.
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().
                            getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not an auto-repeat, finishes every activity in the stack instead of
        // returning to an earlier screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            ActivityStack.getInstance().finishAll();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks READ_PHONE_STATE first and then non-empty trimmed phone and password; each
            // failed check shows a message and stops before any request is sent.
            case R.id.activity_login_loginbtn:
                // 处理登录业务
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                        PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionDialog(this);
                    return;
                }

                String phone = phoneEdit.getText().toString().trim();
                if (StringUtils.isEmpty(phone)) {
                    Toast.makeText(this, getResources().getString(R.string.empty_login_phone),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String password = passwordEdit.getText().toString().trim();
                if (StringUtils.isEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.empty_login_password),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                performLogin(phone, password, verifyCodeEdit.getText().toString().trim());
                break;
            case R.id.activity_login_forgetPwd:
                Intent intent2ForgetPwd = new Intent(NewLoginActivity.this,
                        NewForgetPwdActivity.class);
                startActivity(intent2ForgetPwd);
                break;
            case R.id.activity_login_verifycodeimgh:
                // 刷新验证码
                requestVerifyCode();
                break;
            case R.id.loginByWeChat:
                // Asks for confirmation first: the first button only closes the dialog, the second
                // closes it and starts WeChat authorization.
                final com.flyco.dialog.widget.NormalDialog bottomMenuDialog = DialogUtils.showInfoDialog(this,
                        getResources().getString(R.string.new_login_open_wechat));
                bottomMenuDialog.setOnBtnClickL(new com.flyco.dialog.listener.OnBtnClickL[]{
                        () -> bottomMenuDialog.dismiss(),
                        () -> {
                            bottomMenuDialog.dismiss();
                            // 微信授权登录
                            startWeChatLogin();
                        }
                });
                break;
            case R.id.open_store:
                // Opens the shop-info web page, with an extra telling the web view its close
                // state.
                Bundle bundle = new Bundle();
                bundle.putString("web_url", AppSession.getInstance().getShopInfoUrl());
                Intent intent = new Intent();
                intent.setClass(this, MemberWebViewActivity.class);
                intent.putExtra("key_bundle_close_state", "key_bundle_close_yes");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    private void initPush() {
        /**
         * 初始化百度推送&启用地理位置推送
         */
        PushManager.startWork(this, 0, CommonUtil.getMetaData(
                this.getApplicationContext(), "api_key"));
        // 地理位置推送
        PushManager.enableLbs(this);
    }

    private void startBDService() {
        // Starts BDService only when it isn't already running, so repeated logins don't start it
        // twice.
        if (!KeyboardUtils.isServiceRunning(this, BDService.class.getCanonicalName())) {
            Intent i = new Intent(this, BDService.class);
            startService(i);
        }
    }

    // 显示或设置图形验证码
    public void showVerifyCode(final byte[] bts) {
        // Shows the code row and puts the decoded image in it; a decode failure is only logged, so
        // the row stays visible with the previous image.
        try {
            verifyCodeLayout.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapUtil.decodeBytes(bts);
            verifyCodeImage.setImageBitmap(bitmap);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the menu, so the server switch appears only when the debug logger
        // is on.
        return DebugUtil.Logger.isDebug();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 3 and 4 map to server types 0, 1 and 2 in onOptionsItemSelected; for
        // example, id 3 sets type 1.
        menu.add(0, 2, 1, "本地服务器");
        menu.add(0, 3, 2, "正式服务器");
        menu.add(0, 4, 3, "测试服务器");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 0:本地 1:正式 2:测试
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                AppConfig.getInstance().setServerType(0);
                Toast.makeText(this, "本地服务器", Toast.LENGTH_LONG).show();
                break;
            case 3:
                AppConfig.getInstance().setServerType(1);
                Toast.makeText(this, "正式服务器", Toast.LENGTH_LONG).show();
                break;
            case 4:
                AppConfig.getInstance().setServerType(2);
                Toast.makeText(this, "测试服务器", Toast.LENGTH_LONG).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen resumes, the login method returns to 0 (password); handleWeChatUser
        // sets 1 once the WeChat registration reply succeeds.
        AppSession.getInstance().setLoginMethod(0);
    }

    @Override
    public void onConfirm(int code, int flag, String inputContent) {

    }

    @Override
    public void onMiddleClick() {

    }

    @Override
    public void onStoreSelected(int position) {
        storeSelected = true;
        selectedStore = stores.get(position);
        switch (AppSession.getInstance().getLoginMethod()) {
            case 0:
                switchStore(phoneEdit.getText().toString().trim(),
                        selectedStore.getStore_name(), selectedStore.getId());
                break;
            case 1:
                // baseName is set only in onActivityResult, so method 1 without a bind result
                // shows the empty-phone toast.
                if (baseName != null && !baseName.isEmpty()) {
                    switchStore(baseName, selectedStore.getStore_name(), selectedStore.getId());
                } else {
                    ToastUtil.show("APP用户手机号为空");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before a store was chosen undoes the signed-in flag set by onLoginResponse; the
        // receiver registered in onCreate is released here.
        if (!storeSelected) AppSession.getInstance().setSignedIn(false);
        unregisterReceiver(wxReceiver);
    }

    // 动态请求申请权限
    private void requestPermissionsIfNeeded(int requestCode, String... permissions) {
        // Collects only the permissions not yet granted; if CAMERA alone is missing, a one-element
        // array is requested, and with none missing no request is made.
        final List<String> permissionsList = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
            }
        }
        if (permissionsList.size() == 0) {
            // 全部授权了
            return;
        }

        String[] list = new String[permissionsList.size()];
        permissionsList.toArray(list);
        requestPermissions(list, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Scans every returned permission and shows the permission dialog if any still allows a
        // rationale, meaning it was denied without the never-ask-again choice.
        if (requestCode == permissionRequestCode) {
            boolean shouldShowRationale = false;

            for (int i = 0; i < permissions.length; i++) {
                Log.d("NewLogin", "permission = " + permissions[i]);
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    Log.d("NewLogin",
                            "shouldShowRequestPermissionRationale = " + permissions[i]);
                    shouldShowRationale = true;
                }
            }

            if (shouldShowRationale) {
                DialogUtils.showPermissionDialog(this);
            }
        }
    }

    // wechat
    private void startWeChatLogin() {
        // Fetches the login config first; only on success does it create the API object and send
        // an authorization request with the userinfo scope. The reply comes back later as a
        // broadcast to wxReceiver.
        WeChatAuth.getLoginConfig(this, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object obj) {
                String message = (String) obj;
                handleError(message);
            }

            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                result.replaceAll("\"", "");
                wxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(),
                        "YOUR_WECHAT_APP_ID");
                com.tencent.mm.sdk.modelmsg.SendAuth.Req req = new com.tencent.mm.sdk.modelmsg.SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wxsh.storeshare.wxapi";
                wxApi.sendReq(req);
            }

            public void handleError(String message) {
                ToastUtil.show(message);
            }
        });
    }

    private void loginByUnionId(String unionId) {
        showProgress("请稍等...");
        // Adds the union id to the URL as query parameters built by RequestParams and sends a GET
        // request.
        String login_union_url = StoreApi.getInstance().unionIdLogin();
        RequestParams params = new RequestParams();
        params.add("union_id", unionId);
        login_union_url = login_union_url + params.toString();
        HttpManager.getInstance(this).getJson(login_union_url, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object obj) {
                String message = (String) obj;
                handleError(message);
            }

            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                // Empty phone and password make onLoginResponse save the member's phone as the
                // account name and an empty password.
                onLoginResponse(result, "", "");
            }

            public void handleError(String message) {
                dismissProgress();
                if (!message.equals("账号密码错误")) {
                    if (message.contains("Certificate expired")) {
                        ToastUtil.show("证书过期");
                    } else {
                        showMenuDialog();
                    }
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    private void handleWeChatUser(String wx_unionId, String nickName, String wx_headUrl,
                                  final WeChatUserInfoEntity wxInfoEntity) {
        showProgress("请稍等...");
        // Registers or looks up the WeChat user by posting unionid, nickname and head-image URL as
        // a form.
        String wx_register_url = StoreApi.getInstance().wxRegister();
        RequestParams params = new RequestParams();
        params.add("unionid", wx_unionId);
        params.add("nick_name", nickName);
        params.add("headimgurl", wx_headUrl);
        HttpManager.getInstance(NewLoginActivity.this).postForm(wx_register_url, params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onError(Object obj) {
                String message = (String) obj;
                handleError(message);
            }

            @Override
            public void onSuccess(Object obj) {
                String result = (String) obj;
                handleSuccess(result);
            }

            public void handleSuccess(String result) {
                dismissProgress();
                Gson gson = new Gson();
                java.lang.reflect.Type type = new TypeToken<DataEntity<WeChatInfoForServerEntity<WeChatUserInfoEntity>>>() {
                }.getType();
                DataEntity<WeChatInfoForServerEntity<WeChatUserInfoEntity>> dataEntity =
                        gson.fromJson(result, type);
                // Checks the error code nested inside data, not the outer envelope; a nonzero code
                // shows its message and stops.
                if (dataEntity.getData().getErrorCode() != 0) {
                    ToastUtil.show(dataEntity.getData().getErrorMessage());
                    return;
                }
                // Union id and login method 1 are saved before branching, so a later store choice
                // uses baseName from the bind result.
                AppSession.getInstance().setWxUnionId(wx_unionId);
                AppSession.getInstance().setLoginMethod(1);
                // showView 1 opens the bind screen for a result under request code 0x45, 2 logs in
                // at once by union id, and any other value is reported in a toast.
                switch (dataEntity.getData().getShowView()) {
                    case 1:// 跳转到绑定界面
                        Intent bindIntent = new Intent(NewLoginActivity.this, WXAuthLoginActivity.class);
                        Bundle bdwx = new Bundle();
                        bdwx.putParcelable("wxInfoEntity", wxInfoEntity);
                        bdwx.putString("openid", wx_unionId);
                        bindIntent.putExtras(bdwx);
                        startActivityForResult(bindIntent, 0x45);
                        NewLoginActivity.this.overridePendingTransition(R.anim.right_to_left_in,
                                R.anim.no_change);
                        break;
                    case 2:// 直接登录成功
                        loginByUnionId(wx_unionId);
                        break;
                    default:
                        ToastUtil.show("出错：showView = " + dataEntity.getData().getShowView());
                        break;
                }
            }

            public void handleError(String message) {
                dismissProgress();
                if (!message.equals("账号密码错误")) {
                    if (message.contains("Certificate expired")) {
                        ToastUtil.show("证书过期");
                    } else {
                        showMenuDialog();
                    }
                } else {
                    ToastUtil.show(message);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the bind screen started with 0x45; the extras
        // carry the login JSON plus the phone and password.
        if (requestCode == 0x45 && resultCode == RESULT_OK) {
            // 已经登录成功
            String bind_string = data.getStringExtra("wx_bind_string");
            // Stored in the inherited baseName and baseValue so onStoreSelected can use the bound
            // phone when the login method is 1.
            baseName = data.getStringExtra("phone");
            baseValue = data.getStringExtra("pwd");
            if (bind_string == null) {
                ToastUtil.show("登录信息为空");
            } else {
                onLoginResponse(bind_string, baseName, baseValue);
            }
        }
    }

    private BroadcastReceiver wxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context,final Intent intent) {
            intent.getAction();
            // An absent error code reads as 0, so a broadcast with no code counts as success and
            // the login code is used.
            int wxErrCode = intent.getIntExtra("wxErrCode", 0);
            String wxContent = intent.getStringExtra("wxContent");
            // 获取授权登录的code值
            String weChatLoginCode = intent.getStringExtra("wxLoginCode");

            if (wxErrCode == 0) {
                // 用code换取token 并去注册或登录
                WeChatAuth.requestAccessToken(NewLoginActivity.this, weChatLoginCode, new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onError(Object obj) {
                        String message = (String) obj;
                        handleError(message);
                    }

                    @Override
                    public void onSuccess(Object obj) {
                        String result = (String) obj;
                        handleSuccess(result);
                    }

                    public void handleSuccess(String result) {
                        Gson gson = new Gson();
                        java.lang.reflect.Type type = new TypeToken<WeChatUserInfoEntity>() {
                        }.getType();
                        WeChatUserInfoEntity userInfoEntity = gson.fromJson(result, type);
                        // 可以去登录
                        handleWeChatUser(userInfoEntity.getUnionid(), userInfoEntity.getNickname(),
                                userInfoEntity.getHeadimgurl(), userInfoEntity);
                    }

                    public void handleError(String message) {
                        ToastUtil.show(message);
                    }
                });
            } else {
                // 失败
                ToastUtil.show(wxContent);
            }
        }
    };
}
