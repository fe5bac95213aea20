/*
 * Member settings screen with two switches and two links to password screens. On each resume, the
 * switches are set from the session member's is_confirm and is_inputpwd flags. A user toggle posts
 * member_id to the matching endpoint. Success writes the new flag into the session member, while
 * any failure flips the switch back. The password popup callback sends either a set-password or a
 * change-password request and reports the outcome with a toast. Every programmatic switch change
 * passes false as the second setChecked argument.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.ChangeLoginPasswordActivity;
import wxsh.storeshare.ui.SetPayPwdActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.view.popup.PasswordLockPopup;
import wxsh.storeshare.view.switchbutton.SwitchButton;

/**
 * 用户页
 */
public class UserSetActivity extends NewBaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, PasswordLockPopup.PasswordCallback {
	private LinearLayout backView;
	private LinearLayout changeLoginPwdView;
	private LinearLayout changePayPwdView;
	private SwitchButton dealSwitch;
	private SwitchButton payPwdSwitch;
	private Calendar calendar;
	private PasswordLockPopup loadingDialog;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter);
		// Views must be looked up before listeners are attached, so findViews has to run first.
		findViews();
		bindListeners();
	}

	private void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_usercenter_backview);
		changeLoginPwdView = (LinearLayout) findViewById(R.id.activity_usercenter_changeloginpwd);
		changePayPwdView = (LinearLayout) findViewById(R.id.activity_usercenter_changepaypwd);
		dealSwitch = (SwitchButton) findViewById(R.id.activity_usercenter_opendeal);
		payPwdSwitch = (SwitchButton) findViewById(R.id.activity_usercenter_openpaypwd);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		changeLoginPwdView.setOnClickListener(this);
		changePayPwdView.setOnClickListener(this);
		dealSwitch.setOnCheckedChangeListener(this);
		payPwdSwitch.setOnCheckedChangeListener(this);
	}

	/**
	 * This runs on each resume, so changes made on other screens are reflected. It reads the flags
	 * from AppSession, where a value of 1 means on.
	 */
	private void showSwitchStates() {
		calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTimeInMillis(System.currentTimeMillis());
		dealSwitch.setChecked(
				AppSession.getInstance().getCurrentMember().getIs_confirm() == 1, false);
		payPwdSwitch.setChecked(
				AppSession.getInstance().getCurrentMember().getIs_inputpwd() == 1, false);
	}

	/**
	 * The request is sent with getJson, with the account name from PrefsUtil "account_name". The
	 * server reply is parsed as a BaseEntity, and errorCode 0 counts as success.
	 */
	private void changePayPassword(String newPwd, String oldPwd) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().changeMemberPayPasswordWithCode(PrefsUtil.getString(this, "account_name"), newPwd, oldPwd), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleError((String)o);
			}

			@Override
			public void onSuccess(Object o) {
				handleResult((String)o);
			}

			public void handleResult(String result) {
				try {
					Gson gson = new Gson();
					BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity>() {
					}.getType());
					if(baseEntity != null && baseEntity.getErrorCode() == 0) {
						if(loadingDialog != null) { loadingDialog.dismiss(); }
						Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_change_success), Toast.LENGTH_SHORT).show();
					} else {
						if(loadingDialog != null) { loadingDialog.dismiss(); }
						Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_change_error), Toast.LENGTH_SHORT).show();
					}
				} catch(Exception e) {
					e.printStackTrace();
					if(loadingDialog != null) { loadingDialog.dismiss(); }
					Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_change_error), Toast.LENGTH_SHORT).show();
				}
			}

			// On transport failure the raw message passed to onFailure is shown as the toast text.
			public void handleError(String errMsg) {
				if(loadingDialog != null) { loadingDialog.dismiss(); }
				Toast.makeText(UserSetActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Works the same way as changePayPassword but sends a single password, with the set-success
	 * and set-error strings.
	 */
	private void setPayPassword(final String rigorousPwd) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().changeMemberPayPasswordByToken(PrefsUtil.getString(this, "account_name"), rigorousPwd), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				handleError((String)o);
			}

			@Override
			public void onSuccess(Object o) {
				handleResult((String)o);
			}

			public void handleResult(String result) {
				try {
					Gson gson = new Gson();
					BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity>() {
					}.getType());
					if(baseEntity != null && baseEntity.getErrorCode() == 0) {
						if(loadingDialog != null) { loadingDialog.dismiss(); }
						Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_set_success), Toast.LENGTH_SHORT).show();
					} else {
						if(loadingDialog != null) { loadingDialog.dismiss(); }
						Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
					}
				} catch(Exception e) {
					e.printStackTrace();
					if(loadingDialog != null) { loadingDialog.dismiss(); }
					Toast.makeText(UserSetActivity.this, getResources().getString(R.string.pay_set_error), Toast.LENGTH_SHORT).show();
				}
			}

			public void handleError(String errMsg) {
				if(loadingDialog != null) { loadingDialog.dismiss(); }
				Toast.makeText(UserSetActivity.this, errMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the server to switch the confirm setting. The status parameter is the switch's new
	 * state, and it is used only afterwards, either to update the session or to revert the switch.
	 */
	private void updateConfirm(final boolean status) {
		try {
			RequestParams params = new RequestParams();
			// Only member_id is sent, and the requested state is not in the request.
			params.put("member_id",
					String.valueOf(AppSession.getInstance().getCurrentMember().getId()));
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().switchConfirm(), params, new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					handleError((String)o);
				}

				@Override
				public void onSuccess(Object o) {
					handleResult((String)o);
				}

				public void handleResult(String result) {
					try {
						Gson gson = new Gson();
						BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity>() {
						}.getType());
						if(baseEntity != null && baseEntity.getErrorCode() == 0) {
							// The session member is updated only after the server confirms, so the
							// next showSwitchStates shows the confirmed value.
							AppSession.getInstance().getCurrentMember().setIs_confirm(status?1:0);
						} else {
							// For example, the user turns the switch on (status true) and the
							// reply has errorCode 1. The switch is set back off and is_confirm
							// keeps its old value.
							dealSwitch.setChecked(!status, false);
						}
					} catch(Exception e) {
						e.printStackTrace();
						dealSwitch.setChecked(!status, false);
					}
				}

				public void handleError(String errMsg) {
					dealSwitch.setChecked(!status, false);
					Toast.makeText(UserSetActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
			dealSwitch.setChecked(!status, false);
		}
	}

	private void updateInputPwd(final boolean status) {
		try {
			RequestParams params = new RequestParams();
			params.put("member_id",
					String.valueOf(AppSession.getInstance().getCurrentMember().getId()));
			// Mirrors updateConfirm, but for payPwdSwitch and the is_inputpwd flag.
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().switchPayPassword(), params, new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(Object o) {
					handleError((String)o);
				}

				@Override
				public void onSuccess(Object o) {
					handleResult((String)o);
				}

				public void handleResult(String result) {
					try {
						Gson gson = new Gson();
						BaseEntity baseEntity = gson.fromJson(result, new TypeToken<BaseEntity>() {
						}.getType());
						if(baseEntity != null && baseEntity.getErrorCode() == 0) {
							// Success stores 1 or 0 in is_inputpwd. Every failure path reverts
							// payPwdSwitch.
							AppSession.getInstance().getCurrentMember().setIs_inputpwd(status?1:0);
						} else {
							payPwdSwitch.setChecked(!status, false);
						}
					} catch(Exception e) {
						e.printStackTrace();
						payPwdSwitch.setChecked(!status, false);
					}
				}

				public void handleError(String errMsg) {
					payPwdSwitch.setChecked(!status, false);
					Toast.makeText(UserSetActivity.this, errMsg, Toast.LENGTH_SHORT).show();
				}
			});
		} catch(Exception e) {
			e.printStackTrace();
			payPwdSwitch.setChecked(!status, false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showSwitchStates();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The sender is matched by identity, so only these two switches trigger server calls.
		if (buttonView == dealSwitch) {
			updateConfirm(isChecked);
		} else if (buttonView == payPwdSwitch) {
			updateInputPwd(isChecked);
		}

	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		// Back finishes the screen. The two password rows start their screens without requesting a
		// result.
		switch (view.getId()) {
		case R.id.activity_usercenter_backview:
			finish();
			break;
		case R.id.activity_usercenter_changeloginpwd:
			intent = new Intent(UserSetActivity.this,
					ChangeLoginPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.activity_usercenter_changepaypwd:
			intent = new Intent(UserSetActivity.this, SetPayPwdActivity.class);
			startActivity(intent);
			break;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onForgetPassword() {

	}

	@Override
	public void onPasswordSet(int status, String newPwd, String oldPwd) {
		// Any shown dialog is dismissed before the status is dispatched. Statuses other than 4000
		// and 4002 do nothing more.
		if (loadingDialog != null){
			loadingDialog.dismiss();
		}
		// 4000：设置支付密码；4002：修改支付密码
		switch (status){
			case 4000:
				// For 4000 only the third argument, oldPwd, is forwarded as the password to set.
				// newPwd is not used.
				setPayPassword(oldPwd);
				break;
			case 4002:
				String oldOriPwd = oldPwd;
				changePayPassword(newPwd, oldOriPwd);
				break;
			default:
				break;
		}
	}
}
