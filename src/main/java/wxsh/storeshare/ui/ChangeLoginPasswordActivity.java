/*
 * Lets a member set a new login password, in one of two modes chosen by the session member's
 * is_change flag. When the flag is 1, the back button, the old-password row and the hardware back
 * key are all blocked, and the stored "account_pwd" preference is sent as the old password.
 * Otherwise the user types the old password. submitPasswordChange checks the fields in a fixed
 * order, then sends the phone number, old password and new password. On success it saves the new
 * password to preferences and finishes, first opening CardPackageMainActivity when this is the
 * only activity on the stack.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.cardpackage.CardPackageMainActivity;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;

/**
 * 修改登录密码
 *
 */
public class ChangeLoginPasswordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * 	界面控件
	 */
	private LinearLayout backView;
	private LinearLayout oldPasswordView;
	private EditText oldPassword;
	private EditText newPassword;
	private EditText confirmPassword;
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_loginpassword);

		initViews();
		bindListeners();
	}
	
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_change_loginpassword_backview);
		oldPasswordView = (LinearLayout) findViewById(R.id.activity_change_loginpassword_oldpasswordview);
		oldPassword = (EditText) findViewById(R.id.activity_change_loginpassword_oldpassword);
		newPassword = (EditText) findViewById(R.id.activity_change_loginpassword_newppassword);
		confirmPassword  = (EditText) findViewById(R.id.activity_change_loginpassword_conifrm);
		submitButton = (Button) findViewById(R.id.activity_change_loginpassword_submit);
		//is_change==1 时隐藏返回按钮和旧密码栏
		if(AppSession.getInstance().getMember().getIs_change()==1){
			backView.setVisibility(View.GONE);
			oldPasswordView.setVisibility(View.GONE);
		}else{
			// Otherwise both stay visible, because submitPasswordChange then reads the old
			// password from the field.
			backView.setVisibility(View.VISIBLE);
			oldPasswordView.setVisibility(View.VISIBLE);
		}
	}
	
	private void bindListeners(){
		backView.setOnClickListener(ChangeLoginPasswordActivity.this);
		submitButton.setOnClickListener(ChangeLoginPasswordActivity.this);
	}
	
	/**
	 * 提交密码修改
	 */
	private void submitPasswordChange(){
		// account carries the old password that is sent to the server, whichever way it is
		// obtained.
		String account = null;
		if(AppSession.getInstance().getMember().getIs_change()==1){
		  // In forced-change mode, the old password comes from the "account_pwd" preference, which
		  // the success handler below overwrites.
		  account = PrefsUtil.getString(ChangeLoginPasswordActivity.this, "account_pwd");
		}else{
	      // The text is trimmed, so a field holding only spaces counts as empty.
	      account = oldPassword.getText().toString().trim();
		  if(StringUtils.isEmpty(account)) {
			Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.empty_change_loginpassword_oldpassword),
						   Toast.LENGTH_SHORT).show();
			return;
		  }
		 }
		 final String password = newPassword.getText().toString().trim();
		 if(StringUtils.isEmpty(password)) {
			 Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.empty_change_loginpassword_newpassword),
		   Toast.LENGTH_SHORT).show();
			 return;
		 }
		// The length is checked after trimming; "abc12" has 5 characters and is rejected.
		if(password.length()<6){
			Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.empty_login_pwd),
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The checks run in this order: old password, new password empty, length, confirmation
		// empty, mismatch. The first one that fails shows its toast and returns without a request.
		String confirm = confirmPassword.getText().toString().trim();
		if(StringUtils.isEmpty(confirm)) {
			Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.empty_change_loginpassword_confirmpassword), 
		   				   Toast.LENGTH_SHORT).show();
			return;
		}
		
		/**
		 * 两次密码校验
		 */
		if(!password.equals(confirm)) {
			Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.empty_change_loginpassword_twice_not_same),
					   Toast.LENGTH_SHORT).show();
			return;
		}
				
		// The account's phone number is read from the "account_name" preference, not typed on this
		// screen.
		String phoneNumber = PrefsUtil.getString(ChangeLoginPasswordActivity.this, "account_name");
		// The loading dialog stays up until one of the two handlers hides it.
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		HttpManager.getInstance(ChangeLoginPasswordActivity.this).getJson(StoreApi.getInstance().changeMemberPassword(phoneNumber, account, password),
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
						hideLoadingDialog();
						
						try {
							BaseEntity err = new Gson().fromJson(objStr, new TypeToken<BaseEntity>(){}.getType());
							// A null or nonzero-code response shows the server's message, or the
							// generic change error when there is no response object.
							if(err == null || err.getErrorCode() != 0){
								Toast.makeText(ChangeLoginPasswordActivity.this, (err != null) ? err.getErrorMessage() : 
									    getResources().getString(R.string.error_change),
									    Toast.LENGTH_SHORT).show();
						} else {
							// Keeps the stored password current, so a later forced-change run
							// sends the right old password.
							PrefsUtil.putString(ChangeLoginPasswordActivity.this, "account_pwd", password);
							
							Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.sucess_change), Toast.LENGTH_SHORT).show();
				
							// When this is the only activity on the stack, finishing would leave
							// nothing open, so the main card package screen is started first.
							if(ActivityStack.getInstance().size() <= 1){
								Intent intent = new Intent();
								intent.setClass(ChangeLoginPasswordActivity.this, CardPackageMainActivity.class);
								startActivity(intent);
							}
							finish();
						}
						}catch(Exception e){
							e.printStackTrace();
							Toast.makeText(ChangeLoginPasswordActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}
					public void handleFailure(final String msg){
						hideLoadingDialog();
						Toast.makeText(ChangeLoginPasswordActivity. this, msg, Toast.LENGTH_SHORT).show();
					}
				});		
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// while a password change is required, going back is blocked
		if(AppSession.getInstance().getMember().getIs_change()==1) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				Toast.makeText(this, "请重新设置密码！！", Toast.LENGTH_SHORT).show();
				// Returning false without calling super skips the default back handling, so the
				// activity stays open; is_change is read again on every key press.
				return false; 
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Touches that no view consumes reach here and dismiss the soft keyboard from whatever field
	 * has focus.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		if(getCurrentFocus() != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    manager.hideSoftInputFromWindow(ChangeLoginPasswordActivity.this.getCurrentFocus().getApplicationWindowToken(),
		    				InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
		return super.onTouchEvent(event);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_change_loginpassword_backview:
			finish();
			break;
		case R.id.activity_change_loginpassword_submit:
			submitPasswordChange();
			break;
		}
	}
}
