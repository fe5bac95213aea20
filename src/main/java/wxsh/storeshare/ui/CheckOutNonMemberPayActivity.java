/*
 * Settles an existing checkout order for a non-member. It shows the order id, an optional phone
 * number and the total. Staff pick a settlement type (ids 0 and 1 always, plus id 2 after an
 * asynchronous permission check) and, for id 0, a payment method loaded from the server. Choosing
 * a type resets the chosen payment method. submit() picks one of three form posts to the same
 * checkOrder endpoint according to the type id. On success the order may be re-fetched and printed
 * over Bluetooth in a background task, and each path then closes this screen together with the
 * checkout product screen.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.SelectListPopup;

public class CheckOutNonMemberPayActivity extends BaseActivity implements
		View.OnClickListener, NewPayMethodsPopup.OnIndexSelectedListener, SelectListPopup.OnSelectListener {

	/**
	 * Read from the "base_object" extra. initOrderInfo and every submit path dereference it
	 * without a null check, so the launching screen must supply it.
	 */
	private BaseObject orderObject;
	/**
	 * Optional phone from the "phone" extra. When it is empty the name row is hidden and the
	 * receipt skips its phone line.
	 */
	private String phone;
	/**
	 * normalType and creditType are only switch keys for computeAmount. Both give the same rounded
	 * total, and refreshNeedMoney only ever passes normalType.
	 */
	private final int normalType = 20;
	private final int creditType = 21;

	private LinearLayout backView;
	private LinearLayout userNameLayout;
	private TextView userNameText;
	private TextView orderText;
	private TextView wholeText;
	private TextView orderTypeText;
	private SelectListPopup orderTypePopup;
	/**
	 * Entries shown in the order type popup. The id of the entry at orderTypeIndex, not its
	 * position, decides which submit path and which amount display are used.
	 */
	private List<BaseListItem> orderTypes = new ArrayList<BaseListItem>();
	private int orderTypeIndex = 0;
	private LinearLayout contentLayout;
	private View payMethodsLine;
	private TextView payMethodsText;
	/**
	 * Filled by loadPayMethods. payMethodIndex indexes this list, and -1 means no method is
	 * chosen; selectOrderType sets it back to -1 on every type change.
	 */
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	private int payMethodIndex = -1;
	private EditText remarkInput;
	private TextView needMoneyText;
	private TextView submitButton;
	private NewPayMethodsPopup payMethodPopup;
	private LinearLayout scanPayLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutnonmemberpay);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderObject = bundle.getParcelable("base_object");
			if (bundle.containsKey("phone")) {
				phone = bundle.getString("phone");
			}
		}

		// These three calls must run in this order. The view fields are assigned first, listeners
		// are attached next, and initOrderInfo() then fills views that must already exist.
		initViews();
		bindListeners();
		initOrderInfo();
	}

	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_checkoutnonmemberpay_backview);
		userNameLayout = (LinearLayout) findViewById(R.id.activity_checkoutnonmemberpay_usernameview);
		userNameText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_username);
		orderText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_order);
		wholeText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_whole);
		orderTypeText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_ordertype);
		contentLayout = (LinearLayout) findViewById(R.id.activity_checkoutnonmemberpay_contentview);
		payMethodsLine = (View) findViewById(R.id.activity_checkoutnonmemberpay_paymethodsline);
		payMethodsText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_paymethods);
		remarkInput = (EditText) findViewById(R.id.activity_checkoutnonmemberpay_remark);
		needMoneyText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_needmoney);
		submitButton = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_submit);
		// The scan pay row is hidden whenever the order type changes. onIndexSelected shows it
		// only for the one payment method that also disables the submit button.
		scanPayLayout = (LinearLayout) findViewById(R.id.activity_main_scanproviewpay);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		orderTypeText.setOnClickListener(this);
		payMethodsText.setOnClickListener(this);
		scanPayLayout.setOnClickListener(this);
	}

	/**
	 * Must run after initViews. It shows the phone row only for a non-empty phone, writes the
	 * order id and total, builds the type list (which selects the current index), shows the amount
	 * due and starts the payment method request.
	 */
	private void initOrderInfo() {
		if (StringUtils.isEmpty(phone)) {
			userNameLayout.setVisibility(View.GONE);
		} else {
			userNameLayout.setVisibility(View.VISIBLE);
			userNameText.setText(phone);
		}

		orderText.setText(orderObject.getOrderID());
		wholeText
				.setText(String.format(
						getResources().getString(R.string.text_unit_money),
						StringUtils.formatAmount(orderObject.getWhole_money().doubleValue())));
		loadOrderTypes();
		refreshNeedMoney();
		loadPayMethods();
	}

	/**
	 * Requests payment methods with argument 2. Only a response with error code 0 and a non-empty
	 * list replaces payMethods. An error code, an empty list or null data leaves the old list and
	 * the row visibility as they were.
	 */
	private void loadPayMethods() {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getPayments(2),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						try {
							DataEntity<PayMethodsEntity<List<PayMethods>>> entity = new Gson()
									.fromJson(
											result,
											new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
											}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& !ListViewUtil.isEmpty(entity.getData().getPayments())) {
								// The list is cleared before copying so that a repeated load does
								// not duplicate methods.
								payMethods.clear();
								payMethods.addAll(entity.getData().getPayments());
								if (ListViewUtil.isEmpty(payMethods)) { // 显示支付方式
									contentLayout.setVisibility(View.GONE);
									payMethodsLine.setVisibility(View.GONE);
								} else {
									contentLayout.setVisibility(View.VISIBLE);
									payMethodsLine.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							// A parse failure appends the exception message to the generic error
							// prompt instead of crashing the callback.
							Toast.makeText(
									context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String result) {
						Toast.makeText(context, result, Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	// 支付方式选择
	private void showPayMethodPopup() {
		// The popup is built once and reused. Each time it opens it receives the current list and
		// selected index, so the previous choice stays marked.
		if (payMethodPopup == null) {
			payMethodPopup = new NewPayMethodsPopup(this,
					this);
		}
		payMethodPopup.setPayMethods(payMethods, payMethodIndex);
		payMethodPopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		// Dims the activity window to 0.6 alpha while the popup is shown.
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	// 挂帐类型
	private void loadOrderTypes() {
		// Clearing first keeps repeated calls (for example from showOrderTypePopup) from stacking
		// duplicate entries with ids 0 and 1.
		orderTypes.clear();
		BaseListItem item1 = new BaseListItem();
		item1.setName("正常");
		item1.setId(0L);
		orderTypes.add(item1);

		BaseListItem item2 = new BaseListItem();
		item2.setName("签单");
		item2.setId(1L);
		orderTypes.add(item2);

		// The permission check runs asynchronously. The order list starts with ids 0 and 1, and a
		// third item is only added through addFreeOrderType(true).
		PermissionCheckTask task = new PermissionCheckTask(this);
		task.execute("freeOrder");
		// Reapplies the current index, which sets the type label, the amount due and the payment
		// row for the default entry.
		selectOrderType(orderTypeIndex);
	}

	/**
	 * Only a true result appends the entry with id 2. It then reapplies the current index, so the
	 * payment choice is reset even though the selected type does not change.
	 */
	public void addFreeOrderType(boolean free) {
		if (free) {
			BaseListItem item3 = new BaseListItem();
			item3.setName("免单");
			item3.setId(2L);
			orderTypes.add(item3);
			selectOrderType(orderTypeIndex);
		}
	}

	/**
	 * Each type change clears the payment choice and label, re-enables submit and hides the scan
	 * row. Id 1 hides the payment section and shows the full total. Id 2 hides it and shows zero,
	 * so a 58.5 order shows 0 as the amount due. Any other id shows the section only when payment
	 * methods have loaded and shows the full total.
	 */
	private void selectOrderType(int position) {
		orderTypeIndex = position;
		orderTypeText.setText(orderTypes.get(position).getName());
		payMethodIndex = -1;
		payMethodsText.setText("");
		submitButton.setFocusable(true);
		submitButton.setEnabled(true);
		scanPayLayout.setVisibility(View.GONE);
		if (orderTypes.get(position).getId() == 1) {
			contentLayout.setVisibility(View.GONE);
			refreshNeedMoney();
		} else if (orderTypes.get(position).getId() == 2) {
			contentLayout.setVisibility(View.GONE);
			setNeedMoneyText(0);
		} else {
			if (ListViewUtil.isEmpty(payMethods)) {
				contentLayout.setVisibility(View.GONE);
				payMethodsLine.setVisibility(View.GONE);
			} else {
				contentLayout.setVisibility(View.VISIBLE);
				payMethodsLine.setVisibility(View.VISIBLE);
			}
			refreshNeedMoney();
		}
	}

	private void showOrderTypePopup() {
		// If the list was somehow emptied it is rebuilt first, which also reselects the current
		// index.
		if (ListViewUtil.isEmpty(orderTypes)) {
			loadOrderTypes();
		}
		if (orderTypePopup == null) {
			orderTypePopup = new SelectListPopup(this, this);
		}
		orderTypePopup.setAnimationStyle(-1);
		// The drop-down width is based on half of the type label's current width.
		orderTypePopup.adjustWidth(orderTypeText.getWidth() / 2);
		orderTypePopup.setItems(orderTypes);
		orderTypePopup.showAsDropDown(orderTypeText, 0, 0);
	}

	/**
	 * Returns 0 when the order is missing or its total is exactly zero. Otherwise both known keys
	 * return the total rounded to two decimals, and any other key also returns 0.
	 */
	private double computeAmount(int paymentMethod) {
		if (orderObject == null) {
			return 0;
		}
		if (orderObject.getWhole_money().doubleValue()==0) {
			return 0;
		}
		double amount = 0;
		switch (paymentMethod) {
		case normalType:
			amount = CommonUtil.roundDouble(orderObject.getWhole_money().doubleValue(), 2);
			break;
		case creditType:
			amount = CommonUtil.roundDouble(orderObject.getWhole_money().doubleValue(), 2);
			break;
		default:
			break;
		}
		return amount;
	}

	private void refreshNeedMoney() {
		double amount = computeAmount(normalType);
		setNeedMoneyText(amount);
	}

	/**
	 * Zero takes its own branch and passes the number 0 straight into the money format instead of
	 * going through formatAmount.
	 */
	private void setNeedMoneyText(double amount) {
		if (amount == 0) {
			needMoneyText.setText(String.format(
					getResources().getString(R.string.text_unit_money), 0));
		} else {
			needMoneyText.setText(String.format(
					getResources().getString(R.string.text_unit_money),
					StringUtils.formatAmount(amount)));
		}
	}

	@Override
	public void onIndexSelected(int position) {
		payMethodIndex = position;
		if (position != -1) {
			payMethodsText.setText(payMethods.get(position).getPay_name());
			// Selecting the method named "支付宝" disables submit and shows the scan row, so that
			// payment must go through the scan flow started in onClick. Any other method restores
			// submit.
			if (!"支付宝".equals(payMethods.get(position).getPay_name())) {
				submitButton.setFocusable(true);
				submitButton.setEnabled(true);
				scanPayLayout.setVisibility(View.GONE);
			}else {
				submitButton.setFocusable(false);
				submitButton.setEnabled(false);
				scanPayLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_checkoutnonmemberpay_backview:
			finish();
			break;

		case R.id.activity_checkoutnonmemberpay_ordertype:
			showOrderTypePopup();
			break;
		case R.id.activity_checkoutnonmemberpay_paymethods:
			showPayMethodPopup();
			break;
		case R.id.activity_checkoutnonmemberpay_submit:
			submit();
			break;
		// The scan path hands the order id, the total as text, the trimmed memo, type "001" and
		// capture 222 to CaptureActivity. This screen stays open under it.
		case R.id.activity_main_scanproviewpay:
			//支付宝支付
			Bundle bundle = new Bundle();
			bundle.putString("order_id", orderObject.getOrderID());
			bundle.putString("pay_money", String.valueOf(orderObject.getWhole_money()));
			bundle.putString("memo", remarkInput.getText().toString().trim());
			bundle.putString("type", "001");
			bundle.putInt("capture", 222);
			Intent mIntent = new Intent(context,
					CaptureActivity.class);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Dispatches on the selected entry's id: 1 posts a signed order, 2 a free order, and any other
	 * id posts a normal payment.
	 */
	private void submit() {
		if (orderTypes.get(orderTypeIndex).getId() == 1) {
			submitSignOrder();
		} else if (orderTypes.get(orderTypeIndex).getId() == 2) {
			submitFreeOrder();
		} else {
			submitPayment();
		}
	}

	/**
	 * Posts with vip_id and member_id 0, the full total as payable and 0 as paid, and no
	 * pays_json. The loading dialog is hidden in both callbacks.
	 */
	private void submitSignOrder() {
		showLoadingMessage(getResources().getString(R.string.progress_submit));

		RequestParams requestParams = new RequestParams();
		requestParams.put("store_id", String.valueOf(AppSession.getInstance()
				.getStaff().getStore_id()));
		requestParams.put("last_user",
				String.valueOf(AppSession.getInstance().getStaff().getId()));
		requestParams.put("vip_id", String.valueOf(0));
		requestParams.put("member_id", String.valueOf(0));
		requestParams.put("order_id", orderObject.getOrderID());
		requestParams.put("type",
				String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		requestParams.put("order_type", String.valueOf(2));
		requestParams.put("memo", remarkInput.getText().toString().trim());
		requestParams.put("amount_payable", String.valueOf(orderObject.getWhole_money()));
		requestParams.put("amount_payed", String.valueOf(0));

		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), requestParams,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						handleSubmitResult(result);
					}

					public void handleFailure(String result) {
						hideLoadingDialog();
						Toast.makeText(CheckOutNonMemberPayActivity.this,
								result, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same request as the signed order except that member_id is not sent. The type parameter
	 * carries id 2.
	 */
	private void submitFreeOrder() {
		showLoadingMessage(getResources().getString(R.string.progress_submit));

		RequestParams requestParams = new RequestParams();
		requestParams.put("store_id", String.valueOf(AppSession.getInstance()
				.getStaff().getStore_id()));
		requestParams.put("last_user",
				String.valueOf(AppSession.getInstance().getStaff().getId()));
		requestParams.put("vip_id", String.valueOf(0));
		requestParams.put("order_id", orderObject.getOrderID());
		requestParams.put("type",
				String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		requestParams.put("order_type", String.valueOf(2));
		requestParams.put("memo", remarkInput.getText().toString().trim());
		requestParams.put("amount_payable", String.valueOf(orderObject.getWhole_money()));
		requestParams.put("amount_payed", String.valueOf(0));

		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), requestParams,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						handleSubmitResult(result);
					}

					public void handleFailure(String result) {
						hideLoadingDialog();
						Toast.makeText(CheckOutNonMemberPayActivity.this,
								result, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Needs a chosen payment method. Without one a toast is shown, no loading dialog is opened and
	 * nothing is posted. Exceptions while building the request hide the dialog and are only
	 * printed.
	 */
	private void submitPayment() {
		try {
			if (payMethodIndex < 0) {
				Toast.makeText(
						context,
						getResources().getString(
								R.string.dialog_title_paymethods),
						Toast.LENGTH_SHORT).show();
				return;
			}
			showLoadingMessage(getResources().getString(R.string.progress_submit));

			RequestParams requestParams = new RequestParams();
			requestParams.put(
					"store_id",
					String.valueOf(AppSession.getInstance().getStaff()
							.getStore_id()));
			requestParams.put("last_user", String.valueOf(AppSession
					.getInstance().getStaff().getId()));
			requestParams.put("vip_id", String.valueOf(0));
			requestParams.put("order_id", orderObject.getOrderID());
			requestParams.put("type",
					String.valueOf(orderTypes.get(orderTypeIndex).getId()));
			requestParams.put("memo", remarkInput.getText().toString().trim());

			List<JsonObject> pays_json = new ArrayList<JsonObject>();
			// With a method chosen this always adds exactly one entry, paying the whole total with
			// that method.
			if (!ListViewUtil.isEmpty(payMethods) && payMethodIndex > -1) {
				JsonObject pay = new JsonObject();
				pay.addProperty("pay_id",String.valueOf(payMethods.get(payMethodIndex).getId()));
				pay.addProperty("pay_name", payMethods.get(payMethodIndex).getPay_name());
				pay.addProperty("pay_money",String.valueOf(orderObject.getWhole_money()));
				pays_json.add(pay);
			}
			// The list's toString joins the objects inside brackets. One entry for a 30.5 order
			// gives [{"pay_id":"7","pay_name":"...","pay_money":"30.5"}] when the method id is 7.
			requestParams.put("pays_json", pays_json.toString());
			requestParams.put("order_type", String.valueOf(2));
			requestParams.put("amount_payable", String.valueOf(orderObject.getWhole_money()));
			// Unlike the signed and free paths, paid equals payable here, because the single
			// method covers the full total.
			requestParams.put("amount_payed",String.valueOf(orderObject.getWhole_money()));

			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().checkOrder(), requestParams,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onFailure(Object obj) {
							handleFailure((String) obj);
						}

						@Override
						public void onSuccess(Object obj) {
							handleSuccess((String) obj);
						}

						public void handleSuccess(String result) {
							handleSubmitResult(result);
						}

						public void handleFailure(String result) {
							hideLoadingDialog();
							Toast.makeText(CheckOutNonMemberPayActivity.this,
									result, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * The loading dialog is hidden first. A null entity or a non-zero error code shows nothing and
	 * keeps the screen open, so staff can try again.
	 */
	private void handleSubmitResult(String result) {
		hideLoadingDialog();
		BaseEntity entity = new Gson().fromJson(result,
				new TypeToken<BaseEntity>() {
				}.getType());
		if (entity != null && entity.getErrorCode() == 0) {
			if (StringUtils.isEmpty(entity.getSuccessMessage())) {
				// An empty success message falls back to a fixed toast.
				Toast.makeText(context, "操作成功！！！", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(this, entity.getSuccessMessage(),
						Toast.LENGTH_SHORT).show();
			}
			// Printing runs only when every Bluetooth session check passes. Otherwise the screen
			// closes at once, and if bill printing is on but the printer is not ready the user is
			// also told there is no printer.
			if (AppSession.getInstance().isBillPrinting()) {
				if (AppSession.getInstance().isBluetoothOn()
						&& AppSession.getInstance().isReady()
						&& AppSession.getInstance().getBluetoothDevice() != null) {
					showLoadingMessage(getResources().getString(
							R.string.text_start_print));
					printReceipt();
				} else {
					finishToCheckoutProduct();
					Toast.makeText(
							this,
							getResources().getString(
									R.string.error_no_bluetooth),
							Toast.LENGTH_SHORT).show();
				}
			} else {
				finishToCheckoutProduct();
			}
		}
	}

	/**
	 * Kept so that a print still running from an earlier success is cancelled before a new one
	 * starts.
	 */
	private PrintReceiptTask printTask;

	/**
	 * Fetches the stored order so the receipt can list its items and amounts. A failed request, a
	 * bad response or a parse error hides the dialog and closes the screen without printing.
	 */
	private void printReceipt() {
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getOrder(orderObject.getOrderID()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String result) {
						try {
							DataEntity<OrderEntity<Order>> entity = new Gson()
									.fromJson(
											result,
											new TypeToken<DataEntity<OrderEntity<Order>>>() {
											}.getType());
							if (entity != null && entity.getErrorCode() == 0
									&& entity.getData() != null
									&& entity.getData().getOrder() != null) {
								if (printTask != null
										&& printTask.getStatus() != AsyncTask.Status.FINISHED) {
									printTask.cancel(true);
								}
								printTask = new PrintReceiptTask(entity
										.getData().getOrder());
								printTask.execute();
							} else {
								hideLoadingDialog();
								finishToCheckoutProduct();
							}
						} catch (Exception e) {
							e.printStackTrace();
							hideLoadingDialog();
							finishToCheckoutProduct();
							Toast.makeText(
									CheckOutNonMemberPayActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
					}

					public void handleFailure(String result) {
						hideLoadingDialog();
						Toast.makeText(CheckOutNonMemberPayActivity.this,
								result, Toast.LENGTH_SHORT).show();
						finishToCheckoutProduct();
					}
				});
	}

	/**
	 * Runs the Bluetooth connect and the writes off the UI thread. Any exception during connect or
	 * write makes the result false, and onPostExecute then reports the outcome, disconnects and
	 * closes the screen.
	 */
	private class PrintReceiptTask extends AsyncTask<String, Integer, Boolean> {

		private Order order;

		public PrintReceiptTask(Order order) {
			this.order = order;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).connect(
						AppSession.getInstance().getBluetoothDevice()
								.getAddress());
				// The header is written in its own buffer after the init, centre and bold
				// commands, so only the store name line is centred and bold.
				StringBuffer buffer = new StringBuffer();

				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).writeBytes(
						BluetoothPrinter.initCommand);
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).writeBytes(
						BluetoothPrinter.alignCenterCommand);
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).writeBytes(
						BluetoothPrinter.boldOnCommand);
				buffer.append("***")
						.append(AppSession.getInstance().getDefaultStore()
								.getStore_name()).append("***").append("\n");
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).write(
						buffer.toString());

				StringBuffer product = new StringBuffer();
				product.append("\n");
				if (!StringUtils.isEmpty(phone)) {
					product.append("手机号:").append(phone).append("\n");
				}
				product.append("结账类型:")
						.append(orderTypes.get(orderTypeIndex).getName())
						.append("\n");
				// A payment line is printed only for type id 0. With no method chosen, index 0 is
				// used, so the first listed method is printed.
				if (orderTypes.get(orderTypeIndex).getId() == 0) {
					int tempIndex = payMethodIndex < 0 ? 0 : payMethodIndex;
					if (!ListViewUtil.isEmpty(payMethods)
							&& tempIndex <= payMethods.size()) {
						PayMethods methods = payMethods.get(tempIndex);
						product.append("支付方式:").append(methods.getPay_name())
								.append("\n");
					}
				}

				product.append("订单号:").append(orderObject.getOrderID())
						.append("\n");
				product.append("消费时间:").append(DateUtil.getCurrentDateTime())
						.append("\n");
				product.append("\n");

				// Each item prints as name:price元 x qty = subtotal元. A price of 12.5 with qty 2
				// prints a subtotal of 25 after two-decimal rounding.
				if (order != null) {
					if (!ListViewUtil.isEmpty(order.getItems())) {
						// 项目
						for (int i = 0; i < order.getItems().size(); i++) {
							product.append(order.getItems().get(i)
									.getGoods_name());
							product.append(":");
							product.append(CommonUtil.roundDouble(order
									.getItems().get(i).getPrice(), 2));
							product.append("元");
							product.append(" x ");
							product.append(order.getItems().get(i).getQty());
							product.append(" = ");
							product.append(CommonUtil.roundDouble(
									order.getItems().get(i).getPrice()
											* order.getItems().get(i).getQty(),
									2));
							product.append("元");
							product.append("\n");
						}
						product.append("\n");
					}
					
					// The three totals come from the fetched order, not from orderObject, so they
					// show what the server recorded.
					product.append("消费金额:");
					product.append(CommonUtil.roundDouble(order.getTotal_amount(),2));
					product.append("元");
					product.append("\n");
					product.append("应付金额:");
					product.append(CommonUtil.roundDouble(order.getAmount_payable(),2));
					product.append("元");
					product.append("\n");
					product.append("实付金额:");
					product.append(CommonUtil.roundDouble(order.getAmount_payed(),2));
					product.append("元");
					product.append("\n");
					product.append("\n");
				}

				product.append("门店电话:")
						.append(AppSession.getInstance().getDefaultStore()
								.getPhone()).append("\n");
				product.append("地址:")
						.append(AppSession.getInstance().getDefaultStore()
								.getAddress()).append("\n");
				// Four trailing newlines feed paper past the tear edge.
				product.append("\n").append("\n").append("\n").append("\n");
				// Bold is turned off before the body is written, so the body text prints in normal
				// weight.
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).writeBytes(
						BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).writeBytes(
						BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(
						CheckOutNonMemberPayActivity.this).write(
						product.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			hideLoadingDialog();
			if (result) {
				Toast.makeText(
						CheckOutNonMemberPayActivity.this,
						getResources().getString(R.string.text_success_print),
						Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtil.checkBluetoothReady(CheckOutNonMemberPayActivity.this)) {
					Toast.makeText(
							CheckOutNonMemberPayActivity.this,
							String.format(getResources().getString(
									R.string.text_error_print), AppSession
									.getInstance().getBluetoothDevice()
									.getName()), Toast.LENGTH_SHORT).show();
				}
			}
			BluetoothPrinter.getInstance(CheckOutNonMemberPayActivity.this)
					.disconnect();
			finishToCheckoutProduct();
		}

	}

	@Override
	public void onSelect(int orderType, int position) {
		selectOrderType(position);
	}

	/**
	 * Sets the static reload flag on CheckoutDemoActivity, finishes the first
	 * CheckoutProductActivity found in the activity stack and then this screen, so the user
	 * returns past the product step.
	 */
	private void finishToCheckoutProduct() {
		CheckoutDemoActivity.needReload = true;
		ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
		finish();
	}

}
