/*
 * Shows one order's details in three fragments, lets staff confirm or cancel it, and prints a
 * receipt over Bluetooth. onCreate takes the order from the extras, and fetchOrder replaces it
 * with the server copy. showOrder then fills the fragments and the bottom bar and starts loadVip,
 * whose result only the receipt uses. Confirm either goes to payOrder directly or first passes a
 * pay-password check (dialog or popup) that ends in payOrder. A successful payOrder calls
 * loadOrder again, so the screen redraws for the new status. The callbacks share the order, vip,
 * payType and payPopup fields.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.fragment.updata.BillCheckoutDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillOrderDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.BillProductDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.PayPwdFragment;
import wxsh.storeshare.util.AppState;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.NumberUtils;
import wxsh.storeshare.util.PrefsUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.view.popup.PasswordLockPopup;
import wxsh.storeshare.view.popup.PayMethodsPopup;

/**
 * Acts as its own listener for taps, the pay-password dialog, the password popup and pay-method
 * selection, so every result lands back in this class.
 */
public class CheckOutBillDetialsActivity extends BaseActivity implements
		View.OnClickListener, PayPwdFragment.PasswordListener,
		PayMethodsPopup.OnPayMethodSelectedListener, PasswordLockPopup.PasswordCallback {

	private LinearLayout backView;
	private LinearLayout printView;
	private LinearLayout bottomView;
	private Button cancelButton;
	private Button confirmButton;
	private TextView titleView;

	/**
	 * Starts as the parcelable from the extras and is replaced by the server copy in fetchOrder.
	 * Back handling, the buttons and printing all read this field, so it is expected to be
	 * non-null once the screen is open.
	 */
	private Order order;
	/**
	 * Held so that a second print tap can cancel a job that has not finished.
	 */
	private PrintTask printTask;
	/**
	 * Created on first use in showPasswordPopup and then reused; every callback that closes it
	 * checks for null first.
	 */
	private PasswordLockPopup payPopup;
	/**
	 * Filled only by a successful loadVip and null until then. PrintTask leaves out the card-type
	 * and card-number lines while it is null.
	 */
	private Vips vip;
	/**
	 * Non-null only when the extras carry "typeid"; in that case leaving the screen also opens
	 * MainActivity.
	 */
	private String typeId;
	private List<PayMethods> payMethods = new ArrayList<>();
	/**
	 * Set to 2 by the confirm button and to 4 by the cancel button. The password callbacks read it
	 * later, so the last button tapped decides the value that reaches payOrder.
	 */
	private int payType = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkout_billdetials);
		// loadOrder reads order right after this, so a caller has to supply an "order" parcelable
		// with an order id.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeId = bundle.getString("typeid");
			order = bundle.getParcelable("order");
		}

		initViews();
		setClickListeners();
		// Views and listeners must exist before the fetch, because showOrder writes to bottomView
		// and confirmButton when the response arrives.
		loadOrder();

	}

	public void initViews() {
		titleView = (TextView) findViewById(R.id.activity_checkout_billdetials_title);
		backView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_backview);
		printView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_printview);
		bottomView = (LinearLayout) findViewById(R.id.activity_checkout_billdetials_bottomview);
		cancelButton = (Button) findViewById(R.id.activity_checkout_billdetials_cancel);
		confirmButton = (Button) findViewById(R.id.activity_checkout_billdetials_confirm);
	}
	
	private void setClickListeners() {
		backView.setOnClickListener(this);
		printView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	private void loadOrder() {
		// Looks the order up again by the id of the current field, so after a payment the same
		// order is reloaded.
		fetchOrder(order.getOrder_id());
	}

	private void fetchOrder(String orderId) {
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getOrder(orderId),
				new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object msg) {
						// A network failure closes the screen, after hiding the loading dialog and
						// showing the message.
						showErrorMessage((String) msg);
					}

					@Override
					public void onSuccess(Object rsp) {
						parseOrderResponse((String) rsp);
					}

					private void parseOrderResponse(String rsp) {
						// Hidden before parsing so that the dialog closes on every outcome,
						// including a parse exception.
						hideLoadingDialog();
						try {
							DataEntity<OrderEntity<Order>> orderEntity = new Gson()
									.fromJson(
											rsp,
											new TypeToken<DataEntity<OrderEntity<Order>>>() {
											}.getType());
							// All four checks must pass. A non-zero errorCode, a missing data
							// block or a missing order shows error_order and closes the screen.
							if (orderEntity != null
									&& orderEntity.getErrorCode() == 0
									&& orderEntity.getData() != null
									&& orderEntity.getData().getOrder() != null) {
								// Stored in the field so that later button taps and printing use
								// the server's version, not the one from the extras.
								order = orderEntity.getData().getOrder();
								showOrder(order);
							} else {
								Toast.makeText(
										CheckOutBillDetialsActivity.this,
										getResources().getString(
												R.string.error_order),
										Toast.LENGTH_SHORT).show();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									CheckOutBillDetialsActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(),
									Toast.LENGTH_SHORT).show();
							// A malformed response also closes the screen; the toast adds the
							// exception message to error_prompt.
							finish();
						}
					}

					private void showErrorMessage(String msg) {
						hideLoadingDialog();
						Toast.makeText(CheckOutBillDetialsActivity.this, msg,
								Toast.LENGTH_SHORT).show();
						finish();
					}
				});
	}

	/**
	 * The fragments and the bottom bar are drawn from this order at once. The member lookup is
	 * asynchronous, so a receipt printed before it returns has no card lines.
	 */
	private void showOrder(Order order) {
		showBillInfo(order);
		showProductInfo(order);
		showOrderInfo(order);
		updateBottomBar(order);
		loadVip(order.getVip_id());
	}

	private void showBillInfo(Order order) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Each section gets the order through its constructor. Calling it again, as happens after
		// a payment, replaces the fragment in the same container.
		Fragment fragment = new BillCheckoutDetialsFragment(order);
		ft.replace(R.id.activity_checkout_billdetials_billinfo, fragment);
		// The response can arrive after the activity saved its state, which is why the commit
		// allows state loss; it is skipped entirely once the manager is destroyed.
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	private void showProductInfo(Order order) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new BillProductDetialsFragment(order);
		ft.replace(R.id.activity_checkout_billdetials_productinfo, fragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	private void showOrderInfo(Order order) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = new BillOrderDetialsFragment(order);
		ft.replace(R.id.activity_checkout_billdetials_orderinfo, fragment);
		if (!getSupportFragmentManager().isDestroyed()) {
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Status 1 or 3 shows the bar with the confirm label, and 2, 4 or 5 hide it. Any other status
	 * leaves the visibility as the layout or an earlier call set it. For example, a confirmed
	 * status-1 order that reloads as status 2 loses the bar.
	 */
	private void updateBottomBar(Order order) {
		if (order.getStatus() == 1) {
			bottomView.setVisibility(View.VISIBLE);
			confirmButton.setText(getResources().getString(
					R.string.text_confirm));
		} else if (order.getStatus() == 3) {
			bottomView.setVisibility(View.VISIBLE);
			confirmButton.setText(getResources().getString(
					R.string.text_confirm));
		} else if (order.getStatus() == 2) {
			bottomView.setVisibility(View.GONE);
		} else if (order.getStatus() == 4) {
			bottomView.setVisibility(View.GONE);
		} else if (order.getStatus() == 5) {
			bottomView.setVisibility(View.GONE);
		}
	}

	/**
	 * Failures and malformed replies are ignored. vip keeps its previous value, and the screen
	 * stays open.
	 */
	private void loadVip(long vipId) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getVip(vipId), new HttpCallbacks.ResponseCallback() {
					@Override
					public void onFailure(Object msg) {
						ignoreError((String) msg);
					}

					@Override
					public void onSuccess(Object rsp) {
						parseVipResponse((String) rsp);
					}

					private void parseVipResponse(String rsp) {
						try {
							DataEntity<VipEntity<Vips>> vipEntity = new Gson()
									.fromJson(
											rsp,
											new TypeToken<DataEntity<VipEntity<Vips>>>() {
											}.getType());
							if (vipEntity != null
									&& vipEntity.getErrorCode() == 0
									&& vipEntity.getData() != null
									&& vipEntity.getData().getVip() != null) {
								vip = vipEntity.getData().getVip();
							}
						} catch (Exception e) {
						}
					}

					private void ignoreError(String msg) {

					}
				});
	}

	/**
	 * payway and checkpw go into the URL built by confirmOrder. Values reaching here: payway 2
	 * (confirm) or 4 (cancel); checkpw 1 after a password step or when cancelling one's own
	 * trusteed order, otherwise 2.
	 */
	private void payOrder(String orderId, int payway, int checkpw) {
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		String url = StoreApi.getInstance().confirmOrder(checkpw, orderId,
				payway);
		HttpManager.getInstance(this).getJson(url, new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object msg) {
				showError((String) msg);
			}

			@Override
			public void onSuccess(Object rsp) {
				parseResultResponse((String) rsp);
			}

			private void parseResultResponse(String rsp) {
				hideLoadingDialog();
				try {
					BaseEntity result = new Gson().fromJson(rsp,
							new TypeToken<BaseEntity>() {
							}.getType());
					// On errorCode 0 the order is fetched again, which rebuilds the fragments and
					// the bottom bar for the new status. Any other code shows an error toast.
					if (result != null && result.getErrorCode() == 0) {
						loadOrder();
					} else {
						Toast.makeText(CheckOutBillDetialsActivity.this,
								result != null ? result.getErrorMessage() : getResources().getString(R.string.error_prompt),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Unlike fetchOrder, a parse failure here only shows a toast and keeps the
					// screen open.
					Toast.makeText(
							CheckOutBillDetialsActivity.this,
							getResources().getString(R.string.error_prompt)
									+ e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}
			}

			private void showError(String msg) {
				hideLoadingDialog();
				Toast.makeText(CheckOutBillDetialsActivity.this, msg,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Asks the server about the account name saved in preferences. An errorCode of 0 opens the
	 * password dialog. Any other code, a network failure or a parse exception opens
	 * SetPayPwdActivity instead, and no payment is sent.
	 */
	private void checkPayPassword() {
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().isMemberPayPasswordSet(
						PrefsUtil.getString(this, "account_name")),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object msg) {
						openSetPayPassword((String) msg);
					}

					@Override
					public void onSuccess(Object rsp) {
						parsePasswordResponse((String) rsp);
					}

					private void parsePasswordResponse(String rsp) {
						try {
							BaseEntity result = new Gson().fromJson(rsp,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (result != null && result.getErrorCode() == 0) {
								showPayPasswordDialog();
							} else {
								startActivity(new Intent(
										CheckOutBillDetialsActivity.this,
										SetPayPwdActivity.class));
							}
						} catch (Exception e) {
							e.printStackTrace();
							startActivity(new Intent(
									CheckOutBillDetialsActivity.this,
									SetPayPwdActivity.class));
						}
					}

					private void openSetPayPassword(String msg) {
						startActivity(new Intent(
								CheckOutBillDetialsActivity.this,
								SetPayPwdActivity.class));
					}
				});
	}

	private void showPayPasswordDialog() {
		// The dialog gets this activity as its context and listener, plus the order's store id as
		// text. A verified password comes back through onPasswordVerified.
		PayPwdFragment mPayPwdFragment = PayPwdFragment.newInstance(this, this,
				String.valueOf(order.getStore_id()));
		mPayPwdFragment.show(getSupportFragmentManager(), "mPayPwdFragment");
	}

	/**
	 * The popup type is 4003 when isForget is true and 4000 otherwise. onPasswordSet switches on
	 * these same two codes, so they must stay in step.
	 */
	private void showPasswordPopup(boolean isForget) {
		if (payPopup == null) {
			payPopup = new PasswordLockPopup(this, this);
		}
		if (isForget) {
			payPopup.setType(4003);
		}else {
			payPopup.setType(4000);
		}
		payPopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Posts the entered password to the URL that StoreApi builds from the saved account name.
	 * Every outcome closes the popup. Only an errorCode of 0 goes on to payOrder with checkpw 1,
	 * using whatever payType the last button set.
	 */
	private void verifyPayPassword(String pwd) {
		RequestParams params = new RequestParams();
		params.put("", pwd);
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().changeStorePayPasswordByPhone(
						PrefsUtil.getString(this, "account_name")), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object msg) {
						showFailure((String) msg);
					}

					@Override
					public void onSuccess(Object rsp) {
						parseVerifyResponse((String) rsp);
					}

					private void parseVerifyResponse(String rsp) {
						try {
							BaseEntity result = new Gson().fromJson(rsp,
									new TypeToken<BaseEntity>() {
									}.getType());
							if (result != null && result.getErrorCode() == 0) {
								if (payPopup != null) {
									payPopup.dismiss();
								}
								// The success toast is shown right after payOrder starts, before
								// its response arrives.
								payOrder(order.getOrder_id(), payType, 1);
								Toast.makeText(
										CheckOutBillDetialsActivity.this,
										getResources()
												.getString(
														R.string.text_passwordpay_setsuccess),
										Toast.LENGTH_SHORT).show();
							} else {
								if (payPopup != null) {
									payPopup.dismiss();
								}
								Toast.makeText(
										CheckOutBillDetialsActivity.this,
										getResources().getString(
												R.string.text_passwordpay_seterror),
										Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (payPopup != null) {
								payPopup.dismiss();
							}
							Toast.makeText(
									CheckOutBillDetialsActivity.this,
									getResources().getString(
											R.string.text_passwordpay_seterror),
									Toast.LENGTH_SHORT).show();
						}
					}

					// A network failure shows the server message and sends no payment.
					private void showFailure(String msg) {
						if (payPopup != null) {
							payPopup.dismiss();
						}
						Toast.makeText(CheckOutBillDetialsActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// This mirrors onKeyDown; keep the two in step. MainActivity opens only when the QR order
		// id equals the order id, or when a typeid extra was given.
		case R.id.activity_checkout_billdetials_backview:
			if (order.getOrder_id() != null
					&& AppState.getInstance().getQrOrderId() != null) {
				if (AppState.getInstance().getQrOrderId()
						.equals(order.getOrder_id())) {
					startActivity(new Intent(context, MainActivity.class));
				}
				// When both ids are known, the screen closes whether or not they match; a typeid
				// extra is checked only when one of them is null.
				finish();
			} else if (typeId != null) {
				startActivity(new Intent(context, MainActivity.class));
				finish();
			} else {
				finish();
			}
			break;
		case R.id.activity_checkout_billdetials_cancel:
			// Cancel always sends payType 4. checkpw is 1 when the order's trustee id equals the
			// logged-in staff id, and 2 otherwise.
			payType = 4;
			if (order.getTrustee_id() == AppState.getInstance().getStaff()
					.getId()) {
				payOrder(order.getOrder_id(), payType, 1);
			} else {
				payOrder(order.getOrder_id(), payType, 2);
			}
			break;
		case R.id.activity_checkout_billdetials_confirm:
			payType = 2;
			// Only an is_inputpwd value of 1 goes through the password check; any other value
			// sends payType 2 with checkpw 2 straight away.
			if (AppState.getInstance().getMember().getIs_inputpwd() == 1) {
				checkPayPassword();
			} else {
				payOrder(order.getOrder_id(), payType, 2);
			}
			break;
		case R.id.activity_checkout_billdetials_printview:
			// Printing starts only when BluetoothUtil reports the adapter and device ready;
			// otherwise the tap does nothing here.
			if (BluetoothUtil
					.checkBluetoothReady(CheckOutBillDetialsActivity.this)) {
				showLoadingMessage(getResources().getString(
						R.string.text_start_print));
				// An unfinished earlier job is cancelled before the field is replaced, so only one
				// task is tracked at a time.
				if (printTask != null
						&& printTask.getStatus() != AsyncTask.Status.FINISHED)
					printTask.cancel(true);
				printTask = new PrintTask();
				printTask.execute();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPasswordVerified(String payPwd) {
		// The dialog has already checked the password, so the payment goes out with checkpw 1 and
		// the current payType.
		payOrder(order.getOrder_id(), payType, 1);
	}

	@Override
	public void onSelectAll() {

	}

	@Override
	public void onUseGesture() {
		// Opens the popup in its 4003 mode, which pays without the server check done by
		// verifyPayPassword.
		showPasswordPopup(true);
	}

	/**
	 * The popup is closed first. Type 4000 sends the repeated entry to verifyPayPassword, and 4003
	 * pays at once with checkpw 1; any other type does nothing.
	 */
	@Override
	public void onPasswordSet(int type, String password, String repeatePassword) {
		if (payPopup != null) {
			payPopup.dismiss();
		}
		switch (type) {
		case 4000:
			verifyPayPassword(repeatePassword);
			break;
		case 4003:
			payOrder(order.getOrder_id(), payType, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onForgetPassword() {
		if (payPopup != null) {
			payPopup.dismiss();
		}
		Bundle extras = new Bundle();
		extras.putParcelable("order", order);
		Intent intent = new Intent();
		intent.setClass(this, ForgetPayPwdActivity.class);
		// Opens ForgetPayPwdActivity and leaves this screen open underneath it.
		startActivity(intent);
	}

	@Override
	public void onPayMethodSelected(PayMethods method) {
		// The toast is shown before the null check, so it appears even when the screen then stays
		// open.
		ToastUtil.showSuccessToast("退单成功");
		if (order == null) {
			Log.e("error","CheckOutBillDetialsActivity,订单为null");
			return;
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (order.getOrder_id() != null
					&& AppState.getInstance().getQrOrderId() != null) {
				if (AppState.getInstance().getQrOrderId()
						.equals(order.getOrder_id())) {
					startActivity(new Intent(context, MainActivity.class));
				}
				finish();
			} else if (typeId != null) {
				startActivity(new Intent(context, MainActivity.class));
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 打印任务
	 */
	private class PrintTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A null order counts as success, so the success toast is shown and the screen
				// closes without printing.
				if (order == null)
					return true;

				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.connect(
								AppState.getInstance().getBluetoothDevice()
										.getAddress());
				StringBuffer mStringBuffer = new StringBuffer();
				// 居中字体加粗
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.writeBytes(BluetoothPrinter.initCommand);
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.writeBytes(BluetoothPrinter.alignCenterCommand);
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.writeBytes(BluetoothPrinter.boldOnCommand);
				mStringBuffer
						.append("***")
						.append(AppState.getInstance().getDefaultStore()
								.getStore_name()).append("***").append("\n");
				// The title is written on its own while bold is on; the body is written only after
				// boldOffCommand, so it prints without bold.
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.write(mStringBuffer.toString());
				mStringBuffer = new StringBuffer();
				mStringBuffer.append("\n");
				mStringBuffer.append("订单号:");
				mStringBuffer.append(order.getOrder_id());
				mStringBuffer.append("\n");
				String time = DateUtil.parseToTimestamp(order.getAdd_time(),
						"yyyy-MM-dd HH:mm:ss");
				mStringBuffer.append("消费时间:");
				mStringBuffer.append(time);
				mStringBuffer.append("\n");
				if (vip != null && !StringUtils.isEmpty(vip.getCardtype_name())) {
					mStringBuffer.append("会员卡类型:");
					mStringBuffer.append(vip.getCardtype_name());
					mStringBuffer.append("\n");
				}
				if (vip != null && !StringUtils.isEmpty(vip.getCard_no())) {
					mStringBuffer.append("卡号:");
					mStringBuffer.append(vip.getCard_no());
					mStringBuffer.append("\n");
				}
				if (!ListViewUtil.isEmpty(order.getItems())) {
					mStringBuffer.append("\n");
					// Each item line reads name:price元 x qty = total元, with price and total
					// rounded to two places. For example, price 12.5 and qty 3 give a total of
					// 37.5.
					for (int i = 0; i < order.getItems().size(); i++) {
						mStringBuffer.append(order.getItems().get(i)
								.getGoods_name());
						mStringBuffer.append(":");
						mStringBuffer.append(NumberUtils.roundDouble(order
								.getItems().get(i).getPrice(), 2));
						mStringBuffer.append("元");
						mStringBuffer.append(" x ");
						mStringBuffer.append(order.getItems().get(i).getQty());
						mStringBuffer.append(" = ");
						mStringBuffer.append(NumberUtils.roundDouble(order
								.getItems().get(i).getQty()
								* order.getItems().get(i).getPrice(), 2));
						mStringBuffer.append("元");
						mStringBuffer.append("\n");
					}
				}
				mStringBuffer.append("\n");
				mStringBuffer.append("合计金额:");
				mStringBuffer.append(NumberUtils.roundDouble(
						order.getAmount_payable(), 2));
				mStringBuffer.append("元");
				mStringBuffer.append("\n");

				// Only for order_type "1", the first payList entry whose pay_id is 99 is printed;
				// later entries with that id are skipped.
				if ("1".equals(order.getOrder_type())) {
					boolean find = false;
					int findindex = -1;
					if (!ListViewUtil.isEmpty(order.getPayList())) {
						for (int i = 0; i < order.getPayList().size(); i++) {
							if (order.getPayList().get(i).getPay_id() == 99L) {
								find = true;
								findindex = i;
								break;
							}
						}
					}
					if (find) {
						mStringBuffer.append(order
								.getPayList().get(findindex).getPay_name()
								+ ":");
						mStringBuffer.append(NumberUtils.roundDouble(order
								.getPayList().get(findindex)
								.getPay_money(), 2));
						mStringBuffer.append("元");
						mStringBuffer.append("\n");
					}
				}

				// The red-packet and coupon lines appear only when their amounts are non-zero.
				if (order.getRedpacket_money() != 0) {
					mStringBuffer.append("红包:");
					mStringBuffer.append(NumberUtils.roundDouble(
							order.getRedpacket_money(), 2));
					mStringBuffer.append("元");
					mStringBuffer.append("\n");
				}
				if (order.getTicket_money() != 0) {
					mStringBuffer.append("优惠券:");
					mStringBuffer.append(NumberUtils.roundDouble(
							order.getTicket_money(), 2));
					mStringBuffer.append("元");
					mStringBuffer.append("\n");
				}

				// For every order type, the first entry whose pay_id is not 99 is printed. For
				// example, pay ids [99, 3, 5] on a type-1 order print the 99 entry and the 3
				// entry. Other types print only the 3 entry, and the 5 entry is never printed.
				boolean find = false;
				int findindex = -1;
				if (!ListViewUtil.isEmpty(order.getPayList())) {
					for (int i = 0; i < order.getPayList().size(); i++) {
						if (order.getPayList().get(i).getPay_id() != 99L) {
							find = true;
							findindex = i;
							break;
						}
					}
				}
				if (find) {
					mStringBuffer.append(order
							.getPayList().get(findindex).getPay_name()
							+ ":");
					mStringBuffer.append(NumberUtils.roundDouble(order
							.getPayList().get(findindex)
							.getPay_money(), 2));
					mStringBuffer.append("元");
					mStringBuffer.append("\n");
				}

				mStringBuffer.append("\n");
				mStringBuffer.append("门店电话:");
				mStringBuffer.append(AppState.getInstance().getDefaultStore()
						.getPhone());
				mStringBuffer.append("\n");
				mStringBuffer.append("地址:");
				mStringBuffer.append(AppState.getInstance().getDefaultStore()
						.getAddress());
				mStringBuffer.append("\n");
				// The trailing line breaks end the receipt with blank lines after the address.
				mStringBuffer.append("\n");
				mStringBuffer.append("\n");
				mStringBuffer.append("\n");
				mStringBuffer.append("\n");
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.writeBytes(BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.writeBytes(BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
						.write(mStringBuffer.toString());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			hideLoadingDialog();
			if (result == true) {
				Toast.makeText(
						CheckOutBillDetialsActivity.this,
						getResources()
								.getString(R.string.text_success_print),
						Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtil
						.checkBluetoothReady(CheckOutBillDetialsActivity.this)) {
					Toast.makeText(
							CheckOutBillDetialsActivity.this,
							String.format(
									getResources().getString(
											R.string.text_error_print),
									AppState.getInstance()
											.getBluetoothDevice().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			BluetoothPrinter.getInstance(CheckOutBillDetialsActivity.this)
					.disconnect();
			finish();
		}
	}
}
