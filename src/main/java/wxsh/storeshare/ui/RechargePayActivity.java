/*
 * Takes the recharge packages and member passed in by the launching screen, shows the member, the
 * package total and the amount due, and lets staff pick a payment method and submit the recharge.
 * onCreate reads the extras, binds the views, fills them and starts an asynchronous fetch of
 * payment methods into payMethods. The payment popup calls back onIndexSelected, which for two
 * named methods requests a pre-order whose order id, amount and item JSON feed the QR and scan
 * buttons. Submitting posts the recharge, then re-fetches the member, prints a receipt over
 * Bluetooth in a background task and closes the screen. The packages list, payMethods,
 * selectedPayIndex and the totalMoney/payableMoney pair are shared by all of these steps.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import wxsh.storeshare.beans.Packages;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Rechanges;
import wxsh.storeshare.beans.RechargePrintBean;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.PackagesAdapter2;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuWholeListView;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * Acts as the click listener for every bound view and as the callback target of both the
 * payment-method popup and the coupon popup.
 */
public class RechargePayActivity extends BaseActivity implements View.OnClickListener,
		NewPayMethodsPopup.OnIndexSelectedListener,
		TicketPopup.TicketPopupListener {

	private LinearLayout backView;      //返回的View
	private TextView nameView;          //客户名
	private SwipeMenuWholeListView packagesList;
	private TextView packagesMoneyView;     //套餐面值总价
	private LinearLayout couponLayout;
	private View couponLine;
	private TextView couponText;        //获取优惠券
	private LinearLayout redBagLayout;  //红包钱数部分
	private View redBagLine;
	private EditText redBagEdit;        //红包输入框
	private TextView redBagAvailableView;   //可用金额
	private TextView payMethodView;	    //支付方式
	private EditText remarkEdit;        //备注输入框
	private LinearLayout bottomLayout;
	private TextView totalMoneyView;    //付款总额
	private TextView submitView;        //确认充值按钮

	private PackagesAdapter2 packagesAdapter;
	private NewPayMethodsPopup payMethodDialog;
	private TicketPopup couponDialog;

	private List<Packages> packages = new ArrayList<Packages>();
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	private List<Ticket> tickets = new ArrayList<Ticket>();

	/**
	 * Read from the "result" extra; when it is 3, a confirmed recharge hands the refreshed member
	 * back to the caller as RESULT_OK.
	 */
	private int resultMode;
	/**
	 * Upper bound checked by RedBagWatcher; onCreate sets it to 0 and the shown code never raises
	 * it, so any positive entry is reset to 0.
	 */
	private double maxRedBagMoney;
	private double totalMoney;       //总金额
	/**
	 * Amount due: totalMoney minus redBagMoney minus the selected ticket's money, clamped at 0 by
	 * updateTotalMoney.
	 */
	private double payableMoney;
	/**
	 * -1 means no payment method is chosen yet; while it is -1, submitRecharge opens the payment
	 * popup instead of posting.
	 */
	private int selectedPayIndex = -1;
	/**
	 * Index into tickets; once updateCouponView has inserted the "no coupon" entry, index 0 points
	 * at it and deducts 0.
	 */
	private int selectedTicketIndex = 0;
	private double redBagMoney;
	private Vips vip;

	private PrintTask printTask;
	RedBagWatcher redBagWatcher;
	/**
	 * Filled only by a successful requestPreOrder response, so it is null until then and the QR
	 * and scan screens receive null.
	 */
	private String orderId;
	private LinearLayout qrCodeView;
	private LinearLayout  scanView;
	/**
	 * Holds the JSON array text built by the latest requestPreOrder call and is passed on to the
	 * QR and scan screens.
	 */
	private String itemsJson;
	private int payMode = 0 ; //支付方式  如果是支付宝的支付则为 0  如果是招行的支付则为1；
	private String payedMoney;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rechargepay);

		// With no extras at all, packages stays the empty list and vip stays null, so fillViews
		// returns before touching any view.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			packages.clear();
			packages = bundle.getParcelableArrayList("recharges");
			vip = bundle.getParcelable("vips");
			// Dereferences vip, so whenever extras exist they must carry a "vips" parcelable.
			Log.i("----foodAccount", "onCreate: " + vip.getEnd_money());
			resultMode = bundle.getInt("result");
			// Without a "money" extra both totals are 0, so the screen shows 0 due and submits 0
			// whatever packages are selected.
			if(bundle.containsKey("money"))
					payableMoney = totalMoney = bundle.getDouble("money");
			else {
				totalMoney = 0;
				payableMoney = 0;
			}
		}
		// These are reset before fillViews calls updateTotalMoney, so payable starts as totalMoney
		// with no deduction.
		redBagMoney = 0;
		maxRedBagMoney = 0;

		// findViews binds the view fields. It must run before bindListeners and fillViews, which
		// use those fields.
		findViews();
		bindListeners();
		fillViews();
		// Only the first page is requested, and the fetch runs asynchronously, so payMethods can
		// still be empty if the payment popup is opened immediately.
		loadPayMethods(1);

		// Runs after fillViews, so the coupon and red bag rows start hidden; updateCouponView
		// shows the coupon rows again only after a ticket is picked.
		couponLayout.setVisibility(View.GONE);
		couponLine.setVisibility(View.GONE);
		couponText.setVisibility(View.GONE);           //去除现金卷

		redBagLayout.setVisibility(View.GONE);
		redBagLine.setVisibility(View.GONE);
		redBagEdit.setVisibility(View.GONE);           //去除红包输入
	}


	public void findViews() {
		backView = (LinearLayout) findViewById(R.id.activity_rechargepay_backview);
		nameView = (TextView) findViewById(R.id.activity_rechargepay_name);
		packagesList = (SwipeMenuWholeListView) findViewById(R.id.activity_rechargepay_swipemenulistview);
		packagesMoneyView = (TextView) findViewById(R.id.activity_rechargepay_packagesmoney);
		couponLayout = (LinearLayout) findViewById(R.id.activity_rechargepay_couponview);
		couponLine = (View) findViewById(R.id.activity_rechargepay_couponline);
		couponText = (TextView) findViewById(R.id.activity_rechargepay_coupon);
		redBagLayout = (LinearLayout) findViewById(R.id.activity_rechargepay_redbagview);
		redBagLine = (View) findViewById(R.id.activity_rechargepay_redbagline);
		redBagEdit = (EditText) findViewById(R.id.activity_rechargepay_redbagmoney);
		redBagAvailableView = (TextView) findViewById(R.id.activity_rechargepay_redbag_availablemoney);
		payMethodView = (TextView) findViewById(R.id.activity_rechargepay_paymethods);
		remarkEdit = (EditText) findViewById(R.id.activity_rechargepay_remark);
		bottomLayout = (LinearLayout) findViewById(R.id.activity_rechargepay_bottomview);
		totalMoneyView = (TextView) findViewById(R.id.activity_rechargepay_totalmoney);
		submitView = (TextView) findViewById(R.id.activity_rechargepay_submit);
		qrCodeView = (LinearLayout) findViewById(R.id.activity_opencard_Rechargemessagesd);  //扫二维码
		scanView = (LinearLayout) findViewById(R.id.activity_main_scanview_rechargeactive);  //被扫
	}

	/**
	 * Every click is routed into onClick and told apart by view id. The watcher is created once
	 * because setRedBagText must detach and reattach that same instance.
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		nameView.setOnClickListener(this);
		couponText.setOnClickListener(this);
		payMethodView.setOnClickListener(this);
		submitView.setOnClickListener(this);
		qrCodeView.setOnClickListener(this);
		scanView.setOnClickListener(this);

		if (redBagWatcher == null)
			redBagWatcher = new RedBagWatcher();
		redBagEdit.addTextChangedListener(redBagWatcher);
	}

	/**
	 * Fetches one page of payment methods. On errorCode 0 with a non-empty list it replaces
	 * payMethods; an empty list leaves the earlier contents in place, and parse errors appear as a
	 * toast with the exception message.
	 */
	private void loadPayMethods(int page) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getPayments(page),
				new ResponseCallback() {
					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String obj) {
						try {
							Gson gson = new Gson();
							DataEntity<PayMethodsEntity<List<PayMethods>>> result = gson.fromJson(
									obj,
									new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {}.getType());
							if (result != null && result.getErrorCode() == 0 && result.getData() != null) {
								if (!ListViewUtil.isEmpty(result.getData().getPayments())) {
									payMethods.clear();
									payMethods.addAll(result.getData().getPayments());
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Shows the member name with the phone in parentheses when a phone is present, e.g. name "N"
	 * and phone "P" give "N( P )", then sets the amount due, the package list and the package
	 * total.
	 */
	private void fillViews() {
		if(vip == null) return;
		String name = vip.getMember_name();
		if (!StringUtils.isBlank(vip.getPhone()))
			name += "( " + vip.getPhone() + " )";
		nameView.setText(name);

		updateTotalMoney();
		setupPackagesList();               //加载套餐列表
		refreshPackagesMoney();
	}

	/**
	 * Creates the adapter only once; later calls just push the current list into it.
	 */
	private void setupPackagesList() {
		if (packagesAdapter == null) {
			packagesAdapter = new PackagesAdapter2(this, packages);
			packagesList.setAdapter(packagesAdapter);
		} else
			packagesAdapter.setItems(packages);
	}

	/**
	 * Sums money times count over packages whose isSelected is 1; e.g. 100×2 and 50×1 selected
	 * give 250. This is display only, since the amount submitted comes from totalMoney.
	 */
	private void refreshPackagesMoney() {
		double money = 0;
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).getIsSelected() == 1 ) {
				money += packages.get(i).getMoney() * packages.get(i).getCount();   //面值*数量=总金额
			}
		}
		packagesMoneyView.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(money)));
	}
	/**
	 * Hides the three coupon views when there are no tickets; otherwise shows them, makes sure the
	 * list starts with the "no coupon" entry, shows the money of the ticket at index and
	 * recomputes the amount due.
	 */
	private void updateCouponView(int index) {
		if (ListViewUtil.isEmpty(tickets)) {
			couponLayout.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
		} else {
			couponLayout.setVisibility(View.VISIBLE);
			couponLine.setVisibility(View.VISIBLE);
			couponText.setVisibility(View.VISIBLE);

			// Checks the first id so that repeated calls never insert a second "no coupon" entry.
			if (tickets.get(0).getId() != -1) {
				Ticket ticket = new Ticket();
				ticket.setTicket_name("不使用优惠券");
				ticket.setId(-1);
				ticket.setTicket_id(-1);
				ticket.setTicket_money(0);
				tickets.add(0, ticket);
			}

			couponText.setText(String.format(getResources().getString(R.string.text_unit_money), tickets.get(index).getTicket_money()));
			updateTotalMoney();
		}
	}

	/**
	 * Parses the red bag field after each edit. Blank text and a value equal to the stored one are
	 * ignored. A value above maxRedBagMoney or above payableMoney is replaced by 0 with a toast,
	 * and the result is stored and the amount due recomputed. Non-numeric text throws inside the
	 * try and leaves redBagMoney unchanged.
	 */
	class RedBagWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			try {
				String money = s.toString().trim();
				if (!StringUtils.isBlank(money)) {
					double redBagMoney = Double.parseDouble(money);
					if (redBagMoney != RechargePayActivity.this.redBagMoney) {
						if (redBagMoney > maxRedBagMoney) {
							setRedBagText(0);
							Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_redbag_money), Toast.LENGTH_SHORT).show();
							redBagMoney = 0;
						}

						// payableMoney already has the previous red bag and ticket deducted; e.g.
						// total 100 with 30 stored gives 70, so a new entry of 80 is reset to 0.
						if (redBagMoney > payableMoney) {
							setRedBagText(0);
							Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_redbag_total), Toast.LENGTH_SHORT).show();
							redBagMoney = 0;
						}

						RechargePayActivity.this.redBagMoney = redBagMoney;
						updateTotalMoney();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only acts for 0. It detaches the watcher while writing "0.0" so the write does not re-enter
	 * afterTextChanged, then reattaches it.
	 */
	private void setRedBagText(double redBagMoney) {
		if (redBagMoney == 0) {
			redBagEdit.removeTextChangedListener(redBagWatcher);
			redBagEdit.setText(String.valueOf(redBagMoney));
			redBagEdit.addTextChangedListener(redBagWatcher);
		}
	}

	/**
	 * Example: total 200, red bag 0 and selected ticket 30 give 170; a ticket worth 250 would give
	 * -50, which is clamped to 0. The ticket is read at selectedTicketIndex, so that index must
	 * lie inside tickets.
	 */
	private void updateTotalMoney() {
		payableMoney = totalMoney - redBagMoney;
		if (!ListViewUtil.isEmpty(tickets)) {
			payableMoney -= tickets.get(selectedTicketIndex).getTicket_money();
		}
		if (payableMoney <= 0)
			payableMoney = 0;
		totalMoneyView.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(payableMoney)));
	}

	/**
	 * Reuses one popup, passes it the current selection and dims the window to 0.6 alpha behind
	 * it.
	 */
	private void showCouponDialog() {
		if (couponDialog == null)
			couponDialog = new TicketPopup(this, this);
		couponDialog.setTickets(tickets, selectedTicketIndex);
		couponDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Same pattern as the coupon popup; selectedPayIndex changes only when the popup calls
	 * onIndexSelected.
	 */
	private void showPayMethodDialog() {
		if (payMethodDialog == null)
			payMethodDialog = new NewPayMethodsPopup(this, this);
		payMethodDialog.setPayMethods(payMethods, selectedPayIndex);
		payMethodDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Posts the recharge once a payment method is chosen and at least one package is selected. The
	 * submit button is disabled for the duration of the request, and a response with errorCode 0
	 * passes its order id on to onRechargeConfirmed.
	 */
	private synchronized void submitRecharge() {
		try {
			if (selectedPayIndex == -1) {
				showPayMethodDialog();
				return;
			}

			showLoadingMessage(getResources().getString(R.string.progress_submit));
			RequestParams params = new RequestParams();
			params.put("token", AppSession.getInstance().getLoginToken());
			params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			params.put("member_id", String.valueOf(vip.getMember_id()));
			params.put("vip_id", String.valueOf(vip.getId()));


			// money_payable and total_money both carry the pre-deduction total; money_payabled
			// carries the amount after red bag and coupon.
			params.put("money_payable", String.valueOf(totalMoney));
			params.put("money_payabled", String.valueOf(payableMoney));
			params.put("total_money", String.valueOf(totalMoney));
			params.put("free_integral", "0");
			params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			params.put("memo",remarkEdit.getText().toString().trim());

			if (payMethods.get(selectedPayIndex) != null) {
				params.put("pay_id", String.valueOf(payMethods.get(selectedPayIndex).getId()));
				params.put("pay_name", String.valueOf(payMethods.get(selectedPayIndex).getPay_name()));
			}

			List<JsonObject> list = new ArrayList<JsonObject>();
			for (int i = 0; i < packages.size(); i++) {
				if (packages.get(i).getIsSelected() == 1) {
					JsonObject obj = new JsonObject();
					obj.addProperty("package_id", String.valueOf(packages.get(i).getId()));
					obj.addProperty("price", String.valueOf(packages.get(i).getMoney()));
					obj.addProperty("qty", String.valueOf(packages.get(i).getCount()));
					// total_price is count times price; e.g. qty 2 at price 100 gives 200.
					obj.addProperty("total_price", String.valueOf(packages.get(i).getCount() * packages.get(i).getMoney()));

					// Packages of type "002" also send their extra amount, and a blank extra
					// reason is sent as "0".
					if ("002".equals(packages.get(i).getType())){ // 002代表有加送的套餐额度
						obj.addProperty("extra_money", String.valueOf(packages.get(i).getExtra_money()));
						obj.addProperty("extra_reson", StringUtils.isBlank(packages.get(i).getExtra_reson())?"0":packages.get(i).getExtra_reson());
					}

					list.add(obj);
				}
			}
			// With nothing selected, the loading dialog is closed again and no request is sent.
			if (list.isEmpty()){
				hideLoadingDialog();
				Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Blocks repeat taps while the request is in flight; the success handler, the failure
			// handler and the outer catch each turn the button back on.
			submitView.setFocusable(false);
			submitView.setEnabled(false);
			// JsonArray-style text is produced because List.toString joins each JsonObject's JSON
			// with commas inside brackets, e.g. [{"package_id":"5",...}].
			params.put("items_json", list.toString());

			HttpManager.getInstance(this).postForm(StoreApi.getInstance().addRecharge(), params, new ResponseCallback() {
				@Override
				public void onFailure(Object obj) {
					handleFailure((String) obj);
				}

				@Override
				public void onSuccess(Object obj) {
					handleSuccess((String) obj);
				}

				public void handleSuccess(String obj) {
					hideLoadingDialog();
					submitView.setFocusable(true);
					submitView.setEnabled(true);

					try {
						Gson gson = new Gson();
						DataEntity<Rechanges> result = gson.fromJson(obj, new TypeToken<DataEntity<Rechanges>>() {}.getType());
						if (result != null && result.getErrorCode() == 0) {
							onRechargeConfirmed(result.getData().getOrderID());
						} else
							Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_send), Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(RechargePayActivity.this, getResources().getString(R.string.error_send) + e.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}

				public void handleFailure(String error) {
					hideLoadingDialog();
					submitView.setFocusable(true);
					submitView.setEnabled(true);
					Toast.makeText(RechargePayActivity.this, error, Toast.LENGTH_SHORT).show();
				}
			});
		} catch (Exception e) {
			submitView.setFocusable(true);
			submitView.setEnabled(true);
			e.printStackTrace();
		}
	}

	/**
	 * Re-fetches the member so the receipt shows the balance after the recharge. Only a complete
	 * member response prints and, for resultMode 3, sets the result; every other path still closes
	 * the screen with the success toast, because the recharge was already accepted.
	 */
	private void onRechargeConfirmed(final String orderId) {
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getVip(vip.getId()),
				new ResponseCallback() {
					@Override
					public void onFailure(Object obj) {
						handleFailure((String) obj);
					}

					@Override
					public void onSuccess(Object obj) {
						handleSuccess((String) obj);
					}

					public void handleSuccess(String obj) {
						// 重新获取会员信息
						try {
							Gson gson = new Gson();
							DataEntity<VipEntity<Vips>> v = gson.fromJson(obj, new TypeToken<DataEntity<VipEntity<Vips>>>() {}.getType());
							if (v != null && v.getErrorCode() == 0 && v.getData() != null && v.getData().getVip() != null) {
								vip = v.getData().getVip();
								// 获取交易信息，在这里进行更新信息
								RechargePrintBean printBean = buildPrintBean(orderId);
								startPrint(printBean);
								// The caller started this screen in mode 3 and receives the
								// refreshed member in the result intent, while the session flag
								// records that the recharge was paid.
								if (resultMode == 3) {
									AppSession.getInstance().setRechargePaid(true);
									Intent intent = new Intent();
									intent.putExtra("vips", vip);
									setResult(RESULT_OK, intent);
								}
								finish();
								Toast.makeText(RechargePayActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
							} else {
								finish();
								Toast.makeText(RechargePayActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							finish();
							Toast.makeText(RechargePayActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
						}
					}

					public void handleFailure(String error) {
						finish();
						Toast.makeText(RechargePayActivity.this, "充值成功！", Toast.LENGTH_SHORT).show();
					}
				});
	}


	/**
	 * Cancels an earlier task that is still running, so only one task writes to the printer; the
	 * loading message is cleared in onPrintFinished.
	 */
	private void startPrint(RechargePrintBean printBean) {
		showLoadingMessage(getResources().getString(R.string.text_start_print));
		if (printTask != null && printTask.getStatus() != AsyncTask.Status.FINISHED)
			printTask.cancel(true);
		printTask = new PrintTask(printBean);
		printTask.execute();
	}

	/**
	 * Writes the receipt on a background thread. It returns true when printing completes or is
	 * skipped, and false on any exception; either way onPostExecute runs on the UI thread.
	 */
	private class PrintTask extends
			AsyncTask<String, Integer, Boolean> {
		private RechargePrintBean printBean;

		public PrintTask(RechargePrintBean printBean) {
			this.printBean = printBean;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// A missing bean or a blank order id skips printing but still returns true, so the
				// printer is disconnected and the screen closes.
				if( null == printBean )
					return true;

				if(StringUtils.isBlank(printBean.getPayOrderId()))
					return true;

				//正式连接打印机
				BluetoothPrinter.getInstance(RechargePayActivity.this).connect("00:11:22:33:44:55");
				StringBuffer sb = new StringBuffer();
				StringBuffer sb1 = new StringBuffer();

				//write 头部打印格式
				//重置打印机
				BluetoothPrinter.getInstance(RechargePayActivity.this).writeBytes(BluetoothPrinter.initCommand);
				//居中
				BluetoothPrinter.getInstance(RechargePayActivity.this).writeBytes(BluetoothPrinter.alignCenterCommand);
				//开启粗体
				BluetoothPrinter.getInstance(RechargePayActivity.this).writeBytes(BluetoothPrinter.boldOnCommand);

				// The store name is the only text written while centred bold is on, e.g.
				// "***Store***" followed by a newline.
				sb1.append("***").append(AppSession.getInstance().getDefaultStore().getStore_name()).append("***").append("\n");
				BluetoothPrinter.getInstance(RechargePayActivity.this).write(sb1.toString());

				sb.append("\n");
				sb.append("会员名称:");
				sb.append(printBean.getMemberName());
				sb.append("\n");
				sb.append("交易单号:");
				sb.append(printBean.getPayOrderId());
				sb.append("\n");
				sb.append("实体卡号:");
				sb.append(printBean.getRealCardNo());
				sb.append("\n");
				sb.append("交易时间:");
				sb.append(printBean.getPrintTime());
				sb.append("\n");
				sb.append("--------------------------");
				sb.append("\n");
				sb.append("充值套餐:");
				sb.append("\n");
				sb.append("原价\u3000\u3000\u3000数量\u3000\u3000\u3000金额\u3000\u3000\u3000");
				sb.append("\n");
				sb.append("--------------------------");
				sb.append("\n");
				// Each package prints its name, then price, quantity and their product separated
				// by runs of ideographic spaces to line up under the header row.
				for (Packages p : printBean.getPackages()) {
					sb.append(p.getPackage_name());
					sb.append("\n");
					sb.append(p.getMoney() + "\u3000\u3000\u3000" + p.getCount() + "\u3000\u3000\u3000" + p.getMoney() * p.getCount() + "\u3000");
					sb.append("\n");
					// The two extra lines print only when the package's extra reason is non-null;
					// an empty reason still prints them.
					if (p.getExtra_reson()!=null){
					sb.append("加送：  \u3000 "+p.getExtra_money());
					sb.append("\n");
					sb.append("加送原因： "+p.getExtra_reson());
					sb.append("\n");}
					sb.append("--------------------------");
					sb.append("\r\n");
				}

				// The total printed is buildPrintBean's sum of the selected packages, not the
				// amount due after red bag and coupon.
				sb.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000总价：" + printBean.getTotalMoney());
				sb.append("\n");
				sb.append("\u3000\u3000\u3000\u3000\u3000\u3000\u3000付款方式：" + printBean.getPayType() + "\n");
				sb.append("----------------------------\n");
				sb.append("收款员：\u3000"+printBean.getStaffName()+"\n");
				sb.append("会员余额：" + printBean.getMemberEndMoney() + "\n");
				// The memo comes from the refreshed member record, not from the remark field; a
				// null or empty memo prints a placeholder.
				sb.append("备注："+( printBean.getMemo()!=null && !"".equals(printBean.getMemo()) ? printBean.getMemo():"无")+"\n");
				sb.append("\u3000\u3000\u3000\u3000\u3000谢谢您的光临"+"\n\n");

				sb.append("\n");
				sb.append("\n");
				sb.append("\n");
				sb.append("\n");

				Log.i("foodaccount_print", "doInBackground: " + sb);
				// Bold is turned off before the body is written, so only the header line prints in
				// bold.
				BluetoothPrinter.getInstance(RechargePayActivity.this).writeBytes(BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(RechargePayActivity.this).writeBytes(BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(RechargePayActivity.this).write(sb.toString());
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			onPrintFinished(result);
		}

		/**
		 * Runs whether printing succeeded or failed: it clears the loading message, drops the
		 * printer connection and closes the screen.
		 */
		protected void onPrintFinished(Boolean result) {
			hideLoadingDialog();
			//打印结束断开与打印机的连接
			BluetoothPrinter.getInstance(RechargePayActivity.this).disconnect();
			finish();
		}

	}

	/**
	 * Collects the order id, the staff account, the name of the chosen payment method, the
	 * selected packages and their total, plus member fields when vip is set. It needs
	 * selectedPayIndex to be a valid index into payMethods.
	 */
	private RechargePrintBean buildPrintBean(String orderId) {
		RechargePrintBean printBean = new RechargePrintBean();
		printBean.setPayOrderId(orderId);
		printBean.setStaffName(AppSession.getInstance().getStaff().getAccount());
		printBean.setPayType(String.valueOf(payMethods.get(selectedPayIndex).getPay_name()));

		List<Packages> list=new ArrayList<>();
		// Summed as a float, so 100×2 plus 50 gives the string "250.0".
		float total = 0;
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).getIsSelected() == 1) {
				list.add(packages.get(i));
				total += packages.get(i).getCount() * packages.get(i).getMoney();
			}
		}
		printBean.setTotalMoney(String.valueOf(total));

		printBean.setPackages(list);

		if (vip != null) {
			printBean.setMemberName(vip.getMember_name());
			printBean.setMemberEndMoney(String.valueOf(vip.getEnd_money()));
			printBean.setPrintTime(DateUtil.getCurrentDateTime());
			printBean.setRealCardNo(vip.getCard_no());       //实体卡号
			printBean.setMemo(vip.getMemo());
		}
		return printBean;
	}




	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_rechargepay_backview:
				finish();
				break;
			// Tapping the name dials the member directly through ACTION_CALL, which needs the
			// phone-call permission; no phone means nothing happens.
			case R.id.activity_rechargepay_name:
				if (StringUtils.isBlank(vip.getPhone()))
					return;
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + vip.getPhone())));
				break;
			case R.id.activity_rechargepay_coupon:
				showCouponDialog();
				break;
			case R.id.activity_rechargepay_paymethods:
				showPayMethodDialog();
				break;
			case R.id.activity_rechargepay_submit:
				submitRecharge();
				break;
			// Hands the pre-order's order id, amount and item JSON to the QR screen; these are
			// null until requestPreOrder has succeeded.
			case R.id.activity_opencard_Rechargemessagesd:  //扫二维码支付
				Bundle bundle1=new Bundle();
				bundle1.putString("order_id",orderId);
				bundle1.putInt("code", 103);
				bundle1.putString("pay_money",payedMoney);
				bundle1.putString("goods",itemsJson);
				bundle1.putString("type","002");
				bundle1.putString("typestatues", "001");
				bundle1.putInt("capture",222);
				Intent intent1=new Intent(this, QrCodeActivity.class);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				break;
			// Passes payMode as well, so the capture screen knows which of the two pre-order
			// payment methods applies.
			case R.id.activity_main_scanview_rechargeactive:
				Bundle bundle=new Bundle();
				bundle.putString("order_id",orderId);
				bundle.putString("pay_money",payedMoney);
				bundle.putString("memo",remarkEdit.getText().toString().trim());
				bundle.putString("vip_id",String.valueOf(vip.getId()));
				bundle.putString("member_id",String.valueOf(vip.getMember_id()));
				bundle.putString("type","002");
				bundle.putString("items_json",itemsJson);
				bundle.putString("order_name",vip.getMember_name());
				bundle.putInt("payment_use",payMode);
				bundle.putInt("capture",222);
				Intent intent=new Intent(this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Stores the chosen index. The first checked name sets payMode 0, shows both the QR and scan
	 * views and requests a pre-order. The second sets payMode 1, shows only the scan view and
	 * requests a pre-order. Any other method hides both views. Every branch re-enables submit, and
	 * -1 changes nothing else.
	 */
	@Override
	public void onIndexSelected(int index) {
		selectedPayIndex = index;
		if (index != -1){
			payMethodView.setText(payMethods.get(index).getPay_name());    //选择支付类型
			if("支付宝".equals(payMethods.get(index).getPay_name())){
				payMode=0;
				submitView.setFocusable(true);
				submitView.setEnabled(true);
				qrCodeView.setVisibility(View.VISIBLE);          //二维码
				scanView.setVisibility(View.VISIBLE);            //被扫
				requestPreOrder();
			}else if ("招行".equals(payMethods.get(index).getPay_name())){
				payMode=1;
				submitView.setFocusable(true);
				submitView.setEnabled(true);
				qrCodeView.setVisibility(View.GONE);
				scanView.setVisibility(View.VISIBLE);
				requestPreOrder();
			}else {
				submitView.setFocusable(true);
				submitView.setEnabled(true);
				qrCodeView.setVisibility(View.GONE);
				scanView.setVisibility(View.GONE);
			}
		}


	}

	/**
	 * Builds the same fields as submitRecharge, minus token, free_integral, memo and pay fields
	 * and plus source. It posts them to the member recharge endpoint and stores the returned order
	 * id and amount when errorCode is 0; any other reply is toasted raw.
	 */
	private void requestPreOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		params.put("member_id", String.valueOf(vip.getMember_id()));
		params.put("vip_id", String.valueOf(vip.getId()));


		params.put("money_payable", String.valueOf(totalMoney));
		params.put("money_payabled", String.valueOf(payableMoney));
		params.put("total_money", String.valueOf(totalMoney));
		params.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));

		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = 0; i < packages.size(); i++) {
			if (packages.get(i).getIsSelected() == 1) {
				JsonObject obj = new JsonObject();
				obj.addProperty("package_id", String.valueOf(packages.get(i).getId()));
				obj.addProperty("price", String.valueOf(packages.get(i).getMoney()));
				obj.addProperty("qty", String.valueOf(packages.get(i).getCount()));
				obj.addProperty("total_price", String.valueOf(packages.get(i).getCount() * packages.get(i).getMoney()));
				if ("002".equals(packages.get(i).getType())){    // 002代表有加送的套餐额度
					obj.addProperty("extra_money", String.valueOf(packages.get(i).getExtra_money()));
					obj.addProperty("extra_reson", StringUtils.isBlank(packages.get(i).getExtra_reson())?"0":packages.get(i).getExtra_reson());
				}
				list.add(obj);

			}
		}

		// With nothing selected, the request is skipped and itemsJson, orderId and payedMoney keep
		// their earlier values.
		if (list.isEmpty()){
			Toast.makeText(this, "请选择充值套餐！", Toast.LENGTH_SHORT).show();
			return;
		}
		submitView.setFocusable(true);
		submitView.setEnabled(true);
		// Saved before the post, so it reflects the latest selection even if the request later
		// fails.
		itemsJson =list.toString();

		params.put("items_json", list.toString());
		params.put("source", "app_store");

		HttpManager.getInstance(context).postForm(StoreApi.getInstance().memberAddRecharge(), params, new ResponseCallback() {
			@Override
			public void onFailure(Object obj) {
				handleFailure((String) obj);
			}

			@Override
			public void onSuccess(Object obj) {
				handleSuccess((String) obj);
			}

			public void handleSuccess(String obj) {

				try {
					Gson gson = new Gson();
					DataEntity<Rechanges> result = gson.fromJson(obj, new TypeToken<DataEntity<Rechanges>>() {}.getType());
					if (result != null && result.getErrorCode() == 0) {
						orderId = result.getData().getOrderID();
						payedMoney=result.getData().getPayedMoney();
					} else
						Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void handleFailure(String error) {
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Stores the popup's choice, then updateCouponView refreshes the coupon text and the amount
	 * due from it.
	 */
	@Override
	public void onCouponSelected(int index) {
		selectedTicketIndex = index;
		updateCouponView(index);
	}
}
