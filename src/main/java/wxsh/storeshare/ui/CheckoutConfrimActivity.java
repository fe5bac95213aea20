package wxsh.storeshare.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuWholeListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.beans.ActiveCommon;
import wxsh.storeshare.beans.BaseData;
import wxsh.storeshare.beans.BaseListItem;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.BindInfo;
import wxsh.storeshare.beans.Goods;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.OrderEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.beans.staticbean.PayTypeStatusEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.adapter.CheckoutGoodsAdapter;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.BluetoothUtil;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.util.dialog.MessageDialog;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.PackageSelectPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * The activity is itself the listener for every popup and for the dialog fragment it creates, so
 * each selection comes back as a method call here (onSelect, onIndexSelected, onCouponSelected,
 * onPackagesSelected, onConfirm3, onCancel) and updates shared state directly.
 */
public class CheckoutConfrimActivity extends BaseActivity implements
		View.OnClickListener, DialogCustomFragment.OnCustomActionListener,
		PackageSelectPopupWindow.OnPackagesSelectedListener,
		NewPayMethodsPopup.OnIndexSelectedListener,
		TicketPopup.TicketPopupListener, SelectListPopup.OnSelectListener {

	/**
	 * Request code for OpenCardRechargeActivity. onActivityResult reads a "vips" parcel from that
	 * result and makes it the current member.
	 */
	private static final int REQUESTCODE_FOR_OPENCARD = 16;
	/**
	 * Request code for CaptureActivity when it is started from a scan-pay flow. The returned
	 * "capture" string becomes tradeCode and is used to look up the member.
	 */
	private static final int REQUESTCODE_CAPTURE = 71;
	/**
	 * Request code for RechargeActivity. When it returns and AppSession reports a member refresh,
	 * onActivityResult clears that flag and reloads the member view.
	 */
	private static final int REQUESTCODE_RECHARGE = 72;

	private LinearLayout scanLayout;
	private LinearLayout backLayout;

	// 搜索会员
	private EditText searchEdit;
	private Button rechargeButton;
	private MyListView fuzzyList;
	private LinearLayout memberInfoLayout;

	private View adapterLine;
	private SwipeMenuWholeListView goodsList;

	private TextView otherSettlementText;

	private TextView totalMoneyText;

	// 其他支付方式
	private LinearLayout cardOtherLayout;
	private TextView payMethodsText;

	// 刷卡支付
	private LinearLayout cardPayLayout;
	private TextView cardPayText;

	// 积分
	private LinearLayout integralLayout;
	private View integralLine;
	private EditText integralEdit;
	private TextView integralAvailableText;
	private TextView integralPurposeText;

	// 优惠券
	private LinearLayout couponLayout;
	private View couponLine;
	private TextView couponText;

	// 红包
	private LinearLayout redbagLayout;
	private View redbagLine;
	private View payMethodsLine;
	private EditText redbagEdit;
	private TextView redbagAvailableText;

	private com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator swipeMenuCreator;
	private CheckoutGoodsAdapter goodsAdapter;

	/**
	 * Sum of custom price times count over cartGoods, computed by updateTotalMoney and clamped to
	 * zero. It is shown in totalMoneyText but is not the amount that gets submitted.
	 */
	private double totalMoney;
	/**
	 * Holds the amount due (pay_money from the "next_money" extra), the server OrderID after
	 * addOrder, and whole_money set in handleRechargeResult. submitOrder, getPayAmount and the red
	 * packet and points code read it without null checks, so it must be set before any of them
	 * run.
	 */
	private BaseObject order;
	// 交易码
	private String tradeCode;

	/**
	 * Copy of order.getPay_money() taken when submitOrder builds the request.
	 */
	private double payMoney;

	// 扫一扫充值会员
	private boolean rechargeScanFlag = false;

	private boolean submitFlag = false;

	// 单据类型
	private List<BaseListItem> orderTypes = new ArrayList<BaseListItem>();
	/**
	 * Index into orderTypes, not an order type id. Code that branches on the type always reads
	 * orderTypes.get(selectedOrderType).getId(): 0 is normal, 1 is the sign type and 2 is the free
	 * type.
	 */
	private int selectedOrderType = 0;
	private TextView orderTypeText;
	private SelectListPopup orderTypePopup;

	/**
	 * payName and payId come from selectPayMethodByName when a pay-type checkbox is tapped.
	 * submitNormalOrder sends them, and the receipt prints payName for normal orders.
	 */
	private String payName;
	private String payId;

	// 支付方式
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();

	private String shopPhone;
	private PrintReceiptTask printTask;

	private List<Ticket> tickets = new ArrayList<Ticket>();
	private int ticketIndex = 0;

	/**
	 * Position in payMethods chosen from NewPayMethodsPopup, or -1 when none is chosen. When the
	 * payable amount is above zero, payStep sends the member to recharge instead of submitting
	 * while this is -1.
	 */
	private int payMethodIndex = -1;

	// 积分抵扣门槛
	private boolean pointUseEnabled = false;
	/**
	 * Set by loadVipPoints only when the server returns a positive use_money. usePoint is the
	 * point threshold and useMoney the fixed deduction for that threshold; both are kept as
	 * strings and decoded by pointsWatcher.
	 */
	private String useMoney;
	private String usePoint;
	/**
	 * Threshold decoded from usePoint on every points edit. While it is 0, pointsWatcher treats
	 * the entry as a free amount; once it is positive, the fixed threshold rule applies.
	 */
	private int pointsNeeded;
	private CheckBox alipayBox;
	private CheckBox cashBox;
	private CheckBox onlineBox;
	private CheckBox wechatBox;
	private CheckBox cardBox;
	private boolean payTypeChanged = false;
	/**
	 * Set by the scan button before submitOrder. handleRechargeResult reads it after the order
	 * exists and clears it before opening CaptureActivity, so a later submit does not reuse it.
	 */
	private boolean scanPayFlag = false;
	private LinearLayout payStylesLayout;
	/**
	 * The three enabled flags are overwritten by loadPayTypeStatus. alipayEnabled starts true, and
	 * zhaohangEnabled also shows the cmbc row; payWithSelectedMethod and the max_pay_types_switch
	 * extra depend on them.
	 */
	private boolean weixinEnabled = false;
	private boolean alipayEnabled = true;
	private boolean zhaohangEnabled = false;

	private LinearLayout waysLayout;

	private LinearLayout styleModeLayout;

	private LinearLayout styleLayout;
	private CheckBox voucherBox;
	private CheckBox cmbcBox;
	private RelativeLayout cmbcLayout;

	/**
	 * These codes select which deductions getPayAmount subtracts. Their values only need to be
	 * distinct, because they are only compared inside that switch.
	 */
	private final int PRICE_AFTER_ALL = 0x14;
	private final int PRICE_TOTAL = 0x15;
	private final int PRICE_AFTER_TICKET = 0x16;
	private final int PRICE_AFTER_REDBAG = 0x17;
	/**
	 * Built by submitOrder and reused by handleRechargeResult as the "goods" extra for the scan
	 * and collection screens. submitPriceCalc and loadRechargeCards build their own local lists
	 * with the same name.
	 */
	private ArrayList<JsonObject> itemJsonList;
	private final int MSG_SEARCH = 2;
	private final int MSG_REFRESH_PRICE = 0x32;
	private final int PRICE_AFTER_POINTS = 0x18;
	private final int MSG_REFRESH_TICKETS = 0x33;
	/**
	 * Delay for the debounced ticket reload and price recalculation. Every sender first removes
	 * any pending message of the same kind, so a burst of edits leads to one request a second
	 * after the last one.
	 */
	private final int REFRESH_DELAY_MS = 1000;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH_TICKETS:
				// 查询优惠券
				loadTickets();
				break;
			case MSG_SEARCH:
				// 搜索会员
				searchVips();
				break;
			case MSG_REFRESH_PRICE:
				// 重算价格
				submitPriceCalc();
				break;
			default:
				break;
			}
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void makeInventoryResult(final BindInfo bindInfo) {
		if (bindInfo.getType().equals("005") && dialogFragment != null) {
			dialogFragment.dismiss();
			final MessageDialog dialog = new MessageDialog(
					CheckoutConfrimActivity.this);
			dialog.show(bindInfo.getTitle(), bindInfo.getDescription(),
					getResources().getString(R.string.dialog_text_slur),
					getResources().getString(R.string.dialog_text_check),
					new MessageDialog.Callback() {

						@Override
						public void onCancel2(View v) {
							// 取消
							dialog.dismiss();
						}

						@Override
						public void onConfirm(View v) {
							// 确定
							Bundle bundle = new Bundle();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							// A fresh Order that carries only the bill id from the event. The
							// pay-order screen is given the id, not the order state held in this
							// activity.
							final Order order = new Order();
							order.setOrder_id(bindInfo.getBillid());
							bundle.putParcelable("order", order);
							bundle.putString("typeid", "1");
							intent.setClass(CheckoutConfrimActivity.this,
									CheckoutPayOrderActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}

						@Override
						public void onDismiss() {

						}
					});
		}
	}

	/**
	 * Null means a walk-in sale. Many branches choose between the walk-in and member flows on this
	 * field. It is set by a click in the search list, by the open-card result, and by a trade-code
	 * lookup, each followed by refreshVipView.
	 */
	private Vips currentVip;

	private List<BaseListItem> baseItems = new ArrayList<BaseListItem>();

	private LinearLayout contentLayout;

	private DialogCustomFragment dialogFragment;
	/**
	 * Goods handed over in the "array_list" extra. showDeleteDialog removes items from it,
	 * recalcGoodsPrice rewrites their custom prices in place, and every request body is built from
	 * it.
	 */
	private ArrayList<Goods> cartGoods = new ArrayList<Goods>();
	private ArrayList<Vips> vipSearchResults = new ArrayList<Vips>();
	private VipListAdapter vipListAdapter;

	/**
	 * Factor applied to each custom price by recalcGoodsPrice. It starts at 1.0, which leaves
	 * prices unchanged.
	 */
	private float priceRate = 1.0F;
	private RedbagWatcher redbagWatcher;

	private int pendingCount = 0;

	/**
	 * pointsMoneyUsed is the money deducted for points, pointsMoneyAvailable is the member's
	 * points times money_percent, and pointsUsed is the point count sent as use_point. For
	 * example, 800 points at a percent of 0.01 give 8.00 available.
	 */
	private double pointsMoneyUsed;
	private double pointsMoneyAvailable;
	private int pointsUsed;

	private NewPayMethodsPopup payMethodsPopup;
	private TicketPopup ticketPopup;

	private PackageSelectPopupWindow cardPopup;
	private ArrayList<Recharges> rechargeCards = new ArrayList<Recharges>();

	/**
	 * cardPayMoney and otherPayMoney come from the appPay response (bdpay_money and
	 * otherpay_money), or fall back to 0 and the remaining amount. submitPayOrder sends their sum
	 * as amount_payed.
	 */
	private double cardPayMoney;
	private double otherPayMoney;
	/**
	 * ticketMoney is the applied ticket amount, capped by selectTicket. redbagMayUse is the
	 * member's red packet balance and redbagUsed the part applied to this order.
	 */
	private double ticketMoney;
	private double redbagMayUse;
	private double redbagUsed;

	/**
	 * Taken from the "next_discount" extra and sent unchanged as force_discount to appPay; it is
	 * null when the extra is absent.
	 */
	private String forceDiscount;

	// 积分输入监听
	private TextWatcher pointsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			String text = s.toString().trim();
			if (!StringUtils.isEmpty(text)) {
				// A non-numeric entry such as "." makes the watcher return without changing any
				// state.
				double points;
				try {
					points = Double.parseDouble(text);
				} catch (NumberFormatException e) {
					return;
				}
				if (!StringUtils.isEmpty(usePoint)) {
					pointsNeeded = Integer.decode(usePoint);
				}
				if (points != pointsUsed) {
					if (pointsNeeded > 0) {
						// When pointUseEnabled is false but a threshold exists, nothing in this
						// branch runs, so the entry is ignored.
						if (pointUseEnabled) {
							if (currentVip.getPoint() >= pointsNeeded) {
								if (points >= pointsNeeded) {
									// The watcher is detached while the threshold is written back,
									// so that setText does not re-enter this method. With a
									// threshold of 100, an entry of 150 becomes 100 and useMoney
									// is applied.
									integralEdit.removeTextChangedListener(pointsWatcher);
									integralEdit.setText(String.valueOf(pointsNeeded));
									integralEdit.addTextChangedListener(pointsWatcher);
									pointsUsed = Integer.decode(usePoint);
									pointsMoneyUsed = Double.valueOf(useMoney);
									submitPriceCalc();
								} else {
									pointsUsed = 0;
									pointsMoneyUsed = 0.0;
									submitPriceCalc();
								}
							} else {
								pointsUsed = 0;
								pointsMoneyUsed = 0.0;
								refreshPoints();
								submitPriceCalc();
							}
						}
					} else {
						// pointsMoneyAvailable divided by money_percent gives the member's point
						// count. With 5.00 available at a percent of 0.01 the cap is 500 points,
						// so an entry of 600 is rejected and setPointsVisible restores the
						// default.
						if (points > pointsMoneyAvailable
								/ currentVip.getMoney_percent()) {
							setPointsVisible(true);
							Toast.makeText(
									CheckoutConfrimActivity.this,
									getResources().getString(
											R.string.error_point_money),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Second cap, taken from the payable amount after the red packet in use.
						// On a rejected entry, setPointsVisible(true) rewrites the field with the
						// default amount.
						if (points > getPayAmount(PRICE_AFTER_REDBAG)
								/ currentVip.getMoney_percent()) {
							setPointsVisible(true);
							Toast.makeText(
									CheckoutConfrimActivity.this,
									getResources().getString(
											R.string.error_over_moeny),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The cast truncates a fractional entry, so 12.7 becomes 12 points, and
						// the money deducted is recomputed from that whole number.
						pointsUsed = (int) points;
						pointsMoneyUsed = pointsUsed * currentVip.getMoney_percent();
						submitPriceCalc();
					}
				} else {
					pointsUsed = 0;
					pointsMoneyUsed = 0.0;
					refreshPoints();
					submitPriceCalc();
				}
			} else {
				pointsUsed = 0;
				pointsMoneyUsed = 0.0;
				refreshPoints();
				submitPriceCalc();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutproduct_confirm);
		EventBus.getDefault().register(this);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cartGoods = bundle.getParcelableArrayList("array_list");
			if (bundle.containsKey("next_money")) {
				String s = bundle.getString("next_money");
				if (order == null) {
					order = new BaseObject();
				}
				order.setPay_money(Double.valueOf(s));
			}
			if (bundle.containsKey("next_discount")) {
				forceDiscount = bundle.getString("next_discount");
			}
		}
		initViews();
		initListeners();

		initSwipeMenu();

		setupGoodsList();
		loadData();
	}

	/**
	 * Binds every view. The goods list, the pay-styles block and the content block start hidden;
	 * refreshVipView later shows pay styles for walk-ins and content for members.
	 */
	private void initViews() {
		scanLayout = (LinearLayout) findViewById(R.id.activity_checkoutproduct_scanview_confirm);
		backLayout = (LinearLayout) findViewById(R.id.activity_checkoutproduct_backview_confrim);
		searchEdit = (EditText) findViewById(R.id.activity_checkoutproduct_searchinfo_confrim);
		rechargeButton = (Button) findViewById(R.id.activity_checkoutproduct_recharge_confirm);
		fuzzyList = (MyListView) findViewById(R.id.activity_checkoutproduct_fuzzylist_confirm);
		memberInfoLayout = (LinearLayout) findViewById(R.id.activity_checkoutproduct_memberinfo_confirm);

		adapterLine = findViewById(R.id.activity_checkoutproduct_adapterline_confirm);
		goodsList = (SwipeMenuWholeListView) findViewById(R.id.view_swipemenuwholelistview);

		totalMoneyText = (TextView) findViewById(R.id.activity_checkoutproduct_totalmoney_confrim);
		// This text is both shown and later parsed by payStep with Double.parseDouble, so only
		// numeric text may be written to it.
		totalMoneyText.setText("0.00");
		nextButtonText = (TextView) findViewById(R.id.activity_checkoutproduct_next_confrim);

		orderTypeText = (TextView) findViewById(R.id.activity_checkoutpay_ordertype_confirm);

		alipayBox = (CheckBox) findViewById(R.id.listview_selected_item_checkedalipay);
		cashBox = (CheckBox) findViewById(R.id.listview_selected_item_cashpay);
		onlineBox = (CheckBox) findViewById(R.id.listview_selected_item_onlinepay);
		wechatBox = (CheckBox) findViewById(R.id.listview_selected_item_wechatpay);
		cardBox = (CheckBox) findViewById(R.id.listview_selected_item_cardpay);
		voucherBox = (CheckBox) findViewById(R.id.listview_selected_item_voucherpay);
		cmbcBox = (CheckBox) findViewById(R.id.listview_selected_item_cmbc);
		waysLayout = (LinearLayout) findViewById(R.id.linear_list_ways);
		styleModeLayout = (LinearLayout) findViewById(R.id.liear_checkout_stylemode);
		styleLayout = (LinearLayout) findViewById(R.id.liear_checkout_style);
		cmbcLayout = (RelativeLayout) findViewById(R.id.pay_with_cmbc_rl);
		memoEdit = (EditText) findViewById(R.id.activity_checkoutpay_remarks);

		rechargeScanLayout = (LinearLayout) findViewById(R.id.activity_main_scanview_rechargeactive);
		payStylesLayout = (LinearLayout) findViewById(R.id.activity_confirm_paystyels);
		contentLayout = (LinearLayout) findViewById(R.id.activity_confirm_contentview);

		integralLayout = (LinearLayout) findViewById(R.id.activity_confirm_intergralview);
		integralLine = findViewById(R.id.activity_confirm_integerline);
		integralEdit = (EditText) findViewById(R.id.activity_confirm_integralnum);
		integralAvailableText = (TextView) findViewById(R.id.activity_confirm_integral_availablemoney);
		integralPurposeText = (TextView) findViewById(R.id.text_confirm_purpose);

		couponLayout = (LinearLayout) findViewById(R.id.activity_confirm_couponview);
		couponLine = findViewById(R.id.activity_confirm_couponline);
		couponText = (TextView) findViewById(R.id.activity_confirm_coupon);
		cardPayLayout = (LinearLayout) findViewById(R.id.activity_confirm_cardpayview);
		cardPayText = (TextView) findViewById(R.id.activity_confirm_cardpay);
		redbagLayout = (LinearLayout) findViewById(R.id.activity_confirm_redbagview);
		redbagLine = findViewById(R.id.activity_confirm_redbagline);
		redbagEdit = (EditText) findViewById(R.id.activity_confirm_redbagmoney);
		redbagAvailableText = (TextView) findViewById(R.id.activity_confirm_redbag_availablemoney);
		payMethodsLine = findViewById(R.id.activity_confirm_paymethodsline);
		goodsList.setVisibility(View.GONE);
		payStylesLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		otherSettlementText = (TextView) findViewById(R.id.text_other_settlement);

		cardOtherLayout = (LinearLayout) findViewById(R.id.activity_confirm_cardohter);
		payMethodsText = (TextView) findViewById(R.id.activity_checkoutproduct_paymethods);
	}

	/**
	 * Attaches click listeners and the two amount watchers. alipayBox starts checked, matching the
	 * alipayBox.performClick that loadPayTypeStatus fires later. loadOrderTypes writes to
	 * orderTypeText, so initViews must have run first.
	 */
	private void initListeners() {
		payMethodsText.setOnClickListener(this);
		otherSettlementText.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
		rechargeScanLayout.setOnClickListener(this);
		alipayBox.setChecked(true);
		alipayBox.setOnClickListener(this);
		cashBox.setOnClickListener(this);
		onlineBox.setOnClickListener(this);
		wechatBox.setOnClickListener(this);
		cardBox.setOnClickListener(this);
		voucherBox.setOnClickListener(this);
		cmbcBox.setOnClickListener(this);
		orderTypeText.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		nextButtonText.setOnClickListener(this);
		searchEdit.addTextChangedListener(new SearchWatcher());
		styleLayout.setOnClickListener(this);

		couponLayout.setOnClickListener(this);
		cardPayText.setOnClickListener(this);

		if (ListViewUtil.isEmpty(orderTypes)) {
			loadOrderTypes();
		}
		if (redbagWatcher == null) {
			redbagWatcher = new RedbagWatcher();
		}
		if (pointsWatcher == null) {
			pointsWatcher = new RedbagWatcher();
		}
		integralEdit.addTextChangedListener(pointsWatcher);
		redbagEdit.addTextChangedListener(redbagWatcher);
	}

	/**
	 * Builds the swipe menu creator once. Every row swipe then gets the single delete item from
	 * addDeleteMenu.
	 */
	private void initSwipeMenu() {
		if (swipeMenuCreator == null) {
			swipeMenuCreator = new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator() {

				@Override
				public void create(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
					addDeleteMenu(menu);
				}
			};
		}
	}

	// 添加删除
	private void addDeleteMenu(com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu) {
		com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem deleteItem = new com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem(
				AppSession.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xff, 0, 0)));
		deleteItem.setWidth(DensityUtils2.dip2px(context, 90.0F));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);

	}

	/**
	 * Any swipe menu item opens the delete confirmation for that row. The row index passed on is
	 * the index into cartGoods.
	 */
	private void setupGoodsList() {
		goodsList.setMenuCreator(swipeMenuCreator);
		goodsList
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(int position,
							com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu menu,
							int index) {
						showDeleteDialog(position);
						return false;
					}
				});
	}

	/**
	 * Asks before removing the goods at position. The confirm button calls removeGoods; any
	 * exception while building the dialog, such as a stale position, is caught and logged, and no
	 * dialog appears.
	 */
	public void showDeleteDialog(final int position) {
		final CustomDialog.Builder builder = new CustomDialog.Builder(this);
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title));
			builder.setMessage(String.format(getResources().getString(
					R.string.dialog_title_delusergroup), cartGoods
					.get(position).getGoods_name()));
			builder.addButton(
					getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							removeGoods(position);
							dialog.dismiss();
						}
					});
			builder.addButton(
					getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
						}
					});
			builder.create().fitWidth().show();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the line and redraws. updateTotalMoney then shows the plain goods sum in
	 * totalMoneyText, which replaces any discounted payable until refreshPayable runs again;
	 * order.getPay_money() is not changed.
	 */
	private void removeGoods(int position) {
		cartGoods.remove(position);
		refreshGoodsList();
		updateTotalMoney();
	}

	/**
	 * The divider under the list is shown only while goods remain. The adapter is created on first
	 * use and fed the current list after that.
	 */
	private void refreshGoodsList() {
		if (!ListViewUtil.isEmpty(cartGoods)) {
			adapterLine.setVisibility(View.VISIBLE);
		} else {
			adapterLine.setVisibility(View.GONE);
		}
		if (goodsAdapter == null) {
			goodsAdapter = new CheckoutGoodsAdapter(this, cartGoods);
			goodsList.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(cartGoods);
		}
	}

	/**
	 * Sets up the initial walk-in layout, then loads pay methods, which in turn loads the pay type
	 * status and re-enables the submit button.
	 */
	private void loadData() {
		refreshVipView();
		loadPayMethods();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview_selected_item_checkedalipay:
			payTypeChanged = false;
			selectPayMethodByName("支付宝");
			setPayTypeChecks(true, false, false, false, false, false);
			break;
		case R.id.listview_selected_item_cashpay:
			payTypeChanged = true;
			selectPayMethodByName("现金");
			setPayTypeChecks(false, true, false, false, false, false);
			break;
		case R.id.listview_selected_item_onlinepay:
			payTypeChanged = true;
			selectPayMethodByName("在线");
			setPayTypeChecks(false, false, true, false, false, false);
			break;
		case R.id.listview_selected_item_wechatpay:
			payTypeChanged = true;
			selectPayMethodByName("微信");
			setPayTypeChecks(false, false, false, true, false, false);
			break;
		case R.id.listview_selected_item_cardpay:
			payTypeChanged = true;
			selectPayMethodByName("银行卡");
			setPayTypeChecks(false, false, false, false, true, false);
			break;
		case R.id.listview_selected_item_voucherpay:
			payTypeChanged = true;
			selectPayMethodByName("抵用券");
			setPayTypeChecks(false, false, false, false, false, true);
			break;
		case R.id.listview_selected_item_cmbc:
			payTypeChanged = true;
			selectPayMethodByName("招行");
			setPayTypeChecksWithCmbc(false, false, false, false, false, false,
					true);
			break;
		case R.id.activity_checkoutproduct_paymethods:
			showPayMethodsPopup();
			break;
		case R.id.activity_confirm_couponview:
			showCouponPopup();
			break;
		case R.id.activity_confirm_cardpay:
			showCardPopup();
			break;
		case R.id.activity_main_scanview_rechargeactive:
			// 会员扫一扫
			rechargeScanFlag = true;
			submitOrder();
			break;
		case R.id.activity_checkoutproduct_scanview_confirm:
			// 扫一扫
			scanPayFlag = true;
			submitOrder();
			break;
		case R.id.activity_checkoutproduct_backview_confrim:
			// 退出
			finish();
			break;
		case R.id.activity_checkoutproduct_recharge_confirm:
			// 会员开卡、充值
			openRecharge();
			break;
		case R.id.activity_checkoutpay_ordertype_confirm:
			// 单据类型
			showOrderTypePopup();
			break;
		case R.id.activity_checkoutproduct_next_confrim:
			submitOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the package picker full width; five or more packages cap its height at half the
	 * screen. The window is dimmed to 0.6 alpha while it is open, and onPackagesSelected receives
	 * the choice.
	 */
	private void showCardPopup() {
		if (cardPopup == null) {
			cardPopup = new PackageSelectPopupWindow(this, this);
		}
		cardPopup.setPopupWidth(AppSession.getInstance().getScreenWidth());
		if (rechargeCards.size() >= 5) {
			cardPopup
					.setPopupHeight(AppSession.getInstance().getScreenHeight() / 2);
		} else {
			cardPopup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		cardPopup.setPackages(rechargeCards);
		cardPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Passes the current payMethodIndex so the popup can mark the active entry; the choice returns
	 * through onIndexSelected.
	 */
	private void showPayMethodsPopup() {
		if (payMethodsPopup == null) {
			payMethodsPopup = new NewPayMethodsPopup(this, this);
		}
		payMethodsPopup.setPayMethods(payMethods, payMethodIndex);
		payMethodsPopup.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Shows tickets, including the placeholder at index 0; the choice returns through
	 * onCouponSelected and selectTicket.
	 */
	private void showCouponPopup() {
		if (ticketPopup == null) {
			ticketPopup = new TicketPopup(this, this);
		}
		ticketPopup.setTickets(tickets, ticketIndex);
		ticketPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
				0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6f);
	}

	/**
	 * Rebuilds the type list if it is empty, then drops the popup below orderTypeText at the same
	 * width. onSelect receives the result.
	 */
	private void showOrderTypePopup() {
		if (ListViewUtil.isEmpty(orderTypes)) {
			loadOrderTypes();
		}
		if (orderTypePopup == null) {
			orderTypePopup = new SelectListPopup(this, this);
		}
		orderTypePopup.setAnimationStyle(-1);
		orderTypePopup.adjustWidth(orderTypeText.getWidth());
		orderTypePopup.setItems(orderTypes);
		orderTypePopup.showAsDropDown(orderTypeText, 0, 0);
	}

	/**
	 * The member created or recharged there comes back through onActivityResult under
	 * REQUESTCODE_FOR_OPENCARD.
	 */
	private void openRecharge() {
		Intent intent = new Intent(this, OpenCardRechargeActivity.class);

		startActivityForResult(intent, REQUESTCODE_FOR_OPENCARD);

	}

	/**
	 * Searches members as the operator types. Each non-empty change sends a request directly, and
	 * clearing the field only hides the result list.
	 */
	class SearchWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			try {
				// 搜索会员
				if (!StringUtils.isEmpty(s.toString())) {
					searchVips();
				} else {
					fuzzyList.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				fuzzyList.setVisibility(View.GONE);
				e.printStackTrace();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	}

	/**
	 * Looks up members with the trimmed search text. A non-empty result replaces vipSearchResults
	 * with the returned list and shows it; an empty result, an error code, a parse failure or a
	 * network failure all fall back to refreshVipView, which redraws the layout for the current
	 * member or walk-in.
	 */
	private void searchVips() {
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipsBySearch(
						searchEdit.getText().toString().trim()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						try {
							Gson gson = new Gson();
							DataEntity<VipsEntity<ArrayList<Vips>>> baseList2 = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
											}.getType());
							if (baseList2 != null
									&& baseList2.getErrorCode() == 0
									&& baseList2.getData() != null) {
								vipSearchResults.clear();
								if (!ListViewUtil.isEmpty(baseList2.getData()
										.getVips())) {
									// The field now points at the response list, not the cleared
									// one, so the adapter has to be handed the new reference in
									// showVipList.
									vipSearchResults = baseList2
											.getData().getVips();
									showVipList();

									rechargeButton.setVisibility(View.GONE);
								} else {
									refreshVipView();
								}
							} else {
								refreshVipView();

							}
						} catch (Exception e) {
							refreshVipView();

						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						refreshVipView();
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private TextView nextButtonText;

	/**
	 * Recomputes the goods sum: for example 12.5 x 2 plus 5 x 1 gives 30.00. A sum of zero or less
	 * is shown as 0.00.
	 */
	private void updateTotalMoney() {
		totalMoney = 0;
		if (!ListViewUtil.isEmpty(cartGoods)) {
			for (int i = 0; i < cartGoods.size(); i++) {
				totalMoney += cartGoods.get(i).getCustom_price()
						* cartGoods.get(i).getCount();
			}
		}
		if (totalMoney <= 0) {
			totalMoney = 0;

		}
		totalMoneyText.setText(StringUtils.formatMoney(totalMoney));
	}

	/**
	 * With no member, it shows the walk-in layout (recharge button, pay styles, other-settlement
	 * label). With a member, it rebuilds the order types, shows the member fragment and starts the
	 * package, red packet, payable and ticket loads. Those requests run independently, and each
	 * one updates the shared discount fields and the shown payable when it returns.
	 */
	private void refreshVipView() {
		if (currentVip == null) {
			memberInfoLayout.setVisibility(View.GONE);
			rechargeButton.setVisibility(View.VISIBLE);

			recalcGoodsPrice();

			payStylesLayout.setVisibility(View.VISIBLE);
			otherSettlementText
					.setText(getResources().getString(R.string.text_other_settlement));
		} else {
			// Called before any member data loads because the sign type depends on the member's
			// is_signbill flag. It also resets selectedOrderType to the normal entry.
			loadOrderTypes();
			otherSettlementText
					.setText(getResources().getString(R.string.text_other_pay));
			fuzzyList.setVisibility(View.GONE);
			rechargeButton.setVisibility(View.GONE);
			memberInfoLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.VISIBLE);
			payStylesLayout.setVisibility(View.GONE);

			recalcGoodsPrice();

			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			MemberDetialsFragment fragment = new MemberDetialsFragment(
					currentVip);
			fragment.setDisplayMode(101);
			ft.replace(R.id.activity_checkoutproduct_memberinfo_confirm,
					fragment);
			// The fragment is committed only while the fragment manager is alive; state loss is
			// allowed because asynchronous callbacks can reach this point after the instance state
			// has been saved.
			if (!getSupportFragmentManager().isDestroyed()) {
				ft.commitAllowingStateLoss();
			}
			loadRechargeCards();
			loadRedPacket();
			refreshPayable();
			loadTickets();
		}

	}

	/**
	 * Multiplies each custom price by priceRate and writes it back into the goods, then recomputes
	 * the total and redraws the list.
	 */
	private void recalcGoodsPrice() {
		ListViewUtil.isEmpty(cartGoods);
		if (!ListViewUtil.isEmpty(cartGoods)) {
			for (int i = 0; i < cartGoods.size(); i++) {
				double price = cartGoods.get(i).getCustom_price() * priceRate;
				cartGoods.get(i).setCustom_price(price);
			}
		}

		updateTotalMoney();
		refreshGoodsList();
	}

	/**
	 * Shows the search results. A row click makes that member current and redraws the whole member
	 * view.
	 */
	private void showVipList() {
		fuzzyList.setVisibility(View.VISIBLE);
		if (vipListAdapter == null) {
			vipListAdapter = new VipListAdapter(this, vipSearchResults);
			fuzzyList.setAdapter(vipListAdapter);
		} else {
			vipListAdapter.setVips(vipSearchResults);
		}
		fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentVip = vipSearchResults.get(position);
				refreshVipView();
			}
		});
	}

	/**
	 * Creates the server order from the cart. A walk-in sale is rejected when the amount due
	 * rounds to zero (0.004 rounds to 0). Each goods line falls back to goods_price when its
	 * custom price is zero or less. Totals are sent from order.getPay_money(), not from the goods
	 * sum. On success the new OrderID is stored and handleRechargeResult chooses the payment
	 * route.
	 */
	private void submitOrder() {
		try {
			if (currentVip == null) {
				// String.valueOf of a double is never empty, so the rounded zero test is what
				// decides here.
				String money = String.valueOf(order.getPay_money());

				if (StringUtils.isEmpty(money)
						|| CommonUtil.roundDouble(Double.parseDouble(money),
								2) == 0) {

					Toast.makeText(context,
							getResources().getString(R.string.empty_checkout_money),
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getLoginUser()
					.getStore_id()));
			if (currentVip != null) {
				params.put("vip_id", String.valueOf(currentVip.getId()));
				params.put("member_id", String.valueOf(currentVip.getMember_id()));
			}
			params.put("last_user",
					String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("type", String.valueOf(0));
			params.put("vip_point", String.valueOf(0));
			itemJsonList = new ArrayList<JsonObject>();
			itemJsonList.clear();
			if (!ListViewUtil.isEmpty(cartGoods)) {
				for (int i = 0; i < cartGoods.size(); i++) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("goods_id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));
					// A custom price of zero or less means no override: the line uses goods_price,
					// the unrounded discount and goods_price times count as its total.
					if (cartGoods.get(i).getCustom_price() <= 0) {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getGoods_price()));
						jsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i).getGoods_price()
										* cartGoods.get(i).getCount()));
					} else {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getCustom_price()));
						jsonObject.addProperty("discount", CommonUtil
								.roundFloat(cartGoods.get(i).getDiscount(), 2));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i)
										.getCustom_price()
										* cartGoods.get(i).getCount()));
					}

					jsonObject.addProperty("unit",
							String.valueOf(cartGoods.get(i).getUnit()));
					jsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getUnit_name()));
					jsonObject.addProperty("origin_price",
							String.valueOf(cartGoods.get(i).getGoods_price()));
					// For goods tracked by uid, the item uids are joined with commas and the
					// trailing comma is cut off, so uids A and B give "A,B".
					if (cartGoods.get(i).getIs_uid() == 1
							&& !ListViewUtil.isEmpty(cartGoods.get(i).getItems())) {
						StringBuffer sb = new StringBuffer();
						for (int m = 0; m < cartGoods.get(i).getItems().size(); m++) {
							sb.append(cartGoods.get(i).getItems().get(m)
									.getUid());
							sb.append(",");
						}
						jsonObject
								.addProperty("uid",
										sb.substring(0, sb.length() - 1));
					}
					jsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));
					itemJsonList.add(jsonObject);
				}
			}

			params.put("items_json", itemJsonList.toString());
			params.put("amount_payed", String.valueOf(0));
			// Captured as final for the callback. handleRechargeResult stores it as whole_money,
			// which every later payment request sends as the amount payable.
			final double money = order.getPay_money();
			payMoney = order.getPay_money();
			params.put("total_amount", StringUtils.formatMoney(money));
			params.put("amount_payable", StringUtils.formatMoney(money));

			showLoading();
			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().addOrder(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							String response = (String) result;
							hideLoadingDialog();
							try {
								Gson gson = new Gson();
								DataEntity<RechargesEntity<ArrayList<Recharges>>> baseList2 = gson
										.fromJson(
												response,
												new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
												}.getType());
								if (baseList2 != null
										&& baseList2.getErrorCode() == 0
										&& baseList2.getData() != null) {
									if (order == null) {
										order = new BaseObject();
									}
									order.setOrderID(baseList2.getData()
											.getOrderID());
									handleRechargeResult(
											baseList2.getData()
													.getRecharges(), money);
								} else {
									showError("");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showError("");
							}
						}

						@Override
						public void onFailure(Object result) {
							String msg = (String) result;
							hideLoadingDialog();
							showError(msg);
						}
					});
		} catch (Exception e) {
			showError("");
		}
	}

	/**
	 * An empty message falls back to the generic submit-order error string.
	 */
	private void showError(String msg) {
		if (StringUtils.isEmpty(msg)) {
			Toast.makeText(this, getResources().getString(R.string.error_submit_order),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
	}

	// 支付
	private void payWithSelectedMethod() {
		if (orderTypes.get(selectedOrderType).getId() == 1) {
			// 签单
			setSubmitEnabled(true);
			if (StringUtils.isEmpty(memoEdit.getText().toString().trim())) {
				Toast.makeText(context, "请填写签单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitSignOrder();
		} else if (orderTypes.get(selectedOrderType).getId() == 2) {
			// 免单
			setSubmitEnabled(true);
			if (StringUtils.isEmpty(memoEdit.getText().toString().trim())) {
				Toast.makeText(context, "请填写免单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitFreeOrder();
		} else if (alipayBox.isChecked() && alipayEnabled) {
			// 支付宝支付
			setSubmitEnabled(true);

			// The capture screen is given the order id and whole_money. It is started without a
			// request code, so its result does not come back through onActivityResult.
			Bundle bundle = new Bundle();
			bundle.putString("order_id", order.getOrderID());
			bundle.putString("pay_money",
					String.valueOf(order.getWhole_money()));
			bundle.putString("memo", "支付宝");
			if (currentVip != null) {
				bundle.putString("vip_id", String.valueOf(currentVip.getId()));
				bundle.putString("member_id",
						String.valueOf(currentVip.getMember_id()));
			}
			bundle.putString("type", "001");
			bundle.putString("receivables", "003");
			bundle.putString("items_json", "");
			bundle.putInt("capture", 222);
			bundle.putString("typeid", "1");
			bundle.putInt("payment_use", 0);
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

		} else if (cmbcBox.isChecked() && zhaohangEnabled) {
			setSubmitEnabled(true);

			Bundle bundle = new Bundle();
			bundle.putString("order_id", order.getOrderID());
			bundle.putString("pay_money",
					String.valueOf(order.getWhole_money()));
			bundle.putString("memo", "招行");
			if (currentVip != null) {
				bundle.putString("vip_id", String.valueOf(currentVip.getId()));
				bundle.putString("member_id",
						String.valueOf(currentVip.getMember_id()));
			}
			bundle.putString("type", "001");
			bundle.putString("items_json", "");
			bundle.putInt("capture", 222);
			bundle.putString("order_name", AppSession.getInstance().getStore()
					.getStore_name());
			bundle.putInt("keycode", 36);
			bundle.putString("typeid", "1");
			bundle.putInt("payment_use", 1);

			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			setSubmitEnabled(true);
			submitNormalOrder();
		}

	}

	// 下单成功后，根据扫码标记或会员状态进入对应的支付流程
	private void handleRechargeResult(ArrayList<Recharges> recharges, double money) {
		int switchCount = 0;
		try {
			setSubmitEnabled(false);
			if (order != null) {
				order.setWhole_money(money);
			}
			if (currentVip == null) {
				if (rechargeScanFlag) {
					setSubmitEnabled(true);
					rechargeScanFlag = false;
					Bundle bundle = new Bundle();
					bundle.putString("order_id", order.getOrderID());
					bundle.putInt("code", 103);
					bundle.putString("pay_money",
							String.valueOf(order.getWhole_money()));
					bundle.putString("goods", itemJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("typestatues", "002");
					bundle.putInt("keycode", 36);
					bundle.putBoolean("Vchanges", true);
					Intent intent = new Intent(this, CollectionCodeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (scanPayFlag) {
					scanPayFlag = false;
					setSubmitEnabled(true);
					Bundle bundle = new Bundle();
					bundle.putInt("capture", 211);
					bundle.putString("order_id", order.getOrderID());
					bundle.putString("pay_money",
							String.valueOf(order.getWhole_money()));
					bundle.putString("goods", itemJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("item_type", String.valueOf(orderTypes
							.get(selectedOrderType).getId()));
					bundle.putString("typestatues", "002");
					bundle.putBoolean("bd_capture", true);
					bundle.putInt("keycode", 36);
					bundle.putString("typeid", "1");
					// max_pay_types_switch counts the enabled scan channels: both alipay and
					// zhaohang enabled give 2, only one of them gives 1, and neither gives 0.
					if (alipayEnabled) {
						switchCount = 1;
					}
					bundle.putInt("max_pay_types_switch",
							zhaohangEnabled ? switchCount + 1 : switchCount);
					bundle.putString("order_name", AppSession.getInstance()
							.getStore().getStore_name());
					Intent intent = new Intent(this, CaptureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, REQUESTCODE_CAPTURE);
				} else {
					payWithSelectedMethod();
				}
			} else if (rechargeScanFlag) {
				setSubmitEnabled(true);
				rechargeScanFlag = false;
				Bundle bundle = new Bundle();
				bundle.putString("order_id", order.getOrderID());
				bundle.putString("pay_money",
						String.valueOf(order.getWhole_money()));
				// Unlike the walk-in recharge scan, this branch also passes the member parcel, so
				// the collection screen knows who is paying.
				bundle.putParcelable("vips", currentVip);
				bundle.putString("goods", itemJsonList.toString());
				bundle.putString("type", "001");
				bundle.putInt("code", 103);
				bundle.putInt("keycode", 36);
				bundle.putString("typestatues", "002");
				bundle.putBoolean("Vchanges", true);
				Intent intent = new Intent(this, CollectionCodeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (scanPayFlag) {
				scanPayFlag = false;
				setSubmitEnabled(true);
				Bundle bundle = new Bundle();
				bundle.putInt("capture", 211);
				bundle.putString("order_id", order.getOrderID());
				bundle.putString("pay_money",
						String.valueOf(order.getWhole_money()));
				bundle.putString("goods", itemJsonList.toString());
				bundle.putString("type", "001");
				bundle.putString("item_type", String.valueOf(orderTypes
						.get(selectedOrderType).getId()));
				bundle.putString("typestatues", "002");
				bundle.putBoolean("bd_capture", true);
				bundle.putInt("keycode", 36);
				bundle.putString("typeid", "1");
				bundle.putString("order_name", AppSession.getInstance()
						.getStore().getStore_name());
				if (alipayEnabled) {
					switchCount = 1;
				}
				bundle.putInt("max_pay_types_switch",
						zhaohangEnabled ? switchCount + 1 : switchCount);
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTCODE_CAPTURE);
			} else {
				payStep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(MSG_SEARCH);
			handler.removeMessages(MSG_REFRESH_TICKETS);
			handler.removeMessages(MSG_REFRESH_PRICE);
			handler = null;
		}
		EventBus.getDefault().unregister(this);
	}

	// 单据类型为普通时
	private void submitNormalOrder() {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getLoginUser()
					.getStore_id()));
			params.put("last_user",
					String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("vip_id", String.valueOf(0));
			params.put("order_id", order.getOrderID());
			params.put("type",
					String.valueOf(orderTypes.get(selectedOrderType).getId()));
			params.put("memo", memoEdit.getText().toString().trim());

			ArrayList<JsonObject> payItems = new ArrayList<JsonObject>();
			if (!ListViewUtil.isEmpty(payMethods)) {
				JsonObject object = new JsonObject();
				object.addProperty("pay_id", payId);
				object.addProperty("pay_name", payName);
				object.addProperty("pay_money",
						String.valueOf(order.getWhole_money()));
				payItems.add(object);
			}
			if (payItems.isEmpty()) {
				ToastUtil.show("支付方式有问题，请重新进入这个界面：size="
						+ payMethods.size());
				return;
			}
			params.put("pays_json", payItems.toString());
			params.put("order_type", String.valueOf(2));
			params.put("amount_payable", String.valueOf(order.getWhole_money()));
			params.put("amount_payed", String.valueOf(order.getWhole_money()));

			showLoading();
			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().checkOrder(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							String response = (String) result;
							hideLoadingDialog();
							setSubmitEnabled(true);
							handleOrderResult(response);
						}

						@Override
						public void onFailure(Object result) {
							String msg = (String) result;
							hideLoadingDialog();
							setSubmitEnabled(true);
							Toast.makeText(CheckoutConfrimActivity.this, msg,
									Toast.LENGTH_SHORT).show();

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On error code 0, it either prints the receipt (only when auto print is on and the Bluetooth
	 * printer is open, connected and known) or opens the pay-order screen and finishes. Auto print
	 * without a ready printer still opens that screen, adds a no-Bluetooth message and finishes. A
	 * non-zero code only re-enables the submit button.
	 */
	private void handleOrderResult(String response) {
		setSubmitEnabled(true);
		Gson gson = new Gson();
		BaseEntity baseEntity2 = gson.fromJson(response,
				new TypeToken<BaseEntity>() {
				}.getType());
		if (baseEntity2 != null && (baseEntity2.getErrorCode() == 0)) {
			if (AppSession.getInstance().isAutoPrint()) {

				if (AppSession.getInstance().isBluetoothOpen()
						&& AppSession.getInstance().isPrinterConnected()
						&& AppSession.getInstance().getPrinterDevice() != null) {
					printAndGoPayOrder();
				} else {
					// This local Order shadows the field; only the id is copied from this.order
					// into it.
					Order order = new Order();
					order.setOrder_id(this.order.getOrderID());
					Intent intent = new Intent(context,
							CheckoutPayOrderActivity.class);
					Bundle bundle = new Bundle();
					bundle.putParcelable("order", order);
					intent.putExtras(bundle);
					startActivity(intent);
					Toast.makeText(
							this,
							getResources()
									.getString(R.string.error_no_bluetooth),
							Toast.LENGTH_SHORT).show();
					finish();

				}

			} else {
				Order order = new Order();
				order.setOrder_id(this.order.getOrderID());
				Intent intent = new Intent(context,
						CheckoutPayOrderActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("order", order);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		}
	}

	/**
	 * Fetches the full order so the receipt can list the server's items and amounts. Any print
	 * task still running is cancelled before a new one starts. A failed fetch only shows a
	 * message, and the screen stays open.
	 */
	private void printAndGoPayOrder() {
		showLoading();
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getOrder(order.getOrderID()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<OrderEntity<Order>> baseData = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<OrderEntity<Order>>>() {
											}.getType());
							if (baseData != null
									&& (baseData.getErrorCode() == 0)
									&& baseData.getData() != null
									&& baseData.getData().getOrder() != null) {
								if (printTask != null
										&& printTask.getStatus() != AsyncTask.Status.FINISHED) {
									printTask.cancel(true);
								}
								printTask = new PrintReceiptTask(baseData
										.getData().getOrder());
								// The empty String array passed to execute becomes the params
								// array itself, so the cast to String[] in doInBackground holds.
								printTask.execute(new String[] {});
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(
									CheckoutConfrimActivity.this,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Prints one receipt on a background thread, then reports the result, disconnects and returns
	 * to the product screen on the main thread.
	 */
	private class PrintReceiptTask extends AsyncTask {
		/**
		 * The fetched server order, which shadows the activity's field. The receipt takes items
		 * and totals from this one and the order id from the outer order.
		 */
		private Order order;

		@Override
		protected Object doInBackground(Object[] params) {
			return printReceipt((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			onPrintFinished((Boolean) result);
		}

		public PrintReceiptTask(Order order) {
			this.order = order;
		}

		/**
		 * Connects to the saved printer address and writes the store name header in bold and
		 * centered. Bold is turned off before the body is written. The body lists order type, pay
		 * name (normal type only), order id, time, each item's unit price times quantity, the
		 * three totals, and the store contacts, followed by blank lines. Any exception returns
		 * false.
		 */
		protected Boolean printReceipt(String... args) {
			try {
				BluetoothPrinter
						.getInstance(CheckoutConfrimActivity.this)
						.connect(
								AppSession.getInstance().getPrinterDevice().getAddress());
				StringBuffer head = new StringBuffer();

				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.writeBytes(BluetoothPrinter.initCommand);
				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.writeBytes(BluetoothPrinter.alignCenterCommand);
				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.writeBytes(BluetoothPrinter.boldOnCommand);

				head.append("***")
						.append(AppSession.getInstance().getStore()
								.getStore_name()).append("***")
						.append("\n");
				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.write(head.toString());

				StringBuffer content = new StringBuffer();
				content.append("\n");
				if (!StringUtils.isEmpty(shopPhone)) {
					content.append("手机号:");
					content.append(shopPhone);
					content.append("\n");
				}
				content.append("结账类型:");
				content.append(orderTypes.get(selectedOrderType).getName());
				content.append("\n");
				if (orderTypes.get(selectedOrderType).getId() == 0) {
					if (!StringUtils.isEmpty(payName)) {
						content.append("支付方式:");
						content.append(payName);
						content.append("\n");
					}
				}

				content.append("订单号:");
				content.append(CheckoutConfrimActivity.this.order.getOrderID());
				content.append("\n");

				content.append("消费时间:");
				content.append(DateUtil.getCurrentDateTime());
				content.append("\n");
				content.append("\n");

				// Each item line gives name, unit price, quantity and line total, with each amount
				// rounded to two places.
				if (order != null) {
					if (!ListViewUtil.isEmpty(order.getItems())) {
						for (int i = 0; i < order.getItems().size(); i++) {
							Order.Item item = order.getItems().get(i);
							content.append(item.getGoods_name());
							content.append(":");
							content.append(CommonUtil.roundDouble(
									item.getPrice(), 2));
							content.append("元");

							content.append(" x ");
							content.append(item.getQty());
							content.append(" = ");
							content.append(CommonUtil.roundDouble(
									item.getPrice() * item.getQty(), 2));
							content.append("元");
							content.append("\n");
						}
						content.append("\n");
					}
					content.append("消费金额:");
					content.append(CommonUtil.roundDouble(
							order.getTotal_amount(), 2));
					content.append("元");
					content.append("\n");
					content.append("应付金额:");
					content.append(CommonUtil.roundDouble(
							order.getAmount_payable(), 2));
					content.append("元");
					content.append("\n");
					content.append("实付金额:");
					content.append(CommonUtil.roundDouble(
							order.getAmount_payed(), 2));
					content.append("元");
					content.append("\n");
					content.append("\n");
				}
				content.append("门店电话:");
				content.append(AppSession.getInstance().getStore().getPhone());
				content.append("\n");
				content.append("地址:");
				content.append(AppSession.getInstance().getStore().getAddress());
				content.append("\n");
				content.append("\n");
				content.append("\n");
				content.append("\n");
				content.append("\n");

				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.writeBytes(BluetoothPrinter.boldOffCommand);
				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.writeBytes(BluetoothPrinter.lineFeedCommand);
				BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
						.write(content.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}

		/**
		 * A failure message naming the printer appears only when Bluetooth reports ready. Whatever
		 * the result, the printer is disconnected and the screen returns to the product list.
		 */
		protected void onPrintFinished(Boolean success) {
			super.onPostExecute(success);
			if (success) {
				Toast.makeText(
						CheckoutConfrimActivity.this,
						getResources().getString(R.string.text_success_print),
						Toast.LENGTH_SHORT).show();
			} else {
				if (BluetoothUtil
						.checkBluetoothReady(CheckoutConfrimActivity.this)) {
					Toast.makeText(
							CheckoutConfrimActivity.this,
							String.format(
									getResources()
											.getString(
													R.string.text_error_print),
									AppSession.getInstance().getPrinterDevice().getName()),
							Toast.LENGTH_SHORT).show();
				}
			}
			BluetoothPrinter.getInstance(CheckoutConfrimActivity.this)
					.disconnect();

			finishToProduct();
		}
	}

	/**
	 * Sets the static reload flag on CheckoutDemoActivity, then finishes the first
	 * CheckoutProductActivity on the stack and this screen.
	 */
	private void finishToProduct() {
		CheckoutDemoActivity.needReload = true;
		ActivityStack.getInstance().finishFirstOf(
				CheckoutProductActivity.class);
		finish();
	}

	/**
	 * Focusable and enabled are set together so the disabled button also cannot take focus.
	 */
	private void setSubmitEnabled(boolean enable) {
		nextButtonText.setFocusable(enable);
		nextButtonText.setEnabled(enable);
	}

	/**
	 * Walk-in sign order: vip_id and member_id are 0, and amount_payed is 0 with the full
	 * whole_money payable. The success path re-enables the button through handleOrderResult.
	 */
	private void submitSignOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String
				.valueOf(AppSession.getInstance().getLoginUser()
						.getStore_id()));
		params.put("last_user",
				String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id", String.valueOf(0));
		params.put("member_id", String.valueOf(0));
		params.put("order_id", order.getOrderID());
		params.put("type",
				String.valueOf(orderTypes.get(selectedOrderType).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", memoEdit.getText().toString().trim());
		params.put("amount_payable", String.valueOf(order.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoading();
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						handleOrderResult(response);
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						setSubmitEnabled(true);
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Walk-in free order: the same request as the sign order without member_id, so the type id
	 * sent is what separates them.
	 */
	private void submitFreeOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String
				.valueOf(AppSession.getInstance().getLoginUser()
						.getStore_id()));
		params.put("last_user",
				String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id", String.valueOf(0));
		params.put("order_id", order.getOrderID());
		params.put("type",
				String.valueOf(orderTypes.get(selectedOrderType).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", memoEdit.getText().toString().trim());
		params.put("amount_payable", String.valueOf(order.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoading();
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						setSubmitEnabled(true);
						handleOrderResult(response);
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						setSubmitEnabled(true);
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	// 开始支付
	private synchronized void payStep() {
		if (orderTypes.get(selectedOrderType).getId() == 1) {
			// 签单
			if (StringUtils.isEmpty(memoEdit.getText().toString().trim())) {
				setSubmitEnabled(true);
				Toast.makeText(context, "请填写签单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitMemberOrder();
		} else if (orderTypes.get(selectedOrderType).getId() == 2) {
			// 免单
			if (StringUtils.isEmpty(memoEdit.getText().toString().trim())) {
				setSubmitEnabled(true);
				Toast.makeText(context, "请填写免单备注", Toast.LENGTH_SHORT).show();
				return;
			}
			submitVipOrder();
		} else {
			setSubmitEnabled(true);
			if (CommonUtil.roundDouble(Double.parseDouble(totalMoneyText.getText()
					.toString().trim()), 2) > 0
					&& payMethodIndex == -1) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("vips", currentVip);
				bundle.putInt("result", 3);
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, REQUESTCODE_RECHARGE);
				Toast.makeText(context,
						getResources().getString(R.string.empty_checkout_panckage),
						Toast.LENGTH_SHORT).show();

			} else {
				submitPayOrder();
			}
		}
	}

	/**
	 * On error code 0, it shows the server's success message, or a default text that depends on
	 * whether the type is sign. The pay-order screen opens only when the success message equals
	 * the exact literal checked below; any other message, including an empty one, opens the
	 * wait-confirm dialog.
	 */
	private void handleVipOrderResult(String response) {
		setSubmitEnabled(true);
		Gson gson = new Gson();
		BaseEntity baseData = gson.fromJson(response,
				new TypeToken<BaseEntity>() {
				}.getType());
		if (baseData != null && baseData.getErrorCode() == 0) {
			if (StringUtils.isEmpty(baseData.getSuccessMessage())) {
				if (orderTypes.get(selectedOrderType).getId() == 1) {
					Toast.makeText(context, "等待会员确认签单！！！", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "操作成功！！！", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(CheckoutConfrimActivity.this, baseData
						.getSuccessMessage(), Toast.LENGTH_SHORT).show();
			}
			if ("订单付款成功！".equals(baseData.getSuccessMessage())) {
				Intent i = new Intent(context, CheckoutPayOrderActivity.class);
				Order o = new Order();
				o.setOrder_id(order.getOrderID());
				Bundle bundle = new Bundle();
				bundle.putParcelable("order", o);
				bundle.putString("alipay_money",
						String.valueOf(order.getWhole_money()));
				i.putExtras(bundle);
				startActivity(i);

				finish();
			} else {
				showWaitConfirmDialog();
			}
		}
	}

	/**
	 * Member free order: sends only vip_id and amount_payed 0, and the result goes through
	 * handleVipOrderResult.
	 */
	private void submitVipOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getLoginUser()
				.getStore_id()));
		params.put("last_user",
				String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id", String.valueOf(currentVip.getId()));
		params.put("order_id", order.getOrderID());
		params.put("type",
				String.valueOf(orderTypes.get(selectedOrderType).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", memoEdit.getText().toString().trim());
		params.put("amount_payable", String.valueOf(order.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoading();
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();

						handleVipOrderResult(response);
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						setSubmitEnabled(true);
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Member sign order: sends vip_id and member_id with amount_payed 0, and the result goes
	 * through handleVipOrderResult.
	 */
	private void submitMemberOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getLoginUser()
				.getStore_id()));
		params.put("last_user",
				String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id", String.valueOf(currentVip.getId()));
		params.put("member_id", String.valueOf(currentVip.getMember_id()));
		params.put("order_id", order.getOrderID());
		params.put("type",
				String.valueOf(orderTypes.get(selectedOrderType).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", memoEdit.getText().toString().trim());
		params.put("amount_payable", String.valueOf(order.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoading();
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrder(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();

						handleVipOrderResult(response);
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						setSubmitEnabled(true);
						Toast.makeText(CheckoutConfrimActivity.this, msg,
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Keeps the fragment in dialogFragment so makeInventoryResult can dismiss it. Its buttons call
	 * onConfirm3 and onCancel.
	 */
	private void showWaitConfirmDialog() {
		dialogFragment = DialogCustomFragment.newInstance(context,
				"等待订单确认中...", this);
		dialogFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}

	@Override
	public void onConfirm3(int index, int list, String message) {
		checkOrderStatus("002");
	}

	@Override
	public void onCancel() {
		cancelOrderWithStatus(4);
	}

	/**
	 * Does nothing without an order id. Otherwise it sends the cancel request and finishes this
	 * screen and the product screen straight away, without waiting; both callbacks only hide
	 * loading and drop the order reference.
	 */
	private void cancelOrderWithStatus(int status) {
		if (order == null || StringUtils.isEmpty(order.getOrderID())) {
			return;
		}
		showLoading();
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().confirmOrderByOperType(order.getOrderID(), status),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						hideLoadingDialog();
						order = null;
					}

					@Override
					public void onFailure(Object result) {
						hideLoadingDialog();
						order = null;
					}
				});
		ActivityStack.getInstance().finishFirstOf(
				CheckoutProductActivity.class);
		finish();
	}

	// 查询订单状态：已支付则跳转至订单详情，未确认则提示，否则视为已取消
	private void checkOrderStatus(String status) {
		showLoading();
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().checkStoreStatus(status,
						order.getOrderID()), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<BaseData> baseData = gson.fromJson(response,
									new TypeToken<DataEntity<BaseData>>() {
									}.getType());
							if (baseData.getData() != null && (baseData.getErrorCode() == 0)) {
								if (baseData.getData().getStatus()
										.equals(String.valueOf(2))) {
									// 支付成功
									Intent intent = new Intent(context,
											CheckoutPayOrderActivity.class);
									Order o = new Order();
									o.setOrder_id(order.getOrderID());
									Bundle bundle = new Bundle();
									bundle.putParcelable("order", o);
									bundle.putString("alipay_money",
											String.valueOf(order.getWhole_money()));
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else if (baseData.getData().getStatus()
										.equals(String.valueOf(1))) {
									// 订单未确认
									Toast.makeText(context, "订单未确认！", Toast.LENGTH_SHORT).show();
								} else {
									// 已取消
									Toast.makeText(context, "订单已取消！", Toast.LENGTH_SHORT).show();
									ActivityStack.getInstance().finishFirstOf(
											CheckoutProductActivity.class);
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Posts the member's normal order. It sends a card pay item (pay_id 99) when cardPayMoney is
	 * positive, plus the chosen method for the amount left after all deductions. Selected packages
	 * set order_type 1, and otherwise it is 2. It also sends the ticket, points and red packet
	 * amounts, and card plus other pay as amount_payed. With pay 100, red packet 10, ticket 5,
	 * card 50 and points 3, the method covers 32.
	 */
	private void submitPayOrder() {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getLoginUser()
					.getStore_id()));
			params.put("last_user",
					String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("vip_id", String.valueOf(currentVip.getId()));
			params.put("order_id", order.getOrderID());
			params.put("type",
					String.valueOf(orderTypes.get(selectedOrderType).getId()));
			params.put("memo", memoEdit.getText().toString().trim());

			ArrayList<JsonObject> payItems = new ArrayList<JsonObject>();
			if (cardPayMoney > 0) {
				JsonObject object = new JsonObject();
				object.addProperty("pay_id", 99);
				object.addProperty("pay_name", "卡支付");
				object.addProperty("pay_money", String.valueOf(cardPayMoney));
				payItems.add(object);
			}
			if (!ListViewUtil.isEmpty(payMethods) && payMethodIndex > -1) {
				JsonObject object = new JsonObject();
				object.addProperty("pay_id",
						String.valueOf(payMethods.get(payMethodIndex).getId()));
				object.addProperty("pay_name",
						payMethods.get(payMethodIndex).getPay_name());
				object.addProperty("pay_money",
						String.valueOf(getPayAmount(PRICE_AFTER_ALL)));
				payItems.add(object);
			}
			params.put("pays_json", payItems.toString());

			if (ListViewUtil.isEmpty(rechargeCards)) {
				params.put("order_type", String.valueOf(2));
			} else {
				ArrayList<JsonObject> rechargeItems = new ArrayList<JsonObject>();
				for (int i = 0; i < rechargeCards.size(); i++) {
					if (rechargeCards.get(i).getSelected() == 1) {
						JsonObject object = new JsonObject();
						object.addProperty("rcorder_id", rechargeCards.get(i)
								.getRcorder_id());
						object.addProperty("recharge_id",
								rechargeCards.get(i).getId());
						rechargeItems.add(object);
					}
				}
				if (!ListViewUtil.isEmpty(rechargeItems)) {
					params.put("order_type", String.valueOf(1));
					params.put("packages_json", rechargeItems.toString());
				} else {
					params.put("order_type", String.valueOf(2));
				}
			}
			// Index 0 is the no-ticket placeholder inserted by setTickets, so every ticket field
			// is sent as zero.
			if (ticketIndex == 0) {
				params.put("ticket_id", "0");
				params.put("ticket_face_money", "0");
				params.put("ticket_money", "0");
			} else {
				params.put("ticket_id",
						String.valueOf(tickets.get(ticketIndex).getId()));
				params.put("ticket_face_money",
						String.valueOf(tickets.get(ticketIndex)
								.getTicket_money()));
				params.put("ticket_money", String.valueOf(ticketMoney));
			}
			// 积分
			if (pointsMoneyUsed == 0) {
				params.put("vip_id", String.valueOf(currentVip.getId()));
				params.put("use_point", "0");
				params.put("point_money", "0");
			} else {
				params.put("vip_id", String.valueOf(currentVip.getId()));
				params.put("use_point", String.valueOf(pointsUsed));
				// point_money is sent in cents: 3.456 becomes Math.round(345.6), which is 346.
				params.put("point_money", String.valueOf(Math.round(pointsMoneyUsed
						* 100)));
			}
			// 现金红包
			params.put("redpackage_money", String.valueOf(redbagUsed));
			params.put("amount_payable", String.valueOf(order.getWhole_money()));
			params.put("amount_payed",
					String.valueOf(cardPayMoney + otherPayMoney));

			if (tradeCode != null) {
				params.put("tradecode", tradeCode);
			}

			showLoading();
			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().checkOrder(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							String response = (String) result;
							hideLoadingDialog();
							handleVipOrderResult(response);
						}

						@Override
						public void onFailure(Object result) {
							String msg = (String) result;
							hideLoadingDialog();
							setSubmitEnabled(true);
							Toast.makeText(CheckoutConfrimActivity.this, msg,
									Toast.LENGTH_SHORT).show();

						}
					});
		} catch (Exception e) {
			setSubmitEnabled(true);
			e.printStackTrace();
		}
	}

	// 备注
	private EditText memoEdit;
	private LinearLayout rechargeScanLayout;

	@Override
	public void onSelect(int index, int j) {
		selectOrderType(j);
	}

	/**
	 * The sign type hides payment blocks but keeps the discounted payable shown, and the free type
	 * shows 0.0. The normal type shows pay styles only for walk-ins and reloads the whole member
	 * view, whose loadOrderTypes resets selectedOrderType to the normal entry at index 0.
	 */
	private void selectOrderType(int index) {
		selectedOrderType = index;
		orderTypeText.setText(orderTypes.get(index).getName());
		if (orderTypes.get(index).getId() == 1) {
			payStylesLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			cardPayLayout.setVisibility(View.GONE);
			cardOtherLayout.setVisibility(View.GONE);
			refreshPayable();
		} else if (orderTypes.get(index).getId() == 2) {
			payStylesLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.GONE);
			cardPayLayout.setVisibility(View.GONE);
			cardOtherLayout.setVisibility(View.GONE);
			showPayable(0.0);
		} else {
			if (currentVip == null) {
				payStylesLayout.setVisibility(View.VISIBLE);
			} else {
				payStylesLayout.setVisibility(View.GONE);
			}
			refreshVipView();
			refreshPayable();
		}
	}

	/**
	 * Rebuilds the types from scratch: normal (id 0) always, then sign (id 1) only for a member
	 * with is_signbill 1. It then runs the permission check for the free type. Positions can shift
	 * between rebuilds, which is why every branch tests getId() and not the index.
	 */
	private void loadOrderTypes() {
		selectedOrderType = 0;
		orderTypes.clear();
		BaseListItem normal = new BaseListItem();
		normal.setName(getResources().getString(R.string.text_checkout_normal));
		normal.setId(0L);
		orderTypes.add(normal);

		if (currentVip != null && currentVip.getIs_signbill() == 1) {
			BaseListItem sign = new BaseListItem();
			sign.setName(getResources().getString(R.string.text_sign));
			sign.setId(1L);
			orderTypes.add(sign);
		}

		new PermissionCheckTask(this).execute(new String[] { "freeOrder" });
		orderTypeText.setText(orderTypes.get(selectedOrderType).getName());
	}

	/**
	 * Appends the free type (id 2) when given true. Each true call adds another entry;
	 * loadOrderTypes clears the list before rebuilding.
	 */
	public void addFreeOrderType(boolean bol) {
		if (bol) {
			BaseListItem free = new BaseListItem();
			free.setName(getResources().getString(R.string.text_free));
			free.setId(2L);
			orderTypes.add(free);
		}

	}

	/**
	 * Disables submit and loads pay methods; the list is replaced only when the response carries a
	 * non-empty list. On success it chains loadPayTypeStatus, and only that call's success
	 * re-enables the button.
	 */
	private void loadPayMethods() {
		showLoading();
		// 支付方式加载完成前禁用提交
		setSubmitEnabled(false);
		HttpManager.getInstance(context).getJson(
				StoreApi.getInstance().getPayments(2),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<PayMethodsEntity<List<PayMethods>>> baseList = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
											}.getType());
							if (baseList != null
									&& baseList.getErrorCode() == 0
									&& baseList.getData() != null
									&& !ListViewUtil.isEmpty(baseList.getData()
											.getPayments())) {
								payMethods.clear();
								payMethods.addAll(baseList.getData()
										.getPayments());
								loadPayTypeStatus();
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfrimActivity.this.context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(CheckoutConfrimActivity.this.context,
								msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Reads which scan channels are enabled. Boolean.parseBoolean yields true only for "true" in
	 * any case, so a null or other value disables the channel. The cmbc row is revealed when
	 * enabled, performClick runs onClick for alipayBox to select its pay name and check it alone,
	 * and then submit is enabled.
	 */
	private void loadPayTypeStatus() {
		RequestParams params = new RequestParams();
		params.put("store_id",
				String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
		showLoading();
		HttpManager.getInstance(context).postSignedForm(
				StoreApi.getInstance().getPayTypeStatus(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<PayTypeStatusEntity> baseList = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<PayTypeStatusEntity>>() {
											}.getType());
							if (baseList != null
									&& baseList.getErrorCode() == 0
									&& baseList.getData() != null) {

								weixinEnabled = Boolean.parseBoolean(baseList
										.getData().getWeixin());
								alipayEnabled = Boolean.parseBoolean(baseList
										.getData().getAlipay());
								zhaohangEnabled = Boolean.parseBoolean(baseList
										.getData().getZhaohang());
								if (zhaohangEnabled) {
									cmbcLayout.setVisibility(View.VISIBLE);
								}
								alipayBox.performClick();
								setSubmitEnabled(true);
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfrimActivity.this.context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}

					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(CheckoutConfrimActivity.this.context,
								msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Exact name match over payMethods; with duplicate names the last match wins. No match leaves
	 * the previous payName and payId in place.
	 */
	private void selectPayMethodByName(String name) {
		for (int i = 0; i < payMethods.size(); i++) {
			if (payMethods.get(i).getPay_name().equals(name)) {
				payName = payMethods.get(i).getPay_name();
				payId = String.valueOf(payMethods.get(i).getId());
			}
		}
	}

	private void setPayTypeChecks(boolean isAlipay, boolean isCash,
			boolean isOnline, boolean isWechat, boolean isCard,
			boolean isVoucher) {
		setPayTypeChecksWithCmbc(isAlipay, isCash, isOnline, isWechat, isCard,
				isVoucher, false);
	}

	/**
	 * Writes the checked state of every pay-type box at once, so exactly the boxes passed as true
	 * end up checked.
	 */
	private void setPayTypeChecksWithCmbc(boolean isAlipay, boolean isCash,
			boolean isOnline, boolean isWechat, boolean isCard,
			boolean isVoucher, boolean isCmbc) {
		alipayBox.setChecked(isAlipay);
		cashBox.setChecked(isCash);
		onlineBox.setChecked(isOnline);
		wechatBox.setChecked(isWechat);
		cardBox.setChecked(isCard);
		voucherBox.setChecked(isVoucher);
		cmbcBox.setChecked(isCmbc);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (AppSession.getInstance().isVipRefresh() && requestCode == REQUESTCODE_RECHARGE) {
			try {
				AppSession.getInstance().setVipRefresh(false);
				refreshVipView();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (data == null) {
			return;
		}
		try {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				if (requestCode == REQUESTCODE_FOR_OPENCARD) {
					currentVip = bundle.getParcelable("vips");
					if (currentVip != null) {
						rechargeButton.setVisibility(View.GONE);
						refreshVipView();
					} else {
						rechargeButton.setVisibility(View.VISIBLE);
					}
				} else if (requestCode == REQUESTCODE_CAPTURE) {
					try {
						tradeCode = bundle.getString("capture");
						loadVipByPaycode(tradeCode);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the member behind a scanned trade code, records that code as the member's paycode
	 * and redraws the member view. A response without a member changes nothing.
	 */
	private void loadVipByPaycode(final String tradeCode2) {

		showLoading();
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipByTradeCode(tradeCode2),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<VipEntity<Vips>> baseData = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<VipEntity<Vips>>>() {
											}.getType());
							if (baseData != null
									&& (baseData.getErrorCode() == 0)
									&& baseData.getData() != null
									&& baseData.getData().getVip() != null) {
								currentVip = baseData.getData().getVip();
								if (currentVip != null) {
									currentVip.setPaycode(tradeCode2);
								}
								refreshVipView();
							}
						} catch (Exception e) {
							e.printStackTrace();
							showError("");
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						showError(msg);
					}
				});
	}

	/**
	 * When shown with a balance, it defaults redbagUsed to the smaller of the balance and the pay
	 * money after points: pay 50, points 5 and balance 60 give 45, and balance 20 gives 20. The
	 * watcher stays attached during setText, and RedbagWatcher ignores text that parses to
	 * redbagUsed. A zero balance hides the row and zeroes the amount.
	 */
	private void setRedbagVisible(boolean visible) {
		if (visible) {
			if (redbagMayUse == 0) {
				redbagLayout.setVisibility(View.GONE);
				redbagLine.setVisibility(View.GONE);
				redbagEdit.setVisibility(View.GONE);
				redbagAvailableText.setVisibility(View.GONE);
				redbagUsed = 0;
			} else {
				redbagLayout.setVisibility(View.VISIBLE);
				redbagLine.setVisibility(View.VISIBLE);
				redbagEdit.setVisibility(View.VISIBLE);
				redbagAvailableText.setVisibility(View.VISIBLE);
				redbagAvailableText.setText(String
						.format(getResources()
								.getString(
										R.string.recharge_redbag_availablemoney),
								StringUtils.formatMoney(redbagMayUse)));
				if (redbagMayUse >= order.getPay_money() - pointsMoneyUsed) {
					redbagUsed = order.getPay_money() - pointsMoneyUsed;
				} else {
					redbagUsed = redbagMayUse;
				}
				redbagEdit.setText(StringUtils.formatMoney(redbagUsed));
			}
			refreshRedbag();
		} else {
			redbagLayout.setVisibility(View.GONE);
			redbagLine.setVisibility(View.GONE);
			redbagEdit.setVisibility(View.GONE);
			redbagAvailableText.setVisibility(View.GONE);
			redbagUsed = 0;
		}
	}

	/**
	 * Returns 0 for every type when the rounded pay money is 0. Otherwise it subtracts the
	 * deductions the type names, rounded to two places. AFTER_ALL subtracts red packet, ticket,
	 * card and points; AFTER_TICKET subtracts all but card; AFTER_REDBAG and AFTER_POINTS subtract
	 * one each; TOTAL subtracts none. An unknown type gives 0. Results can go below zero, and
	 * showPayable clamps only the display.
	 */
	private double getPayAmount(int type) {
		if (CommonUtil.roundDouble(order.getPay_money(), 2) == 0) {
			return 0;
		}
		double money = 0;
		switch (type) {
		case PRICE_AFTER_ALL:
			money = CommonUtil.roundDouble(order.getPay_money() - redbagUsed - ticketMoney
					- cardPayMoney - pointsMoneyUsed, 2);
			break;
		case PRICE_TOTAL:
			money = CommonUtil.roundDouble(order.getPay_money(), 2);
			break;
		case PRICE_AFTER_TICKET:
			money = CommonUtil.roundDouble(order.getPay_money() - redbagUsed - ticketMoney
					- pointsMoneyUsed, 2);
			break;
		case PRICE_AFTER_REDBAG:
			money = CommonUtil.roundDouble(order.getPay_money() - redbagUsed, 2);
			break;
		case PRICE_AFTER_POINTS:
			money = CommonUtil.roundDouble(order.getPay_money() - pointsMoneyUsed, 2);
			break;
		default:
			break;
		}
		return money;
	}

	/**
	 * Sends the goods ids comma-joined (ids 3, 7 and 9 give "3,7,9") with the member id and the
	 * amount after the red packet. currentVip must be set, because it is dereferenced, and this
	 * includes the debounced handler path. An empty ticket list leaves tickets cleared without
	 * calling selectTicket.
	 */
	private void loadTickets() {
		StringBuffer sb = new StringBuffer();
		if (!ListViewUtil.isEmpty(cartGoods)) {
			for (int i = 0; i < cartGoods.size(); i++) {
				sb.append(cartGoods.get(i).getId());
				if (i != cartGoods.size() - 1) {
					sb.append(",");
				}
			}
		}
		showLoading();
		HttpManager
				.getInstance(this)
				.getJson(
						StoreApi.getInstance().getCanUseTickets(
								currentVip.getId(),
								getPayAmount(PRICE_AFTER_REDBAG),
								sb.toString()), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<TicketEntity<List<Ticket>>> baseList = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
											}.getType());
							if (baseList != null
									&& baseList.getErrorCode() == 0
									&& baseList.getData() != null) {
								tickets.clear();
								if (!ListViewUtil.isEmpty(baseList.getData()
										.getTickets())) {
									setTickets(baseList.getData().getTickets());
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfrimActivity.this.context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(CheckoutConfrimActivity.this.context,
								msg, Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * Puts a no-ticket placeholder (id -1, money 0) at index 0 ahead of the server tickets, then
	 * reselects the previous ticketIndex. An empty list resets the ticket state without a reload.
	 */
	private void setTickets(List<Ticket> list) {
		if (!ListViewUtil.isEmpty(list)) {
			Ticket ticket = new Ticket();
			ticket.setTicket_name("不使用优惠券");
			ticket.setId(-1L);
			ticket.setTicket_id(-1L);
			ticket.setTicket_money(0.0);
			tickets.add(0, ticket);

			tickets.addAll(list);
			selectTicket(ticketIndex);
		} else {
			resetTicket(false);
		}
	}

	/**
	 * An empty list hides the coupon row and zeroes ticketMoney. The placeholder applies nothing.
	 * A real ticket is capped at the amount after the red packet: with 20 left, a 30 ticket
	 * applies 20 and hides card pay, while a 5 ticket applies 5 and schedules a card
	 * recalculation.
	 */
	private void selectTicket(int index) {
		this.ticketIndex = index;
		if (ListViewUtil.isEmpty(tickets)) {
			couponLayout.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
			ticketMoney = 0;
			return;
		}
		couponLayout.setVisibility(View.VISIBLE);
		couponLine.setVisibility(View.VISIBLE);
		couponText.setVisibility(View.VISIBLE);
		if (index == 0) {
			couponText.setText("选择优惠券");
		} else {
			if (tickets.get(index).getCondition_money() == 0) {
				couponText.setText("全场通用减 "
						+ StringUtils.formatMoney(tickets.get(index)
								.getTicket_money()));
			} else {
				couponText.setText("满 "
						+ StringUtils.formatMoney(tickets.get(index)
								.getCondition_money()) + " 减 "
						+ StringUtils.formatMoney(tickets.get(index).getTicket_money()));
			}
		}
		if (tickets.get(index).getId() == -1) {
			ticketMoney = 0;
			setCardPayVisible(true);
		} else {
			if (tickets.get(index).getTicket_money() >= getPayAmount(PRICE_AFTER_REDBAG)) {
				ticketMoney = getPayAmount(PRICE_AFTER_REDBAG);
				setCardPayVisible(false);
			} else {
				ticketMoney = tickets.get(index).getTicket_money();
				setCardPayVisible(true);
			}
		}
		refreshPayable();
	}

	/**
	 * Without packages, the card row is hidden and the other-pay row shown. Visible schedules the
	 * debounced submitPriceCalc, so repeated calls within a second lead to one request. Hidden
	 * zeroes card and other pay and hides both rows through setCardPay.
	 */
	private void setCardPayVisible(boolean visible) {
		if (ListViewUtil.isEmpty(rechargeCards)) {
			cardPayLayout.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);

			cardOtherLayout.setVisibility(View.VISIBLE);
		} else {
			if (visible) {
				if (!ListViewUtil.isEmpty(rechargeCards)) {
					if (handler != null) {
						handler.removeMessages(MSG_REFRESH_PRICE);
						handler.sendEmptyMessageDelayed(MSG_REFRESH_PRICE,
								REFRESH_DELAY_MS);
					}
				}
			} else {
				otherPayMoney = 0;
				cardPayMoney = 0;
				setCardPay(false, cardPayMoney);
			}
		}
	}

	/**
	 * When the red packet exactly covers the amount after points, card pay and tickets are dropped
	 * without a reload. Otherwise the ticket is reset, usable tickets reload after the delay
	 * because they depend on the amount after the red packet, and card pay is recalculated. A zero
	 * amount clears the field through setRedbagUsed.
	 */
	private void refreshRedbag() {
		if (redbagUsed == order.getPay_money() - pointsMoneyUsed) {
			setCardPayVisible(false);
			resetTicket(false);
		} else {
			resetTicket(true);

			setCardPayVisible(true);
		}
		setRedbagUsed(redbagUsed);

		refreshPayable();
	}

	/**
	 * Sets ticket index and money to zero. selectTicket(0) then either hides the row or shows the
	 * placeholder, and a reload request is debounced only when asked for.
	 */
	private void resetTicket(boolean reloadTickets) {
		ticketMoney = 0;
		ticketIndex = 0;
		selectTicket(ticketIndex);
		if (reloadTickets) {
			if (handler != null) {
				handler.removeMessages(MSG_REFRESH_TICKETS);
				handler.sendEmptyMessageDelayed(MSG_REFRESH_TICKETS,
						REFRESH_DELAY_MS);
			}
		}
	}

	/**
	 * The string round trip leaves the value unchanged; the amount shown is the one left after
	 * every deduction.
	 */
	private void refreshPayable() {
		double mayPay = Double.parseDouble(""
				+ getPayAmount(PRICE_AFTER_ALL));
		showPayable(mayPay);
	}

	/**
	 * Zero or negative amounts show "0.0", which payStep still parses as a number.
	 */
	private void showPayable(double mayPay) {
		if (mayPay <= 0) {
			totalMoneyText.setText(String.valueOf(0.0));

		} else {
			totalMoneyText.setText(StringUtils.formatMoney(mayPay));
		}
	}

	/**
	 * Checks red packet entry against the member's available balance and then the order amount
	 * left after points. A rejected entry is rewritten with the default from setRedbagVisible.
	 */
	class RedbagWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * An entry equal to redbagUsed is ignored. An entry above the balance or above the amount
		 * after points is rejected, and setRedbagVisible rewrites the default. An accepted or
		 * emptied entry is applied, recalculated and passed to refreshRedbag. Non-numeric text
		 * throws into the catch and is ignored.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
				String text = s.toString().trim();
				if (!StringUtils.isEmpty(text)) {
					double moy = Double.parseDouble(text);
					if (moy != redbagUsed) {
						if (moy > redbagMayUse) {
							setRedbagVisible(true);
							Toast.makeText(
									CheckoutConfrimActivity.this,
									getResources().getString(
											R.string.error_redbag_money),
									Toast.LENGTH_SHORT).show();
							return;
						}
						if (moy > getPayAmount(PRICE_AFTER_POINTS)) {
							setRedbagVisible(true);
							Toast.makeText(
									CheckoutConfrimActivity.this,
									getResources().getString(
											R.string.error_over_moeny),
									Toast.LENGTH_SHORT).show();
							return;

						}
						redbagUsed = moy;
						submitPriceCalc();
						refreshRedbag();
					}
				} else {
					redbagUsed = 0;
					submitPriceCalc();
					refreshRedbag();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A zero amount writes "0" into a non-empty field with the watcher detached and moves the
	 * cursor to the end; a non-zero amount only updates the field.
	 */
	private void setRedbagUsed(double useRedbag) {
		this.redbagUsed = useRedbag;
		if (useRedbag == 0) {
			redbagEdit.removeTextChangedListener(redbagWatcher);
			if (!StringUtils.isEmpty(redbagEdit.getText().toString().trim())) {
				redbagEdit.setText(String.valueOf(0));
				redbagEdit.setSelection(redbagEdit.getText().toString().trim()
						.length());
			}
			redbagEdit.addTextChangedListener(redbagWatcher);
		}
	}

	/**
	 * Stores the card amount and shows or hides the card rows, with the amount formatted through
	 * text_unit_money, then refreshes the payable that subtracts it.
	 */
	private void setCardPay(boolean visible, double money) {
		this.cardPayMoney = money;
		if (visible) {
			cardPayLayout.setVisibility(View.VISIBLE);
			cardOtherLayout.setVisibility(View.VISIBLE);
			cardPayText.setVisibility(View.VISIBLE);
			cardPayText.setText(String.format(getResources().getString(
					R.string.text_unit_money), StringUtils.formatMoney(money)));
		} else {
			cardPayLayout.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			cardOtherLayout.setVisibility(View.GONE);
		}
		refreshPayable();
	}

	/**
	 * Loads the member's points and conversion percent. available money = points x percent. A
	 * positive use_money switches the points field to threshold mode and shows the threshold text.
	 * Any other successful-but-invalid response sets available to zero. Every outcome ends in
	 * setPointsVisible(true), which replaces the pointsUsed set here with its default.
	 */
	private void loadVipPoints() {
		RequestParams params = new RequestParams();
		params.put("vip_id", String.valueOf(currentVip.getId()));

		showLoading();
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().getVipPoint(), params,
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<Vips> baseObject = gson.fromJson(
									response, new TypeToken<DataEntity<Vips>>() {
									}.getType());
							if (baseObject != null
									&& baseObject.getErrorCode() == 0
									&& baseObject.getData() != null) {
								currentVip.setPoint(baseObject.getData()
										.getPoint());
								currentVip
										.setMoney_percent(baseObject.getData()
												.getMoney_percent());
								pointsUsed = baseObject.getData()
										.getPoint();
								pointsMoneyAvailable = baseObject.getData()
										.getPoint()
										* baseObject.getData()
												.getMoney_percent();
								if (!StringUtils.isEmpty(baseObject.getData()
										.getUse_money())
										&& Double.valueOf(baseObject.getData()
												.getUse_money()) > 0) {
									usePoint = String.valueOf(
											baseObject.getData().getUse_point());
									useMoney = String.valueOf(
											baseObject.getData().getUse_money());

									pointUseEnabled = true;

									integralPurposeText
											.setText(String
													.format(getResources()
															.getString(
																	R.string.text_shop_purpose),
															Integer.valueOf(baseObject
																	.getData()
																	.getUse_point()),
															baseObject
																	.getData()
																	.getUse_money()));
								}
							} else {
								pointsMoneyAvailable = 0;
								pointsUsed = 0;
							}
							setPointsVisible(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						Toast.makeText(CheckoutConfrimActivity.this.context,
								msg, Toast.LENGTH_SHORT).show();
						setPointsVisible(true);
					}
				});

	}

	/**
	 * A zero balance hides the row and zeroes the deduction. Otherwise the default deduction is
	 * the smaller of the available money and the pay money, converted back to points and
	 * truncated: with 8.00 available, a pay of 5 and a percent of 0.01, it gives 5.00 and 500
	 * points. refreshPoints then runs only on the visible path.
	 */
	protected void setPointsVisible(boolean visible) {
		if (visible) {
			if (pointsMoneyAvailable == 0) {
				integralLayout.setVisibility(View.GONE);
				integralLine.setVisibility(View.GONE);
				integralEdit.setVisibility(View.GONE);
				integralAvailableText.setVisibility(View.GONE);
				pointsMoneyUsed = 0;
			} else {
				integralLayout.setVisibility(View.VISIBLE);
				integralLine.setVisibility(View.VISIBLE);
				integralEdit.setVisibility(View.VISIBLE);
				integralAvailableText.setVisibility(View.VISIBLE);
				integralAvailableText.setText(currentVip.getPoint() + "积分可用");

				if (pointsMoneyAvailable >= order.getPay_money()
						&& pointsMoneyAvailable != 0) {
					pointsMoneyUsed = order.getPay_money();
				} else {
					pointsMoneyUsed = pointsMoneyAvailable;
				}
				pointsUsed = (int) (pointsMoneyUsed / currentVip
						.getMoney_percent());
				// The pointsWatcher listener is detached around this setText, so the watcher does
				// not see it.
				integralEdit.removeTextChangedListener(pointsWatcher);
				integralEdit.setText(StringUtils.formatNumber(pointsUsed));
				integralEdit.addTextChangedListener(pointsWatcher);
			}
			refreshPoints();
		} else {
			integralLayout.setVisibility(View.GONE);
			integralLine.setVisibility(View.GONE);
			integralEdit.setVisibility(View.GONE);
			integralAvailableText.setVisibility(View.GONE);
			pointsMoneyUsed = 0;
		}
	}

	/**
	 * Points that exactly cover the pay money remove the red packet, card pay and ticket without a
	 * reload. Otherwise the red packet default is recomputed, tickets reload after the delay and
	 * card pay is recalculated, before a zero deduction clears the field.
	 */
	private void refreshPoints() {
		if (pointsMoneyUsed == order.getPay_money()) {
			setRedbagVisible(false);
			setCardPayVisible(false);
			resetTicket(false);

		} else {
			setRedbagVisible(true);
			resetTicket(true);
			setCardPayVisible(true);
		}
		setPointsUsed(pointsMoneyUsed);
		refreshPayable();
	}

	/**
	 * A zero deduction clears the field with the watcher detached, so the clear does not trigger
	 * another calculation.
	 */
	private void setPointsUsed(double points) {
		this.pointsMoneyUsed = points;
		if (points == 0) {
			integralEdit.removeTextChangedListener(pointsWatcher);
			if (!StringUtils.isEmpty(integralEdit.getText().toString().trim())) {
				integralEdit.setText("");
				integralEdit.setSelection(integralEdit.getText().toString()
						.trim().length());
			}
			integralEdit.addTextChangedListener(pointsWatcher);
		}
	}

	/**
	 * Reads the member's usable red packet balance. A failed call, an error code or a parse error
	 * sets it to zero, and every path then calls setRedbagVisible(true).
	 */
	private void loadRedPacket() {
		showLoading();
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipRedPacket(currentVip.getId()),
				new HttpCallbacks.ResponseCallback() {

					@Override
					public void onSuccess(Object result) {
						String response = (String) result;
						hideLoadingDialog();
						try {
							Gson gson = new Gson();
							DataEntity<RedPacketEntity<ActiveCommon>> baseList = gson
									.fromJson(
											response,
											new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
											}.getType());
							if (baseList != null
									&& baseList.getErrorCode() == 0
									&& baseList.getData() != null) {
								redbagMayUse = baseList.getData()
										.getMayUseMoney();
							} else {
								redbagMayUse = 0;
							}
							setRedbagVisible(true);
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfrimActivity.this.context,
									getResources().getString(
											R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT).show();
							redbagMayUse = 0;
							setRedbagVisible(true);
						}
					}

					@Override
					public void onFailure(Object result) {
						String msg = (String) result;
						hideLoadingDialog();
						redbagMayUse = 0;
						setRedbagVisible(true);
						Toast.makeText(CheckoutConfrimActivity.this.context,
								msg, Toast.LENGTH_SHORT).show();
					}

				});
	}

	// 根据选中的套餐重新计算卡支付与其他支付金额
	private void submitPriceCalc() {
		try {
			if (ListViewUtil.isEmpty(rechargeCards)) {
				return;
			}
			ArrayList<JsonObject> packages = new ArrayList<JsonObject>();
			if (!ListViewUtil.isEmpty(rechargeCards)) {
				for (int i = 0; i < rechargeCards.size(); i++) {
					if (rechargeCards.get(i).getSelected() == 1) {
						JsonObject object = new JsonObject();
						object.addProperty("recharge_id", rechargeCards.get(i)
								.getId());
						object.addProperty("rcorder_id", rechargeCards.get(i)
								.getRcorder_id());
						packages.add(object);
					}
				}
			}
			if (ListViewUtil.isEmpty(packages)) {
				otherPayMoney = getPayAmount(PRICE_AFTER_ALL);
				setCardPay(true, 0.0);
				return;
			}
			ArrayList<JsonObject> itemJsonList = new ArrayList<JsonObject>();
			if (!ListViewUtil.isEmpty(cartGoods)) {
				for (int i = 0; i < cartGoods.size(); i++) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("goods_id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));
					if (cartGoods.get(i).getCustom_price() <= 0) {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getGoods_price()));
						jsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i).getGoods_price()
										* cartGoods.get(i).getCount()));
					} else {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getCustom_price()));
						jsonObject.addProperty("discount", CommonUtil
								.roundFloat(cartGoods.get(i).getDiscount(), 2));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i)
										.getCustom_price()
										* cartGoods.get(i).getCount()));
					}

					jsonObject.addProperty("unit",
							String.valueOf(cartGoods.get(i).getUnit()));
					jsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getUnit_name()));
					jsonObject.addProperty("origin_price",
							String.valueOf(cartGoods.get(i).getGoods_price()));
					if (cartGoods.get(i).getIs_uid() == 1
							&& !ListViewUtil.isEmpty(cartGoods.get(i).getItems())) {
						StringBuffer sb = new StringBuffer();
						for (int m = 0; m < cartGoods.get(i).getItems().size(); m++) {
							sb.append(cartGoods.get(i).getItems().get(m)
									.getUid());
							sb.append(",");
						}
						jsonObject
								.addProperty("uid",
										sb.substring(0, sb.length() - 1));
					}
					jsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));
					itemJsonList.add(jsonObject);
				}
			}

			RequestParams params = new RequestParams();
			params.put("store_id", String
					.valueOf(AppSession.getInstance().getLoginUser()
							.getStore_id()));
			if (currentVip != null) {
				params.put("vip_id", String.valueOf(currentVip.getId()));
			}
			params.put("packages_json", packages.toString());
			params.put("goodslist_json", itemJsonList.toString());
			params.put("amount_payable", String.valueOf(order.getPay_money()));
			params.put("force_discount", forceDiscount);
			params.put("discount_money",
					String.valueOf(redbagUsed + ticketMoney + pointsMoneyUsed));
			showLoading();
			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().appPay(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							String response = (String) result;
							hideLoadingDialog();
							try {
								Gson gson = new Gson();
								DataEntity<BaseObject> baseData = gson
										.fromJson(
												response,
												new TypeToken<DataEntity<BaseObject>>() {
												}.getType());
								if (baseData != null
										&& (baseData.getErrorCode() == 0)
										&& baseData.getData() != null) {
									otherPayMoney = baseData.getData()
											.getOtherpay_money();

									setCardPay(true, baseData.getData()
											.getBdpay_money());
								} else {
									otherPayMoney = getPayAmount(PRICE_AFTER_ALL);
									setCardPay(true, 0.0);
								}
							} catch (Exception e) {
								otherPayMoney = getPayAmount(PRICE_AFTER_ALL);
								setCardPay(true, 0.0);
							}
						}

						@Override
						public void onFailure(Object result) {
							hideLoadingDialog();
							otherPayMoney = getPayAmount(PRICE_AFTER_ALL);
							setCardPay(true, 0.0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the chosen position; -1 puts back the prompt text.
	 */
	private void selectPayMethod(int index) {
		payMethodIndex = index;
		if (index != -1) {
			payMethodsText.setText(payMethods.get(index).getPay_name());
		} else {
			payMethodsText.setText("请选择支付方式");
		}
	}

	/**
	 * Clears the packages before the request, so the card logic sees none until the response comes
	 * back. An empty package list shows a message and opens RechargeActivity. A non-empty one
	 * selects every package by default. Either successful response then loads the member's points,
	 * so the points section waits for this call.
	 */
	private void loadRechargeCards() {
		try {
			rechargeCards.clear();

			RequestParams params = new RequestParams();
			params.put("store_id", String
					.valueOf(AppSession.getInstance().getLoginUser()
							.getStore_id()));
			if (currentVip != null) {
				params.put("vip_id", String.valueOf(currentVip.getId()));
				params.put("member_id", String.valueOf(currentVip.getMember_id()));
			}
			ArrayList<JsonObject> itemJsonList = new ArrayList<JsonObject>();
			if (!ListViewUtil.isEmpty(cartGoods)) {
				for (int i = 0; i < cartGoods.size(); i++) {
					JsonObject jsonObject = new JsonObject();
					jsonObject.addProperty("id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("goods_id",
							String.valueOf(cartGoods.get(i).getId()));
					jsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));
					if (cartGoods.get(i).getCustom_price() <= 0) {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getGoods_price()));
						jsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i).getGoods_price()
										* cartGoods.get(i).getCount()));
					} else {
						jsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getCustom_price()));
						jsonObject.addProperty("discount", CommonUtil
								.roundFloat(cartGoods.get(i).getDiscount(), 2));
						jsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i)
										.getCustom_price()
										* cartGoods.get(i).getCount()));
					}

					jsonObject.addProperty("unit",
							String.valueOf(cartGoods.get(i).getUnit()));
					jsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getUnit_name()));
					jsonObject.addProperty("origin_price",
							String.valueOf(cartGoods.get(i).getGoods_price()));
					if (cartGoods.get(i).getIs_uid() == 1
							&& !ListViewUtil.isEmpty(cartGoods.get(i).getItems())) {
						StringBuffer sb = new StringBuffer();
						for (int m = 0; m < cartGoods.get(i).getItems().size(); m++) {
							sb.append(cartGoods.get(i).getItems().get(m)
									.getUid());
							sb.append(",");
						}
						jsonObject
								.addProperty("uid",
										sb.substring(0, sb.length() - 1));
					}
					jsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));
					itemJsonList.add(jsonObject);
				}
			}
			params.put("goodslist_json", itemJsonList.toString());
			showLoading();
			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().getPackagesByItems(), params,
					new HttpCallbacks.ResponseCallback() {

						@Override
						public void onSuccess(Object result) {
							String response = (String) result;
							hideLoadingDialog();
							try {
								Gson gson = new Gson();
								DataEntity<RechargesEntity<ArrayList<Recharges>>> baseList = gson
										.fromJson(
												response,
												new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
												}.getType());
								if (baseList != null
										&& baseList.getErrorCode() == 0
										&& baseList.getData() != null) {
									if (ListViewUtil.isEmpty(baseList.getData()
											.getRecharges())) {
										Toast.makeText(
												CheckoutConfrimActivity.this.context,
												"套餐余额不足或未选中套餐！",
												Toast.LENGTH_LONG).show();
										Bundle bundle = new Bundle();
										bundle.putParcelable("vips", currentVip);
										bundle.putInt("result", 3);
										Intent intent = new Intent(
												CheckoutConfrimActivity.this,
												RechargeActivity.class);
										intent.putExtras(bundle);
										startActivityForResult(intent,
												REQUESTCODE_RECHARGE);
									} else {
										rechargeCards.clear();
										ArrayList<Recharges> packages = baseList
												.getData().getRecharges();
										if (!ListViewUtil.isEmpty(packages)) {
											for (int i = 0; i < packages.size(); i++) {
												packages.get(i).setSelected(1);
											}
											rechargeCards.addAll(packages);
										}
									}
									loadVipPoints();
								} else {
									showError("");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showError("");
							}
						}

						@Override
						public void onFailure(Object result) {
							String msg = (String) result;
							hideLoadingDialog();
							Toast.makeText(CheckoutConfrimActivity.this.context,
									msg, Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCouponSelected(int position) {
		selectTicket(position);
	}

	@Override
	public void onIndexSelected(int position) {
		selectPayMethod(position);
	}

	@Override
	public void onPackagesSelected(List<Recharges> cards) {
		for (int i = 0; i < cards.size(); i++) {
			for (int j = 0; j < rechargeCards.size(); j++) {
				if (rechargeCards.get(j).getId() == cards.get(i).getId()
						&& rechargeCards.get(j).getRcorder_id()
								.equals(cards.get(i).getRcorder_id())) {
					rechargeCards.get(j).setSelected(cards.get(i).getSelected());
				}
			}
		}
		submitPriceCalc();
	}
}
