/*
 * Shows the details of one bill from a Parcelable passed in the launching intent: a recharge when
 * the bill type is "001", otherwise a consumption order. onCreate binds the views and then calls
 * loadBill. loadBill picks labels by bill type and fetches the record through HttpManager. The
 * success callback parses the JSON with Gson, fills the views and swaps in a member-details
 * fragment for the bill's vip id. The show methods store the order and the creating staff id in
 * fields. The click handler later reads them to open that staff member's bill list for super
 * admins, or to run PrintTask, which sends the order to a Bluetooth printer and then closes the
 * activity.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.RecordEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;

/**
 * 账单详情Activity，显示账单的详细信息
 *
 */
public class ManagerBillItemDetialsActivity extends BaseActivity implements OnClickListener {

	/**
	 * Filled from the "bill_item" extra. loadBill reads its bill id without a null check, so
	 * callers must supply this extra.
	 */
	private BillItem billItem;
	/**
	 * "001" selects the recharge labels and request. Any other value, null included, is handled as
	 * a consumption order.
	 */
	private String billType;
	private LinearLayout backView;//返回键
	private LinearLayout printView;//打印按钮
	private TextView titleView;//标题
	private TextView packagesNameView;//会员卡充值（扣除）的服务名称
	private TextView packagesView;//会员卡充值（扣除）的服务名称
	private TextView packagesTimeNameView;//会员卡充值（扣除）的时间名称
	private TextView packagesTimeView;//会员卡充值（扣除）的时间
	private TextView operatorView;//充值（扣除）操作员
	private TextView payedView;//充值（扣除）金额
	private TextView payableView;//充值（扣除）金额
	private View couponLine;
	private LinearLayout couponView;
	private TextView couponText;
	private View redbagLine;
	private LinearLayout redbagView;
	private TextView redbagText;
	private View packagesTypeLine;
	private LinearLayout packagesTypeView;
	private TextView packageTypeText;
	private View payMethodsLine;
	private LinearLayout payMethodsView;
	private TextView payMethodsText;
	private TextView tradeStatusView;
	private View rechargeRemarkLine;
	private LinearLayout rechargeRemarkView;
	private TextView rechargeRemarkName;
	private TextView rechargeRemark;
	/**
	 * Staff id of whoever created the bill. It starts as "0" in onCreate, is replaced once the
	 * order or recharge loads, and is passed on when the operator row is tapped.
	 */
	private String addUser;//操作员ID
	/**
	 * Set only after a consumption order loads. It stays null for recharge bills, and PrintTask
	 * then prints empty text and zero amounts in its place.
	 */
	private Order order;//订单信息对象
	/**
	 * When non-empty, PrintTask prints the items of each entry before the order's own items.
	 */
	public List<Recharges> rechargeList = new ArrayList<Recharges>();//充值流水
	/**
	 * Replaced on each showMemberDetails call. PrintTask reads the fragment's Vips for the card
	 * type and card number.
	 */
	private MemberDetialsFragment memberDetialsFragment;//会员详情Fragment
	/**
	 * Keeps the latest print job so that a second tap can cancel one still running before starting
	 * another.
	 */
	private PrintTask printTask;

	public void showLoading(boolean show) {
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memberconsumedetials);
		Bundle bundle = getIntent().getExtras();//获取传值
		if (bundle != null) {
			billItem = bundle.getParcelable("bill_item");
			billType = bundle.getString("bill_type");
		}

