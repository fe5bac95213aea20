/*
 * Runs a staff sign-in screen. When the phone field holds a trimmed 11-character value that
 * CommonUtil.isPhoneNumber accepts, the screen fetches that phone's store list. The chosen store's
 * id is then sent with the phone, password, device info and optional verify code in a login
 * request. A successful response is saved through PrefsUtil and into the AppSession singleton, and
 * it starts the push and location services. If the response lists permissions, they are first
 * written to the database on a background task; onLoginSuccess then routes to a contract page, a
 * password change screen or the main screen. currentStore, storeList and isFirstStoreLoad are
 * shared by the store callbacks, the store popup and login, so a store must be resolved before
 * login reads its id. In debug builds, an options menu switches the server type in AppConfig.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.LoginInfo;
import wxsh.storeshare.beans.Permissions;
import wxsh.storeshare.beans.Store;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.StoreEntity;
import wxsh.storeshare.beans.staticbean.StoreListEntity;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.db.DatabaseHelper;
import wxsh.storeshare.db.PermissionsDao;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.SmsCodeTask;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.server.BDService;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.log.Logger;
import wxsh.storeshare.view.popup.StoreSidePopupWindow;

/**
 * The activity is its own listener for text edits, clicks, focus, the checkbox and popup store
 * selection, so all of these callbacks read and write the same fields.
 */
