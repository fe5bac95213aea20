/*
 * Shows one food-service bill and lets the user pay, refund or print it. The parcelable "order"
 * extra supplies an order_sn, and loadOrderDetail fetches the full order from the server. That
 * order is handed to up to four detail fragments, and updateButtons sets the bottom buttons from
 * its status. Confirm reaches submitOrderPay either directly or behind a password check;
 * charge-back opens a refund-method sheet that calls refundOrder. The order and vip fields are
 * shared by every step: order is replaced on each successful load, vip is filled only for a
 * non-zero vip_id, and printing and the password checks read both.
 */
package wxsh.storeshare.ui.food_accounts;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.widget.ActionSheetDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.PayConfirmEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.ForgetPayPwdActivity;
import wxsh.storeshare.ui.MainActivity;
import wxsh.storeshare.ui.fragment.updata.BillChargeBackShowFragment;
import wxsh.storeshare.ui.fragment.updata.BillCheckoutDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillOrderDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillProductDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.PayPwdFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.EncryptUtils;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.view.popup.PasswordLockPopup;

/**
 * 餐饮账单详情
 */
public class CheckOutBillDetailsFoodAccountActivity extends BaseActivity implements
		View.OnClickListener, PayPwdFragment.PasswordListener, PasswordLockPopup.PasswordCallback {

	/**
	 * View fields bound in initViews. initViewState and updateButtons switch the visibility of
	 * printView, bottomView and chargeBackButton.
	 */
	private LinearLayout backView;
	private LinearLayout printView;
	private LinearLayout bottomView;
	private Button cancelButton;
	private Button confirmButton;
	private Button chargeBackButton;
	private TextView titleView;
	
	/**
	 * Starts as the intent extra, of which only order_sn is read, and is replaced by the server
	 * copy in loadOrderDetail. It must be non-null by the time onCreate calls loadOrder, and every
	 * click handler, the password callbacks and onKeyDown read it.
	 */
	private Order order;
	/**
	 * Holds the latest print job, so a new print request can cancel one that has not finished.
	 */
	private PrintTask printTask;
	/**
	 * Created on first use in showPasswordPopup and reused after that. It stays null until then,
	 * which is why each dismiss call is guarded.
	 */
	private PasswordLockPopup payPwdPopup;
	/**
	 * Null until loadVip succeeds. verifyPayPwd sends an empty vip_id while it is null, and
	 * PrintTask passes it to the printer as it stands.
	 */
	private Vips vip;
	private List<PayMethods> payMethods = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_billdetials_food_account);

		// Without extras, order stays null.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			order = extras.getParcelable("order");
		}
		// The views are bound before listeners and default states touch them. loadOrder runs last
		// because its callbacks update those views.
		initViews();
		setListeners();
		initViewState();
		loadOrder();
	}

	/**
	 * Binds every view field. It must run before setListeners and
	 * initViewState, which dereference them.
	 */
	public void initViews() {
		titleView = (TextView) findViewById(R.id.activity_checkout_billdetials_title);
		backView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_backview);
		printView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_printview);
		bottomView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_bottomview);
		cancelButton = (Button) findViewById(R.id.activity_checkout_billdetials_cancel);
		confirmButton = (Button) findViewById(R.id.activity_checkout_billdetials_confirm);
		chargeBackButton = (Button) findViewById(R.id.activity_checkout_bill_details_charge_back);
	}

	/**
	 * All five clickable views route to onClick, which dispatches on the view id.
	 */
	private void setListeners() {
		backView.setOnClickListener(this);
		printView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		chargeBackButton.setOnClickListener(this);
	}

	/**
	 * Defaults shown until the server order arrives. updateButtons may then hide printView or show
	 * the charge-back button.
	 */
	private void initViewState() {
		printView.setVisibility(View.VISIBLE);
		chargeBackButton.setVisibility(View.GONE);
		titleView.setText("账单详情");
	}

	/**
	 * Reuses the current order's order_sn. It is called again after a successful confirm so the
	 * panels and buttons reflect the new status.
	 */
	private void loadOrder() {
		loadOrderDetail(order.getOrder_sn());
	}
	

	/**
	 * The order_sn is sent as form field order_id. A non-cancelable loading dialog covers the
	 * request. Every failure path finishes the activity, because the screen has nothing to show
	 * without an order.
	 */
	private void loadOrderDetail(final String orderId){
		showLoadingDialog("加载中...", false);
		
		RequestParams params = new RequestParams();
		params.put("order_id", orderId);
		
		String url = StoreApi.getInstance().getOrderByPlateUrl();
		// The Object overloads cast to String and forward to the String overloads. The same
		// pattern repeats in every request below.
		HttpManager.getInstance(this).postForm(url,params,new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				onSuccess((String) t);
			}

			@SuppressWarnings("unchecked")
			public void onSuccess(String succResult) {
				hideLoadingDialog();
				try {
					DataEntity<OrderEntity<Order>> dataEntity = new Gson().fromJson(succResult,
							new TypeToken<DataEntity<OrderEntity<Order>>>() {}.getType());
					// Only an errorCode of 0 with non-null data and order counts as success. Any
					// other reply, or a Gson parse exception, shows a toast and closes the screen.
					if(dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null && dataEntity.getData().getOrder() != null){
						order = dataEntity.getData().getOrder();
						showOrder(order);
					} 
					else {
						Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.error_order), Toast.LENGTH_SHORT).show();
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
					finish();
				}
			}
			@Override
			public void onFailure(Object t) {
				onFailure((String) t);
			}
			
			public void onFailure(String error) {
				hideLoadingDialog();
				Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
				finish();
			}
		});
	}
	/**
	 * Fills the fragment containers, then the buttons. A vip_id of 0 means no member, so loadVip
	 * is skipped and vip stays null.
	 */
	private void showOrder(Order order) {
		showCheckoutDetail(order);
		showProductDetail(order);
		showOrderDetail(order);
		showChargeBack(order);
		updateButtons(order);
		
		if(0 != order.getVip_id()){
			loadVip(order.getVip_id());
		}
	}
	/**
	 * replace rather than add, so a reload after confirm does not stack fragments.
	 * commitAllowingStateLoss tolerates a callback that arrives after the state was saved. The
	 * commit is skipped once the fragment manager is destroyed, for example when the activity
	 * finished while the request was in flight.
	 */
	private void showCheckoutDetail(Order order) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.activity_checkout_billdetials_billinfo, new BillCheckoutDetialsFragment(order));
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
	/**
	 * Same replace-and-guarded-commit pattern, for the product list container.
	 */
	private void showProductDetail(Order order) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.activity_checkout_billdetials_productinfo,
				new BillProductDetialsFragment(order));
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
	/**
	 * Same pattern, for the order info container.
	 */
	private void showOrderDetail(Order order) {
		FragmentTransaction transaction = getSupportFragmentManager()
			.beginTransaction();
		transaction.replace(R.id.activity_checkout_billdetials_orderinfo, new BillOrderDetialsFragment(order));
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
	}
	private void showChargeBack(Order order){
		// The charge-back panel is added only for type 3 or status 5. In any other case the
		// container is not touched.
		if(null != order && (order.getType() == 3 || order.getStatus() == 5)){
			FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
			transaction.replace(R.id.activity_checkout_billdetials_chargeback_info, new BillChargeBackShowFragment(order));
			if (!getSupportFragmentManager().isDestroyed()) {
				transaction.commitAllowingStateLoss();	
			}
		}
	}
	private void updateButtons(Order order) {
		// Charge-back is hidden first and shown again only for statuses 2 and 5. Statuses 1 and 3
		// show the bottom bar with confirm text, and 4 hides it. Example: status 2 hides the bar
		// and shows an enabled charge-back button. Status 5 also hides print and shows charge-back
		// greyed and disabled. Any other status leaves the bar and print view as they were.
		chargeBackButton.setVisibility(View.GONE);
		if(order.getStatus() == 1){
			bottomView.setVisibility(View.VISIBLE);
			confirmButton.setText(getResources().getString(R.string.text_confirm));
		}else if(order.getStatus() == 3){
			bottomView.setVisibility(View.VISIBLE);
			confirmButton.setText(getResources().getString(R.string.text_confirm));
		}else if(order.getStatus() == 2){
			bottomView.setVisibility(View.GONE);
			chargeBackButton.setVisibility(View.VISIBLE);
		}else if(order.getStatus() == 4){
			bottomView.setVisibility(View.GONE);
		}else if(order.getStatus() == 5){
			printView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			
			chargeBackButton.setVisibility(View.VISIBLE);
			chargeBackButton.setEnabled(false);
			chargeBackButton.setClickable(false);
			chargeBackButton.setBackgroundColor(Color.parseColor("#939598"));
		}
	}
	/**
	 * A GET request whose only effect is to store vip. Parse errors are swallowed and leave vip
	 * null; a network failure shows a toast.
	 */
	private void loadVip(final long vip_id) {
		showLoadingDialog("加载中...", false);
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getVip(vip_id),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object o) {
						onFailure((String) o);
					}

					@Override
					public void onSuccess(Object o) {
						onSuccess((String) o);
					}

					@SuppressWarnings("unchecked")
					public void onSuccess(String succResult) {
						hideLoadingDialog();
						try {
							DataEntity<VipEntity<Vips>> dataEntity = new Gson().fromJson(
									succResult,
									new TypeToken<DataEntity<VipEntity<Vips>>>() {
									}.getType());
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& null != dataEntity.getData()
									&& null != dataEntity.getData()
											.getVip()) {
								vip = dataEntity.getData().getVip();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(String failResult) {
						hideLoadingDialog();
						showToast(failResult);
					}

				});
	}
	/**
	 * Form field order_id carries bd_pay_id, not the order id. This is the one payment call,
	 * reached from confirm directly, after verifyPayPwd, from the popup callbacks and after
	 * setPayPassword.
	 */
	private void submitOrderPay(String order_sn, String bd_pay_id){
		showLoadingDialog(getResources().getString(R.string.progress_submit), false);
		
		RequestParams params = new RequestParams();
		params.put("order_sn", order_sn);
		params.put("order_id", bd_pay_id);
		
		String url = StoreApi.getInstance().confirmOrderServices();
		
		HttpManager.getInstance(this).postForm(url,params,new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				onSuccess((String) t);
			}

			public void onSuccess(String succResult) {
				hideLoadingDialog();
				try {
					BaseEntity baseEntity = new Gson().fromJson(succResult,
							new TypeToken<BaseEntity>() {}.getType());
					// After a successful confirm the order is reloaded, which refreshes the status
					// panels and buttons. A non-zero errorCode closes the loading dialog and shows
					// the error.
					if(baseEntity != null && baseEntity.getErrorCode() == 0){
						loadOrder();//重新加载订单
					} else {
						Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, baseEntity != null ? baseEntity.getErrorMessage() : getResources().getString(R.string.error_prompt), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object t) {
				onFailure((String) t);
			}
			
			public void onFailure(String failMsg) {
				try {
					// The failure text is tried as JSON. For example {"errorCode":500} gives
					// getString "500", and a fixed connection message replaces the text. A
					// non-JSON message throws JSONException, which is printed, and the raw text is
					// shown.
					JSONObject jsonError = new JSONObject(failMsg);
					String errorCode = jsonError.getString("errorCode");
					if(StringUtils.isEquals(errorCode,"500")){
						failMsg = "服务器连接失败！";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideLoadingDialog();
				Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, failMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Reached only when the member requires password input. It posts an empty form. errorCode 0
	 * opens the password dialog, and any other reply or a parse error shows the generic submit
	 * error.
	 */
	private void verifyPayPwdSetting(){
		showLoadingDialog("加载中...", false);
		
		RequestParams params = new RequestParams();
		
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().comparisonStorePaymentPassword(),params,new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				onSuccess((String) t);
			}

			@SuppressWarnings("unchecked")
			public void onSuccess(String succResult) {
				hideLoadingDialog();
				try {
					DataEntity<BaseEntity> dataEntity = new Gson().fromJson(succResult,
							new TypeToken<DataEntity<BaseEntity>>() {}.getType());
					if(dataEntity != null && dataEntity.getErrorCode() == 0){
						showPayPwdDialog();
					}else{
						showSubmitError("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showSubmitError("");
				}
			}

			@Override
			public void onFailure(Object t) {
				onFailure((String) t);
			}
			
			public void onFailure(String error) {
				hideLoadingDialog();
				ToastUtil.showMessage(error);
			}
		});
	}

	private void showPasswordPopup(boolean isConfirm){
		// 密码验证相关
		if (payPwdPopup == null) {
			payPwdPopup = new PasswordLockPopup(this, this);
		}
		if(isConfirm){
			payPwdPopup.setType(4003);
		} else {
			payPwdPopup.setType(4000);
		}
		payPwdPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}
	//设置支付密码
	private void setPayPassword(String pwd) {
		// Called from onPasswordSet for type 4000 with the first entered password.
		showLoadingDialog("加载中...", false);

		// The stored account_name travels in the URL, the new password in the POST body.
		String url = StoreApi.getInstance().changeStorePayPasswordByPhone(PrefsUtil.getString(this, "account_name"));
		RequestParams params = new RequestParams();
		params.put("", pwd);
		HttpManager.getInstance(this).postForm(url,params,new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				onSuccess((String) t);
			}

			public void onSuccess(String succResult) {
				hideLoadingDialog();
				try {
					BaseEntity baseEntity = new Gson().fromJson(succResult,
							new TypeToken<BaseEntity>() {}.getType());
					// On success the popup is dismissed, payment is submitted and a success toast
					// follows. Every outcome, including parse and network failures, dismisses the
					// popup.
					if(baseEntity != null && baseEntity.getErrorCode() == 0){
						if (payPwdPopup != null) {
							payPwdPopup.dismiss();
						}
						submitOrderPay(order.getOrder_sn(),order.getBd_pay_id());
						Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.text_passwordpay_setsuccess), Toast.LENGTH_SHORT).show();
					} else {
						if (payPwdPopup != null) {
							payPwdPopup.dismiss();
						}
						Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (payPwdPopup != null) {
						payPwdPopup.dismiss();
					}
					Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, getResources().getString(R.string.text_passwordpay_seterror), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object t) {
				onFailure((String) t);
			}
			
			public void onFailure(String error) {
				hideLoadingDialog();
				if (payPwdPopup != null) {
					payPwdPopup.dismiss();
				}
				Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 弹出支付密码输入框
	 */
	private void showPayPwdDialog(){
		// Inflated with no parent because it becomes the dialog window's whole content.
		RelativeLayout alertDialogLayout = (RelativeLayout) LayoutInflater.from(this).
				inflate(R.layout.fragmen_dialog_paypwd_for_food, null);
		final Dialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
		// The content is set on the window after show(). If getWindow() returns null, the method
		// returns and leaves the bare dialog showing.
		dialog.show();
		if(dialog.getWindow() == null){
			return;
		}
		dialog.getWindow().setContentView(alertDialogLayout);
		//允许弹出软键盘
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		                           | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
		                           | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		final EditText passwordEdit = (EditText) alertDialogLayout.findViewById(R.id.fragmen_dialog_paypwd_pwd);
		
		Button confirmBtn = (Button) alertDialogLayout.findViewById(R.id.fragmen_dialog_paypwd_confirm);
		Button cancelBtn = (Button) alertDialogLayout.findViewById(R.id.fragmen_dialog_paypwd_cancel);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty input keeps the dialog open with a toast. Otherwise the encrypted text
				// goes to verifyPayPwd and the dialog closes before the server answers. A wrong
				// password then needs another tap on confirm.
				String passwordNew = passwordEdit.getText().toString();
				if(StringUtils.isEmpty(passwordNew)){
					 ToastUtil.showMessage("请输入密码");
					 return;
				}
				String pwd = EncryptUtils.encrypt(passwordNew);
				verifyPayPwd(pwd);
				KeyboardUtils.hideKeyboard(passwordEdit, CheckOutBillDetailsFoodAccountActivity.this);
				dialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				KeyboardUtils.hideKeyboard(passwordEdit, CheckOutBillDetailsFoodAccountActivity.this);
				dialog.dismiss();
			}
		});
		// Focus and keyboard are requested last, after the listeners are attached and the content
		// is set.
		passwordEdit.requestFocus();
		KeyboardUtils.showKeyboard(passwordEdit, this);
	}
	/**
	 * 显示提交错误提示语
	 */
	private void showSubmitError(String error){
		// Hides the loading dialog itself, so callers can use it from any branch. An empty message
		// falls back to the generic submit-order error string.
		hideLoadingDialog();
		if(StringUtils.isEmpty(error)){
			Toast.makeText(this, getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 效验输入的密码是否正确，传入的密码已加密
	 */
	private void verifyPayPwd(String pwd){
		showLoadingDialog("加载中...", false);
		
		RequestParams params = new RequestParams();
		//如果会员未绑定，则传递一个空的Id进去即可
		params.put("vip_id", String.valueOf(vip == null || vip.getId() == 0 ? "" : vip.getId()));
		params.put("pwd",pwd);
		
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().comparisonVipPaymentPassword(),params,new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object t) {
				onSuccess((String) t);
			}

			@SuppressWarnings("unchecked")
			public void onSuccess(String succResult) {
				hideLoadingDialog();
				try {
					DataEntity<PayConfirmEntity> dataEntity = new Gson().fromJson(succResult,
							new TypeToken<DataEntity<PayConfirmEntity>>() {}.getType());
					// Two levels are checked. The outer errorCode reports the request and the
					// inner PayConfirmEntity errorCode reports the password. Only both at 0
					// submits payment. A non-zero inner code shows the server's message, and an
					// outer failure shows the generic error.
					if(dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null){
						if(dataEntity.getData().getErrorCode() == 0){
							submitOrderPay(order.getOrder_sn(),order.getBd_pay_id());
						}else{
				    		ToastUtil.showMessage(dataEntity.getData().getErrorMessage());
						}
					}else{
						showSubmitError("");
					}
				} catch (Exception e) {
					e.printStackTrace();
					showSubmitError("");
				}
			}

			@Override
			public void onFailure(Object t) {
				onFailure((String) t);
			}
			
			public void onFailure(String error) {
				hideLoadingDialog();
				ToastUtil.showMessage(error);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Back and cancel both simply finish the activity.
		switch (v.getId()) {
			case R.id.activity_checkout_billdetials_backview:
				finish();
				break;
			case R.id.activity_checkout_billdetials_cancel:
				finish();
				break;
			case R.id.activity_checkout_billdetials_confirm:
				// When the member's is_inputpwd is 1, payment goes verifyPayPwdSetting, then
				// showPayPwdDialog, then verifyPayPwd, then submitOrderPay. Otherwise it is
				// submitted at once.
				if(AppSession.getInstance().getMember().getIs_inputpwd()==1){
					//需要输入密码
					verifyPayPwdSetting();
					return;
				}
				submitOrderPay(order.getOrder_sn(),order.getBd_pay_id());
				break;
			case R.id.activity_checkout_billdetials_printview:
				showLoadingMessage(getResources().getString(R.string.text_start_print));
				// An unfinished earlier print is cancelled with interruption. An AsyncTask
				// instance runs only once, so each print needs a new task.
				if (printTask != null && printTask.getStatus() != AsyncTask.Status.FINISHED) {
					printTask.cancel(true);
				}
				printTask = new PrintTask();
				printTask.execute();
				break;
			case  R.id.activity_checkout_bill_details_charge_back: //退款
				// Orders paid by card get a single refund choice; all others get six. In both
				// cases the full amount_payed is passed as both pay_money and payed_money.
				if("卡支付".equals(order.getOrderpay())){
					final String[] stringItems = {"会员卡"};
					final ActionSheetDialog dialog  = new ActionSheetDialog(this, stringItems, null);
					dialog.title(getString(R.string.food_account_choose_refund_way_text));
					dialog.isTitleShow(true).show();
					// A null controller turns off the sheet's item animation.
					dialog.layoutAnimation((LayoutAnimationController) null);
					dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
						@Override
						public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The sheet has one item, so position is 0 and stringItems[0] becomes
							// pay_name.
							refundOrder(order.getOrder_sn(), stringItems[position],99,order.getAmount_payed(),order.getAmount_payed());//卡付款退款
							dialog.dismiss();
						}
					});
					dialog.setOnCancelClickL(new com.flyco.dialog.listener.OnCancelClickL() {
						@Override
						public void onCancelClick() {
						}
					});
				}else{
					final String[] stringItems = {"支付宝", "现金", "美团支付","微信", "银行卡","抵用券"};
					final ActionSheetDialog dialog  = new ActionSheetDialog(this, stringItems, null);
					dialog.title(getString(R.string.food_account_choose_refund_way_text));
					dialog.isTitleShow(true).show();
					dialog.layoutAnimation((LayoutAnimationController) null);
					dialog.setOnOperItemClickL(new com.flyco.dialog.listener.OnOperItemClickL() {
						@Override
						public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
							// position indexes stringItems, so the label order and the case order
							// must stay in step. Each case passes its own pay_id.
							switch (position){
								case 0://支付宝
									refundOrder(order.getOrder_sn(), stringItems[position],11,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								case 1: //现金
									refundOrder(order.getOrder_sn(), stringItems[position],6,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								case 2://美团支付
									refundOrder(order.getOrder_sn(), stringItems[position],13,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								case 3: //微信
									refundOrder(order.getOrder_sn(), stringItems[position],10,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								case 4://银行卡
									refundOrder(order.getOrder_sn(), stringItems[position],8,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								case 5://抵用券
									refundOrder(order.getOrder_sn(), stringItems[position],12,order.getAmount_payed(),order.getAmount_payed());
									dialog.dismiss();
									break;
								default:
									refundOrder(order.getOrder_sn(), null,0,0,0);
									dialog.dismiss();
									break;
							}
						}
					});
					dialog.setOnCancelClickL(new com.flyco.dialog.listener.OnCancelClickL() {
						@Override
						public void onCancelClick() {
						}
					});
				}
				break;
			default:
				break;
		}
	}
	/**
	 * Prints on a background thread and reports on the UI thread. The activity finishes once the
	 * result is reported, whether printing succeeded or failed.
	 */
	private class PrintTask extends AsyncTask<Integer, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Integer... params) {
			try {
				// A null order counts as success and prints nothing. Any exception from the
				// printer is reported as false.
				if(null == order){
					return true;
				}
				BluetoothPrinter printer = BluetoothPrinter.getInstance(CheckOutBillDetailsFoodAccountActivity.this);
				printer.printOrder(order, vip);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoadingDialog();
			// A failure shows a toast only when Bluetooth checks as ready. The toast formats the
			// session device's name into the message.
			if (result) {
				Toast.makeText(CheckOutBillDetailsFoodAccountActivity.this,
						getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtil
						.checkBluetoothReady(CheckOutBillDetailsFoodAccountActivity.this)) {
					Toast.makeText(
							CheckOutBillDetailsFoodAccountActivity.this,
							String.format(getResources().getString(R.string.text_error_print),
									AppSession.getInstance()
											.getBluetoothDevice().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			CheckOutBillDetailsFoodAccountActivity.this.finish();
		}
	}
	/**
	 * The popup has verified the password, so payment is submitted directly.
	 */
	@Override
	public void onPasswordVerified(String password) {
		submitOrderPay(order.getOrder_sn(),order.getBd_pay_id());
	}
	@Override
	public void onUseGesture() {
		// Opens the popup with type 4003, which onPasswordSet answers by submitting payment.
		showPasswordPopup(true);
	}
	@Override
	public void onPasswordSet(int type, String softPassword, String firstPwd) {
		// The popup is closed before dispatching, so neither branch has to close it.
		if (payPwdPopup != null) {
			payPwdPopup.dismiss();
		}
		// Dispatches on the type set in showPasswordPopup. Any other type just closes the popup.
		switch (type) {
			case 4000:
				setPayPassword(firstPwd);
				break;
			case 4003:
				submitOrderPay(order.getOrder_sn(),order.getBd_pay_id());
				break;
			default:
				break;
		}
	}
	@Override
	public void onForgetPassword() {
		// Closes the popup and opens ForgetPayPwdActivity. This screen stays underneath it.
		if(null != payPwdPopup){
			payPwdPopup.dismiss();
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("order",order);
		Intent intent=new Intent();
		intent.setClass(this, ForgetPayPwdActivity.class);
		startActivity(intent);
	}

	/**
	 * The body is {order_id, pay_list:[{pay_id, pay_name, pay_money, payed_money}]}, with every
	 * value sent as a string. Example: amount_payed 58.5 refunded with the second option sends
	 * pay_id "6" and pay_money "58.5". A whole amount such as 58 is sent as "58.0".
	 */
	private void refundOrder(String order_id ,String pay_name,int pay_id,double pay_money,double payed_money){
		showLoadingDialog("加载中...", false);

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("order_id", order_id);
			JSONArray jsonArray = new JSONArray();
			JSONObject object1 = new JSONObject();
			object1.put("pay_id", String.valueOf(pay_id));   // 11 支付宝 10微信 6现金  8 银行卡
			object1.put("pay_name", pay_name);		//对应的支付方式的名称 如现金 微信
			object1.put("pay_money", String.valueOf(pay_money));	 //金额
			object1.put("payed_money", String.valueOf(payed_money));    //已付金额
			jsonArray.put(object1);
			jsonObject.put("pay_list",jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpManager.getInstance(context).postJsonBody(
				StoreApi.getInstance().refundOrder(), jsonObject,
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object o) {
						onFailure((String) o);
					}

					@Override
					public void onSuccess(Object o) {
						onSuccess((String) o);
					}

					@SuppressWarnings("unchecked")
					public void onSuccess(String succResult) {
						hideLoadingDialog();
						try {
							DataEntity<BaseEntity> dataEntity = new Gson().fromJson(
									succResult,
									new TypeToken<DataEntity<BaseEntity>>() {
									}.getType());
							// Success needs both the outer and inner errorCode at 0, and then the
							// screen closes. Otherwise a failure toast appears and the screen
							// stays open.
							if (dataEntity != null
									&& dataEntity.getErrorCode() == 0
									&& dataEntity.getData() != null
									&& dataEntity.getData().getErrorCode() == 0) {
								ToastUtil.show("退单成功");
								finish();
							} else {
								ToastUtil.show("退单失败");
							}
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					public void onFailure(String failMsg) {
						hideLoadingDialog();
						Toast.makeText(context, failMsg, Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed. MainActivity is started first only when the session QR
			// order id equals the order's order_id.
			if(order.getOrder_id() != null && AppSession.getInstance().getQrOrderId() != null){
				if(AppSession.getInstance().getQrOrderId().equals(order.getOrder_id())){
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
			} else {
				finish();
			}
			return true;
		}
		// Keys other than back get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