		// Gives addUser a defined value, so an operator tap before the bill loads still passes a
		// string id.
		addUser = "0";
		findViews();
		bindListeners();
		// Only starts the request. The views keep their layout defaults until the HTTP callback
		// fills them.
		loadBill();
	}

	/**
	 * xml组件初始化
	 */
	public void findViews() {
		// All views used later must be bound here, before bindListeners and loadBill run in
		// onCreate.
		backView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_backview);
		printView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_printview);
		titleView = (TextView) findViewById(R.id.activity_memberconsumedetials_title);
		packagesNameView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesname);
		packagesView = (TextView) findViewById(R.id.activity_memberconsumedetials_packages);
		packagesTimeNameView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagestimename);
		packagesTimeView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagestime);
		operatorView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesoperator);
		payedView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesmoney_payed);
		couponLine = findViewById(R.id.activity_memberconsumedetials_couponline);
		couponView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_couponview);
		couponText = (TextView) findViewById(R.id.activity_memberconsumedetials_coupon);
		redbagLine = findViewById(R.id.activity_memberconsumedetials_redbagline);
		redbagView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_redbagview);
		redbagText = (TextView) findViewById(R.id.activity_memberconsumedetials_redbag);
		payableView = (TextView) findViewById(R.id.activity_memberconsumedetials_packagesmoney_payable);
		packagesTypeLine = findViewById(R.id.activity_memberconsumedetials_packagestypeline);
		packagesTypeView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_packagestypeview);
		packageTypeText = (TextView) findViewById(R.id.activity_memberconsumedetials_packagetype);
		payMethodsLine = findViewById(R.id.activity_memberconsumedetials_paymethodsline);
		payMethodsView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_paymethodsview);
		payMethodsText = (TextView) findViewById(R.id.activity_memberconsumedetials_paymethods);
		tradeStatusView = (TextView) findViewById(R.id.activity_memberconsumedetials_tradstatus);
		rechargeRemarkLine = findViewById(R.id.activity_memberconsumedetials_rechargeremarkline);
		rechargeRemarkView = (LinearLayout) findViewById(R.id.activity_memberconsumedetials_rechargeremarkview);
		rechargeRemarkName = (TextView) findViewById(R.id.activity_memberconsumedetials_rechargeremarkname);
		rechargeRemark = (TextView) findViewById(R.id.activity_memberconsumedetials_rechargeremark);
	}

	/**
	 * 底部按钮的点击监听事件
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		// The operator row is clickable so that super admins can open the bill list of the staff
		// member who made this bill.
		operatorView.setOnClickListener(this);
		printView.setOnClickListener(this);
	}

	/**
	 * 界面刷新主函数
	 */
	private void loadBill() {
		// Both branches hide the package-type row, so the type text that showOrder sets is never
		// visible.
		if ("001".equals(billType)) {
			titleView.setText(getResources().getString(R.string.title_act_recharge_billdetials));
			packagesNameView.setText(getResources().getString(R.string.recharge_inout_packages));
			packagesTimeNameView.setText(getResources().getString(R.string.recharge_time_recharge));
			rechargeRemarkName.setText(getResources().getString(R.string.recharge_remark_recharge));
			packagesTypeLine.setVisibility(View.GONE);
			packagesTypeView.setVisibility(View.GONE);
			packageTypeText.setVisibility(View.GONE);
			// The same bill id is sent to the recharge endpoint here and to the order endpoint in
			// the other branch.
			loadRecharge(billItem.getBill_id());
		} else {
			titleView.setText(getResources().getString(R.string.title_act_consume_billdetials));
			packagesNameView.setText(getResources().getString(R.string.recharge_checkout_packages));
			packagesTimeNameView.setText(getResources().getString(R.string.recharge_time_checkout));
			rechargeRemarkName.setText(getResources().getString(R.string.recharge_remark_checkout));
			packagesTypeLine.setVisibility(View.GONE);
			packagesTypeView.setVisibility(View.GONE);
			packageTypeText.setVisibility(View.GONE);
			loadOrder(billItem.getBill_id());
		}
	}

	/**
	 * 获取订单信息
	 */
	private void loadOrder(final String orderId) {
		// The loading dialog is closed on both the parse path and the error path of the callback.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrder(orderId), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object error) {
				showError((String)error);
			}

			@Override
			public void onSuccess(Object response) {
				parseOrder((String)response);
			}
			
			public void parseOrder(String response) {
				hideLoadingDialog();
				try {
					// The TypeToken keeps the nested generic type, so Gson builds
					// DataEntity<OrderEntity<Order>> rather than untyped maps.
					DataEntity<OrderEntity<Order>> data = new Gson().fromJson(response, new TypeToken<DataEntity<OrderEntity<Order>>>() {}.getType());
					// A null layer at any level or a nonzero error code counts as failure. The
					// user sees an error toast and the activity closes, unlike the recharge path,
					// which stays open.
					if (data != null && data.getErrorCode() == 0 && data.getData() != null && data.getData().getOrder() != null) {
						order = data.getData().getOrder();
						showOrder(order);
					} else {
						Toast.makeText(ManagerBillItemDetialsActivity.this, getResources().getString(R.string.error_order), Toast.LENGTH_SHORT).show();
						ManagerBillItemDetialsActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ManagerBillItemDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			// The error object is cast to String. The activity stays open after the toast.
			public void showError(String error) {
				hideLoadingDialog();
				Toast.makeText(ManagerBillItemDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 显示订单
	 * 
	 * @param order
	 */
	private void showOrder(Order order) {
		if (order != null) {
			String orderItems = "";
			StringBuffer sb = new StringBuffer();
			// Builds one line per item as "name xqty x ￥price". For two items the text is "A x2 x
			// ￥p1\nB x1 x ￥p2", because the final newline is cut off below.
			if (!ListViewUtil.isEmpty(order.getItems())) {
				for (int i = 0; i < order.getItems().size(); i++) {
					sb.append(order.getItems().get(i).getGoods_name() + " x" + order.getItems().get(i).getQty() + " x ￥" + StringUtils.formatMoney(order.getItems().get(i).getPrice()));
					sb.append("\n");
				}
				if (sb.length() > 0) {
					orderItems = sb.substring(0, sb.length() - 1);
				}
			}
			packagesView.setText(orderItems);
			payedView.setText("￥" + StringUtils.formatMoney(order.getAmount_payed()));
			payableView.setText("￥" + StringUtils.formatMoney(order.getAmount_payable()));
			// The coupon row and its divider show only when the amount is nonzero. The red-packet
			// block below follows the same rule.
			if (order.getTicket_money() == 0) {
				couponLine.setVisibility(View.GONE);
				couponView.setVisibility(View.GONE);
			} else {
				couponLine.setVisibility(View.VISIBLE);
				couponView.setVisibility(View.VISIBLE);
				couponText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getTicket_money())));
			}
			if (order.getRedpacket_money() == 0) {
				redbagLine.setVisibility(View.GONE);
				redbagView.setVisibility(View.GONE);
			} else {
				redbagLine.setVisibility(View.VISIBLE);
				redbagView.setVisibility(View.VISIBLE);
				redbagText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(order.getRedpacket_money())));
			}
			// For orders the payment row is always shown, even when the pay name is blank.
			// showRecharge hides it in that case.
			payMethodsLine.setVisibility(View.VISIBLE);
			payMethodsView.setVisibility(View.VISIBLE);
			payMethodsText.setText(order.getPay_name());
			// A zero add time hides only the time value. The label set in loadBill stays visible.
			if (order.getAdd_time() == 0) {
				packagesTimeView.setVisibility(View.GONE);
			} else {
				packagesTimeView.setVisibility(View.VISIBLE);
				String time = DateUtil.formatTimestampWithPattern(order.getAdd_time(), "yyyy-MM-dd HH:mm");
				packagesTimeView.setText(time);
			}

			// Type 0 is normal consumption, 1 a signed bill and 2 a free bill. Any other value
			// falls back to the normal text and grey colour.
			if (order.getType() == 0) {
				packageTypeText.setText("正常消费");
				packageTypeText.setTextColor(getResources().getColor(R.color.text_grey));
			} else if (order.getType() == 1) {
				packageTypeText.setText("签单");
				packageTypeText.setTextColor(getResources().getColor(R.color.blue_grass));
			} else if (order.getType() == 2) {
				packageTypeText.setText("免单");
				packageTypeText.setTextColor(getResources().getColor(R.color.blue_grass));
			} else {
				packageTypeText.setText("正常消费");
				packageTypeText.setTextColor(getResources().getColor(R.color.text_grey));
			}
			// A blank memo hides the remark row and its divider.
			if (StringUtils.isBlank(order.getMemo())) {
				rechargeRemarkLine.setVisibility(View.GONE);
				rechargeRemarkView.setVisibility(View.GONE);
			} else {
				rechargeRemarkLine.setVisibility(View.VISIBLE);
				rechargeRemarkView.setVisibility(View.VISIBLE);
				rechargeRemark.setText(order.getMemo());
			}
			
			// With an account the operator reads "name(工号  account)", for example "A(工号  12)".
			// Without one only the name is shown.
			if (StringUtils.isBlank(order.getStaff_account())) {
				operatorView.setText(order.getStaff_name());
			} else {
				operatorView.setText(order.getStaff_name() + "(工号  " + order.getStaff_account() + ")");
			}

			// Status 5 is shown as refunded. Every other status is shown as confirmed.
			if (order.getStatus() == 5) {
				tradeStatusView.setText("已退款");
			} else {
				tradeStatusView.setText("已确认");
			}

			// Read later by onClick when a super admin taps the operator row.
			addUser = order.getAdd_user(); // 员工ID

			// The print button reflects the bill-printing setting at the moment the order is
			// shown. It is not updated if the setting changes afterwards.
			if (AppSession.getInstance().isBillPrinting()) {
				printView.setVisibility(View.VISIBLE);
			} else {
				printView.setVisibility(View.GONE);
			}
			
			// Runs last, after all order fields are on screen.
			showMemberDetails(order.getVip_id()); // 显示会员详情

		}

	}
	
	/**
	 * 获取充值信息
	 */
	private void loadRecharge(final String rechargeId) {
		// On failure this path calls showRecharge(null), which does nothing, so the activity stays
		// open with the layout defaults.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getRecharge(rechargeId), new HttpCallbacks.ResponseCallback() {

			@Override
			public void onFailure(Object error) {
				showError((String)error);
			}

			@Override
			public void onSuccess(Object response) {
				parseRecharge((String)response);
			}
			
			public void parseRecharge(String response) {
				hideLoadingDialog();
				try {
					// Same nested-generic parsing as in loadOrder, with the record read through
					// getRcorder.
					DataEntity<RecordEntity<Recharges>> data = new Gson().fromJson(response, new TypeToken<DataEntity<RecordEntity<Recharges>>>() {}.getType());
					if (data != null && data.getErrorCode() == 0 && data.getData() != null && data.getData().getRcorder()!= null) {
						Recharges rcOrder = data.getData().getRcorder();
						showRecharge(rcOrder);
					} else {
						showRecharge(null);
					}
				} catch (Exception e) {
					showRecharge(null);
					e.printStackTrace();
					Toast.makeText(ManagerBillItemDetialsActivity.this, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
			public void showError(String error) {
				// showRecharge ignores null, so this call leaves the views as they were before the
				// dialog is closed.
				showRecharge(null);
				hideLoadingDialog();
				Toast.makeText(ManagerBillItemDetialsActivity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
	}

	
	/**
	 * 显示充值信息
	 * 
	 * @param order
	 */
	private void showRecharge(Recharges order) {
		if (order != null) {
			// Once a recharge loads, the print button is hidden whatever the bill-printing setting
			// is.
			printView.setVisibility(View.GONE);
			String orderItemsString = "";
			StringBuffer sb = new StringBuffer();
			if (!ListViewUtil.isEmpty(order.getItems())) {
				for (int i = 0; i < order.getItems().size(); i++) {
					// Unlike order lines, the price is appended without formatMoney and the
					// quantity separator has spaces, giving "name x 2 x ￥price".
					sb.append(order.getItems().get(i).getPackage_name() + " x " + order.getItems().get(i).getQty() + " x ￥" + order.getItems().get(i).getPrice());
					sb.append("\n");
				}
				if (sb.length() > 0) {
					orderItemsString = sb.substring(0, sb.length() - 1);
				}
			}
			// The payment row shows only when a pay name is present.
			if (StringUtils.isBlank(order.getPay_name())) {
				payMethodsLine.setVisibility(View.GONE);
				payMethodsView.setVisibility(View.GONE);
			} else {
				payMethodsLine.setVisibility(View.VISIBLE);
				payMethodsView.setVisibility(View.VISIBLE);
				payMethodsText.setText(order.getPay_name());
			}
			packagesView.setText(orderItemsString);
			// Both amounts are appended as they are, without formatMoney.
			payedView.setText("￥" + order.getMoney_payabled());
			payableView.setText("￥" + order.getMoney_payable());
			if (order.getTicket_money() == 0) {
				couponLine.setVisibility(View.GONE);
				couponView.setVisibility(View.GONE);
			} else {
				couponLine.setVisibility(View.VISIBLE);
				couponView.setVisibility(View.VISIBLE);
				couponText.setText(String.format(getResources().getString(R.string.text_unit_money),order.getTicket_money()));
			}
			if (order.getRedpacket_money() == 0) {
				redbagLine.setVisibility(View.GONE);
				redbagView.setVisibility(View.GONE);
			} else {
				redbagLine.setVisibility(View.VISIBLE);
				redbagView.setVisibility(View.VISIBLE);
				redbagText.setText(String.format(getResources().getString(R.string.text_unit_money),order.getRedpacket_money()));
			}
			// A zero add time hides only the time value, as in showOrder.
			if (order.getAdd_time() == 0) {
				packagesTimeView.setVisibility(View.GONE);
			} else {
				packagesTimeView.setVisibility(View.VISIBLE);
				String time = DateUtil.formatTimestampWithPattern(order.getAdd_time(), "yyyy-MM-dd HH:mm");
				packagesTimeView.setText(time);
			}
			if (StringUtils.isBlank(order.getMemo())) {
				rechargeRemarkLine.setVisibility(View.GONE);
				rechargeRemarkView.setVisibility(View.GONE);
			} else {
				rechargeRemarkLine.setVisibility(View.VISIBLE);
				rechargeRemarkView.setVisibility(View.VISIBLE);
				rechargeRemark.setText(order.getMemo());
			}

			// Same status rule as orders: 5 is refunded, everything else confirmed.
			if (order.getStatus() == 5) {
				tradeStatusView.setText("已退款");
			} else {
				tradeStatusView.setText("已确认");
			}
			if (StringUtils.isBlank(order.getStaff_account())) {
				operatorView.setText(order.getStaff_name());
			} else {
				operatorView.setText(order.getStaff_name() + "(工号  " + order.getStaff_account() + ")");
			}
			addUser = order.getAdd_user(); // 员工ID

			showMemberDetails(order.getVip_id());// 显示会员详情
		}
	}

	/**
	 * 显示会员详情Fragment
	 * 
	 * @param vipId
	 */
	private void showMemberDetails(long vipId) {
		// The fragment receives a Vips that carries only the id. PrintTask later reads the card
		// fields through the fragment's getVips().
		Vips vips = new Vips();
		vips.setId(vipId);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		memberDetialsFragment = new MemberDetialsFragment(vips);
		fragmentTransaction.replace(R.id.view_linearlayout, memberDetialsFragment);
		// The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
		// lets a callback that arrives after state was saved still commit without the
		// IllegalStateException a plain commit would throw.
		if (!getSupportFragmentManager().isDestroyed()) {
			fragmentTransaction.commitAllowingStateLoss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 底部按钮的点击事件
	 */
	@Override
	public void onClick(View resource) {
		// Handles the three views registered in bindListeners.
		switch (resource.getId()) {
		case R.id.activity_memberconsumedetials_backview:
			this.finish();
			break;
		case R.id.activity_memberconsumedetials_packagesoperator:

			// Taps from users who are not super admins do nothing.
			if (AppSession.getInstance().isSuperAdmin()) {
				Staff staff = new Staff();
				// The Staff carries the fixed id -100 and addUser as its string id.
				// ManagerBillDetialsActivity receives it under the "staff" key.
				staff.setId(-100);
				staff.setStaff_str_id(addUser);
				Bundle bundle2 = new Bundle();
				bundle2.putParcelable("staff", staff);
				// Recharge bills pass "001" on. Every other bill type is sent as "005".
				if ("001".equals(billType)) {
					bundle2.putString("bill_type", billType);
				} else {
					bundle2.putString("bill_type", "005");
				}
				Intent intent2 = new Intent();
				intent2.setClass(this, ManagerBillDetialsActivity.class);
				intent2.putExtras(bundle2);
				startActivity(intent2);
			}

			break;
		case R.id.activity_memberconsumedetials_printview:

			// When Bluetooth is not reported ready, nothing happens and no dialog is shown.
			if (BluetoothUtil.checkBluetoothReady(this)) {
				showLoadingMessage(getResources().getString(R.string.text_start_print));
				// With cancel(true) AsyncTask interrupts the earlier task and calls onCancelled
				// instead of onPostExecute, so only the new task reports a result.
				if (printTask != null && printTask.getStatus() != AsyncTask.Status.FINISHED) {
					printTask.cancel(true);
				}
				printTask = new PrintTask();
				printTask.execute();
			}
			break;
		default:
			break;
		}
	};
	
	/**
	 * doInBackground runs off the main thread and onPostExecute runs on it. execute() is called
	 * without arguments, so the messages array is empty and not read.
	 */
	private class PrintTask extends AsyncTask<String[], Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String[]... messages) {
			return printBill(messages);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onPrintFinished(result);
		}
		
		/**
		 * Connects to the address of the session's Bluetooth device, then sends the header and the
		 * body. Any exception during this returns false.
		 */
		protected Boolean printBill(String[]... millBill) {
			try {
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).connect(
						AppSession.getInstance().getBluetoothDevice().getAddress());
				// The header is sent after the reset, centre and bold commands, so it prints bold
				// and centred.
				StringBuffer layout = new StringBuffer();
				// 重置打印机
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).writeBytes(BluetoothPrinter.initCommand);
				// 设置字体居中
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).writeBytes(BluetoothPrinter.alignCenterCommand);
				// 设置字体加粗
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).writeBytes(BluetoothPrinter.boldOnCommand);
				// The header line is "***storeName***" followed by a newline.
				layout.append("***").append(AppSession.getInstance().getDefaultStore().getStore_name()).append("***").append("\n");
				// 打印标题
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).write(layout.toString());

				// 账单条目
				layout = new StringBuffer();
				layout.append("\n");
				layout.append("支付方式:").append(order == null ? "" : order.getPay_name()).append("\n");
				layout.append("订单号:").append(order == null ? "" : order.getOrder_id()).append("\n");
				// With no order, timestamp 0 is formatted as the consumption time.
				String addTime = DateUtil.formatTimestampWithPattern(order == null ? 0 : order.getAdd_time(), "yyyy-MM-dd HH:mm:ss");
				layout.append("消费时间:").append(addTime).append("\n");
				// If the member fragment was never created, the card type and card number print as
				// empty.
				Vips vips = memberDetialsFragment == null ? null : memberDetialsFragment.getVips();
				layout.append("会员卡类型:").append(vips == null ? "" : vips.getCardtype_name()).append("\n");
				layout.append("卡号:").append(vips == null ? "" : vips.getCard_no()).append("\n");
				layout.append("\n");
				
				// Each items section and its trailing blank line are printed only when rechargeList
				// or the loaded order has entries.
				if (!ListViewUtil.isEmpty(rechargeList)) {
					for (int i = 0; i < rechargeList.size(); i++) {
						for (int j = 0; j < rechargeList.get(i).getItems().size(); j++) {
							layout.append(rechargeList.get(i).getItems().get(j).getGoods_name()).append(":");
							layout.append(CommonUtil.roundDouble(rechargeList.get(i).getItems().get(j).getPrice(),2)).append("元");
							layout.append(" x ").append(rechargeList.get(i).getItems().get(j).getQty()).append(" = ");
							// The line total is quantity times price, rounded to two places.
							// Quantity 3 at price 2.5 gives 3 × 2.5 = 7.5.
							layout.append(CommonUtil.roundDouble(rechargeList.get(i).getItems().get(j).getQty()*rechargeList.get(i).getItems().get(j).getPrice(),2)).append("元");
							layout.append("\n");
						}
					}
					layout.append("\n");
				}
				if (order != null && !ListViewUtil.isEmpty(order.getItems())) {
					for (int i = 0; i < order.getItems().size(); i++) {
						layout.append(order.getItems().get(i).getGoods_name()).append(":");
						layout.append(CommonUtil.roundDouble(order.getItems().get(i).getPrice(),2)).append("元");
						layout.append(" x ").append(order.getItems().get(i).getQty()).append(" = ");
						layout.append(CommonUtil.roundDouble(order.getItems().get(i).getQty()*order.getItems().get(i).getPrice(),2)).append("元");
						layout.append("\n");
					}
					// The blank line after the items is added only when the order has items.
					layout.append("\n");
				}
				// The three totals fall back to 0 when no order is loaded.
				layout.append("消费金额:").append(CommonUtil.roundDouble(order == null ? 0 : order.getTotal_amount(), 2)) .append("元").append("\n");
				layout.append("应付金额:").append(CommonUtil.roundDouble(order == null ? 0 : order.getAmount_payable(), 2)) .append("元").append("\n");
				layout.append("实付金额:").append(CommonUtil.roundDouble(order == null ? 0 : order.getAmount_payed(), 2)) .append("元").append("\n");
				layout.append("\n");
				
				layout.append("门店电话:").append(AppSession.getInstance().getDefaultStore().getPhone()).append("\n");
				layout.append("地址:").append(AppSession.getInstance().getDefaultStore().getAddress()).append("\n").append("\n");
				// Three further blank lines follow the address at the end of the body.
				layout.append("\n").append("\n").append("\n");
				// 取消加粗
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).writeBytes(BluetoothPrinter.boldOffCommand);

				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).writeBytes(BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).write(layout.toString());

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		/**
		 * super.onPostExecute does nothing in AsyncTask. The error toast naming the device appears
		 * only while Bluetooth is still ready. After either outcome the printer is disconnected
		 * and the activity closes.
		 */
		protected void onPrintFinished(Boolean result) {
			super.onPostExecute(result);
			hideLoadingDialog();
			if (result) {
				Toast.makeText(ManagerBillItemDetialsActivity.this, getResources().getString(R.string.text_success_print), Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtil.checkBluetoothReady(ManagerBillItemDetialsActivity.this)) {
					Toast.makeText(ManagerBillItemDetialsActivity.this, String.format(getResources().getString(R.string.text_error_print), AppSession.getInstance().getBluetoothDevice().getName()), Toast.LENGTH_SHORT).show();
				}
			}
			BluetoothPrinter.getInstance(ManagerBillItemDetialsActivity.this).disconnect();
			finish();
		}
	}
}