public class LoginActivity extends BaseActivity implements TextWatcher,
                                                            View.OnClickListener,
                                                            View.OnFocusChangeListener,
                                                            CompoundButton.OnCheckedChangeListener,
                                                            StoreSidePopupWindow.StoreSideListener {

    private EditText                    phoneInput;
    private EditText                    passwordInput;
    private Button                      loginButton;
    private TextView                    forgetPwdView;
    private TextView                    agreementView;
    private CheckBox                    rememberPwdBox;
    private TextView                    storeView;
    private TextView                    dealCardView;
    private LinearLayout                verifyCodeLayout;
    private EditText                    verifyCodeInput;
    private ImageView                   verifyCodeImage;
    private StoreSidePopupWindow        storePopup;
    private TextView                    registerView;

    /**
     * Stays true until a store list arrives. The first load picks a store silently, and every
     * later load either selects the only store or opens a chooser.
     */
    private boolean                     isFirstStoreLoad     = true;
    private List<Store>                 storeList            = new ArrayList<Store>();
    /**
     * Starts as an empty Store so its id and name can be read before any load. restoreSavedLogin
     * fills it from preferences, and store loads or popup picks replace it.
     */
    private Store                       currentStore         = new Store();
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Views are looked up before listeners are bound and saved values are restored, because
        // both later steps dereference these fields.
        findViews();
        bindListeners();
        // The text watcher is already bound, so setting the saved phone here fires
        // afterTextChanged. A valid saved 11-digit phone therefore triggers a silent store load at
        // startup, and the password is kept because the phone matches account_name.
        restoreSavedLogin();
    }

    public void findViews() {
        phoneInput = (EditText) findViewById(R.id.activity_login_phone);
        passwordInput = (EditText) findViewById(R.id.activity_login_password);
        loginButton = (Button) findViewById(R.id.activity_login_loginbtn);

        rememberPwdBox = (CheckBox) findViewById(R.id.activity_login_rememberpwd);
        forgetPwdView = (TextView) findViewById(R.id.activity_login_forgetPwd);
        agreementView = (TextView) findViewById(R.id.activity_login_agreement);
        storeView = (TextView) findViewById(R.id.activity_login_store);
        dealCardView = (TextView) findViewById(R.id.activity_login_dealcard);
        verifyCodeLayout = (LinearLayout) findViewById(R.id.activity_login_verifycodeview);
        verifyCodeInput  = (EditText) findViewById(R.id.activity_login_verifycode);
        verifyCodeImage = (ImageView) findViewById(R.id.activity_login_verifycodeimg);
        registerView = (TextView) findViewById(R.id.activity_login_registerbusiness);
    }

    private void bindListeners() {
        registerView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        storeView.setOnClickListener(this);
        verifyCodeImage.setOnClickListener(this);
        dealCardView.setOnClickListener(this);
        phoneInput.addTextChangedListener(this);
        rememberPwdBox.setOnCheckedChangeListener(this);
    }

    /**
     * Reads the keys that a successful login writes. The password is refilled only when
     * remember_pwd was stored true, and an empty saved store name leaves the store label blank.
     * The restored store id lets the first store load reselect the same store.
     */
    private void restoreSavedLogin() {
        phoneInput.setText(PrefsUtil.getString(this, "account_name"));
        boolean isPwdRemembered = PrefsUtil.getBoolean(this, "remember_pwd");
        rememberPwdBox.setChecked(isPwdRemembered);
        if (isPwdRemembered) {
            // setChecked only notifies onCheckedChanged when the state actually changes, so the
            // colour is set here directly. Otherwise a stored false on a checkbox that is already
            // unchecked would leave the colour unset.
            rememberPwdBox.setTextColor(getResources().getColor(R.color.title_bg));
    	    passwordInput.setText(PrefsUtil.getString(this, "account_pwd"));
        } else {
            rememberPwdBox.setTextColor(getResources().getColor(R.color.text_main_gray));
        }
        currentStore.setStore_name(PrefsUtil.getString(this, "store_name"));
        currentStore.setId(PrefsUtil.getLong(this, "store_id"));
        storeView.setText(StringUtils.isEmpty(currentStore.getStore_name()) ? "" : currentStore.getStore_name());
    }

    /**
     * Device and system info are joined and URL-encoded as UTF-8. If encoding throws, an empty
     * device string is sent. The request is asynchronous: the loading dialog shown by onClick is
     * hidden on each error path below or by onLoginSuccess. synchronized only covers issuing the
     * request, not the callbacks.
     */
    private synchronized void login(final String phone, final String password, final String verifyCode) {
        String deviceInfo = "";
        try {
            deviceInfo = URLEncoder.encode(CommonUtil.getDeviceInfo(this) + CommonUtil.getSystemInfo(), "UTF-8");
        } catch (Exception e) {;}

    	HttpManager.getInstance(this).getJson(
    			StoreApi.getInstance().loginVerify(phone, password, currentStore.getId(), deviceInfo,
    			        CommonUtil.getDeviceId(this), verifyCode),
    			new HttpCallbacks.ResponseCallback() {

        			@Override
        			public void onFailure(Object response) {
        			    handleError((String) response);
        			}

                    @Override
                    public void onSuccess(Object response) {
                        handleSuccess((String) response);
                    }

                    public void handleSuccess(String response) {
        				try {
        					// Gson parses the body into DataEntity<LoginInfo>. A malformed body,
        					// or any exception later in this block, reaches the catch, which hides
        					// the dialog and shows the error prompt with the exception message.
        					DataEntity<LoginInfo> info = new Gson().fromJson(
        							response, new TypeToken<DataEntity<LoginInfo>>() {}.getType());
        					// Error code 0 means success. Preferences are written first, so the
        					// next launch restores the phone and store; an empty string is stored
        					// in place of the password when the checkbox is unchecked.
        					if (info != null && info.getErrorCode() == 0) {
        				        PrefsUtil.putString(LoginActivity.this, "account_name", phone);
        				        PrefsUtil.putString(LoginActivity.this, "account_pwd", rememberPwdBox.isChecked() ? password : "");
        				        PrefsUtil.putBoolean(LoginActivity.this, "remember_pwd", rememberPwdBox.isChecked());
        				        PrefsUtil.putString(LoginActivity.this, "store_name", currentStore.getStore_name());
        				        PrefsUtil.putLong(LoginActivity.this, "store_id", currentStore.getId());

        				        AppSession.getInstance().setLoginType("001");
        				        if(info.getData() != null) {
        				        	AppSession.getInstance().setStaff(info.getData().getStaff());
        				        	// The store returned by the server becomes both the default
        				        	// store and the current store in the session.
        				        	AppSession.getInstance().setDefaultStore(info.getData().getStore());
        				        	AppSession.getInstance().setCurrentStore(info.getData().getStore());
        				        	AppSession.getInstance().setSignedIn(true);
        				        	AppSession.getInstance().setLoginToken(info.getData().getToken());
                                    AppSession.getInstance().setDetailUrl(info.getData().getEnd_time());
                                    AppSession.getInstance().setEndDay(info.getData().getEnd_day());
        				        	
        				        	AppSession.getInstance().setMainItems(info.getData().getCustomMenus());
        				        	// Push and location services start before permissions are
        				        	// saved and before any navigation, whichever screen
        				        	// onLoginSuccess picks.
        				        	startPushService();
        				        	startLocationService();
        				        	// 是否连接小票打印机
        				        	if(info.getData().getStore().getStoreExtra()!=null)
        				        		AppSession.getInstance().setBillPrinting(info.getData().getStore().getStoreExtra().getIs_printer()==1);
                                    else
                                    	AppSession.getInstance().setBillPrinting(false);
                                    
                                    // Bill printing and member certification are each true only
                                    // when store extras exist and the matching field equals 1.
                                    // Missing extras turn both off.
                                    if(info.getData().getStore().getStoreExtra()!=null)
                                        AppSession.getInstance().setMemberCertRequired(info.getData().getStore().getStoreExtra().getMember_cert()==1);
                                    else
                                    	AppSession.getInstance().setMemberCertRequired(false);
                                    
                                    // A non-empty permission list goes to PermissionSaveTask,
                                    // which calls onLoginSuccess after the database write; an
                                    // empty list navigates at once. Either way onLoginSuccess runs
                                    // once per successful response.
                                    if(!ListViewUtil.isEmpty(info.getData().getPermissions())) {
                                        // The list is wrapped in an array because the task uses
                                        // AsyncTask's raw varargs; savePermissions reads element
                                        // 0.
                                        new PermissionSaveTask().execute(new List[]{info.getData().getPermissions()});
                                    } else {
                                        onLoginSuccess();
                                    }

        				        }
        				        else{
        				        	// 员工信息为空,无法登陆
        				        	hideLoadingDialog();
            				        Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
        				        }
        					} else if (info != null && info.getErrorCode() == 4) {
        					    // For error code 4, the server's message is shown and an SMS code
        					    // is requested for the phone currently in the field, through the
        					    // same path as tapping the verify code image.
        					    hideLoadingDialog();
        					    Toast.makeText(LoginActivity.this, info.getErrorMessage(), Toast.LENGTH_SHORT).show();
        					    sendVerifyCode();
        					} else {
        					    // Any other error code, or a null parse result, shows the generic
        					    // staff info error and leaves the form as it was.
        					    hideLoadingDialog();
        					    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_straffinfo), Toast.LENGTH_SHORT).show();
        					}
        				} catch (Exception e) {
        				    hideLoadingDialog();
        				    e.printStackTrace();
                            Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
        				}
        			}

        			public void handleError(String message) {
        			    hideLoadingDialog();
        			    Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
        			}
        		});
    }

    /**
     * Three exits are checked in order. An unsigned contract with a non-empty link opens
     * ContractLinkActivity with web_url. Otherwise, staff with is_change equal to 1 go to
     * ChangeLoginPasswordActivity. Otherwise the user goes to the main screen. The first two exits
     * finish this activity directly.
     */
    private void onLoginSuccess() {
        hideLoadingDialog();
        if(AppSession.getInstance().getStoreInfo() != null
                && AppSession.getInstance().getStoreInfo().getIs_sign() == 0
                && !StringUtils.isEmpty(AppSession.getInstance().getStoreInfo().getContract_link())) {
            Bundle bundle = new Bundle();
            bundle.putString("web_url", AppSession.getInstance().getStoreInfo().getContract_link());
            Intent it = new Intent();
            it.setClass(LoginActivity.this,ContractLinkActivity.class);
            it.putExtras(bundle);
            startActivity(it);
            finish();
        } else if(AppSession.getInstance().getStaff().getIs_change() == 1) {
            startActivity(new Intent(this, ChangeLoginPasswordActivity.class));
            finish();
        } else {
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.sucess_login), Toast.LENGTH_SHORT).show();
            // MainActivity is started only when this screen is the only activity ActivityStack
            // counts, as at app launch. When login sits above other screens, for example with a
            // count of 3, closing it reveals the screen beneath instead.
            if (ActivityStack.getInstance().getActivityCount() == 1){
                Intent it = new Intent();
                it.setClass(this, MainActivity.class);
                startActivity(it);
            }
            ActivityStack.getInstance().finishActivity(LoginActivity.class);
        }
    }

    /**
     * Sends the trimmed phone and the device id to build the SMS URL, and runs SmsCodeTask with it
     * as the single parameter. An empty phone only shows the empty-phone message.
     */
    private void sendVerifyCode() {
        String phone = phoneInput.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
        	return;
        }
        new SmsCodeTask(this).execute(new String[]{StoreApi.getInstance().sendMemberVerifyCode(phone, CommonUtil.getDeviceId(this))});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity hides the soft keyboard while some view has focus,
        // then falls through to default handling.
        if(getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_login_forgetPwd: {
                // Password recovery needs a positive store id, passed on as the store_id extra.
                if (currentStore.getId()<=0){
                    Toast.makeText(this, getResources().getString(R.string.empty_login_store), Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle b = new Bundle();
                b.putLong("store_id", currentStore.getId());
                Intent it = new Intent();
                it.setClass(this, ForgetPasswordActivity.class);
                it.putExtras(b);
                startActivity(it);
                break;
            }
            case R.id.activity_login_loginbtn: {
                // The phone and password are trimmed before both the emptiness checks and the
                // request, so " 123 " is sent as "123". A negative store id stops the request.
                String name = phoneInput.getText().toString().trim();
                if (StringUtils.isEmpty(name)) {
                    Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
                    return;
                }

                String password = passwordInput.getText().toString().trim();
                if (StringUtils.isEmpty(password)) {
                    Toast.makeText(this, getResources().getString(R.string.empty_login_password), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (currentStore.getId()<0){
                    Toast.makeText(this, getResources().getString(R.string.empty_login_store), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The dialog is shown before the request is sent; the login callbacks or
                // onLoginSuccess hide it.
                showLoadingMessage(getResources().getString(R.string.progress_login));
                // The verify code is sent trimmed and may be empty when no code was requested.
                String verify = verifyCodeInput.getText().toString().trim();
                login(name, password,verify);
                break;
            }
            case R.id.activity_login_agreement: {
                Bundle b = new Bundle();
                // Fixed service agreement page, opened in WebViewActivity through the web_url
                // extra.
                b.putString("web_url", "http://www.shop-portal.example/mobile/store_service1.html");
                Intent it = new Intent(this, WebViewActivity.class);
                it.putExtras(b);
                startActivity(it);
                break;
            }
            case R.id.activity_login_verifycodeimg: {
                sendVerifyCode();
                break;
            }
            case R.id.activity_login_store: {
                // Tapping the store label reloads the list. After the first load, this either
                // selects the only store or shows the chooser popup.
                loadStores();
                break;
            }
            case R.id.activity_login_dealcard: {
                Bundle b = new Bundle();
                // Fixed card issuing page, opened through the same web_url extra as the agreement.
                b.putString("web_url", "http://www.shop-portal.example/mobile/faka.html");
                Intent it = new Intent();
                it.setClass(this, WebViewActivity.class);
                it.putExtras(b);
                startActivity(it);
                break;
            }
            case R.id.activity_login_registerbusiness:
            {
                Intent it = new Intent();
                it.setClass(this, RegisterBusinessActivity.class);
                startActivity(it);
                break;
            }
        }
    }

    /**
     * Needs a non-empty trimmed phone. The loading dialog is shown only after the first load, so
     * the silent startup or typing load does not block the screen.
     */
    private synchronized void loadStores() {
        if (StringUtils.isEmpty(phoneInput.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.empty_login_phone), Toast.LENGTH_SHORT).show();
            return;
        }
        if(!isFirstStoreLoad) {
            showLoadingMessage(getResources().getString(R.string.progress_loading));
        }
    	HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreList(phoneInput.getText().toString().trim()), new HttpCallbacks.ResponseCallback() {

    		@Override
    		public void onFailure(Object response) {
                handleError((String) response);
    		}

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                // The dialog is hidden before parsing on every success, including the first load
                // where none was shown.
                hideLoadingDialog();
    			try {
    				DataEntity<StoreListEntity<List<Store>>> info = new Gson().fromJson(response,
    						new TypeToken<DataEntity<StoreListEntity<List<Store>>>>() {}.getType());
    				// A missing or empty store list keeps the previous storeList and currentStore
    				// and shows the store error.
    				if (info != null && info.getData() != null
    						&& !ListViewUtil.isEmpty(info.getData().getStoreList())) {
    					storeList.clear();
    					storeList.addAll(info.getData().getStoreList());
    					onStoresLoaded();
    				} else {
    				    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_storeinfo), Toast.LENGTH_SHORT).show();
    				}
    			} catch (Exception e) {
    			    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
    			}
    		}

    		public void handleError(String message) {
    		    hideLoadingDialog();
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    		}
    	});
    }

    /**
     * On the first load, the saved id wins if it appears in the list; otherwise the first store is
     * used. For example, a saved id of 12 with list ids [5, 12] selects 12, and a saved id of 0
     * selects 5. A positive saved id that is absent keeps the restored store. Later loads select a
     * single store directly or show the popup, which is created once and then reused.
     */
    private void onStoresLoaded() {
        if(isFirstStoreLoad) {
            isFirstStoreLoad = false;
            if(currentStore.getId() > 0 ){
            	// The loop does not break, so if ids repeat, the last match in the list becomes
            	// the current store.
            	for(int i = 0; i< storeList.size() ; i ++) {
                    if(currentStore.getId() == storeList.get(i).getId()) {
                        currentStore = storeList.get(i);
                    }
                }
            }else {
                currentStore = storeList.get(0);
            }
            storeView.setText(currentStore.getStore_name());
        } else {
            if(storeList.size() == 1) {
                currentStore = storeList.get(0);
                storeView.setText(currentStore.getStore_name());
            } else {
                if(storePopup==null) {
                    storePopup = new StoreSidePopupWindow(this, this);
                }
                storePopup.setStores(storeList);

                // The popup is centred on the window's decor view; a pick returns through
                // onStoreSelected.
                storePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            }
        }
    }

    /**
     * position indexes storeList as handed to the popup. The password field is cleared so a
     * password typed for one store is not sent with another.
     */
    private void selectStore(int position) {
        currentStore = storeList.get(position);
        storeView.setText(currentStore.getStore_name());
        passwordInput.setText("");
    }

    /**
     * Push registration uses the api_key value read through CommonUtil.getMetaData, and then
     * enables location-based push.
     */
    private void startPushService() {
        PushManager.startWork(this, 0,
                CommonUtil.getMetaData(getApplicationContext(), "api_key"));
        PushManager.enableLbs(this);
    }

    private void startLocationService() {
    	// The location service is started only when KeyboardUtils.isServiceRunning reports it is
    	// not already running under BDService's canonical class name.
    	if(!KeyboardUtils.isServiceRunning(this, BDService.class.getCanonicalName()))
    		startService(new Intent(this, BDService.class));
    }

    @Override
    public void onStoreSelected(int index) {
        selectStore(index);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }

    /**
     * Runs on every edit and on setText. For example, typing the 11th digit of a valid number
     * different from account_name loads stores and clears the password; restoring the saved number
     * loads stores but keeps it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (!StringUtils.isEmpty(s.toString())
                && s.toString().trim().length()==11
                && CommonUtil.isPhoneNumber(s.toString().trim())) {
            loadStores();
            if (!s.toString().trim().equals(PrefsUtil.getString(this, "account_name"))) {
    	        passwordInput.setText("");
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When the store label loses focus, a toast is shown and verifyStore is called.
        if (v == storeView && !hasFocus) {
            Toast.makeText(this, "没有焦点的时候，验证商家是否有效！", Toast.LENGTH_SHORT).show();
            verifyStore();
        }
    }

    /**
     * Calls the same store-list URL as loadStores but parses it as DataEntity<StoreEntity<Store>>.
     * The auth progress dialog is hidden in both callbacks, and a parse failure shows the error
     * prompt.
     */
    private void verifyStore() {
        showLoadingMessage(getResources().getString(R.string.progress_auth));
        HttpManager.getInstance(this).getJson(StoreApi.getInstance().getStoreList(phoneInput.getText().toString().trim()), new HttpCallbacks.ResponseCallback() {

    		@Override
    		public void onFailure(Object response) {
                handleError((String) response);
    		}

            @Override
            public void onSuccess(Object response) {
                handleSuccess((String) response);
            }

            public void handleSuccess(String response) {
                hideLoadingDialog();
    			try {
    				DataEntity<StoreEntity<Store>> info = new Gson().fromJson(response,
    						new TypeToken<DataEntity<StoreEntity<Store>>>() {}.getType());
    				if (info != null && info.getData() != null) {
    				    info.getData().getStore();
    				}
    			} catch (Exception e) {
    			    e.printStackTrace();
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
    			}
    		}

    		public void handleError(String message) {
    		    hideLoadingDialog();
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false hides the options menu, so the server switch is reachable only when
        // Logger.isDebug is true.
        if(Logger.isDebug())
            return true;
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 3 and 4 map to server types 0, 1 and 2 in onOptionsItemSelected; the labels
        // read local, production and test server.
        menu.add(Menu.NONE, 2, 1, "本地服务器");
        menu.add(Menu.NONE, 3, 2, "正式服务器");
        menu.add(Menu.NONE, 4, 3, "测试服务器");
        return super.onCreateOptionsMenu(menu);
    }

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
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The colour follows the checked state. The remember_pwd preference itself is written only
        // after a successful login.
        if (isChecked) {
            rememberPwdBox.setTextColor(getResources().getColor(R.color.title_bg));
        } else {
            rememberPwdBox.setTextColor(getResources().getColor(R.color.text_main_gray));
        }
    }

    /**
     * Non-static raw AsyncTask. doInBackground writes permissions off the main thread, and
     * onPostExecute returns to the UI thread to continue login through onLoginSuccess.
     */
    public class PermissionSaveTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return savePermissions((List<Permissions>[]) params);
        }

        @Override
        protected void onPostExecute(Object permission) {
            onPermissionsSaved((String) permission);
        }

        /**
         * Deletes every stored permission, then adds each one from the response, so the table
         * holds only this login's set. A permission id of "cardLog" turns on the admin override in
         * AppSession, and nothing here turns it off. The method returns null, so onPostExecute
         * receives null.
         */
        protected String savePermissions(List<Permissions>... params) {
            List<Permissions> pers = params[0];
            PermissionsDao permDao = new PermissionsDao(
                    OpenHelperManager.getHelper(LoginActivity.this, DatabaseHelper.class));
            permDao.deleteList(permDao.queryAll());
            for (int i = 0; i < pers.size(); i++) {
                if ("cardLog".equals(pers.get(i).getPermission_id())) {
                    AppSession.getInstance().setAdminOverride(true);
                }
                permDao.addOrUpdate(pers.get(i));
            }
            return null;
        }

        /**
         * Calls AsyncTask's own onPostExecute, then onLoginSuccess, which hides the loading dialog
         * left open by handleSuccess.
         */
        protected void onPermissionsSaved(String permission) {
            super.onPostExecute(permission);
            onLoginSuccess();
        }

    }

}
