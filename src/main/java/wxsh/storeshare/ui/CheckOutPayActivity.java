/*
 * Settles one member's order at checkout. The member, order and prepaid packages arrive as intent
 * extras, and the screen then loads pay methods, points, red packet balance and usable tickets
 * from the server. Staff stack deductions in a fixed order: points, red packet, ticket, card
 * package, and one other pay method for the rest. getPayAmount derives every remainder from the
 * shared fields pointMoney, redBagMoney, ticketMoney and cardPayMoney, and each change runs a
 * chain that shows or hides the later rows and ends in refreshTotal. Ticket reloads and package
 * pricing go through a Handler with a one-second debounce. The normal, sign and free order types
 * all post to checkOrder, and a reply that is not final opens a wait dialog whose retry polls the
 * order status and whose cancel cancels the order.
 */
package wxsh.storeshare.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.PackageSelectPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.StringOptionPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * 确认支付
 */
public class CheckOutPayActivity extends BaseActivity implements View.OnClickListener,
		DialogCustomFragment.OnCustomActionListener,
		PackageSelectPopupWindow.OnPackagesSelectedListener,
		NewPayMethodsPopup.OnIndexSelectedListener,
		TicketPopup.TicketPopupListener, SelectListPopup.OnSelectListener, StringOptionPopup.OnOptionSelectListener {
	private LinearLayout backView;
	private TextView userNameText, orderText, wholeMoneyText, redBagAvailableText,purposeText;

	private EditText redBagEdit;
	private LinearLayout contentView;

	private LinearLayout redBagView;
	private View redBagLine;
	private LinearLayout couponView;
	private View couponLine;
	private TextView couponText;

	private LinearLayout cardPayView;
	private View cardPayLine;
	private TextView cardPayText;

	private LinearLayout payMethodsView;
	private View payMethodsLine;
	private TextView payMethodsText;

	private EditText remarkEdit;
	private TextView needMoneyText, submitButton;
	private TextView titleText;

	/**
	 * Stage codes for getPayAmount, which switches on the same literal values 20 to 24. pointCode
	 * gives the remainder after every deduction, cardPayCode the amount left before the card
	 * package, ticketCode what is left after the red packet, couponCode what is left after points,
	 * and redBagCode the whole order.
	 */
	private final int pointCode = 20, redBagCode = 21, cardPayCode = 22, ticketCode = 23, normalOrderCode = 0,
			couponCode = 24;
	/**
	 * Handler message kinds for the debounced package pricing and ticket reload, plus the debounce
	 * delay in milliseconds.
	 */
	private final int msgLoadRecharge = 50, msgLoadTicket = 51, delayMillis = 1000;

	/**
	 * Parceled from the extras. It supplies the order id and whole money to nearly every request,
	 * and the cancelOrder callbacks set it to null.
	 */
	private BaseObject order;

	/**
	 * Ids used here: 0 for normal, 1 for sign (only when the member's is_signbill is 1) and 2 for
	 * free (appended by addFreeOrderItem). submitOrder and handlePayResult branch on the id at
	 * orderTypeIndex.
	 */
	private List<BaseListItem> orderTypes = new ArrayList<BaseListItem>();//订单类型名称
	private int orderTypeIndex = 0;//当前选择的订单类型index
	private PackageSelectPopupWindow cardPopup;//会员卡

	/**
	 * Once a list loads, index 0 holds a placeholder with id -1 and zero money, so ticketIndex 0
	 * means no ticket.
	 */
	private List<Ticket> tickets = new ArrayList<>();//小券列表
	private int ticketIndex = 0;//当前选择的小券index
	private TicketPopup couponPopup;//小券弹出框

	private List<PayMethods> payMethods = new ArrayList<>();
	private int payMethodIndex = 0;//当前选择的支付方式index
	private NewPayMethodsPopup payMethodsPopup;//支付方式弹出框

	/**
	 * Each entry carries a selected flag: 1 means the package is included in pricing and in
	 * submission.
	 */
	private ArrayList<Recharges> rechargeList = new ArrayList<>();//套餐列表

	/**
	 * Deduction amounts in money. redBagMayUseMoney is the member's red packet balance, and
	 * otherPayMoney is the non-card share returned by tryPay or the local fallback.
	 */
	private double redBagMoney, ticketMoney, cardPayMoney, otherPayMoney, redBagMayUseMoney;
	private StringOptionPopup payTypePopup;//支付类型弹出框
	private int payTypeIndex = 0;

	private double pointMoney;//积分使用金额
	private int pointNum;//积分使用个数
	private EditText integralEdit;
	private LinearLayout integralView, scanView;
	private LinearLayout orderTypeView;
	private View integralLine;
	private TextView orderTypeText, integralAvailableText;
	/**
	 * Point balance converted to money, point count times money_percent.
	 */
	private double pointMayUseMoney;//可用积分金额

	private SelectListPopup orderTypePopup;

	/**
	 * tradeCode copies the capture extra and is sent as tradecode on a normal payment only when it
	 * is present.
	 */
	private String tradeCode, captureCode;
	/**
	 * When the server reports a positive use_money, points may only be used as one fixed block of
	 * vipUsePoint points worth vipUseMoney, and pointUsable is set. pointMinUse holds that block
	 * size once decoded.
	 */
	private int pointMinUse;
	private String vipUsePoint, vipUseMoney;
	private boolean pointUsable = false;

	private Vips vip;//会员

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_checkoutpay);
		findViewById(R.id.traceroute_rootview).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// A capture code in the extras becomes the trade code sent on submission. Without one,
			// tradeCode stays null and the tradecode parameter is left out.
			captureCode = bundle.getString("capture");
			if (captureCode != null) {
				tradeCode = captureCode;
			}
			vip = bundle.getParcelable("vips");
			order = bundle.getParcelable("base_object");
			ArrayList<Recharges> recharges = bundle.getParcelableArrayList("recharges");
			// Every incoming package is marked selected, so the first pricing request includes all
			// of them.
			if (!ListViewUtil.isEmpty(recharges)) {
				for (int i = 0; i < recharges.size(); i++) {
					recharges.get(i).setSelected(1);
				}
				rechargeList.addAll(recharges);
			}
		}
		// initViews looks up the views and must run before bindListeners, which attaches listeners to
		// them.
		initViews();
		bindListeners();
		// Runs only after the views and listeners exist, because each load writes into those
		// fields and can fire the text watchers.
		loadOrderInfo();
	}

	/**
	 * 初始化各标签
	 */
	public void initViews() {
		backView = (LinearLayout) findViewById(R.id.activity_checkoutpay_backview);
		userNameText = (TextView) findViewById(R.id.activity_checkoutpay_username);
		orderText = (TextView) findViewById(R.id.activity_checkoutpay_order);
		wholeMoneyText = (TextView) findViewById(R.id.activity_checkoutpay_whole);
		integralView = (LinearLayout) findViewById(R.id.activity_checkoutpay_intergralview);
		integralLine = findViewById(R.id.activity_checkoutpay_integerline);
		integralEdit = (EditText) findViewById(R.id.activity_checkoutpay_integralnum);
		integralAvailableText = (TextView) findViewById(R.id.activity_checkoutpay_integral_availablemoney);
		orderTypeText = (TextView) findViewById(R.id.activity_checkoutpay_ordertype);
		contentView = (LinearLayout) findViewById(R.id.activity_checkoutpay_contentview);
		redBagView = (LinearLayout) findViewById(R.id.activity_checkoutpay_redbagview);
		redBagLine = findViewById(R.id.activity_checkoutpay_redbagline);
		redBagEdit = (EditText) findViewById(R.id.activity_checkoutpay_redbagmoney);
		redBagAvailableText = (TextView) findViewById(R.id.activity_checkoutpay_redbag_availablemoney);
		couponView = (LinearLayout) findViewById(R.id.activity_checkoutpay_couponview);
		couponLine = findViewById(R.id.activity_checkoutpay_couponline);
		couponText = (TextView) findViewById(R.id.activity_checkoutpay_coupon);
		cardPayView = (LinearLayout) findViewById(R.id.activity_checkoutpay_cardpayview);
		cardPayLine = findViewById(R.id.activity_checkoutpay_cardpayline);
		cardPayText = (TextView) findViewById(R.id.activity_checkoutpay_cardpay);
		payMethodsView = (LinearLayout) findViewById(R.id.activity_checkoutpay_paymethodsview);
		payMethodsLine = findViewById(R.id.activity_checkoutpay_paymethodsline);
		payMethodsText = (TextView) findViewById(R.id.activity_checkoutpay_paymethods);
		remarkEdit = (EditText) findViewById(R.id.activity_checkoutpay_remark);
		needMoneyText = (TextView) findViewById(R.id.activity_checkoutpay_needmoney);
		submitButton = (TextView) findViewById(R.id.activity_checkoutpay_submit);

		// The title doubles as a button: tapping it opens the pay type popup, and onOptionSelected
		// changes the text.
		titleText = (TextView) findViewById(R.id.text_checkoutpay_onlinePay);
		titleText.setText(getResources().getString(R.string.title_act_checkoutpay));

		orderTypeView = (LinearLayout) findViewById(R.id.activity_checkoutpay_ordertypeview);
		scanView = (LinearLayout) findViewById(R.id.activity_main_scanviewpay);
		purposeText=(TextView)findViewById(R.id.text_checkout_purpose);
	}

	/**
	 * 绑定事件
	 */
	private void bindListeners() {
		backView.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		orderTypeText.setOnClickListener(this);
		titleText.setOnClickListener(this);
		scanView.setOnClickListener(this);

		// Both watchers are created once and kept in fields, so the setters below can detach and
		// re-attach the same instance while writing into the fields themselves.
		if (redBagWatcher == null) {
			redBagWatcher = new RedBagTextWatcher();
		}
		if (pointWatcher == null) {
			pointWatcher = new RedBagTextWatcher();
		}
		// From here on, any text written into these two fields fires the watchers, which is why
		// setPointMoney, setRedBagMoney and pointWatcher detach them before their own writes.
		integralEdit.addTextChangedListener(pointWatcher);
		redBagEdit.addTextChangedListener(redBagWatcher);
		couponText.setOnClickListener(this);
		payMethodsText.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
	}

	/**
	 * 加载订单信息
	 */
	private void loadOrderInfo() {
		// Without a member nothing is shown and no request is sent, since every request below
		// needs the member id.
		if (vip == null) {
			return;
		}
		String name = vip.getVip_name();
		// The phone is appended in parentheses after the name only when it is not empty.
		if (!StringUtils.isEmpty(vip.getVip_phone())) {
			name += "( " + vip.getVip_phone() + " )";
		}
		userNameText.setText(name);

		orderText.setText(order.getOrderID());
		wholeMoneyText.setText(String.format(getResources().getString(R.string.text_unit_money),
				StringUtils.formatMoney(order.getWhole_money())));
		//设置订单类型
		initOrderTypes();
		//设置支付方式
		loadPayMethods();
		//设置积分
		loadVipInfo();
		//设置红包
		loadRedPacket();
		// Shows the amount due from whatever deductions are known at this moment, which is the
		// whole order before any reply lands.
		refreshTotal();

		//设置小券
		loadTickets();
	}

	/**
	 * 获取支付方式
	 */
	private void loadPayMethods() {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPayments(2), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}


			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<PayMethodsEntity<List<PayMethods>>> httpResult = gson.fromJson(result,
							new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
							}.getType());

					// The list is replaced only by a reply with a non-empty list. Otherwise the
					// old list stays, and an empty one keeps the pay method row hidden.
					if (httpResult != null && httpResult.getErrorCode() == 0) {
						if (httpResult.getData() != null && !ListViewUtil.isEmpty(httpResult.getData().getPayments())) {
							payMethods.clear();
							payMethods.addAll(httpResult.getData().getPayments());
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 获取积分
	 */
	private void loadVipInfo() {
		try {
			RequestParams requestParams = new RequestParams();
			// vip is non-null here because loadOrderInfo returns early without it.
			requestParams.put("vip_id", String.valueOf(vip.getId()));
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().getVipPoint(), requestParams,
					new HttpCallbacks.ResponseCallback() {
						@Override
						public void onFailure(Object result) {
							handleFailure((String) result);
						}

						@Override
						public void onSuccess(Object de) {
							handleSuccess((String) de);
						}

						/**
						 * 请求成功
						 */
						public void handleSuccess(String result) {
							Gson gson = new Gson();
							DataEntity<Vips> httpResult = gson.fromJson(result,
									new TypeToken<DataEntity<Vips>>() {
									}.getType());
							if (httpResult != null && httpResult.getErrorCode() == 0 && httpResult.getData() != null) {
								// The member is replaced by the server copy, so later reads of the
								// point balance and money_percent use the fresh values.
								vip = httpResult.getData();
								pointNum = vip.getPoint();
								// Example: 300 points at a money_percent of 0.5 gives 150.0 in
								// point money.
								pointMayUseMoney = vip.getPoint() * vip.getMoney_percent();
								// The fixed-block rule is recorded only when use_money parses to
								// more than zero. Otherwise pointUsable stays false and points can
								// be entered freely.
								if (!StringUtils.isEmpty(httpResult.getData().getUse_money())) {
									if (Double.valueOf(httpResult.getData().getUse_money()) > 0) {
										vipUsePoint = String.valueOf(httpResult.getData().getUse_point());
										vipUseMoney = String.valueOf(httpResult.getData().getUse_money());
										pointUsable = true;

										// Shows the block rule to staff, formatted with the
										// server's use_point and use_money.
										purposeText.setText(String.format(getResources().getString(R.string.text_shop_purpose), httpResult.getData().getUse_point(), httpResult.getData().getUse_money()));

									}
								}
							} else {
								// A failed or empty reply leaves no points, which hides the point
								// row in showPoints.
								pointMayUseMoney = 0;
								pointNum = 0;
							}
							// Called on both success and failure, so the point row always settles
							// once the request ends.
							showPoints(true);
						}

						/**
						 * 请求失败
						 */
						public void handleFailure(String ms) {
							Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
							showPoints(true);
						}
					});
		} catch (Exception e) {
			Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 显示积分加载
	 */
	protected void showPoints(boolean need) {
		// With need false, the row is hidden and pointMoney is zeroed without refreshing other
		// rows.
		if (need) {
			if (pointMayUseMoney == 0) {
				integralView.setVisibility(View.GONE);
				integralLine.setVisibility(View.GONE);
				integralEdit.setVisibility(View.GONE);
				integralAvailableText.setVisibility(View.GONE);
				pointMoney = 0;
			} else {
				integralView.setVisibility(View.VISIBLE);
				integralLine.setVisibility(View.VISIBLE);
				integralEdit.setVisibility(View.VISIBLE);
				integralAvailableText.setVisibility(View.VISIBLE);
				integralAvailableText.setText(vip.getPoint() + "个可用");
				// Points are capped at the order total. Example: 150 in point money on an order of
				// 100 gives pointMoney 100, and below 100 all the point money is used.
				if (pointMayUseMoney >= order.getWhole_money() && pointMayUseMoney != 0) {
					pointMoney = order.getWhole_money();
				} else {
					pointMoney = pointMayUseMoney;
				}
				// Converts money back to a point count, truncated. For the 100 above at a
				// money_percent of 0.5, that is 200 points.
				pointNum = (int) (pointMoney / vip.getMoney_percent());
				integralEdit.setText(StringUtils.formatNumber(pointNum));
			}
			// Rechecks whether points now cover the whole order, which decides whether the later
			// rows stay visible.
			refreshPayState();
		} else {
			integralView.setVisibility(View.GONE);
			integralLine.setVisibility(View.GONE);
			integralEdit.setVisibility(View.GONE);
			integralAvailableText.setVisibility(View.GONE);
			pointMoney = 0;
		}
	}

	/**
	 * 根据积分改变支付方式和订单金额
	 */
	private void refreshPayState() {
		// Exact equality: when points pay the whole order, the red packet, card, ticket and pay
		// method rows are hidden and zeroed with no reload. Otherwise they are shown, and the
		// ticket list and package pricing are rescheduled.
		if (pointMoney == order.getWhole_money()) {

			resetPayMethod(false);
			updateRedBagView(false);
			refreshCardPay(false);
			resetTicket(false);
		} else {
			updateRedBagView(true);
			resetTicket(true);
			refreshCardPay(true);
			resetPayMethod(true);
		}

		// Also rewrites the field to "0" when points dropped to zero.
		setPointMoney(pointMoney);
		refreshTotal();
	}

	/**
	 * 设置积分变量
	 */
	private void setPointMoney(double money) {
		pointMoney = money;
		// The field is rewritten to "0" with the watcher detached, so the write cannot re-enter
		// pointWatcher, and the caret is moved to the end. An empty field is left empty.
		if (money == 0) {
			integralEdit.removeTextChangedListener(pointWatcher);
			if (!StringUtils.isEmpty(integralEdit.getText().toString().trim())) {
				integralEdit.setText(String.valueOf(0));
				integralEdit.setSelection(integralEdit.getText().toString().trim().length());
			}
			integralEdit.addTextChangedListener(pointWatcher);
		}
	}

	private RedBagTextWatcher redBagWatcher;
	private TextWatcher emptyWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	class RedBagTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		/**
		 * Accepted input becomes redBagMoney and reprices the packages. Rejected input calls
		 * updateRedBagView, which writes the default amount back into the field.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				String money = s.toString().trim();
				if (!StringUtils.isEmpty(money)) {
					// Text that is not a number, such as a lone dot, throws here. The catch below
					// only logs it, so redBagMoney keeps its old value.
					double redBagInputMoney = Double.parseDouble(money);
					// Stops the echo from updateRedBagView writing the default amount into the
					// field, which would otherwise reprice twice.
					if (redBagInputMoney == redBagMoney) {
						return;
					}

					// Example: with a balance of 20, typing 30 is rejected and the field goes back
					// to the smaller of 20 and the amount left after points.
					if (redBagInputMoney > redBagMayUseMoney) {
						updateRedBagView(true);
						Toast.makeText(CheckOutPayActivity.this, getResources().getString(R.string.error_redbag_money),
								Toast.LENGTH_SHORT).show();
						return;
					}
					// Input above what the points leave unpaid is also rejected the same way.
					if (redBagInputMoney > getPayAmount(couponCode)) {
						updateRedBagView(true);
						Toast.makeText(CheckOutPayActivity.this, getResources().getString(R.string.error_over_moeny),
								Toast.LENGTH_SHORT).show();
						return;
					}

					redBagMoney = redBagInputMoney;
					submitRecharge();
					refreshRedBagState();
				} else {
					// An empty field counts as no red packet and still reprices and refreshes the
					// rows.
					redBagMoney = 0;
					submitRecharge();
					refreshRedBagState();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * 检查积分是否超过支付金额
	 */
	private TextWatcher pointWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		// Input here is a point count, not money. With pointMinUse above zero only the fixed block
		// can be applied; otherwise any count within the balance and the amount due is accepted.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String money = s.toString().trim();
			if (!StringUtils.isEmpty(money)) {

				double pointInputMoney = Double.parseDouble(money);
				// pointMinUse is re-read on every edit from the block size the server reported.
				if (!StringUtils.isEmpty(vipUsePoint)) {
					pointMinUse = Integer.decode(vipUsePoint);
				}
				// showPoints writes pointNum into the field. The resulting change event stops here
				// and keeps the points already applied.
				if (pointInputMoney == pointNum) {
					return;
				}

				// Fixed-block mode. If pointUsable is false, input in this branch changes nothing.
				if (pointMinUse > 0) {
					if (pointUsable) {
						// Example with a block of 100 points worth 5: typing 60 uses no points.
						if (vip.getPoint() >= pointMinUse && pointInputMoney < pointMinUse) {
							pointNum = 0;
							pointMoney = 0;
							submitRecharge();
							return;
						}
						// Typing 250 instead snaps the field to 100 and applies exactly 100 points
						// and 5 in money.
						if (vip.getPoint() >= pointMinUse && pointInputMoney >= pointMinUse) {


							// The watcher is detached so the snap-back write does not fire this
							// method again.
							integralEdit.removeTextChangedListener(pointWatcher);
							integralEdit.setText(String.valueOf(pointMinUse));
							integralEdit.addTextChangedListener(pointWatcher);
							pointNum = Integer.decode(vipUsePoint);
							pointMoney = Double.valueOf(vipUseMoney);
							submitRecharge();
						}
						// A member holding fewer points than one block can never use points, so
						// all point deductions are cleared and the rows refreshed.
						if (vip.getPoint() < pointMinUse) {
							pointNum = 0;
							pointMoney = 0;
							refreshPayState();
							submitRecharge();
							return;
						}
					}

				} else {

					// Input is counted in points. pointMayUseMoney divided by money_percent is the
					// member's point balance, so asking for more than is held is rejected, and
					// showPoints restores the default.
					if (pointInputMoney > pointMayUseMoney / vip.getMoney_percent()) {
						showPoints(true);
						Toast.makeText(CheckOutPayActivity.this, getResources().getString(R.string.error_point_money),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// Example: 30 left after the red packet at a money_percent of 0.5 allows at
					// most 60 points, so typing 80 is rejected.
					if (pointInputMoney > getPayAmount(ticketCode) / vip.getMoney_percent()) {
						showPoints(true);
						Toast.makeText(CheckOutPayActivity.this, getResources().getString(R.string.error_over_moeny),
								Toast.LENGTH_SHORT).show();
						return;
					}

					// A fractional entry is truncated. At 0.5, typing 12.7 uses 12 points worth
					// 6.0.
					pointNum = (int) (pointInputMoney);
					pointMoney = pointNum * vip.getMoney_percent();
					submitRecharge();
					refreshTotal();
				}

			} else {
				// Clearing the field drops all points and lets refreshPayState show the later rows
				// again.
				pointNum = 0;
				pointMoney = 0;
				refreshPayState();
				submitRecharge();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};


	/**
	 * Runs the debounced jobs. Each caller removes pending messages of the same kind first, so
	 * only the last request within one second goes out.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case msgLoadRecharge:
					submitRecharge();
					break;
				case msgLoadTicket:
					loadTickets();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 设置充值消费总金额接口
	 */
	private void submitRecharge() {
		// Without packages there is nothing to price, and card and other amounts keep their
		// values.
		if (ListViewUtil.isEmpty(rechargeList)) {
			return;
		}

		ArrayList<JsonObject> array = new ArrayList<>();
		// Only selected packages are sent, each identified by both its recharge id and rcorder id.
		for (int i = 0; i < rechargeList.size(); i++) {
			if (rechargeList.get(i).getSelected() == 1) {
				JsonObject object = new JsonObject();
				object.addProperty("recharge_id", rechargeList.get(i).getId());
				object.addProperty("rcorder_id", rechargeList.get(i).getRcorder_id());
				array.add(object);
			}
		}
		// With no package selected, the card pays nothing and the other method takes the full
		// remainder.
		if (ListViewUtil.isEmpty(array)) {
			setCardPay(true, 0);
			otherPayMoney = getPayAmount(pointCode);
			return;
		}

		RequestParams requestParams = new RequestParams();
		requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		requestParams.put("vip_id", String.valueOf(vip.getId()));
		requestParams.put("order_id", order.getOrderID());
		requestParams.put("packages_json", array.toString());
		// Total of the other deductions. Example: red packet 5, ticket 10 and points 3 send 18.0.
		requestParams.put("discount_money", String.valueOf(redBagMoney + ticketMoney + pointMoney));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().tryPay(), requestParams, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<BaseObject> httpResult = gson.fromJson(result, new TypeToken<DataEntity<BaseObject>>() {
					}.getType());
					if (httpResult != null && httpResult.getErrorCode() == 0) {
						if (httpResult.getData() != null) {
							// The server splits the rest into a card share and another payment
							// share, and setCardPay shows the card share.
							otherPayMoney = httpResult.getData().getOtherpay_money();
							setCardPay(true, httpResult.getData().getBdpay_money());
						} else {
							// Every failure path below falls back to the same split: no card, and
							// the full remainder as the other payment.
							setCardPay(true, 0);
							otherPayMoney = getPayAmount(pointCode);
						}
					} else {
						setCardPay(true, 0);
						otherPayMoney = getPayAmount(pointCode);
					}
				} catch (Exception e) {
					setCardPay(true, 0);
					otherPayMoney = getPayAmount(pointCode);
				}
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				setCardPay(true, 0);
				otherPayMoney = getPayAmount(pointCode);
			}
		});
	}

	/**
	 * 获取红包金额
	 */
	private void loadRedPacket() {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipRedPacket(vip.getId()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<RedPacketEntity<ActiveCommon>> httpResult = gson.fromJson(result,
							new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
							}.getType());

					if (httpResult != null && httpResult.getErrorCode() == 0) {
						if (httpResult.getData() != null) {
							// The member's red packet balance. Zero hides the row in
							// updateRedBagView.
							redBagMayUseMoney = httpResult.getData().getMayUseMoney();
						} else {
							redBagMayUseMoney = 0;
						}
					} else {
						redBagMayUseMoney = 0;
					}
					// Applies the default red packet amount, which also reprices and refreshes the
					// later rows.
					updateRedBagView(true);
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					redBagMayUseMoney = 0;
					updateRedBagView(true);
				}
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				redBagMayUseMoney = 0;
				updateRedBagView(true);
				Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}


	/**
	 * 支付方式
	 */
	@Override
	public void onOptionSelected(int index) {
		// Index 0 shows the normal checkout form. Index 1 hides it, shows the scan entry and
		// disables submit. Any other index only stores payTypeIndex.
		payTypeIndex = index;
		switch (index) {
			case 0:
				titleText.setText(getResources().getString(R.string.title_act_checkoutpay));
				orderTypeView.setVisibility(View.VISIBLE);
				contentView.setVisibility(View.VISIBLE);
				scanView.setVisibility(View.GONE);
				submitButton.setEnabled(true);
				break;
			case 1:
				titleText.setText(getResources().getString(R.string.title_act_alipay));
				orderTypeView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				scanView.setVisibility(View.VISIBLE);
				submitButton.setEnabled(false);
				break;
		}
	}


	private void checkOrderStatus(final String status) {

		// The status string and order id go to the server, which replies with the order's current
		// status.
		HttpManager.getInstance(CheckOutPayActivity.this).getJson(StoreApi.getInstance().checkStoreStatus(status, order.getOrderID()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}


			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<BaseData> httpResult = gson.fromJson(result,
							new TypeToken<DataEntity<BaseData>>() {
							}.getType());
					if (httpResult.getData() != null && httpResult.getErrorCode() == 0) {
						// Status "2" closes the product screen and this one with a success toast.
						// Status "1" only reports that the order is not yet confirmed and keeps
						// the dialog flow. Any other status reports cancellation and closes both
						// screens.
						if(httpResult.getData().getStatus().equals(String.valueOf(2))) {
							ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
							CheckOutPayActivity.this.finish();
							Toast.makeText(context, getResources().getString(R.string.sucess_payment), Toast.LENGTH_SHORT).show();
						}else if (httpResult.getData().getStatus().equals(String.valueOf(1))) {
							Toast.makeText(context, "订单未确认！", Toast.LENGTH_SHORT).show();
						}else {
							Toast.makeText(context, "订单已取消！", Toast.LENGTH_SHORT).show();
							ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
							CheckOutPayActivity.this.finish();
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示支付方式弹出框
	 */
	private void showPayTypeDialog() {
		// The two options line up with cases 0 and 1 in onOptionSelected.
		String[] result = {"BD支付", "支付宝"};
		List<String> list = new ArrayList<>();
		for (int i = 0; i < result.length; i++) {
			list.add(result[i]);
		}
		if (payTypePopup == null) {
			payTypePopup = new StringOptionPopup(this, this);
		}
		// The popup is built once and reused, with the current choice passed in each time.
		payTypePopup.setOptions(list, payTypeIndex);
		payTypePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		// Dims the window to 0.6 while the popup is open.
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * 刷新红包金额
	 */
	private void updateRedBagView(boolean need) {
		// With need false, the row is hidden and the red packet zeroed without refreshing other
		// rows.
		if (need) {
			if (redBagMayUseMoney == 0) {
				redBagView.setVisibility(View.GONE);
				redBagLine.setVisibility(View.GONE);
				redBagEdit.setVisibility(View.GONE);
				redBagAvailableText.setVisibility(View.GONE);
				redBagMoney = 0;
			} else {
				redBagView.setVisibility(View.VISIBLE);
				redBagLine.setVisibility(View.VISIBLE);
				redBagEdit.setVisibility(View.VISIBLE);
				redBagAvailableText.setVisibility(View.VISIBLE);
				redBagAvailableText.setText(String.format(
						getResources().getString(R.string.recharge_redbag_availablemoney), StringUtils.formatMoney(redBagMayUseMoney)));
				// The default is the smaller of the balance and what points leave unpaid. Example:
				// whole 100, points 30: a balance of 50 gives 50, a balance of 80 gives 70.
				if (redBagMayUseMoney >= order.getWhole_money() - pointMoney) {
					redBagMoney = order.getWhole_money() - pointMoney;
				} else {
					redBagMoney = redBagMayUseMoney;
				}
				// This write fires redBagWatcher, which returns early because the text equals
				// redBagMoney.
				redBagEdit.setText(StringUtils.formatMoney(redBagMoney));
			}
			refreshRedBagState();
		} else {
			redBagView.setVisibility(View.GONE);
			redBagLine.setVisibility(View.GONE);
			redBagEdit.setVisibility(View.GONE);
			redBagAvailableText.setVisibility(View.GONE);
			redBagMoney = 0;
		}
	}

	/**
	 * 刷新红包
	 */
	private void refreshRedBagState() {
		// A red packet that covers everything left after points hides the card, ticket and pay
		// method rows. Anything less shows them and schedules a reload.
		if (redBagMoney == order.getWhole_money() - pointMoney) {
			resetPayMethod(false);
			refreshCardPay(false);
			resetTicket(false);
		} else {
			resetTicket(true);
			refreshCardPay(true);
			resetPayMethod(true);
		}

		setRedBagMoney(redBagMoney);
		refreshTotal();
	}

	/**
	 * 设置红包
	 */
	private void setRedBagMoney(double money) {
		redBagMoney = money;
		// Same guarded rewrite as setPointMoney: the watcher is detached while "0" is written, and
		// an empty field stays empty.
		if (money == 0) {
			redBagEdit.removeTextChangedListener(redBagWatcher);
			if (!StringUtils.isEmpty(redBagEdit.getText().toString().trim())) {
				redBagEdit.setText(String.valueOf(0));
				redBagEdit.setSelection(redBagEdit.getText().toString().trim().length());
			}
			redBagEdit.addTextChangedListener(redBagWatcher);
		}
	}

	/**
	 * 获取小券列表
	 */
	private void loadTickets() {
		// The query sends the amount left after the red packet, so the server can offer only
		// tickets that apply to it.
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getOrderCanUseTickets(vip.getId(),
				order.getOrderID(), getPayAmount(ticketCode)), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				try {
					Gson gson = new Gson();
					DataEntity<TicketEntity<List<Ticket>>> httpResult = gson.fromJson(result,
							new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
							}.getType());

					// The list is rebuilt only from a non-empty reply. Otherwise the old list and
					// selection stay.
					if (httpResult != null && httpResult.getErrorCode() == 0) {
						if (httpResult.getData() != null && !ListViewUtil.isEmpty(httpResult.getData().getTickets())) {
							tickets.clear();
							setTickets(httpResult.getData().getTickets());
						}
					}
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				Toast.makeText(context, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 设置小券
	 */
	private void setTickets(List<Ticket> list) {
		// Puts the no-ticket placeholder first, then reapplies the current index against the new
		// list.
		if (!ListViewUtil.isEmpty(list)) {
			Ticket ticket = new Ticket();
			ticket.setTicket_name("不使用优惠券");
			ticket.setId(-1);
			ticket.setTicket_id(-1);
			ticket.setTicket_money(0);

			tickets.add(0, ticket);
			tickets.addAll(list);
			selectTicket(ticketIndex);
		} else {
			resetTicket(false);
		}
	}

	/**
	 * 重置小券，需要时延时重新加载小券列表
	 */
	private void resetTicket(boolean need) {
		// Clears the ticket deduction first, so the reload below asks with the amount that no
		// longer counts a ticket.
		ticketMoney = 0;
		ticketIndex = 0;
		selectTicket(ticketIndex);
		if (need) {
			if (handler != null) {
				handler.removeMessages(msgLoadTicket);
				handler.sendEmptyMessageDelayed(msgLoadTicket, delayMillis);
			}
		}
	}

	/**
	 * 选择小券
	 */
	private void selectTicket(int index) {
		ticketIndex = index;
		// No list means no ticket row and no ticket deduction.
		if (ListViewUtil.isEmpty(tickets)) {
			couponView.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
			ticketMoney = 0;
			return;
		}
		couponView.setVisibility(View.VISIBLE);
		couponLine.setVisibility(View.VISIBLE);
		couponText.setVisibility(View.VISIBLE);
		couponText.setText(String.format(getResources().getString(R.string.text_unit_money),
				StringUtils.formatMoney(tickets.get(index).getTicket_money())));

		// The placeholder id -1 means no ticket is used.
		if (tickets.get(index).getId() == -1) {
			ticketMoney = 0;
		} else {
			// A ticket worth at least what remains is capped at that amount and hides the card and
			// pay method rows. Example: face 50 against 30 due uses 30, while face 20 uses 20 and
			// schedules package repricing.
			if (tickets.get(index).getTicket_money() >= getPayAmount(ticketCode)) {
				ticketMoney = getPayAmount(ticketCode);
				refreshCardPay(false);
				resetPayMethod(false);
			} else {
				ticketMoney = tickets.get(index).getTicket_money();
				refreshCardPay(true);
				resetPayMethod(true);
			}
		}
		// Always recomputes the amount due after a choice, whichever branch ran.
		refreshTotal();
	}

	/**
	 * 选择小券
	 */
	@Override
	public void onCouponSelected(int index) {
		selectTicket(index);
	}

	/**
	 * 显示小券弹出框
	 */
	private void showTicketDialog() {
		if (couponPopup == null) {
			couponPopup = new TicketPopup(this, this);
		}
		couponPopup.setTickets(tickets, ticketIndex);
		couponPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * 套餐消费额
	 */
	private void refreshCardPay(boolean need) {
		// Without packages the card row stays hidden whatever need is.
		if (ListViewUtil.isEmpty(rechargeList)) {
			cardPayView.setVisibility(View.GONE);
			cardPayLine.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			return;
		}

		// Pricing is debounced: repeated edits within one second send only one tryPay request.
		if (need) {
			if (!ListViewUtil.isEmpty(rechargeList)) {
				if (handler != null) {
					handler.removeMessages(msgLoadRecharge);
					handler.sendEmptyMessageDelayed(msgLoadRecharge, delayMillis);
				}
			}
		} else {
			// Card and other shares are zeroed when a deduction already covers the order.
			otherPayMoney = 0;
			cardPayMoney = 0;
			setCardPay(false, cardPayMoney);
		}
	}

	/**
	 * 设置套餐消费总金额
	 */
	private void setCardPay(boolean need, double cardload) {
		// The amount is stored even when the row is hidden.
		cardPayMoney = cardload;
		if (need) {
			cardPayView.setVisibility(View.VISIBLE);
			cardPayLine.setVisibility(View.VISIBLE);
			cardPayText.setVisibility(View.VISIBLE);
			cardPayText.setText(String.format(getResources().getString(R.string.text_unit_money),
					StringUtils.formatMoney(cardload)));
		} else {
			cardPayView.setVisibility(View.GONE);
			cardPayLine.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
		}
		// The pay method row appears only when money remains after the card. Example: whole 100,
		// deductions 20, card 80 leaves 0 and hides it.
		if (getPayAmount(pointCode) > 0) {
			resetPayMethod(true);
		} else {
			resetPayMethod(false);
		}
		refreshTotal();
	}

	/**
	 * 套餐消费
	 */
	@Override
	public void onPackagesSelected(List<Recharges> list) {
		// Flags are copied only to entries matching on both id and rcorder id. Packages missing
		// from the popup's list keep their flags.
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < rechargeList.size(); j++) {
				if (rechargeList.get(j).getId() == list.get(i).getId()
						&& rechargeList.get(j).getRcorder_id().equals(list.get(i).getRcorder_id())) {
					rechargeList.get(j).setSelected(list.get(i).getSelected());
				}
			}
		}
		// Reprices at once, without the debounce.
		submitRecharge();
	}

	/**
	 * 显示套餐消费弹出框
	 */
	private void showRechargeDialog() {
		if (cardPopup == null) {
			cardPopup = new PackageSelectPopupWindow(this, this);
		}
		cardPopup.setPopupWidth(AppSession.getInstance().getDisplayWidth());
		// Five or more packages cap the popup at half of getDisplayHeight. Fewer packages use -2, the
		// Android wrap-content value.
		if (rechargeList.size() >= 5) {
			cardPopup.setPopupHeight(AppSession.getInstance().getDisplayHeight() / 2);
		} else {
			cardPopup.setPopupHeight(-2);
		}
		// The popup receives the activity's own list, which onPackagesSelected updates afterwards.
		cardPopup.setPackages(rechargeList);
		cardPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	@Override
	protected void onDestroy() {
		// Pending debounced jobs are dropped, and the null handler makes later reset calls skip
		// scheduling.
		if (handler != null) {
			handler.removeMessages(msgLoadRecharge);
			handler.removeMessages(msgLoadTicket);
			handler = null;
		}

		super.onDestroy();
	}

	/**
	 * 显示支付方式弹出框
	 */
	private void showPayMethodDialog() {
		// Created once and reused across openings.
		if (payMethodsPopup == null) {
			payMethodsPopup = new NewPayMethodsPopup(this, this);
		}
		payMethodsPopup.setPayMethods(payMethods, 0);
		payMethodsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * 重置选择支付方式
	 */
	private void resetPayMethod(boolean need) {
		// Every reset returns to the first method. An empty list hides the row.
		payMethodIndex = 0;
		if (ListViewUtil.isEmpty(payMethods)) {
			payMethodsView.setVisibility(View.GONE);
			payMethodsLine.setVisibility(View.GONE);
			payMethodsText.setVisibility(View.GONE);
			return;
		}
		selectPayMethod(payMethodIndex);
		if (need) {
			payMethodsView.setVisibility(View.VISIBLE);
			payMethodsLine.setVisibility(View.VISIBLE);
			payMethodsText.setVisibility(View.VISIBLE);
		} else {
			payMethodsView.setVisibility(View.GONE);
			payMethodsLine.setVisibility(View.GONE);
			payMethodsText.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择支付方式
	 */
	private void selectPayMethod(int index) {
		payMethodIndex = index;
		// An index outside the list blanks the label.
		if (ListViewUtil.isEmpty(payMethods) || index > payMethods.size() - 1) {
			payMethodsText.setText("");
		} else {
			payMethodsText.setText(payMethods.get(index).getPay_name());
		}
	}

	/**
	 * 选择支付方式
	 */
	@Override
	public void onIndexSelected(int index) {
		selectPayMethod(index);
	}

	/**
	 * 初始化订单类型
	 */
	private void initOrderTypes() {
		// The list is rebuilt from scratch, so a free item added earlier is dropped until
		// addFreeOrderItem runs again.
		orderTypeIndex = 0;
		orderTypes.clear();

		BaseListItem baseListItem = new BaseListItem();
		baseListItem.setName(getResources().getString(R.string.text_checkout_normal));
		baseListItem.setId(0);
		orderTypes.add(baseListItem);

		// The sign option exists only for members whose is_signbill is 1.
		if (vip.getIs_signbill() == 1) {
			BaseListItem signListItem = new BaseListItem();
			signListItem.setName(getResources().getString(R.string.text_sign));
			signListItem.setId(1);
			orderTypes.add(signListItem);
		}

		// Starts a permission check for the free order. Its result is not read here.
		PermissionCheckTask freeOrderPermissionTask = new PermissionCheckTask(this);
		freeOrderPermissionTask.execute("freeOrder");
		orderTypeText.setText(orderTypes.get(orderTypeIndex).getName());
	}

	/**
	 * 添加免单项目
	 */
	public void addFreeOrderItem(boolean need) {
		// Each call with true appends another free entry with id 2.
		if (need) {
			BaseListItem freeListItem = new BaseListItem();
			freeListItem.setName(getResources().getString(R.string.text_free));
			freeListItem.setId(2);
			orderTypes.add(freeListItem);
		}
	}

	/**
	 * 更改订单类型
	 */
	private void selectOrderType(int index) {
		orderTypeIndex = index;
		orderTypeText.setText(orderTypes.get(index).getName());

		// Zeroing first makes updateRedBagView recompute the default red packet for the new type.
		redBagMoney = 0;
		updateRedBagView(true);
		// Sign hides the deduction form and asks the whole amount. Free hides it and shows 0.
		// Normal shows the form and recomputes the total.
		if (orderTypes.get(index).getId() == 1) {
			contentView.setVisibility(View.GONE);
			redBagMoney = 0;
			setNeedMoney(order.getWhole_money());
		} else if (orderTypes.get(index).getId() == 2) {
			contentView.setVisibility(View.GONE);
			redBagMoney = 0;
			setNeedMoney(0);
		} else {
			contentView.setVisibility(View.VISIBLE);
			refreshTotal();
		}
	}

	/**
	 * 选择订单类型
	 */
	@Override
	public void onSelect(int source, int position) {
		selectOrderType(position);
	}

	/**
	 * 显示订单类型
	 */
	private void showOrderTypeMenu() {
		// Rebuilds the types if the list was emptied.
		if (ListViewUtil.isEmpty(orderTypes)) {
			initOrderTypes();
		}
		if (orderTypePopup == null) {
			orderTypePopup = new SelectListPopup(this, this);
		}
		orderTypePopup.setAnimationStyle(-1);
		// The dropdown width is half of the order type label's width.
		orderTypePopup.adjustWidth(orderTypeText.getWidth() / 2);
		orderTypePopup.setItems(orderTypes);
		orderTypePopup.showAsDropDown(orderTypeText, 0, 0);
	}

	/**
	 * 按类型计算应付金额
	 */
	private double getPayAmount(int payType) {
		// Without an order every stage returns 0.
		if (order == null) {
			return 0;
		}

		double amount = 0;
		// Each case subtracts a growing set of deductions, rounded to two places. Example: whole
		// 100, red 10, ticket 5, card 60, points 15 gives 100 for 21, 85 for 24, 90 for 23, 70 for
		// 22 and 10 for 20. Any other code returns 0.
		switch (payType) {
			case 21:
				amount = CommonUtil.roundDouble(order.getWhole_money(), 2);
				break;
			case 23:
				amount = CommonUtil.roundDouble(order.getWhole_money() - redBagMoney, 2);
				break;
			case 24:
				amount = CommonUtil.roundDouble(order.getWhole_money() - pointMoney, 2);
				break;
			case 22:
				amount = CommonUtil.roundDouble(order.getWhole_money() - redBagMoney - ticketMoney - pointMoney, 2);
				break;
			case 20:
				amount = CommonUtil.roundDouble(order.getWhole_money() - redBagMoney - ticketMoney - cardPayMoney - pointMoney, 2);
				break;
		}
		return amount;
	}

	/**
	 * 刷新支付状态
	 */
	private void refreshTotal() {
		// The remainder can be negative. setNeedMoney shows any value at or below zero as 0.
		String otherPay = "" + getPayAmount(pointCode);
		setNeedMoney(Double.parseDouble(otherPay));
	}

	/**
	 * 设置应付金额
	 */
	private void setNeedMoney(double money) {
		if (money <= 0) {
			needMoneyText.setText(String.format(getResources().getString(R.string.text_unit_money), 0));
		} else {
			needMoneyText.setText(
					String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(money)));
		}
	}

	/**
	 * 点击监听事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_checkoutpay_backview:
				// Back closes the product screen first, then this one.
				ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
				finish();
				break;
			case R.id.activity_checkoutpay_submit:
				submitOrder();
				break;
			case R.id.activity_checkoutpay_ordertype:
				showOrderTypeMenu();
				break;
			case R.id.activity_checkoutpay_cardpay:
				showRechargeDialog();
				break;
			case R.id.activity_checkoutpay_paymethods:
				showPayMethodDialog();
				break;
			case R.id.activity_checkoutpay_coupon:
				showTicketDialog();
				break;
			case R.id.text_checkoutpay_onlinePay:
				showPayTypeDialog();
				break;
			case R.id.activity_main_scanviewpay:
				// Scan pay sends the whole order money rather than the remainder after deductions,
				// along with the remark, the member id and fixed type and capture values.
				Bundle bundle = new Bundle();
				bundle.putString("order_id", order.getOrderID());
				bundle.putString("pay_money",String.valueOf(order.getWhole_money()));
				bundle.putString("memo",remarkEdit.getText().toString().trim());
				bundle.putString("vip_id",String.valueOf(vip.getId()));
				bundle.putString("type", "001");

				bundle.putInt("capture", 222);
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.traceroute_rootview:
				// A tap on the root view hides the soft keyboard.
				InputMethodManager imm = (InputMethodManager) getSystemService( Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;

			default:
				break;
		}
	}

	/**
	 * 设置提交事件
	 */
	private void setSubmitEnabled(boolean able) {
		// The button is made unfocusable as well as disabled while a submission is in flight.
		submitButton.setFocusable(able);
		submitButton.setEnabled(able);
	}

	/**
	 * 检查提交类型
	 */
	private synchronized void submitOrder() {
		// Disabled first to block double taps. Every early return and every reply re-enables it.
		setSubmitEnabled(false);
		// Sign and free orders require a remark and stop before any request without one.
		if (orderTypes.get(orderTypeIndex).getId() == 1) {
			if (StringUtils.isEmpty(remarkEdit.getText().toString().trim())) {
				setSubmitEnabled(true);
				Toast.makeText(context, "请填写签单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitSignOrder();
		} else if (orderTypes.get(orderTypeIndex).getId() == 2) {
			if (StringUtils.isEmpty(remarkEdit.getText().toString().trim())) {
				hideLoadingDialog();
				setSubmitEnabled(true);
				Toast.makeText(context, "请填写免单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitFreeOrder();
		} else {
			submitPayment();
		}
	}

	/**
	 * 提交其他支付方式
	 */
	private void submitPayment() {

		try {
			// The amount left before the card share decides whether a pay method must be chosen.
			double cardPayAmount = getPayAmount(cardPayCode);
			if (cardPayAmount > 0) {
				if (payMethodIndex < 0) {
					Toast.makeText(context, getResources().getString(R.string.dialog_title_paymethods),
							Toast.LENGTH_SHORT).show();
					setSubmitEnabled(true);
					return;
				}
			}
			// From here on the loading dialog is shown, and both reply paths and the catch hide it
			// again.
			showLoadingMessage(getResources().getString(R.string.progress_submit));
			RequestParams requestParams = new RequestParams();

			requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
			requestParams.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
			requestParams.put("vip_id", String.valueOf(vip.getId()));
			requestParams.put("order_id", order.getOrderID());
			requestParams.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
			requestParams.put("memo", remarkEdit.getText().toString().trim());

			ArrayList<JsonObject> array = new ArrayList<>();
			// The card share goes in as its own entry under fixed pay id 99.
			if (cardPayMoney > 0) {
				JsonObject objectbd = new JsonObject();
				objectbd.addProperty("pay_id", 99);
				objectbd.addProperty("pay_name", "卡支付");
				objectbd.addProperty("pay_money", String.valueOf(cardPayMoney));
				array.add(objectbd);
			}

			// The chosen method is listed with the final remainder after every deduction.
			if (!ListViewUtil.isEmpty(payMethods) && payMethodIndex > -1) {
				JsonObject objecto = new JsonObject();
				objecto.addProperty("pay_id", String.valueOf(payMethods.get(payMethodIndex).getId()));
				objecto.addProperty("pay_name", payMethods.get(payMethodIndex).getPay_name());
				objecto.addProperty("pay_money", String.valueOf(getPayAmount(pointCode)));
				array.add(objecto);
			}
			requestParams.put("pays_json", array.toString());

			// order_type 1 means at least one package is selected and sent. With no packages, or
			// none selected, it is 2.
			if (ListViewUtil.isEmpty(rechargeList)) {
				requestParams.put("order_type", String.valueOf(2));
			} else {
				ArrayList<JsonObject> array1 = new ArrayList<>();
				for (int i = 0; i < rechargeList.size(); i++) {
					if (rechargeList.get(i).getSelected() == 1) {
						JsonObject object = new JsonObject();
						object.addProperty("rcorder_id", rechargeList.get(i).getRcorder_id());
						object.addProperty("recharge_id", rechargeList.get(i).getId());
						array1.add(object);
					}
				}
				if (!ListViewUtil.isEmpty(array1)) {
					requestParams.put("order_type", String.valueOf(1));
					requestParams.put("packages_json", array1.toString());
				} else {
					requestParams.put("order_type", String.valueOf(2));
				}
			}

			// Index 0 is the placeholder, so all ticket fields go as zero.
			if (ticketIndex == 0) {
				requestParams.put("ticket_id", "0");
				requestParams.put("ticket_face_money", "0");
				requestParams.put("ticket_money", "0");
			} else {
				requestParams.put("ticket_id", String.valueOf(tickets.get(ticketIndex).getId()));
				requestParams.put("ticket_face_money", String.valueOf(tickets.get(ticketIndex).getTicket_money()));
				requestParams.put("ticket_money", String.valueOf(ticketMoney));
			}

			if (pointMoney == 0) {
				requestParams.put("vip_id", String.valueOf(vip.getId()));
				requestParams.put("use_point", "0");
				requestParams.put("point_money", "0");
			} else {
				requestParams.put("vip_id", String.valueOf(vip.getId()));
				requestParams.put("use_point", String.valueOf(pointNum));
				// Sent in hundredths, rounded, so a pointMoney of 3.75 is sent as 375.
				requestParams.put("point_money", String.valueOf(Math.round(pointMoney * 100)));
			}
			// The red packet amount is sent as a plain money value, unlike point_money.
			requestParams.put("redpackage_money", String.valueOf(redBagMoney));
			requestParams.put("amount_payable", String.valueOf(order.getWhole_money()));
			// With packages, the card amount plus the other payment amount last set by
			// submitRecharge or refreshCardPay. Without packages, the pointCode remainder.
			requestParams.put("amount_payed", String.valueOf(ListViewUtil.isEmpty(rechargeList)
					? getPayAmount(pointCode) : cardPayMoney + otherPayMoney));
			if (tradeCode != null) {
				requestParams.put("tradecode", tradeCode);
			}
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrder(), requestParams, new HttpCallbacks.ResponseCallback() {
				@Override
				public void onFailure(Object result) {
					handleFailure((String) result);
				}

				@Override
				public void onSuccess(Object de) {
					handleSuccess((String) de);
				}

				/**
				 * 网络请求成功
				 */
				public void handleSuccess(String result) {

					System.out.println(requestParams);
					// Error codes and messages are handled in handlePayResult, which re-enables
					// submit.
					handlePayResult(result);
				}

				/**
				 * 网络请求失败
				 */
				public void handleFailure(String ms) {
				   // Restores the button so staff can retry after a transport failure.
				   hideLoadingDialog();
				   setSubmitEnabled(true);
				   Toast.makeText(CheckOutPayActivity.this, ms, Toast.LENGTH_SHORT).show();
		        }
			});
		} catch (Exception e) {
			// An error while building the request re-enables submit and hides the loading dialog.
			setSubmitEnabled(true);
			hideLoadingDialog();
			e.printStackTrace();
		}
	}

	/**
	 * 提交签单
	 */
	private void submitSignOrder() {
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		RequestParams requestParams = new RequestParams();

		requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		requestParams.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		requestParams.put("vip_id", String.valueOf(vip.getId()));
		// Only the sign order sends the member's member_id.
		requestParams.put("member_id", String.valueOf(vip.getMember_id()));
		requestParams.put("order_id", order.getOrderID());
		requestParams.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		requestParams.put("order_type", String.valueOf(2));
		requestParams.put("memo", remarkEdit.getText().toString().trim());
		requestParams.put("amount_payable", String.valueOf(order.getWhole_money()));
		// A signed order sends nothing as paid, leaving the whole amount payable.
		requestParams.put("amount_payed", String.valueOf(0));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrder(), requestParams, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				handlePayResult(result);
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				setSubmitEnabled(true);
				hideLoadingDialog();
				Toast.makeText(CheckOutPayActivity.this, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 提交免单
	 */
	private void submitFreeOrder() {
		showLoadingMessage(getResources().getString(R.string.progress_submit));
		RequestParams requestParams = new RequestParams();

		requestParams.put("store_id", String.valueOf(AppSession.getInstance().getStaff().getStore_id()));
		requestParams.put("last_user", String.valueOf(AppSession.getInstance().getStaff().getId()));
		requestParams.put("vip_id", String.valueOf(vip.getId()));
		requestParams.put("order_id", order.getOrderID());
		requestParams.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		requestParams.put("order_type", String.valueOf(2));
		requestParams.put("memo", remarkEdit.getText().toString().trim());
		requestParams.put("amount_payable", String.valueOf(order.getWhole_money()));
		// Free orders also send nothing as paid against the full payable amount.
		requestParams.put("amount_payed", String.valueOf(0));
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrder(), requestParams, new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				handlePayResult(result);
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				hideLoadingDialog();
				setSubmitEnabled(true);
				Toast.makeText(CheckOutPayActivity.this, ms, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 解析操作请求
	 */
	private void handlePayResult(String result) {
		// Submit is re-enabled before parsing, so it stays usable whatever the reply holds.
		setSubmitEnabled(true);
		hideLoadingDialog();
		Gson gson = new Gson();
		BaseEntity httpResult = gson.fromJson(result, new TypeToken<BaseEntity>() {
		}.getType());
		if (httpResult != null && httpResult.getErrorCode() == 0) {
			// An empty success message gets a local toast that depends on the order type: sign
			// orders wait for the member's confirmation.
			if (StringUtils.isEmpty(httpResult.getSuccessMessage())) {
				if (orderTypes.get(orderTypeIndex).getId() == 1) {
					Toast.makeText(context, "等待会员确认签单！！！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "操作成功！！！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, httpResult.getSuccessMessage(), Toast.LENGTH_SHORT).show();
			}

			// Only the exact order-paid message leads to the main screen. Every other success,
			// including an empty message, opens the wait dialog. A non-zero error code shows
			// nothing.
			if("订单付款成功！".equals(httpResult.getSuccessMessage())){
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}else {
				showWaitConfirmDialog();
			}
		}
	}

	/**
	 * 申请取消订单
	 */
	private void cancelOrder(int type) {
		// Without an order id the screen stays open and nothing is sent.
		if (order == null || StringUtils.isEmpty(order.getOrderID())) {
			return;
		}

		// The cancel request is sent, but the screen closes right away without waiting, and both
		// callbacks just clear the order.
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmOrderByOperType(order.getOrderID(),type), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object result) {
				handleFailure((String) result);
			}

			@Override
			public void onSuccess(Object de) {
				handleSuccess((String) de);
			}

			/**
			 * 网络请求成功
			 */
			public void handleSuccess(String result) {
				order = null;
			}

			/**
			 * 网络请求失败
			 */
			public void handleFailure(String ms) {
				order = null;
			}
		});
		ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
		finish();
	}

	/**
	 * 等待会员端确认订单
	 */
	private void showWaitConfirmDialog() {
		String text = "等待订单确认中...";
		// A new dialog is created on every call, and its retry and cancel buttons call back into
		// this activity.
		DialogCustomFragment mDialogCustomFragment = DialogCustomFragment.newInstance(context, text, this);
		mDialogCustomFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}

	/**
	 * 等待会员确认订单重试
	 */
	@Override
	public void onConfirm3(int catlog, int executeState, String resultDescription) {
		// Polls with the fixed status string whatever the callback's arguments are.
		checkOrderStatus("002");
	}

	/**
	 * 等待会员确认订单倒计时的取消按钮
	 */
	@Override
	public void onCancel() {
		// Cancels with type 4, which closes this screen and the product screen.
		cancelOrder(4);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the back view: it closes the product screen and this one and consumes
		// the key. Other keys take the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityStack.getInstance().finishFirstOf(CheckoutProductActivity.class);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
