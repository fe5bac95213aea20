/*
 * Confirms a food-account checkout on Android: it takes the goods list and pay money from the
 * launching intent, lets the cashier attach a member by search, list pick or scanned code, and
 * loads the pay methods and the store's pay type switches. For a member it also loads packages,
 * red packet balance, points and tickets; each deduction lives in a field that getMoney subtracts
 * from payObject's pay money to give the amount still due. The Next button, the scan view and the
 * recharge scan view all reach submitOrder, which creates the order through addOrderServices. On
 * success it stores the returned order id in payObject, and onOrderSubmitted then picks a route:
 * collection code screen, scanner, sign bill, free order or direct settlement through
 * checkOrderServices. Card pay and ticket reloads are debounced through messageHandler, and a
 * successful settlement prints a receipt on a background thread, finishes the screen and posts an
 * "action_clear" LabeledToggle.
 */
package wxsh.storeshare.ui.food_accounts;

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
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.facebook.network.connectionclass.DeviceBandwidthSampler;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuWholeListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import wxsh.storeshare.R;
import wxsh.storeshare.events.LabeledToggle;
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
import wxsh.storeshare.beans.staticbean.PayConfirmEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsForFoodAccountEntity;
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
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.CheckoutPayOrderActivity;
import wxsh.storeshare.ui.CheckoutProductActivity;
import wxsh.storeshare.ui.CollectionCodeActivity;
import wxsh.storeshare.ui.OpenCardRechargeActivity;
import wxsh.storeshare.ui.RechargeActivity;
import wxsh.storeshare.ui.adapter.CheckoutGoodsAdapter;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.ActivityStack;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CollectionUtil;
import wxsh.storeshare.util.DensityUtil;
import wxsh.storeshare.util.EncryptUtil;
import wxsh.storeshare.util.KeyboardUtils;
import wxsh.storeshare.util.NumberUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.WindowUtil;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.util.dialog.MessageDialog;
import wxsh.storeshare.util.dialog.PasswordDialog;
import wxsh.storeshare.util.print.PrintManager;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.PackageSelectPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * 结算确认
 */
public class CheckoutConfrimForFoodAccountActivity extends BaseActivity implements View.OnClickListener,
		ConnectionClassManager.ConnectionClassStateChangeListener, DialogCustomFragment.OnCustomActionListener,
		PackageSelectPopupWindow.OnPackagesSelectedListener, NewPayMethodsPopup.OnIndexSelectedListener,
		TicketPopup.TicketPopupListener, SelectListPopup.OnSelectListener {
	/**
	 * Goods lines that submitOrder builds as JSON objects. onOrderSubmitted passes their string
	 * form as the "goods" extra to the collection code and scanner screens, so the list must be
	 * filled before those routes run.
	 */
	private ArrayList<JsonObject> itemsJsonList;
	private VipListAdapter vipListAdapter;
	/**
	 * Current member, or null for an order without one; the checkout branches on it throughout.
	 */
	private Vips vip;
	/**
	 * Sum of custom price times count from calcTotalMoney, clamped at zero. It is only displayed;
	 * the amounts sent with orders come from payObject.
	 */
	private double totalMoney;
	/**
	 * Holds the pay money parsed from the "next_money" extra, the order id once submitOrder
	 * succeeds, and the whole money set by onOrderSubmitted. getMoney and every settle call read
	 * it, and updateOrderStatus sets it to null after its response.
	 */
	private BaseObject payObject;
	/**
	 * Last code scanned through request 71. onActivityResult compares each new code against it
	 * before acting, and payMemberOrder sends it as "tradecode" when it is not null.
	 */
	private String tradeCode;
	private double submitMoney;
	private TextView orderTypeText;
	private CheckBox alipayCheckBox;
	private CheckBox cashCheckBox;
	private CheckBox onlineCheckBox;
	private CheckBox wechatCheckBox;
	private CheckBox cardCheckBox;
	private CheckBox voucherCheckBox;
	private TextView couponText;
	private LinearLayout cardPayView;
	private TextView cardPayText;
	private LinearLayout redBagView;
	private View redBagLine;
	private EditText redBagMoneyInput;
	private TextView redBagAvailableText;
	/**
	 * Use-point count and use-money texts from loadVipPoint, set only when the returned use_money
	 * is above zero; pointWatcher decodes the count into pointUseLimit.
	 */
	private String pointUseCountText;
	private String pointUseMoneyText;
	private int pointUseLimit;
	private NewPayMethodsPopup payMethodPopup;
	private LinearLayout contentView;
	private View payMethodsLine;
	private RelativeLayout cmbcPayLayout;
	private TicketPopup couponPopup;
	private PackageSelectPopupWindow cardPopup;
	/**
	 * Text of the "next_discount" extra, sent unchanged as "force_discount" with the appPay
	 * request in calcPackagePay; it is null when the extra is missing.
	 */
	private String forceDiscount;
	private TextView otherSettlementText;
	private LinearLayout cardOtherView;
	private CheckBox cmbcCheckBox;
	private LinearLayout payWaysList;
	private LinearLayout styleModeView;
	private LinearLayout styleView;
	/**
	 * Name and id of the pay method used for non-member settlement. They are set by
	 * selectPayMethodByName or from the scanner result extras, and payWithSelectedMethod sends
	 * them.
	 */
	private String payName;
	private String payId;
	private EditText remarksInput;
	private LinearLayout rechargeScanView;
	private LinearLayout payStylesView;
	private LinearLayout integralView;
	private View integralLine;
	private EditText integralNumInput;
	private TextView purposeText;
	private TextView integralAvailableText;
	/**
	 * Created once in setListeners; setRedBagUsed detaches it around its own writes to the red bag
	 * field.
	 */
	private RedBagTextWatcher redBagWatcher;
	/**
	 * Red packet balance from loadRedPacket; a zero balance hides the red bag input.
	 */
	private double redBagAvailable;
	/**
	 * The red bag, card, ticket and point amounts are the deductions that getMoney subtracts from
	 * the pay money. Each is set to zero when its view is hidden.
	 */
	private double redBagUsed;
	private double cardPayMoney;
	/**
	 * Part of the amount not covered by card packages. It comes from the appPay response or,
	 * without one, from getMoney(20); payMemberOrder adds it to cardPayMoney for "amount_payed".
	 */
	private double otherPayMoney;
	private double ticketMoney;
	/**
	 * Point balance times money_percent from loadVipPoint, which is the most money points can
	 * cover; for example, 500 points at 0.01 give 5.00.
	 */
	private double pointMaxMoney;
	private double pointUsedMoney;
	/**
	 * Points the member spends. loadVipPoint first sets it to the whole balance, and
	 * updatePointView then narrows it to what the prefilled money needs.
	 */
	private int pointUseCount;
	private LinearLayout couponView;
	private View couponLine;
	private TextView payMethodText;
	private EditText tableNoInput;
	private DialogCustomFragment dialogFragment;
	private LinearLayout backView;
	private Button rechargeButton;
	private LinearLayout scanView;
	private EditText searchInput;
	private View adapterLine;
	private MyListView fuzzyList;
	private LinearLayout memberInfoView;
	private SwipeMenuWholeListView swipeList;
	private TextView totalMoneyText;
	private TextView nextButton;
	private SelectListPopup orderTypePopup;
	private SwipeMenuCreator menuCreator;
	private CheckoutGoodsAdapter goodsAdapter;

	/**
	 * These values match the cases of getMoney's switch; the calls below pass the literals 20, 23
	 * and 24 rather than these names.
	 */
	private final int moneyTypeRemaining = 20;
	private final int moneyTypeTotal = 21;
	private final int moneyTypeMinusRedBagTicketPoint = 22;
	private final int moneyTypeMinusRedBag = 23;
	/**
	 * Message codes for messageHandler: 50 runs calcPackagePay and 51 runs loadTickets.
	 */
	private final int MSG_CALC_PACKAGE = 50;
	private final int moneyTypeMinusPoint = 24;
	private final int MSG_LOAD_TICKETS = 51;
	/**
	 * The Next button check uses the literal 1000L, which equals this interval.
	 */
	private final int CLICK_INTERVAL_MS = 1000;
	boolean firstIn = true;
	private List<BaseListItem> itemList = new ArrayList<>();
	private ArrayList<Goods> goodsList = new ArrayList<>();
	private ArrayList<Vips> vipList = new ArrayList<>();
	/**
	 * Factor that applyDiscount multiplies each custom price by; at the starting 1.0, prices stay
	 * as they are.
	 */
	private float discountRate = 1.0F;
	private int mode = 0;
	/**
	 * Set by the recharge scan view before submitOrder so that onOrderSubmitted opens the
	 * collection code screen; onOrderSubmitted clears it once used.
	 */
	private boolean needCollectionCode = false;
	private boolean isPaying = false;
	private List<BaseListItem> orderTypes = new ArrayList<>();
	/**
	 * Index into orderTypes; initOrderTypes resets it to 0, the normal item.
	 */
	private int orderTypeIndex = 0;
	// 会员来源：列表、搜索、付款码
	private int memberMode = 0;
	/**
	 * The three values memberMode takes. memberModeByCode lets a carded member skip the payment
	 * password check in onClick.
	 */
	private int memberModeByList = 0;
	private int memberModeBySearch = 1;
	private int memberModeByCode = 2;
	private List<PayMethods> payMethods = new ArrayList<>();
	/**
	 * Tickets offered to the member. When the list is filled, index 0 is the placeholder with id
	 * -1 that setTickets inserts.
	 */
	private List<Ticket> tickets = new ArrayList<>();
	/**
	 * Member packages from loadVipPackages. Each starts with selected set to 1, and the package
	 * popup changes the flags through onPackagesSelected.
	 */
	private ArrayList<Recharges> recharges = new ArrayList<>();
	/**
	 * Position of the chosen ticket. 0 means no ticket and makes payMemberOrder send zero ticket
	 * fields.
	 */
	private int ticketIndex = 0;
	/**
	 * Pay method chosen in the popup, or -1 for none. payWithMember sends a member who still owes
	 * money and has -1 here to the recharge screen.
	 */
	private int payMethodIndex = -1;
	/**
	 * True when loadVipPoint returned a use_money above zero; pointWatcher then accepts only the
	 * fixed block of points.
	 */
	private boolean hasPointLimit = false;
	/**
	 * Set by the scan view so that submitOrder skips the table number check and onOrderSubmitted
	 * opens the scanner. It is cleared once the scanner is launched, or by the Next button.
	 */
	private boolean scanFlag = false;
	private boolean payTypeSelected = false;
	/**
	 * Time of the last accepted Next click, used to drop clicks that come within a second of it.
	 */
	private long lastClickTime = 0L;
	private long lastSubmitTime = 0L;
	/**
	 * Set once loadVipPackages has opened the recharge screen for a member without packages. Later
	 * loads then do not open it again, and they return before loadVipPoint.
	 */
	private boolean rechargePrompted = false;
	/**
	 * Store switches from loadPayTypeStatus, parsed with Boolean.parseBoolean, so any text other
	 * than "true" (in any case) counts as off. They gate the alipay and cmbc scanner routes and
	 * the scanner's pay type count.
	 */
	private boolean weixinEnabled = false;
	private boolean alipayEnabled = false;
	private boolean zhaohangEnabled = false;
	/**
	 * The handler is bound to the thread that creates the activity, the main thread, so its calls
	 * may touch views. In this class, codes 50 and 51 are sent only after removeMessages and with
	 * a one-second delay, so a burst of edits runs calcPackagePay or loadTickets once; code 2 runs
	 * searchVips.
	 */
	@SuppressLint("HandlerLeak")
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			int what = message.what;
			if (what != 2) {
				switch (what) {
					case 50:
						calcPackagePay();
						break;
					case 51:
						loadTickets();
						break;
					default:
						break;
				}
			} else {
				searchVips();
			}
		}
	};
	/**
	 * Table number copied from the input by onClick and submitOrder; it is sent as
	 * "diningtable_sn" and printed on receipts.
	 */
	private String tableNo = "";
	/**
	 * Handles typed point counts. Text that does not parse is ignored, and a value equal to the
	 * current pointUseCount clears the points. With a use limit, points are all or nothing: with a
	 * limit of 100 points worth 5.00 and a balance of at least 100, typing 120 rewrites the field
	 * to 100 and uses 5.00, while typing 80 uses none. Without a limit the count is capped by the
	 * balance and by getMoney(23); at 0.01 with pay 10.00 and red bag 8.00 the cap is 200 points,
	 * and 150 points give 1.50.
	 */
	private TextWatcher pointWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			String text = sequence.toString().trim();
			if (!StringUtils.isEmpty(text)) {
				double input;
				try {
					input = Double.parseDouble(text);
				} catch (NumberFormatException e) {
					return;
				}
				if (!StringUtils.isEmpty(pointUseCountText)) {
					pointUseLimit = Integer.decode(pointUseCountText);
				}
				if (input != pointUseCount) {
					if (pointUseLimit > 0) {
						if (hasPointLimit) {
							if (vip.getPoint() >= pointUseLimit) {
								if (input >= pointUseLimit) {
									// The watcher is detached while the field is rewritten to the
									// limit, so this setText does not re-enter onTextChanged.
									integralNumInput.removeTextChangedListener(CheckoutConfrimForFoodAccountActivity.this.pointWatcher);
									integralNumInput.setText(String.valueOf(pointUseLimit));
									integralNumInput.addTextChangedListener(CheckoutConfrimForFoodAccountActivity.this.pointWatcher);
									pointUseCount = Integer.decode(pointUseCountText);
									pointUsedMoney = Double.valueOf(pointUseMoneyText);
									calcPackagePay();
								} else {
									pointUseCount = 0;
									pointUsedMoney = 0.0;
									calcPackagePay();
								}
							} else {
								pointUseCount = 0;
								pointUsedMoney = 0.0;
								onPointChanged();
								calcPackagePay();
							}
						}
					} else {
						// pointMaxMoney divided by money_percent is the member's balance in
						// points. A larger count is refused, and updatePointView restores the
						// prefilled value.
						if (input > pointMaxMoney / vip.getMoney_percent()) {
							updatePointView(true);
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
									getResources().getString(R.string.error_point_money), Toast.LENGTH_SHORT).show();
							return;
						}
						// The count is also capped by the money left after the red bag (type 23),
						// converted to points.
						if (input > getMoney(23) / vip.getMoney_percent()) {
							updatePointView(true);
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
									getResources().getString(R.string.error_over_moeny), Toast.LENGTH_SHORT).show();
							return;
						}
						pointUseCount = (int) input;
						// Money for the typed count; for example, 150 points at 0.01 give 1.50.
						// This path calls calcPackagePay without onPointChanged, so the red bag
						// and tickets keep their state.
						pointUsedMoney = pointUseCount * vip.getMoney_percent();
						calcPackagePay();
					}
				} else {
					pointUseCount = 0;
					pointUsedMoney = 0.0;
					onPointChanged();
					calcPackagePay();
				}
			} else {
				pointUseCount = 0;
				pointUsedMoney = 0.0;
				onPointChanged();
				calcPackagePay();
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}
	};

	/**
	 * Reads the goods and pay money from the intent. Views are looked up before listeners because
	 * setListeners dereferences them, and loadPayData at the end starts the pay method load. The
	 * pay money arrives as text under "next_money" and is parsed with Double.valueOf; payObject is
	 * created here only when that key is present.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkoutproduct_confirm_for_foodaccount);
		EventBus.getDefault().register(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The goods list from the extras replaces the empty list created with the field.
			goodsList = extras.getParcelableArrayList("array_list");
			if (extras.containsKey("next_money")) {
				String nextMoney = extras.getString("next_money");
				if (payObject == null) {
					payObject = new BaseObject();
				}
				payObject.setPay_money(Double.valueOf(nextMoney));
			}
			if (extras.containsKey("next_discount")) {
				forceDiscount = extras.getString("next_discount");
			}
		}
		findViews();
		setListeners();
		createMenuCreator();
		setupSwipeList();
		loadPayData();
	}

	/**
	 * Once a member is attached, every return to the screen reloads the member through refreshVip.
	 * That in turn reloads packages, red packet, points and tickets.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (vip != null) {
			refreshVip();
		}
	}

	/**
	 * Consumes the back key-down event. With targetSdkVersion 5 or higher it starts tracking the
	 * event, and Activity.onKeyUp then calls onBackPressed for the tracked, uncanceled key; older
	 * targets call onBackPressed at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getApplicationInfo().targetSdkVersion >= 5) {
				event.startTracking();
			} else {
				onBackPressed();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * EventBus delivers this on the main thread. Only an event of type "005" that arrives while
	 * the waiting dialog exists is handled: the dialog is dismissed, and a message dialog offers
	 * to open CheckoutPayOrderActivity for the event's bill id with typeid "1". Cancel just closes
	 * it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void makeInventoryResult(BindInfo bindInfo) {
		if (bindInfo.getType().equals("005") && dialogFragment != null) {
			dialogFragment.dismiss();
			MessageDialog messageDialog = new MessageDialog(this);
			messageDialog.show(bindInfo.getTitle(), bindInfo.getDescription(),
					getResources().getString(R.string.dialog_text_slur),
					getResources().getString(R.string.dialog_text_check),
					new MessageDialog.Callback() {
						@Override
						public void onCancel2(View view) {
							messageDialog.close();
						}

						@Override
						public void onConfirm(View view) {
							Bundle bundle = new Bundle();
							Intent intent = new Intent("android.intent.action.VIEW");
							Order order = new Order();
							order.setOrder_id(bindInfo.getBillid());
							bundle.putParcelable("order", order);
							bundle.putString("typeid", "1");
							intent.setClass(CheckoutConfrimForFoodAccountActivity.this, CheckoutPayOrderActivity.class);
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
	 * Looks up every view once. The goods list, pay ways list, pay styles and content panels start
	 * hidden, and the total shows 0.00 until member or money data arrive.
	 */
	private void findViews() {
		scanView = (LinearLayout) findViewById(R.id.activity_checkoutproduct_scanview_confirm);
		backView = (LinearLayout) findViewById(R.id.activity_checkoutproduct_backview_confrim);
		searchInput = (EditText) findViewById(R.id.activity_checkoutproduct_searchinfo_confrim);
		rechargeButton = (Button) findViewById(R.id.activity_checkoutproduct_recharge_confirm);
		fuzzyList = (MyListView) findViewById(R.id.activity_checkoutproduct_fuzzylist_confirm);
		memberInfoView = (LinearLayout) findViewById(R.id.activity_checkoutproduct_memberinfo_confirm);
		tableNoInput = (EditText) findViewById(R.id.foodaccount_table_no_input);
		adapterLine = findViewById(R.id.activity_checkoutproduct_adapterline_confirm);
		swipeList = (SwipeMenuWholeListView) findViewById(R.id.view_swipemenuwholelistview);
		totalMoneyText = (TextView) findViewById(R.id.activity_checkoutproduct_totalmoney_confrim);
		totalMoneyText.setText("0.00");
		nextButton = (TextView) findViewById(R.id.activity_checkoutproduct_next_confrim);
		orderTypeText = (TextView) findViewById(R.id.activity_checkoutpay_ordertype_confirm);
		alipayCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_checkedalipay);
		cashCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_cashpay);
		onlineCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_onlinepay);
		wechatCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_wechatpay);
		cardCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_cardpay);
		voucherCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_voucherpay);
		cmbcCheckBox = (CheckBox) findViewById(R.id.listview_selected_item_cmbc);
		cmbcPayLayout = (RelativeLayout) findViewById(R.id.pay_with_cmbc_rl);
		payWaysList = (LinearLayout) findViewById(R.id.linear_list_ways);
		styleModeView = (LinearLayout) findViewById(R.id.liear_checkout_stylemode);
		styleView = (LinearLayout) findViewById(R.id.liear_checkout_style);
		remarksInput = (EditText) findViewById(R.id.activity_checkoutpay_remarks);
		rechargeScanView = (LinearLayout) findViewById(R.id.activity_main_scanview_rechargeactive);
		payStylesView = (LinearLayout) findViewById(R.id.activity_confirm_paystyels);
		contentView = (LinearLayout) findViewById(R.id.activity_confirm_contentview);
		integralView = (LinearLayout) findViewById(R.id.activity_confirm_intergralview);
		integralLine = findViewById(R.id.activity_confirm_integerline);
		integralNumInput = (EditText) findViewById(R.id.activity_confirm_integralnum);
		integralAvailableText = (TextView) findViewById(R.id.activity_confirm_integral_availablemoney);
		purposeText = (TextView) findViewById(R.id.text_confirm_purpose);
		couponView = (LinearLayout) findViewById(R.id.activity_confirm_couponview);
		couponLine = findViewById(R.id.activity_confirm_couponline);
		couponText = (TextView) findViewById(R.id.activity_confirm_coupon);
		cardPayView = (LinearLayout) findViewById(R.id.activity_confirm_cardpayview);
		cardPayText = (TextView) findViewById(R.id.activity_confirm_cardpay);
		redBagView = (LinearLayout) findViewById(R.id.activity_confirm_redbagview);
		redBagLine = findViewById(R.id.activity_confirm_redbagline);
		redBagMoneyInput = (EditText) findViewById(R.id.activity_confirm_redbagmoney);
		redBagAvailableText = (TextView) findViewById(R.id.activity_confirm_redbag_availablemoney);
		payMethodsLine = findViewById(R.id.activity_confirm_paymethodsline);
		swipeList.setVisibility(View.GONE);
		payWaysList.setVisibility(View.GONE);
		payStylesView.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);
		otherSettlementText = (TextView) findViewById(R.id.text_other_settlement);
		cardOtherView = (LinearLayout) findViewById(R.id.activity_confirm_cardohter);
		payMethodText = (TextView) findViewById(R.id.activity_checkoutproduct_paymethods);
	}

	/**
	 * Routes clicks to onClick and attaches the text watchers. The alipay box is checked before
	 * pay methods load, matching the default that selectDefaultPayMethod applies later. The
	 * closing performClick on styleView runs onClick's style case, which shows the pay ways list
	 * and hides the style mode view.
	 */
	private void setListeners() {
		payMethodText.setOnClickListener(this);
		otherSettlementText.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
		rechargeScanView.setOnClickListener(this);
		alipayCheckBox.setChecked(true);
		alipayCheckBox.setOnClickListener(this);
		cashCheckBox.setOnClickListener(this);
		onlineCheckBox.setOnClickListener(this);
		wechatCheckBox.setOnClickListener(this);
		cardCheckBox.setOnClickListener(this);
		voucherCheckBox.setOnClickListener(this);
		cmbcCheckBox.setOnClickListener(this);
		orderTypeText.setOnClickListener(this);
		scanView.setOnClickListener(this);
		backView.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchTextWatcher());
		styleView.setOnClickListener(this);
		couponView.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
		// With no member yet, this builds only the normal type, plus the free type if
		// addFreeOrderType grants it later.
		if (CollectionUtil.isEmpty(orderTypes)) {
			initOrderTypes();
		}
		if (redBagWatcher == null) {
			redBagWatcher = new RedBagTextWatcher();
		}
		if (pointWatcher == null) {
			pointWatcher = new RedBagTextWatcher();
		}
		integralNumInput.addTextChangedListener(pointWatcher);
		redBagMoneyInput.addTextChangedListener(redBagWatcher);
		styleView.performClick();
	}

	/**
	 * Builds the swipe menu creator once; each swiped goods row gets the single delete item from
	 * createSwipeMenu.
	 */
	private void createMenuCreator() {
		if (menuCreator == null) {
			menuCreator = new SwipeMenuCreator() {
				@Override
				public void create(SwipeMenu menu) {
					createSwipeMenu(menu);
				}
			};
		}
	}

	/**
	 * Called after pay methods load. It selects by name the same method the alipay checkbox click
	 * selects, so payName and payId are set even if the cashier never touches a checkbox; when no
	 * method has that name, they keep their old values.
	 */
	private void selectDefaultPayMethod() {
		payTypeSelected = true;
		selectPayMethodByName("\u652f\u4ed8\u5b9d");
		setPayChecked(true, false, false, false, false, false);
	}

	/**
	 * Adds one red delete item, 90 dp wide with an 18-size white title; the width is converted
	 * from dp with the activity context.
	 */
	private void createSwipeMenu(SwipeMenu menu) {
		SwipeMenuItem deleteItem = new SwipeMenuItem(AppSession.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
		deleteItem.setWidth(DensityUtil.dip2px(context, 90.0F));
		deleteItem.setTitle("\u5220\u9664");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * Any menu item on a row opens the delete confirmation for that row's position.
	 */
	private void setupSwipeList() {
		swipeList.setMenuCreator(menuCreator);
		swipeList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				showDeleteDialog(position);
				return false;
			}
		});
	}

	/**
	 * The message names the goods at the given position, and only the confirm button removes it.
	 * Any exception while building the dialog is printed, and no dialog appears.
	 */
	public void showDeleteDialog(int position) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		try {
			builder.setTitle(getResources().getString(R.string.dialog_title));
			builder.setMessage(String.format(getResources().getString(R.string.dialog_title_delusergroup),
					goodsList.get(position).getGoods_name()));
			builder.addButton(getResources().getString(R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							removeGoods(position);
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.create().getDialog().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the goods by position, then refreshes the list and the displayed total.
	 */
	private void removeGoods(int position) {
		goodsList.remove(position);
		refreshGoodsList();
		calcTotalMoney();
	}

	/**
	 * The divider shows only when goods exist. The adapter is created on the first call, and later
	 * calls hand it the current list.
	 */
	private void refreshGoodsList() {
		if (!CollectionUtil.isEmpty(goodsList)) {
			adapterLine.setVisibility(View.VISIBLE);
		} else {
			adapterLine.setVisibility(View.GONE);
		}
		if (goodsAdapter == null) {
			goodsAdapter = new CheckoutGoodsAdapter(this, goodsList);
			swipeList.setAdapter(goodsAdapter);
		} else {
			goodsAdapter.setGoods(goodsList);
		}
	}

	/**
	 * Registers for bandwidth changes (removed again in onDestroy), shows the no-member state and
	 * starts loading pay methods.
	 */
	private void loadPayData() {
		ConnectionClassManager.getInstance().register(this);
		refreshMemberInfo();
		loadPayMethods();
	}

	/**
	 * Dispatches clicks by view id. Each pay checkbox case sets payName and payId from a fixed
	 * method name and, through setPayChecked, leaves only that box checked.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_checkoutpay_ordertype_confirm:
				showOrderTypePopup();
				break;
			case R.id.activity_checkoutproduct_backview_confrim:
				finish();
				break;
			case R.id.activity_checkoutproduct_next_confrim: {
				// Clicks within one second of the last accepted one are dropped: after a click at
				// 5000 ms, a click at 5800 ms does nothing and one at 6100 ms goes through.
				long now = Calendar.getInstance().getTimeInMillis();
				if (now - lastClickTime > 1000L) {
					lastClickTime = now;
					String table = tableNoInput.getText().toString();
					// A table number is required unless the scan view set scanFlag; the soft
					// keyboard is opened on the table field so it can be entered.
					if (StringUtils.isEmpty(table) && !scanFlag) {
						ToastUtil.showMessage("\u8bf7\u8f93\u5165\u9910\u53f0\u4fe1\u606f");
						tableNoInput.requestFocus();
						KeyboardUtils.showSoftInput(tableNoInput, this);
						return;
					}
					tableNo = table;
					scanFlag = false;
					// 刷卡会员需先校验支付密码，付款码会员除外
					if (vip != null && !StringUtils.isEmpty(vip.getCard_no()) && memberMode != memberModeByCode) {
						checkVipPassword();
						return;
					}
					submitOrder();
					break;
				}
				return;
			}
			case R.id.activity_checkoutproduct_paymethods:
				showPayMethodsPopup();
				break;
			case R.id.activity_checkoutproduct_recharge_confirm:
				openCardRecharge();
				break;
			case R.id.activity_checkoutproduct_scanview_confirm:
				// Scanning submits the order first. onOrderSubmitted then opens the scanner
				// because scanFlag is set, and submitOrder skips the table check for this path.
				scanFlag = true;
				submitOrder();
				break;
			case R.id.activity_confirm_cardpay:
				showPackagePopup();
				break;
			case R.id.activity_confirm_couponview:
				showTicketPopup();
				break;
			case R.id.activity_main_scanview_rechargeactive:
				// The collection code path also submits first, and onOrderSubmitted opens
				// CollectionCodeActivity because needCollectionCode is set. This path still needs
				// a table number.
				needCollectionCode = true;
				submitOrder();
				break;
			// Shows the pay way checkboxes and hides the style mode view; setListeners triggers
			// this once at start.
			case R.id.liear_checkout_style:
				payWaysList.setVisibility(View.VISIBLE);
				styleModeView.setVisibility(View.GONE);
				break;
			case R.id.listview_selected_item_cardpay:
				payTypeSelected = true;
				selectPayMethodByName("\u94f6\u884c\u5361");
				setPayChecked(false, false, false, false, true, false);
				break;
			case R.id.listview_selected_item_cashpay:
				payTypeSelected = true;
				selectPayMethodByName("\u73b0\u91d1");
				setPayChecked(false, true, false, false, false, false);
				break;
			case R.id.listview_selected_item_checkedalipay:
				payTypeSelected = true;
				selectPayMethodByName("\u652f\u4ed8\u5b9d");
				setPayChecked(true, false, false, false, false, false);
				break;
			case R.id.listview_selected_item_cmbc:
				payTypeSelected = true;
				selectPayMethodByName("\u62db\u884c");
				// The cmbc box uses the seven-argument overload, the only one that can check it.
				setPayChecked(false, false, false, false, false, false, true);
				break;
			case R.id.listview_selected_item_onlinepay:
				payTypeSelected = true;
				selectPayMethodByName("\u7f8e\u56e2");
				setPayChecked(false, false, true, false, false, false);
				break;
			case R.id.listview_selected_item_voucherpay:
				payTypeSelected = true;
				selectPayMethodByName("\u62b5\u7528\u5238");
				setPayChecked(false, false, false, false, false, true);
				break;
			case R.id.listview_selected_item_wechatpay:
				payTypeSelected = true;
				selectPayMethodByName("\u5fae\u4fe1");
				setPayChecked(false, false, false, true, false, false);
				break;
			default:
				break;
		}
	}

	/**
	 * Asks the store endpoint, with empty params, whether a payment password applies. An inner
	 * error code of 0 opens the password dialog; any other inner code submits the order at once;
	 * an outer error or a parse failure shows the submit error. Next stays disabled during the
	 * request.
	 */
	private void checkVipPassword() {
		RequestParams params = new RequestParams();
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().comparisonStorePaymentPassword(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<BaseEntity> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<BaseEntity>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0) {
								if (entity.getData().getErrorCode() == 0) {
									showPasswordDialog();
								} else {
									submitOrder();
								}
							} else {
								showSubmitError("");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showSubmitError("");
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						ToastUtil.showMessage(error);
					}
				});
	}

	/**
	 * An empty password keeps the dialog open and shows a toast. Otherwise the password is
	 * encrypted with EncryptUtil and passed to verifyPassword, and the dialog closes before the
	 * answer arrives.
	 */
	private void showPasswordDialog() {
		PasswordDialog passwordDialog = new PasswordDialog(this);
		passwordDialog.setup(R.layout.fragmen_dialog_paypwd_for_food, view -> {
			String password = passwordDialog.getPassword();
			if (StringUtils.isEmpty(password)) {
				ToastUtil.showMessage("\u8bf7\u8f93\u5165\u5bc6\u7801");
				return;
			}
			verifyPassword(EncryptUtil.encrypt(password));
			passwordDialog.dismiss();
		});
		passwordDialog.show();
	}

	/**
	 * Sends the member id (an empty string when the id is 0) with the encrypted password. Inner
	 * code 0 submits the order; another inner code shows the inner error message; an outer error
	 * or a parse failure shows the submit error.
	 */
	private void verifyPassword(String password) {
		RequestParams params = new RequestParams();
		params.put("vip_id", String.valueOf(vip.getId() == 0L ? "" : (Object) Long.valueOf(vip.getId())));
		params.put("pwd", password);
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().comparisonVipPaymentPassword(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<PayConfirmEntity> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<PayConfirmEntity>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								if (entity.getData().getErrorCode() == 0) {
									submitOrder();
								} else {
									ToastUtil.showMessage(entity.getData().getErrorMessage());
								}
							} else {
								showSubmitError("");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showSubmitError("");
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						ToastUtil.showMessage(error);
					}
				});
	}

	/**
	 * The popup spans the screen width. With five or more packages it is held to half the screen
	 * height; otherwise it wraps its content. The background is dimmed to 0.6, and choices come
	 * back through onPackagesSelected.
	 */
	private void showPackagePopup() {
		if (cardPopup == null) {
			cardPopup = new PackageSelectPopupWindow(this, this);
		}
		cardPopup.setPopupWidth(AppSession.getInstance().getScreenWidth());
		if (recharges.size() >= 5) {
			cardPopup.setPopupHeight(AppSession.getInstance().getScreenHeight() / 2);
		} else {
			cardPopup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		cardPopup.setPackages(recharges);
		cardPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		WindowUtil.setBackgroundAlpha(this, 0.6F);
	}

	/**
	 * Reuses one popup and passes it the current index; the choice returns through
	 * onIndexSelected.
	 */
	private void showPayMethodsPopup() {
		if (payMethodPopup == null) {
			payMethodPopup = new NewPayMethodsPopup(this, this);
		}
		payMethodPopup.setPayMethods(payMethods, payMethodIndex);
		payMethodPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		WindowUtil.setBackgroundAlpha(this, 0.6F);
	}

	/**
	 * Reuses one popup with the tickets and the current index; the choice returns through
	 * onCouponSelected.
	 */
	private void showTicketPopup() {
		if (couponPopup == null) {
			couponPopup = new TicketPopup(this, this);
		}
		couponPopup.setTickets(tickets, ticketIndex);
		couponPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		WindowUtil.setBackgroundAlpha(this, 0.6F);
	}

	/**
	 * Opens a dropdown under the order type label, as wide as the label. orderTypes is rebuilt
	 * first if it is empty, and the choice returns through onSelect.
	 */
	private void showOrderTypePopup() {
		if (CollectionUtil.isEmpty(orderTypes)) {
			initOrderTypes();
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
	 * Uses request code 16; onActivityResult reads the new member from the "vips" extra.
	 */
	private void openCardRecharge() {
		startActivityForResult(new Intent(this, OpenCardRechargeActivity.class), 16);
	}

	/**
	 * Searches members by the trimmed search text and keeps Next disabled until the answer. A
	 * non-empty result replaces vipList, marks the member source as list and shows the fuzzy list;
	 * an empty result, an error or a parse failure falls back to refreshMemberInfo with the
	 * current member.
	 */
	private void searchVips() {
		setNextEnabled(false);
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipsBySearch(searchInput.getText().toString().trim()),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						setNextEnabled(true);
						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								vipList.clear();
								if (!CollectionUtil.isEmpty(entity.getData().getVips())) {
									vipList = entity.getData().getVips();
									memberMode = memberModeByList;
									showVipList();
									rechargeButton.setVisibility(View.GONE);
								} else {
									refreshMemberInfo();
								}
							} else {
								refreshMemberInfo();
							}
						} catch (Exception e) {
							refreshMemberInfo();
						}
					}

					public void onFailure(String error) {
						setNextEnabled(true);
						refreshMemberInfo();
						Toast.makeText(CheckoutConfrimForFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Searches with a scanned code that is not a member pay code. Exactly one match is taken as
	 * the member at once; several matches go to the fuzzy list for a pick; none, an error or a
	 * parse failure shows a toast and refreshes with the current member. The response also ends
	 * the bandwidth sample that getMemberInfo started.
	 */
	private void searchVipsByCode(String code) {
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipsBySearch(code),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						checkNetworkQuality(false);
						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								if (!CollectionUtil.isEmpty(entity.getData().getVips())) {
									ArrayList<Vips> vips = entity.getData().getVips();
									if (!CollectionUtil.isEmpty(vips)) {
										if (vips.size() == 1) {
											vip = vips.get(0);
											refreshMemberInfo();
										} else {
											vipList.clear();
											vipList = vips;
											showVipList();
											rechargeButton.setVisibility(View.GONE);
										}
									}
								} else {
									Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
											"\u6ca1\u6709\u5bf9\u5e94\u4f1a\u5458\u5361\u4fe1\u606f!", Toast.LENGTH_SHORT).show();
									refreshMemberInfo();
								}
							} else {
								Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
										"\u83b7\u53d6\u540e\u53f0\u6570\u636e\u6709\u8bef!", Toast.LENGTH_SHORT).show();
								refreshMemberInfo();
							}
						} catch (Exception e) {
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
									"\u83b7\u53d6\u540e\u53f0\u6570\u636e\u6709\u8bef!", Toast.LENGTH_SHORT).show();
							refreshMemberInfo();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						refreshMemberInfo();
						Toast.makeText(CheckoutConfrimForFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
						checkNetworkQuality(false);
					}
				});
	}

	/**
	 * Sums custom price times count; two items at 12.50 and one at 5.00 give 30.00. A total at or
	 * below zero is shown as zero.
	 */
	private void calcTotalMoney() {
		totalMoney = 0.0;
		if (!CollectionUtil.isEmpty(goodsList)) {
			for (int i = 0; i < goodsList.size(); i++) {
				totalMoney += goodsList.get(i).getCustom_price() * goodsList.get(i).getCount();
			}
		}
		if (totalMoney <= 0.0) {
			totalMoney = 0.0;
		}
		totalMoneyText.setText(StringUtils.formatMoney(totalMoney));
	}

	/**
	 * Without a member it hides the member panel, shows the pay styles and relabels the
	 * other-settlement text. With a member it rebuilds the order types, shows the member fragment
	 * and starts three requests in parallel: packages (which chain to points), red packet and
	 * tickets. It then refreshes the total. Each request disables Next and re-enables it on its
	 * own answer.
	 */
	private void refreshMemberInfo() {
		if (vip == null) {
			memberInfoView.setVisibility(View.GONE);
			applyDiscount();
			payStylesView.setVisibility(View.VISIBLE);
			otherSettlementText.setText(getResources().getString(R.string.text_other_settlement));
			return;
		}
		initOrderTypes();
		otherSettlementText.setText(getResources().getString(R.string.text_other_pay));
		fuzzyList.setVisibility(View.GONE);
		rechargeButton.setVisibility(View.GONE);
		memberInfoView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.VISIBLE);
		payStylesView.setVisibility(View.GONE);
		applyDiscount();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		MemberDetialsFragment fragment = new MemberDetialsFragment(vip);
		fragment.setFromType(101);
		transaction.replace(R.id.activity_checkoutproduct_memberinfo_confirm, fragment);
		// The commit is skipped once the fragment manager is destroyed. commitAllowingStateLoss
		// lets it run after the state is saved, for example when a response arrives while the
		// screen is in the background.
		if (!getSupportFragmentManager().isDestroyed()) {
			transaction.commitAllowingStateLoss();
		}
		loadVipPackages();
		loadRedPacket();
		refreshTotalMoney();
		loadTickets();
	}

	/**
	 * Multiplies each custom price by discountRate in place, then recomputes and redisplays the
	 * total; at 0.9, a price of 20.00 becomes 18.00.
	 */
	private void applyDiscount() {
		if (!CollectionUtil.isEmpty(goodsList)) {
			for (int i = 0; i < goodsList.size(); i++) {
				double price = goodsList.get(i).getCustom_price() * discountRate;
				goodsList.get(i).setCustom_price(price);
			}
		}
		calcTotalMoney();
		refreshGoodsList();
	}

	/**
	 * The adapter is created once and later given the new list. Tapping a row takes that member
	 * and refreshes the screen.
	 */
	private void showVipList() {
		fuzzyList.setVisibility(View.VISIBLE);
		if (vipListAdapter == null) {
			vipListAdapter = new VipListAdapter(this, vipList);
			fuzzyList.setAdapter(vipListAdapter);
		} else {
			vipListAdapter.setVips(vipList);
		}
		fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				vip = vipList.get(position);
				refreshMemberInfo();
			}
		});
	}

	/**
	 * Only logs the quality; user warnings come from checkNetworkQuality.
	 */
	@Override
	public void onBandwidthStateChange(ConnectionQuality quality) {
		Log.d("FoodAccountConfirm", "ConnectionQuality = " + quality);
	}

	/**
	 * Creates the order through addOrderServices and, on success, stores the returned order id and
	 * continues with onOrderSubmitted. Without a member, the pay money rounded to cents must not
	 * be zero. Every amount field carries the pay money in money format, and any exception while
	 * building the request shows the submit error.
	 */
	private void submitOrder() {
		try {
			String table = tableNoInput.getText().toString();
			if (StringUtils.isEmpty(table) && !scanFlag) {
				ToastUtil.showMessage("\u8bf7\u8f93\u5165\u9910\u53f0\u4fe1\u606f");
				tableNoInput.requestFocus();
				KeyboardUtils.showSoftInput(tableNoInput, this);
				return;
			}
			tableNo = table;
			if (vip == null) {
				String payMoneyText = String.valueOf(payObject.getPay_money());
				// A pay money of 0.004 rounds to 0.00 and is refused here.
				if (StringUtils.isEmpty(payMoneyText) || NumberUtil.round(Double.parseDouble(payMoneyText), 2) == 0.0) {
					Toast.makeText(context, getResources().getString(R.string.empty_checkout_money), Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			RequestParams params = new RequestParams();
			// The store and user ids come from the user logged in through AppSession.
			params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
			if (vip != null) {
				params.put("vip_id", String.valueOf(vip.getId()));
				params.put("member_id", String.valueOf(vip.getMember_id()));
			}
			params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
			params.put("type", String.valueOf(0));
			params.put("vip_point", String.valueOf(0));
			// Each goods line sends the custom price when it is positive; otherwise it sends the
			// goods price with its raw discount. For 3 items at a custom 12.50, total_price is
			// 37.5. Lines with is_uid 1 join their item uids with commas, so uids a and b give
			// "a,b". The list's string form is a JSON array of these objects.
			itemsJsonList = new ArrayList<>();
			itemsJsonList.clear();
			if (!CollectionUtil.isEmpty(goodsList)) {
				for (int i = 0; i < goodsList.size(); i++) {
					JsonObject object = new JsonObject();
					object.addProperty("id", String.valueOf(goodsList.get(i).getId()));
					object.addProperty("goods_sn", String.valueOf(goodsList.get(i).getGoods_sn()));
					object.addProperty("store_id", String.valueOf(goodsList.get(i).getStore_id()));
					if (goodsList.get(i).getCustom_price() <= 0.0) {
						object.addProperty("price", String.valueOf(goodsList.get(i).getGoods_price()));
						object.addProperty("discount", String.valueOf(goodsList.get(i).getDiscount()));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getGoods_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getGoods_price();
						goodsList.get(i).getCount();
					} else {
						object.addProperty("price", String.valueOf(goodsList.get(i).getCustom_price()));
						object.addProperty("discount", NumberUtil.round(goodsList.get(i).getDiscount(), 2));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getCustom_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getCustom_price();
						goodsList.get(i).getCount();
					}
					object.addProperty("unit", String.valueOf(goodsList.get(i).getUnit()));
					object.addProperty("unit_name", String.valueOf(goodsList.get(i).getUnit_name()));
					object.addProperty("origin_price", String.valueOf(goodsList.get(i).getGoods_price()));
					if (goodsList.get(i).getIs_uid() == 1 && !CollectionUtil.isEmpty(goodsList.get(i).getItems())) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < goodsList.get(i).getItems().size(); j++) {
							buffer.append(goodsList.get(i).getItems().get(j).getUid());
							buffer.append(",");
						}
						object.addProperty("uid", buffer.substring(0, buffer.length() - 1));
					}
					object.addProperty("qty", String.valueOf(goodsList.get(i).getCount()));
					itemsJsonList.add(object);
				}
			} else {
				payObject.getPay_money();
				float rate = discountRate;
			}
			params.put("items_json", itemsJsonList.toString());
			params.put("amount_payed", String.valueOf(0));
			// amount is read before the request, so the callback passes the submitted money to
			// onOrderSubmitted as the whole money.
			double amount = payObject.getPay_money();
			submitMoney = payObject.getPay_money();
			params.put("total_amount", StringUtils.formatMoney(amount));
			params.put("amount_payable", StringUtils.formatMoney(amount));
			params.put("amount_payed", StringUtils.formatMoney(amount));
			if (vip != null) {
				params.put("vip_name", vip.getVip_name());
				params.put("vip_phone", vip.getVip_phone());
			}
			params.put("diningtable_sn", tableNo);
			showLoadingDialog(getResources().getString(R.string.progress_submit), false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().addOrderServices(), params,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							try {
								DataEntity<RechargesEntity<ArrayList<Recharges>>> entity = new Gson().fromJson(result,
										new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
										}.getType());
								// Both the outer and the inner error code must be 0. Otherwise the
								// inner message or the generic error is shown, and no order id is
								// kept.
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
									if (entity.getData().getErrorCode() == 0) {
										if (payObject == null) {
											payObject = new BaseObject();
										}
										payObject.setOrderID(entity.getData().getOrder_id());
										onOrderSubmitted(entity.getData().getRecharges(), amount);
									} else {
										showSubmitError(entity.getData().getErrorMessage());
									}
								} else {
									showSubmitError("");
								}
							} catch (Exception e) {
								showSubmitError("");
							}
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							showSubmitError(error);
						}
					});
		} catch (Exception e) {
			showSubmitError("");
		}
	}

	/**
	 * An empty message falls back to the generic submit error text.
	 */
	private void showSubmitError(String message) {
		if (StringUtils.isEmpty(message)) {
			Toast.makeText(this, getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Settles a non-member order by order type. Types 1 and 2 need a remark and go to
	 * submitSignBill or submitFreeOrder. A normal order with the alipay box checked and alipay
	 * switched on, or with the cmbc box checked and cmbc on, opens the scanner with request 71,
	 * and onActivityResult pays once the scan returns. Any other case pays at once with the
	 * selected method.
	 */
	private void payWithoutMember() {
		if (orderTypes.get(orderTypeIndex).getId() == 1L) {
			setNextEnabled(true);
			if (StringUtils.isEmpty(remarksInput.getText().toString().trim())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u7b7e\u5355\u5907\u6ce8", Toast.LENGTH_SHORT).show();
				return;
			}
			submitSignBill();
		} else if (orderTypes.get(orderTypeIndex).getId() == 2L) {
			setNextEnabled(true);
			if (StringUtils.isEmpty(remarksInput.getText().toString().trim())) {
				Toast.makeText(context, "\u8bf7\u586b\u5199\u514d\u5355\u5907\u6ce8", Toast.LENGTH_SHORT).show();
				return;
			}
			submitFreeOrder();
		} else if (alipayCheckBox.isChecked() && alipayEnabled) {
			setNextEnabled(true);
			hideLoadingDialog();
			Bundle bundle = new Bundle();
			bundle.putString("order_id", payObject.getOrderID());
			// pay_money is the whole money stored by onOrderSubmitted, which is the amount
			// submitted with the order.
			bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
			bundle.putString("memo", "\u652f\u4ed8\u5b9d");
			if (vip != null) {
				bundle.putString("vip_id", String.valueOf(vip.getId()));
				bundle.putString("member_id", String.valueOf(vip.getMember_id()));
			}
			bundle.putString("type", "001");
			bundle.putString("items_json", "");
			bundle.putInt("capture", 222);
			bundle.putString("typeid", "1");
			// onActivityResult branches on the "key_bundle_for_foodaccount" value it finds in the
			// result extras; this route and the cmbc one set different values and payment_use
			// numbers.
			bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_ali");
			bundle.putInt("payment_use", 0);
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 71);
		} else if (cmbcCheckBox.isChecked() && zhaohangEnabled) {
			setNextEnabled(true);
			hideLoadingDialog();
			Bundle bundle = new Bundle();
			bundle.putString("order_id", payObject.getOrderID());
			bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
			bundle.putString("memo", "\u62db\u884c");
			if (vip != null) {
				bundle.putString("vip_id", String.valueOf(vip.getId()));
				bundle.putString("member_id", String.valueOf(vip.getMember_id()));
			}
			bundle.putString("type", "001");
			bundle.putString("items_json", "");
			bundle.putInt("capture", 222);
			bundle.putString("order_name", AppSession.getInstance().getStore().getStore_name());
			bundle.putInt("keycode", 36);
			bundle.putString("typeid", "1");
			bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_cmbc");
			bundle.putInt("payment_use", 1);
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 71);
		} else {
			setNextEnabled(true);
			payWithSelectedMethod();
		}
	}

	/**
	 * Synchronized on the activity. Sign and free types need a remark and go to the member sign or
	 * free submission. For a normal order, a displayed remainder above zero with no pay method
	 * chosen opens RechargeActivity with request 72 and a toast; otherwise payMemberOrder settles
	 * it. For example, "12.50" with index -1 goes to recharge, while "0.0", or any chosen method,
	 * pays.
	 */
	private synchronized void payWithMember() {
		if (orderTypes.get(orderTypeIndex).getId() == 1L) {
			if (StringUtils.isEmpty(remarksInput.getText().toString().trim())) {
				setNextEnabled(true);
				Toast.makeText(context, "\u8bf7\u586b\u5199\u7b7e\u5355\u5907\u6ce8", Toast.LENGTH_SHORT).show();
				return;
			}
			submitMemberSignBill();
		} else if (orderTypes.get(orderTypeIndex).getId() == 2L) {
			if (StringUtils.isEmpty(remarksInput.getText().toString().trim())) {
				setNextEnabled(true);
				Toast.makeText(context, "\u8bf7\u586b\u5199\u514d\u5355\u5907\u6ce8", Toast.LENGTH_SHORT).show();
				return;
			}
			submitMemberFreeOrder();
		} else {
			setNextEnabled(true);
			String totalText = totalMoneyText.getText().toString().trim();
			Log.d("FoodAccountConfirm", "mPaymethods_index = " + payMethodIndex);
			Log.d("FoodAccountConfirm", "mEtTotalMoney = " + totalText);
			// The remainder is parsed from the total text that showTotalMoney fills, not
			// recomputed.
			if (NumberUtil.round(Double.parseDouble(totalText), 2) > 0.0 && -1 == payMethodIndex) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("vips", vip);
				bundle.putInt("result", 3);
				Intent intent = new Intent(this, RechargeActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 72);
				Toast.makeText(context, getResources().getString(R.string.empty_checkout_panckage), Toast.LENGTH_SHORT)
						.show();
			} else {
				payMemberOrder();
			}
		}
	}

	/**
	 * Stores the submitted money as the whole money, then routes: to the collection code screen
	 * when needCollectionCode is set, to the scanner when scanFlag is set, and otherwise to the
	 * member or non-member settlement. The member routes also pass the member to the next screen.
	 */
	private void onOrderSubmitted(ArrayList<Recharges> list, double wholeMoney) {
		int payTypeCount = 0;
		try {
			setNextEnabled(false);
			if (payObject != null) {
				payObject.setWhole_money(wholeMoney);
			}
			if (vip == null) {
				if (needCollectionCode) {
					setNextEnabled(true);
					needCollectionCode = false;
					Bundle bundle = new Bundle();
					bundle.putString("order_id", payObject.getOrderID());
					bundle.putInt("code", 103);
					bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
					bundle.putString("goods", itemsJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("typestatues", "002");
					bundle.putInt("keycode", 36);
					bundle.putBoolean("Vchanges", true);
					Intent intent = new Intent(this, CollectionCodeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (scanFlag) {
					scanFlag = false;
					setNextEnabled(true);
					Bundle bundle = new Bundle();
					bundle.putInt("capture", 211);
					bundle.putString("order_id", payObject.getOrderID());
					bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
					bundle.putString("goods", itemsJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("item_type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
					bundle.putString("typestatues", "002");
					bundle.putBoolean("bd_capture", true);
					bundle.putInt("keycode", 36);
					bundle.putString("typeid", "1");
					bundle.putString("order_name", AppSession.getInstance().getStore().getStore_name());
					// max_pay_types_switch counts the scanner pay types that are switched on:
					// alipay and cmbc together give 2, only cmbc gives 1, and neither gives 0.
					if (alipayEnabled) {
						payTypeCount = 1;
					}
					bundle.putInt("max_pay_types_switch", zhaohangEnabled ? payTypeCount + 1 : payTypeCount);
					bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_cmbc_member_info");
					Intent intent = new Intent(this, CaptureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 71);
				} else {
					payWithoutMember();
				}
			} else if (needCollectionCode) {
				setNextEnabled(true);
				needCollectionCode = false;
				Bundle bundle = new Bundle();
				bundle.putString("order_id", payObject.getOrderID());
				bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
				bundle.putParcelable("vips", vip);
				bundle.putString("goods", itemsJsonList.toString());
				bundle.putString("type", "001");
				bundle.putInt("code", 103);
				bundle.putInt("keycode", 36);
				bundle.putString("typestatues", "002");
				bundle.putBoolean("Vchanges", true);
				Intent intent = new Intent(this, CollectionCodeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (scanFlag) {
				scanFlag = false;
				setNextEnabled(true);
				Bundle bundle = new Bundle();
				bundle.putInt("capture", 211);
				bundle.putString("order_id", payObject.getOrderID());
				bundle.putString("pay_money", String.valueOf(payObject.getWhole_money()));
				bundle.putString("goods", itemsJsonList.toString());
				bundle.putString("type", "001");
				bundle.putString("item_type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
				bundle.putString("typestatues", "002");
				bundle.putBoolean("bd_capture", true);
				bundle.putInt("keycode", 36);
				bundle.putString("typeid", "1");
				if (alipayEnabled) {
					payTypeCount = 1;
				}
				bundle.putInt("max_pay_types_switch", zhaohangEnabled ? payTypeCount + 1 : payTypeCount);
				bundle.putString("order_name", AppSession.getInstance().getStore().getStore_name());
				bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_cmbc_member_info");
				Intent intent = new Intent(this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);
			} else {
				payWithMember();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pending search, ticket and package messages are removed, and the handler is set to null.
	 * updateCardPay and resetTicket check for null, so network callbacks that arrive later stop
	 * posting. The EventBus and bandwidth registrations are dropped as well.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (messageHandler != null) {
			messageHandler.removeMessages(2);
			messageHandler.removeMessages(51);
			messageHandler.removeMessages(50);
			messageHandler = null;
		}
		EventBus.getDefault().unregister(this);
		ConnectionClassManager.getInstance().remove(this);
	}

	/**
	 * The popup's type argument is not used; the position alone selects the order type.
	 */
	@Override
	public void onSelect(int type, int position) {
		selectOrderType(position);
	}

	/**
	 * Sign (id 1) hides the pay panels and shows the normal remainder, while free (id 2) hides
	 * them and shows 0. The normal type shows pay styles only when there is no member, and
	 * refreshMemberInfo reloads all member data. With a member, that call also rebuilds orderTypes
	 * and sets the index back to 0.
	 */
	private void selectOrderType(int position) {
		orderTypeIndex = position;
		orderTypeText.setText(orderTypes.get(position).getName());
		if (orderTypes.get(position).getId() == 1L) {
			payStylesView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			cardPayView.setVisibility(View.GONE);
			cardOtherView.setVisibility(View.GONE);
			refreshTotalMoney();
		} else if (orderTypes.get(position).getId() == 2L) {
			payStylesView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
			cardPayView.setVisibility(View.GONE);
			cardOtherView.setVisibility(View.GONE);
			showTotalMoney(0.0);
		} else {
			if (vip == null) {
				payStylesView.setVisibility(View.VISIBLE);
			} else {
				payStylesView.setVisibility(View.GONE);
			}
			refreshMemberInfo();
			refreshTotalMoney();
		}
	}

	/**
	 * Rebuilds the list with the normal item (id 0) first, then the sign item (id 1) when the
	 * member allows sign bills. The free item (id 2) is appended later by addFreeOrderType after
	 * the "freeOrder" permission check, so orderTypes can grow after this returns, and the free
	 * item's index depends on whether the sign item is present.
	 */
	private void initOrderTypes() {
		orderTypeIndex = 0;
		orderTypes.clear();
		BaseListItem normalItem = new BaseListItem();
		normalItem.setName(getResources().getString(R.string.text_checkout_normal));
		normalItem.setId(0L);
		orderTypes.add(normalItem);
		if (vip != null && vip.getIs_signbill() == 1) {
			BaseListItem signItem = new BaseListItem();
			signItem.setName(getResources().getString(R.string.text_sign));
			signItem.setId(1L);
			orderTypes.add(signItem);
		}
		new PermissionCheckTask(this).execute(new String[]{"freeOrder"});
		orderTypeText.setText(orderTypes.get(orderTypeIndex).getName());
	}

	/**
	 * The answer of the "freeOrder" permission check: a granted permission adds the free order type.
	 */
	public void addFreeOrderType(boolean granted) {
		if (granted) {
			BaseListItem freeItem = new BaseListItem();
			freeItem.setName(getResources().getString(R.string.text_free));
			freeItem.setId(2L);
			// The settle paths and selectOrderType test this id of 2, not the item's position.
			orderTypes.add(freeItem);
		}
	}

	/**
	 * Non-member sign bill: the vip and member ids are 0, order_type is 2, the payable amount is
	 * the whole money and nothing is paid. The answer goes to onPayResult.
	 */
	private void submitSignBill() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
		params.put("vip_id", String.valueOf(0));
		params.put("member_id", String.valueOf(0));
		params.put("order_id", payObject.getOrderID());
		params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog(getResources().getString(R.string.progress_submit), false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrderServices(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						onPayResult(result);
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(CheckoutConfrimForFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Same request as submitSignBill but without member_id; the order type id sent as "type" tells
	 * the two apart.
	 */
	private void submitFreeOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
		params.put("vip_id", String.valueOf(0));
		params.put("order_id", payObject.getOrderID());
		params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrderServices(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						onPayResult(result);
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(CheckoutConfrimForFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Pays the whole money with payId and payName as they stand, whether they were set from the
	 * checkboxes or from the scanner result.
	 */
	private void payWithSelectedMethod() {
		payOrder(payId, payName, String.valueOf(payObject.getWhole_money()));
	}

	/**
	 * Builds pays_json with one entry whenever payMethods is non-empty; if the id, name or money
	 * is empty, that entry is an empty object. The toast therefore appears only when no pay
	 * methods were loaded. The payable and paid amounts both equal the whole money, and the answer
	 * goes to onPayResult.
	 */
	private void payOrder(String selectedPayId, String selectedPayName, String payMoney) {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
			params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
			params.put("vip_id", String.valueOf(0));
			params.put("order_id", payObject.getOrderID());
			params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
			params.put("memo", remarksInput.getText().toString().trim());
			ArrayList<JsonObject> pays = new ArrayList<>();
			if (!CollectionUtil.isEmpty(payMethods)) {
				JsonObject object = new JsonObject();
				if (!StringUtils.isEmpty(selectedPayId) && !StringUtils.isEmpty(selectedPayName)
						&& !StringUtils.isEmpty(payMoney)) {
					object.addProperty("pay_id", selectedPayId);
					object.addProperty("pay_name", selectedPayName);
					object.addProperty("pay_money", payMoney);
				}
				pays.add(object);
			}
			if (pays.isEmpty()) {
				ToastUtil.showMessage("\u652f\u4ed8\u65b9\u5f0f\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u8fd9\u4e2a\u754c\u9762\uff1asize="
						+ payMethods.size());
				return;
			}
			params.put("pays_json", pays.toString());
			params.put("order_type", String.valueOf(2));
			params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
			params.put("amount_payed", String.valueOf(payObject.getWhole_money()));
			showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrderServices(), params,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							onPayResult(result);
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this, error, Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Success needs error code 0, a non-empty goods list and an order id. The receipt prints on an
	 * AsyncTask thread, using the fallback name literal when payName is null, while this thread
	 * shows a toast, finishes and posts the clear event. Any other answer shows nothing and leaves
	 * the screen open.
	 */
	private void onPayResult(String result) {
		setNextEnabled(true);
		BaseEntity entity = new Gson().fromJson(result, new TypeToken<BaseEntity>() {
		}.getType());
		if (entity != null && entity.getErrorCode() == 0 && !CollectionUtil.isEmpty(goodsList)
				&& !StringUtils.isEmpty(payObject.getOrderID())) {
			AsyncTask.execute(new Runnable() {
				@Override
				public void run() {
					String printPayName = payName == null ? "\u652f\u4ed8\u5b9d" : payName;
					String printTableNo = tableNo;
					Log.d("FoodAccountConfirm", "\u6267\u884c\u6253\u5370\u5c0f\u7968");
					PrintManager.getInstance(CheckoutConfrimForFoodAccountActivity.this)
							.printFoodOrder(goodsList, payObject.getOrderID(), printPayName, printTableNo);
				}
			});
			ToastUtil.showSuccess("\u64cd\u4f5c\u6210\u529f");
			finish();
			EventBus.getDefault().post(new LabeledToggle("action_clear", true));
		}
	}

	/**
	 * Starts bandwidth sampling, which checkNetworkQuality stops on either answer. A non-empty
	 * list replaces payMethods, applies the default method and only then loads the store's pay
	 * type switches; an empty list does neither.
	 */
	private void loadPayMethods() {
		DeviceBandwidthSampler.getInstance().startSampling();
		RequestParams params = new RequestParams();
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(context).postForm(StoreApi.getInstance().getPaymentItems(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						checkNetworkQuality(false);
						try {
							DataEntity<PayMethodsForFoodAccountEntity<List<PayMethods>>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<PayMethodsForFoodAccountEntity<List<PayMethods>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& !CollectionUtil.isEmpty(entity.getData().getItems())) {
								payMethods.clear();
								payMethods.addAll(entity.getData().getItems());
								selectDefaultPayMethod();
								loadPayTypeStatus();
							}
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
						checkNetworkQuality(false);
					}
				});
	}

	/**
	 * Reads the weixin, alipay and zhaohang switches. Only a true zhaohang shows the cmbc row, and
	 * nothing here hides it again. Next keeps the state loadPayMethods left it in.
	 */
	private void loadPayTypeStatus() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
		showLoading();
		HttpManager.getInstance(context).postForm(StoreApi.getInstance().getPayTypeStatus(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						try {
							DataEntity<PayTypeStatusEntity> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<PayTypeStatusEntity>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								weixinEnabled = Boolean.parseBoolean(entity.getData().getWeixin());
								alipayEnabled = Boolean.parseBoolean(entity.getData().getAlipay());
								zhaohangEnabled = Boolean.parseBoolean(entity.getData().getZhaohang());
								if (zhaohangEnabled) {
									cmbcPayLayout.setVisibility(View.VISIBLE);
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Stops sampling and reads the measured quality. POOR shows a centered toast; UNKNOWN shows
	 * nothing; other qualities show a toast only when showGood is true, which no call in this
	 * class passes. The download rate is logged.
	 */
	private void checkNetworkQuality(boolean showGood) {
		Log.d("FoodAccountConfirm", "isSampling = " + DeviceBandwidthSampler.getInstance().isSampling());
		DeviceBandwidthSampler.getInstance().stopSampling();
		ConnectionQuality quality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
		switch (quality) {
			case POOR: {
				showCenterToast("\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73");
				Log.d("FoodAccountConfirm", "\u5f53\u524d\u7f51\u7edc\u72b6\u6001\u4e0d\u4f73");
				break;
			}
			case UNKNOWN:
				break;
			default:
				if (showGood) {
					showCenterToast("\u7f51\u7edc\u72b6\u6001\u826f\u597d");
				}
				break;
		}
		double downloadSpeed = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
		Log.d("FoodAccountConfirm", "connectionQuality:" + quality + " downloadKBitsPerSecond:" + downloadSpeed + " kb/s");
	}

	/**
	 * Scans every method; the last one with an equal name wins, and with no match payName and
	 * payId keep their old values.
	 */
	private void selectPayMethodByName(String name) {
		for (int i = 0; i < payMethods.size(); i++) {
			if (payMethods.get(i).getPay_name().equals(name)) {
				payName = payMethods.get(i).getPay_name();
				payId = String.valueOf(payMethods.get(i).getId());
			}
		}
	}

	/**
	 * Six-flag form covering every box except cmbc, which it unchecks.
	 */
	private void setPayChecked(boolean alipay, boolean cash, boolean online, boolean wechat, boolean card,
			boolean voucher) {
		setPayChecked(alipay, cash, online, wechat, card, voucher, false);
	}

	/**
	 * Sets every box at once; each caller passes exactly one true flag, so one box ends up
	 * checked.
	 */
	private void setPayChecked(boolean alipay, boolean cash, boolean online, boolean wechat, boolean card,
			boolean voucher, boolean cmbc) {
		alipayCheckBox.setChecked(alipay);
		cashCheckBox.setChecked(cash);
		onlineCheckBox.setChecked(online);
		wechatCheckBox.setChecked(wechat);
		cardCheckBox.setChecked(card);
		voucherCheckBox.setChecked(voucher);
		cmbcCheckBox.setChecked(cmbc);
	}

	/**
	 * While AppSession's recharge-back flag is set, only request 72 is handled: the flag is
	 * cleared, the member is taken from "vips" and the screen refreshed, and every other result is
	 * ignored. Otherwise, request 16 takes the new member and request 71 handles a scan.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		boolean rechargeBack = AppSession.getInstance().isRechargeBack();
		if (rechargeBack) {
			if (requestCode == 72) {
				try {
					AppSession.getInstance().setRechargeBack(false);
					if (data != null) {
						data.getExtras();
						vip = data.getParcelableExtra("vips");
					}
					refreshMemberInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;
		}
		// A result without data or extras changes nothing. For request 16, a null member also
		// leaves the recharge button as it is.
		if (data != null) {
			try {
				Bundle extras = data.getExtras();
				if (extras != null) {
					if (requestCode == 16) {
						vip = extras.getParcelable("vips");
						if (vip != null) {
							rechargeButton.setVisibility(View.GONE);
							refreshMemberInfo();
						}
					} else if (requestCode == 71) {
						try {
							String capture = extras.getString("capture", "");
							String bundleKey = extras.getString("key_bundle_for_foodaccount", "");
							// payId and payName are overwritten from the result, with an empty
							// string when a key is absent.
							payId = extras.getString("pay_id", "");
							payName = extras.getString("pay_name", "");
							Log.d("FoodAccountConfirm", "\u9910\u996e\u6536\u94f6\u5546\u5bb6\u7801");
							// 同一条码不重复处理
							if (StringUtils.isEqual(tradeCode, capture)) {
								return;
							}
							tradeCode = capture;
							switch (bundleKey) {
								case "bundle_for_foodaccount_ali": {
									// performClick runs onClick's checkbox case, which looks the
									// method up by name again and replaces the payId and payName
									// just read whenever a match exists; the order is then paid.
									alipayCheckBox.performClick();
									payWithSelectedMethod();
									break;
								}
								case "bundle_for_foodaccount_cmbc": {
									cmbcCheckBox.performClick();
									payWithSelectedMethod();
									break;
								}
								// Both the member-info key and any other key treat the code as a
								// member lookup.
								case "bundle_for_foodaccount_cmbc_member_info":
									getMemberInfo(capture);
									break;
								default:
									getMemberInfo(capture);
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a bandwidth sample that the response's checkNetworkQuality stops. For example,
	 * "251234567890123456" (18 digits) goes to getVipByTradeCode, which stores the code on the
	 * member and marks the source as code, so the password check is skipped. "25123" goes to
	 * searchVipsByCode with the source set to search.
	 */
	private void getMemberInfo(String code) {
		Log.i("FoodAccountConfirm", "getMemberInfo");
		DeviceBandwidthSampler.getInstance().startSampling();
		// 以25开头的18位为会员付款码，其余按会员搜索
		if (code.startsWith("25") && code.length() == 18) {
			showLoadingDialog(getResources().getString(R.string.progress_submit), false);
			setNextEnabled(false);
			HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipByTradeCode(code),
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							checkNetworkQuality(false);
							try {
								DataEntity<VipEntity<Vips>> entity = new Gson().fromJson(result,
										new TypeToken<DataEntity<VipEntity<Vips>>>() {
										}.getType());
								// A reply without a member changes nothing and shows no message.
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
										&& entity.getData().getVip() != null) {
									vip = entity.getData().getVip();
									if (vip != null) {
										vip.setPaycode(code);
									}
									memberMode = memberModeByCode;
									refreshMemberInfo();
								}
							} catch (Exception e) {
								e.printStackTrace();
								showSubmitError("");
							}
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							showSubmitError(error);
							checkNetworkQuality(false);
						}
					});
		} else {
			memberMode = memberModeBySearch;
			searchVipsByCode(code);
		}
	}

	/**
	 * With show and a balance, the field is prefilled with the smaller of the balance and the pay
	 * money left after points: balance 50, pay 30 and points 5 give 25, and balance 10 gives 10. A
	 * zero balance hides the views and clears the amount. Both show paths end in onRedBagChanged;
	 * hiding only clears the amount.
	 */
	private void updateRedBagView(boolean show) {
		if (show) {
			if (redBagAvailable == 0.0) {
				redBagView.setVisibility(View.GONE);
				redBagLine.setVisibility(View.GONE);
				redBagMoneyInput.setVisibility(View.GONE);
				redBagAvailableText.setVisibility(View.GONE);
				redBagUsed = 0.0;
			} else {
				redBagView.setVisibility(View.VISIBLE);
				redBagLine.setVisibility(View.VISIBLE);
				redBagMoneyInput.setVisibility(View.VISIBLE);
				redBagAvailableText.setVisibility(View.VISIBLE);
				redBagAvailableText.setText(String.format(getResources()
						.getString(R.string.recharge_redbag_availablemoney), StringUtils.formatMoney(redBagAvailable)));
				if (redBagAvailable >= payObject.getPay_money() - pointUsedMoney) {
					redBagUsed = payObject.getPay_money() - pointUsedMoney;
				} else {
					redBagUsed = redBagAvailable;
				}
				// redBagUsed is assigned before setText, so the still-attached watcher reads an
				// equal value and skips, as long as the formatted text parses back to that value.
				redBagMoneyInput.setText(StringUtils.formatMoney(redBagUsed));
			}
			onRedBagChanged();
		} else {
			redBagView.setVisibility(View.GONE);
			redBagLine.setVisibility(View.GONE);
			redBagMoneyInput.setVisibility(View.GONE);
			redBagAvailableText.setVisibility(View.GONE);
			redBagUsed = 0.0;
		}
	}

	/**
	 * Returns a money amount for the given type, rounded to cents, or 0 when the pay money rounds
	 * to zero or the type is unknown. With pay 100, red bag 10, ticket 5, card 30 and points 2.50:
	 * type 20 gives 52.50, 21 gives 100, 22 gives 82.50, 23 gives 90 and 24 gives 97.50. Nothing
	 * here clamps a negative result; showTotalMoney displays it as 0.
	 */
	private double getMoney(int type) {
		double payMoney = NumberUtil.round(payObject.getPay_money(), 2);
		double money = 0.0;
		if (payMoney == 0.0) {
			return 0.0;
		}
		switch (type) {
			case 20:
				money = NumberUtil.round(payObject.getPay_money() - redBagUsed - ticketMoney - cardPayMoney - pointUsedMoney, 2);
				break;
			case 21:
				money = NumberUtil.round(payObject.getPay_money(), 2);
				break;
			case 22:
				money = NumberUtil.round(payObject.getPay_money() - redBagUsed - ticketMoney - pointUsedMoney, 2);
				break;
			case 23:
				money = NumberUtil.round(payObject.getPay_money() - redBagUsed, 2);
				break;
			case 24:
				money = NumberUtil.round(payObject.getPay_money() - pointUsedMoney, 2);
				break;
			default:
				break;
		}
		return money;
	}

	/**
	 * Asks for usable tickets with the member id, the pay money after the red bag, and the goods
	 * ids joined by commas (ids 3 and 7 give "3,7"). A successful answer clears the list, and a
	 * non-empty ticket list goes to setTickets. It needs a member, and messageHandler code 51 also
	 * runs it after red bag or point changes.
	 */
	private void loadTickets() {
		StringBuffer goodsIds = new StringBuffer();
		if (!CollectionUtil.isEmpty(goodsList)) {
			for (int i = 0; i < goodsList.size(); i++) {
				goodsIds.append(goodsList.get(i).getId());
				if (i != goodsList.size() - 1) {
					goodsIds.append(",");
				}
			}
		}
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getCanUseTickets(vip.getId(), getMoney(23), goodsIds.toString()),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<TicketEntity<List<Ticket>>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								tickets.clear();
								if (!CollectionUtil.isEmpty(entity.getData().getTickets())) {
									setTickets(entity.getData().getTickets());
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Puts the placeholder (id -1, money 0) first, appends the loaded tickets and reapplies the
	 * current index to the new list.
	 */
	private void setTickets(List<Ticket> list) {
		if (!CollectionUtil.isEmpty(list)) {
			Ticket noTicket = new Ticket();
			noTicket.setTicket_name("\u4e0d\u4f7f\u7528\u4f18\u60e0\u5238");
			noTicket.setId(-1L);
			noTicket.setTicket_id(-1L);
			noTicket.setTicket_money(0.0);
			tickets.add(0, noTicket);
			tickets.addAll(list);
			selectTicket(ticketIndex);
		} else {
			resetTicket(false);
		}
	}

	/**
	 * An empty list hides the coupon row and zeroes the ticket. Otherwise the label shows a prompt
	 * for index 0 or the ticket's amounts, and the applied money is capped at the pay left after
	 * the red bag. With pay 40 and red bag 10, 30 is left: a 50 ticket applies 30 and clears card
	 * pay, while an 8 ticket applies 8 and schedules a card recalculation.
	 */
	private void selectTicket(int ticketIndex) {
		this.ticketIndex = ticketIndex;
		if (CollectionUtil.isEmpty(tickets)) {
			couponView.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
			ticketMoney = 0.0;
			return;
		}
		couponView.setVisibility(View.VISIBLE);
		couponLine.setVisibility(View.VISIBLE);
		couponText.setVisibility(View.VISIBLE);
		if (ticketIndex == 0) {
			couponText.setText("\u9009\u62e9\u4f18\u60e0\u5238");
		} else if (tickets.get(ticketIndex).getCondition_money() == 0.0) {
			couponText.setText("\u5168\u573a\u901a\u7528\u51cf " + StringUtils.formatMoney(tickets.get(ticketIndex).getTicket_money()));
		} else {
			couponText.setText("\u6ee1 " + StringUtils.formatMoney(tickets.get(ticketIndex).getCondition_money()) + " \u51cf "
					+ StringUtils.formatMoney(tickets.get(ticketIndex).getTicket_money()));
		}
		if (tickets.get(ticketIndex).getId() == -1L) {
			ticketMoney = 0.0;
			updateCardPay(true);
		} else if (tickets.get(ticketIndex).getTicket_money() >= getMoney(23)) {
			ticketMoney = getMoney(23);
			updateCardPay(false);
		} else {
			ticketMoney = tickets.get(ticketIndex).getTicket_money();
			updateCardPay(true);
		}
		refreshTotalMoney();
	}

	/**
	 * Without packages, the card row is hidden and the other-pay row shown. With recalc,
	 * calcPackagePay is scheduled one second later, replacing any pending one; without recalc,
	 * card and other money are zeroed and the card rows hidden.
	 */
	private void updateCardPay(boolean recalc) {
		if (CollectionUtil.isEmpty(recharges)) {
			cardPayView.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			cardOtherView.setVisibility(View.VISIBLE);
			return;
		}
		if (recalc) {
			if (!CollectionUtil.isEmpty(recharges) && messageHandler != null) {
				messageHandler.removeMessages(50);
				messageHandler.sendEmptyMessageDelayed(50, 1000L);
			}
		} else {
			otherPayMoney = 0.0;
			cardPayMoney = 0.0;
			showCardPay(false, cardPayMoney);
		}
	}

	/**
	 * When the red bag exactly covers the pay money left after points (for example pay 30, points
	 * 5, red bag 25), card pay and tickets are cleared with no reload, since nothing is left for
	 * them. Otherwise tickets are reset and reloaded after a second, because usable tickets depend
	 * on the money after the red bag, and card pay is recalculated.
	 */
	private void onRedBagChanged() {
		if (redBagUsed == payObject.getPay_money() - pointUsedMoney) {
			updateCardPay(false);
			resetTicket(false);
		} else {
			resetTicket(true);
			updateCardPay(true);
		}
		setRedBagUsed(redBagUsed);
		refreshTotalMoney();
	}

	/**
	 * Clears the applied ticket and selects index 0, which is the placeholder when tickets are
	 * loaded. With reload, loadTickets is queued one second later, replacing any pending load.
	 */
	private void resetTicket(boolean reload) {
		ticketMoney = 0.0;
		ticketIndex = 0;
		selectTicket(ticketIndex);
		if (reload && messageHandler != null) {
			messageHandler.removeMessages(51);
			messageHandler.sendEmptyMessageDelayed(51, 1000L);
		}
	}

	/**
	 * Shows getMoney(20), the remainder after all deductions; the round trip through a string
	 * leaves the value unchanged.
	 */
	private void refreshTotalMoney() {
		showTotalMoney(Double.parseDouble("" + getMoney(20)));
	}

	/**
	 * Zero or a negative amount shows "0.0" from String.valueOf rather than the money format;
	 * payWithMember parses this text.
	 */
	private void showTotalMoney(double money) {
		if (money <= 0.0) {
			totalMoneyText.setText(String.valueOf(0.0));
		} else {
			totalMoneyText.setText(StringUtils.formatMoney(money));
		}
	}

	/**
	 * A zero amount rewrites a non-empty field to "0" with the watcher detached, so the rewrite
	 * does not come back through RedBagTextWatcher; the cursor then moves to the end.
	 */
	private void setRedBagUsed(double redBagUsed) {
		this.redBagUsed = redBagUsed;
		if (redBagUsed == 0.0) {
			redBagMoneyInput.removeTextChangedListener(redBagWatcher);
			if (!StringUtils.isEmpty(redBagMoneyInput.getText().toString().trim())) {
				redBagMoneyInput.setText(String.valueOf(0));
				redBagMoneyInput.setSelection(redBagMoneyInput.getText().toString().trim().length());
			}
			redBagMoneyInput.addTextChangedListener(redBagWatcher);
		}
	}

	/**
	 * Stores the card money before refreshing the total, because getMoney(20) subtracts it.
	 */
	private void showCardPay(boolean show, double cardPayMoney) {
		this.cardPayMoney = cardPayMoney;
		if (show) {
			cardPayView.setVisibility(View.VISIBLE);
			cardOtherView.setVisibility(View.VISIBLE);
			cardPayText.setVisibility(View.VISIBLE);
			cardPayText.setText(String.format(getResources().getString(R.string.text_unit_money), StringUtils.formatMoney(cardPayMoney)));
		} else {
			cardPayView.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			cardOtherView.setVisibility(View.GONE);
		}
		refreshTotalMoney();
	}

	/**
	 * Reads the member's points and money_percent into the member and sets pointMaxMoney to their
	 * product; 500 points at 0.01 give 5.00. A use_money above zero switches pointWatcher to the
	 * fixed block of use_point points for that money and fills the purpose text; otherwise the
	 * limit is cleared. Both the success and the failure callbacks end in updatePointView(true),
	 * which prefills the field.
	 */
	private void loadVipPoint() {
		try {
			RequestParams params = new RequestParams();
			params.put("vip_id", String.valueOf(vip.getId()));
			showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().getVipPoint(), params,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							DataEntity<Vips> entity = new Gson().fromJson(result, new TypeToken<DataEntity<Vips>>() {
							}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								vip.setPoint(entity.getData().getPoint());
								vip.setMoney_percent(entity.getData().getMoney_percent());
								pointUseCount = entity.getData().getPoint();
								pointMaxMoney = entity.getData().getPoint() * entity.getData().getMoney_percent();
								if (!StringUtils.isEmpty(entity.getData().getUse_money())
										&& Double.valueOf(entity.getData().getUse_money()) > 0.0) {
									pointUseCountText = String.valueOf(entity.getData().getUse_point());
									pointUseMoneyText = String.valueOf(entity.getData().getUse_money());
									hasPointLimit = true;
									purposeText.setText(String.format(getResources().getString(R.string.text_shop_purpose),
											Integer.valueOf(entity.getData().getUse_point()),
											entity.getData().getUse_money()));
								} else {
									pointUseCountText = null;
									pointUseMoneyText = null;
									pointUseLimit = 0;
									hasPointLimit = false;
									purposeText.setText("");
								}
							} else {
								pointMaxMoney = 0.0;
								pointUseCount = 0;
							}
							updatePointView(true);
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
							updatePointView(true);
						}
					});
		} catch (Exception e) {
			Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Prefills points with the smaller of pointMaxMoney and the pay money. The count is that money
	 * divided by money_percent, truncated. Example: pay 3.00, max 5.00 and percent 0.01 give 3.00
	 * and 300 points. The watcher is detached around the setText on the field, so pointWatcher
	 * does not see it.
	 */
	protected void updatePointView(boolean show) {
		if (show) {
			if (pointMaxMoney == 0.0) {
				integralView.setVisibility(View.GONE);
				integralLine.setVisibility(View.GONE);
				integralNumInput.setVisibility(View.GONE);
				integralAvailableText.setVisibility(View.GONE);
				pointUsedMoney = 0.0;
			} else {
				integralView.setVisibility(View.VISIBLE);
				integralLine.setVisibility(View.VISIBLE);
				integralNumInput.setVisibility(View.VISIBLE);
				integralAvailableText.setVisibility(View.VISIBLE);
				integralAvailableText.setText(vip.getPoint() + "\u79ef\u5206\u53ef\u7528");
				if (pointMaxMoney >= payObject.getPay_money() && pointMaxMoney != 0.0) {
					pointUsedMoney = payObject.getPay_money();
				} else {
					pointUsedMoney = pointMaxMoney;
				}
				pointUseCount = (int) (pointUsedMoney / vip.getMoney_percent());
				integralNumInput.removeTextChangedListener(pointWatcher);
				integralNumInput.setText(StringUtils.valueOf(pointUseCount));
				integralNumInput.addTextChangedListener(pointWatcher);
			}
			onPointChanged();
		} else {
			integralView.setVisibility(View.GONE);
			integralLine.setVisibility(View.GONE);
			integralNumInput.setVisibility(View.GONE);
			integralAvailableText.setVisibility(View.GONE);
			pointUsedMoney = 0.0;
		}
	}

	/**
	 * If points cover the whole pay money, the red bag is hidden, card pay cleared and tickets
	 * reset with no reload. Otherwise the red bag view is recomputed first, because its prefill
	 * subtracts pointUsedMoney; tickets are then reloaded and card pay recalculated, and the
	 * delayed messages collapse the repeated schedules into one call each.
	 */
	private void onPointChanged() {
		if (pointUsedMoney == payObject.getPay_money()) {
			updateRedBagView(false);
			updateCardPay(false);
			resetTicket(false);
		} else {
			updateRedBagView(true);
			resetTicket(true);
			updateCardPay(true);
		}
		setPointUsedMoney(pointUsedMoney);
		refreshTotalMoney();
	}

	/**
	 * A zero amount empties the field with the watcher detached, so pointWatcher does not treat
	 * the clearing as input.
	 */
	private void setPointUsedMoney(double pointUsedMoney) {
		this.pointUsedMoney = pointUsedMoney;
		if (pointUsedMoney == 0.0) {
			integralNumInput.removeTextChangedListener(pointWatcher);
			if (!StringUtils.isEmpty(integralNumInput.getText().toString().trim())) {
				integralNumInput.setText("");
				integralNumInput.setSelection(integralNumInput.getText().toString().trim().length());
			}
			integralNumInput.addTextChangedListener(pointWatcher);
		}
	}

	/**
	 * Takes the member's usable red packet money. An error, a failed parse or a bad code sets it
	 * to 0, and every answer calls updateRedBagView(true), which hides the row at 0.
	 */
	private void loadRedPacket() {
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipRedPacket(vip.getId()),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<RedPacketEntity<ActiveCommon>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
								redBagAvailable = entity.getData().getMayUseMoney();
							} else {
								redBagAvailable = 0.0;
							}
							updateRedBagView(true);
						} catch (Exception e) {
							Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
							redBagAvailable = 0.0;
							updateRedBagView(true);
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						redBagAvailable = 0.0;
						updateRedBagView(true);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Does nothing when there are no packages. If none are selected, the other share is the
	 * remainder and the card share 0. Otherwise it posts the selected packages, the goods and
	 * discount_money to appPay; discount_money is red bag plus ticket plus points (10 + 5 + 2.50
	 * gives 17.5). The card share comes from bdpay_money and the other share from otherpay_money,
	 * and any failure falls back to card 0 and the remainder.
	 */
	private void calcPackagePay() {
		try {
			if (CollectionUtil.isEmpty(recharges)) {
				return;
			}
			ArrayList<JsonObject> packages = new ArrayList<>();
			if (!CollectionUtil.isEmpty(recharges)) {
				for (int i = 0; i < recharges.size(); i++) {
					if (recharges.get(i).getSelected() == 1) {
						JsonObject object = new JsonObject();
						object.addProperty("recharge_id", Long.valueOf(recharges.get(i).getId()));
						object.addProperty("rcorder_id", recharges.get(i).getRcorder_id());
						packages.add(object);
					}
				}
			}
			if (CollectionUtil.isEmpty(packages)) {
				otherPayMoney = getMoney(20);
				showCardPay(true, 0.0);
				return;
			}
			ArrayList<JsonObject> goodsJsonList = new ArrayList<>();
			if (!CollectionUtil.isEmpty(goodsList)) {
				for (int i = 0; i < goodsList.size(); i++) {
					JsonObject object = new JsonObject();
					object.addProperty("id", String.valueOf(goodsList.get(i).getId()));
					// Goods lines here carry goods_id, where submitOrder sends goods_sn.
					object.addProperty("goods_id", String.valueOf(goodsList.get(i).getId()));
					object.addProperty("store_id", String.valueOf(goodsList.get(i).getStore_id()));
					if (goodsList.get(i).getCustom_price() <= 0.0) {
						object.addProperty("price", String.valueOf(goodsList.get(i).getGoods_price()));
						object.addProperty("discount", String.valueOf(goodsList.get(i).getDiscount()));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getGoods_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getGoods_price();
						goodsList.get(i).getCount();
					} else {
						object.addProperty("price", String.valueOf(goodsList.get(i).getCustom_price()));
						object.addProperty("discount", NumberUtil.round(goodsList.get(i).getDiscount(), 2));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getCustom_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getCustom_price();
						goodsList.get(i).getCount();
					}
					object.addProperty("unit", String.valueOf(goodsList.get(i).getUnit()));
					object.addProperty("unit_name", String.valueOf(goodsList.get(i).getUnit_name()));
					object.addProperty("origin_price", String.valueOf(goodsList.get(i).getGoods_price()));
					if (goodsList.get(i).getIs_uid() == 1 && !CollectionUtil.isEmpty(goodsList.get(i).getItems())) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < goodsList.get(i).getItems().size(); j++) {
							buffer.append(goodsList.get(i).getItems().get(j).getUid());
							buffer.append(",");
						}
						object.addProperty("uid", buffer.substring(0, buffer.length() - 1));
					}
					object.addProperty("qty", String.valueOf(goodsList.get(i).getCount()));
					goodsJsonList.add(object);
				}
			}
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
			if (vip != null) {
				params.put("vip_id", String.valueOf(vip.getId()));
			}
			params.put("packages_json", packages.toString());
			params.put("goodslist_json", goodsJsonList.toString());
			// The payable amount here is the pay money before deductions; discount_money carries
			// the deductions separately.
			params.put("amount_payable", String.valueOf(payObject.getPay_money()));
			params.put("force_discount", forceDiscount);
			params.put("discount_money", String.valueOf(redBagUsed + ticketMoney + pointUsedMoney));
			showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().appPay(), params,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							try {
								DataEntity<BaseObject> entity = new Gson().fromJson(result,
										new TypeToken<DataEntity<BaseObject>>() {
										}.getType());
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
									otherPayMoney = entity.getData().getOtherpay_money();
									showCardPay(true, entity.getData().getBdpay_money());
								} else {
									otherPayMoney = getMoney(20);
									showCardPay(true, 0.0);
								}
							} catch (Exception e) {
								otherPayMoney = getMoney(20);
								showCardPay(true, 0.0);
							}
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							otherPayMoney = getMoney(20);
							showCardPay(true, 0.0);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * -1 shows the choose-method prompt; any other index shows that method's name from payMethods.
	 */
	private void selectPayMethod(int payMethodIndex) {
		this.payMethodIndex = payMethodIndex;
		if (payMethodIndex != -1) {
			payMethodText.setText(payMethods.get(payMethodIndex).getPay_name());
		} else {
			payMethodText.setText("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
		}
	}

	/**
	 * Clears the packages before the request, so card recalculations made before the answer see
	 * none. All packages that come back are marked selected. With none, a toast appears and the
	 * recharge screen opens with request 72, once per screen. After an answer with error code 0,
	 * points load next, except for a repeated empty answer.
	 */
	private void loadVipPackages() {
		try {
			recharges.clear();
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
			if (vip != null) {
				params.put("vip_id", String.valueOf(vip.getId()));
				params.put("member_id", String.valueOf(vip.getMember_id()));
			}
			ArrayList<JsonObject> goodsJsonList = new ArrayList<>();
			if (!CollectionUtil.isEmpty(goodsList)) {
				for (int i = 0; i < goodsList.size(); i++) {
					JsonObject object = new JsonObject();
					object.addProperty("id", String.valueOf(goodsList.get(i).getId()));
					object.addProperty("goods_id", String.valueOf(goodsList.get(i).getId()));
					object.addProperty("store_id", String.valueOf(goodsList.get(i).getStore_id()));
					if (goodsList.get(i).getCustom_price() <= 0.0) {
						object.addProperty("price", String.valueOf(goodsList.get(i).getGoods_price()));
						object.addProperty("discount", String.valueOf(goodsList.get(i).getDiscount()));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getGoods_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getGoods_price();
						goodsList.get(i).getCount();
					} else {
						object.addProperty("price", String.valueOf(goodsList.get(i).getCustom_price()));
						object.addProperty("discount", NumberUtil.round(goodsList.get(i).getDiscount(), 2));
						object.addProperty("total_price",
								String.valueOf(goodsList.get(i).getCustom_price() * goodsList.get(i).getCount()));
						goodsList.get(i).getCustom_price();
						goodsList.get(i).getCount();
					}
					// unit is sent as 1 for every line here, while the other goods builders send
					// each goods item's own unit.
					object.addProperty("unit", String.valueOf(1));
					object.addProperty("unit_name", String.valueOf(goodsList.get(i).getUnit_name()));
					object.addProperty("origin_price", String.valueOf(goodsList.get(i).getGoods_price()));
					if (goodsList.get(i).getIs_uid() == 1 && !CollectionUtil.isEmpty(goodsList.get(i).getItems())) {
						StringBuffer buffer = new StringBuffer();
						for (int j = 0; j < goodsList.get(i).getItems().size(); j++) {
							buffer.append(goodsList.get(i).getItems().get(j).getUid());
							buffer.append(",");
						}
						object.addProperty("uid", buffer.substring(0, buffer.length() - 1));
					}
					object.addProperty("qty", String.valueOf(goodsList.get(i).getCount()));
					goodsJsonList.add(object);
				}
			}
			params.put("goodslist_json", goodsJsonList.toString());
			showLoadingDialog(getResources().getString(R.string.progress_submit), false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance().getPackagesByItems(), params,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							try {
								DataEntity<RechargesEntity<ArrayList<Recharges>>> entity = new Gson().fromJson(result,
										new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
										}.getType());
								if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
									if (!CollectionUtil.isEmpty(entity.getData().getRecharges())) {
										recharges.clear();
										ArrayList<Recharges> packageList = entity.getData().getRecharges();
										if (!CollectionUtil.isEmpty(packageList)) {
											for (int i = 0; i < packageList.size(); i++) {
												packageList.get(i).setSelected(1);
											}
											recharges.addAll(packageList);
										}
									} else {
										if (rechargePrompted) {
											return;
										}
										Toast.makeText(context,
												"\u5957\u9910\u4f59\u989d\u4e0d\u8db3\u6216\u672a\u9009\u4e2d\u5957\u9910\uff01",
												Toast.LENGTH_LONG).show();
										Bundle bundle = new Bundle();
										bundle.putParcelable("vips", vip);
										bundle.putInt("result", 3);
										Intent intent = new Intent(CheckoutConfrimForFoodAccountActivity.this,
												RechargeActivity.class);
										rechargePrompted = true;
										intent.putExtras(bundle);
										startActivityForResult(intent, 72);
									}
									loadVipPoint();
								} else {
									showSubmitError("");
								}
							} catch (Exception e) {
								e.printStackTrace();
								showSubmitError("");
							}
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							Toast.makeText(context, error, Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The popup's index is applied directly to tickets, including 0 for the placeholder.
	 */
	@Override
	public void onCouponSelected(int index) {
		selectTicket(index);
	}

	@Override
	public void onIndexSelected(int index) {
		selectPayMethod(index);
	}

	/**
	 * Copies the selected flag from the popup's list onto the package with the same id and
	 * rcorder_id, then recalculates card pay at once rather than through the delayed message.
	 */
	@Override
	public void onPackagesSelected(List<Recharges> list) {
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < recharges.size(); j++) {
				if (recharges.get(j).getId() == list.get(i).getId()
						&& recharges.get(j).getRcorder_id().equals(list.get(i).getRcorder_id())) {
					recharges.get(j).setSelected(list.get(i).getSelected());
				}
			}
		}
		calcPackagePay();
	}

	/**
	 * Every request disables Next and each answer enables it again, so when several requests run
	 * together, the first answer enables it while the others are still pending.
	 */
	private void setNextEnabled(boolean enabled) {
		nextButton.setFocusable(enabled);
		nextButton.setEnabled(enabled);
		nextButton.setClickable(enabled);
	}

	/**
	 * Member sign bill with both member ids, order_type 2 and nothing paid. The answer goes to
	 * onMemberPayResult, and a failure only hides the loading dialog.
	 */
	private void submitMemberSignBill() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
		params.put("vip_id", String.valueOf(vip.getId()));
		params.put("member_id", String.valueOf(vip.getMember_id()));
		params.put("order_id", payObject.getOrderID());
		params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrderServices(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						onMemberPayResult(result);
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
					}
				});
	}

	/**
	 * Needs outer and inner error code 0. With no success message, a sign bill shows a fixed
	 * toast, while other types with goods and an order id print the member receipt in the
	 * background, show a toast, finish and post the clear event. A non-empty success message is
	 * shown as a toast instead. After either branch, the message is compared with a fixed literal:
	 * a match opens CheckoutPayOrderActivity with the whole money and finishes, and anything else
	 * opens the waiting dialog. An inner error shows its message; an outer error shows nothing.
	 */
	private void onMemberPayResult(String result) {
		setNextEnabled(true);
		DataEntity<BaseEntity> entity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseEntity>>() {
		}.getType());
		if (entity != null && entity.getErrorCode() == 0) {
			if (entity.getData() != null && entity.getData().getErrorCode() == 0) {
				if (StringUtils.isEmpty(entity.getSuccessMessage())) {
					if (orderTypes.get(orderTypeIndex).getId() == 1L) {
						Toast.makeText(context, "\u7b49\u5f85\u4f1a\u5458\u786e\u8ba4\u7b7e\u5355\uff01\uff01\uff01", Toast.LENGTH_SHORT)
								.show();
					} else if (!CollectionUtil.isEmpty(goodsList) && !StringUtils.isEmpty(payObject.getOrderID())) {
						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								// The receipt's pay line is the chosen method's name, a fixed
								// separator and getMoney(20), read on the background thread when
								// it runs; with no method chosen, the line is empty.
								StringBuilder builder = new StringBuilder();
								if (!CollectionUtil.isEmpty(payMethods) && payMethodIndex > -1) {
									builder.append(payMethods.get(payMethodIndex).getPay_name());
									builder.append(":\uffe5");
									builder.append(getMoney(20));
									builder.append("  ");
								}
								String printTableNo = tableNo;
								PrintManager.getInstance(CheckoutConfrimForFoodAccountActivity.this)
										.printMemberFoodOrder(goodsList, payObject.getOrderID(), builder.toString(),
												cardPayMoney, printTableNo, pointUsedMoney, vip);
							}
						});
						ToastUtil.showSuccess("\u64cd\u4f5c\u6210\u529f");
						finish();
						EventBus.getDefault().post(new LabeledToggle("action_clear", true));
					}
				} else {
					Toast.makeText(this, entity.getSuccessMessage(), Toast.LENGTH_SHORT).show();
				}
				if ("\u8ba2\u5355\u4ed8\u6b3e\u6210\u529f\uff01".equals(entity.getSuccessMessage())) {
					Intent intent = new Intent(context, CheckoutPayOrderActivity.class);
					Order order = new Order();
					order.setOrder_id(payObject.getOrderID());
					Bundle bundle = new Bundle();
					bundle.putParcelable("order", order);
					bundle.putString("alipay_money", String.valueOf(payObject.getWhole_money()));
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				} else {
					showWaitingDialog();
				}
			} else {
				Toast.makeText(this, entity.getData().getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Member free order, built like the sign bill request but without member_id; a failure only
	 * hides the loading dialog.
	 */
	private void submitMemberFreeOrder() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
		params.put("vip_id", String.valueOf(vip.getId()));
		params.put("order_id", payObject.getOrderID());
		params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance().checkOrderServices(), params,
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						onMemberPayResult(result);
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
					}
				});
	}

	/**
	 * Settles a member order and sends it as a JSON body instead of a form. pays_json can hold a
	 * card entry (pay_id 99) for cardPayMoney and an entry for the chosen method carrying the
	 * remainder; card 30 plus cash at 12.50 sends both, and with neither the method stops with a
	 * toast. order_type is 1, with packages_json, when any package is selected, and 2 otherwise.
	 */
	private void payMemberOrder() {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance().getUser().getStore_id()));
			params.put("last_user", String.valueOf(AppSession.getInstance().getUser().getId()));
			params.put("vip_id", String.valueOf(vip.getId()));
			params.put("vip_name", String.valueOf(vip.getVip_name()));
			params.put("vip_phone", String.valueOf(vip.getVip_phone()));
			params.put("order_id", payObject.getOrderID());
			params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
			params.put("memo", remarksInput.getText().toString().trim());
			ArrayList<JsonObject> pays = new ArrayList<>();
			if (cardPayMoney > 0.0) {
				JsonObject object = new JsonObject();
				object.addProperty("pay_id", Integer.valueOf(99));
				object.addProperty("pay_name", "\u5361\u652f\u4ed8");
				object.addProperty("pay_money", String.valueOf(cardPayMoney));
				pays.add(object);
			}
			if (!CollectionUtil.isEmpty(payMethods) && payMethodIndex > -1) {
				JsonObject object = new JsonObject();
				object.addProperty("pay_id", String.valueOf(payMethods.get(payMethodIndex).getId()));
				object.addProperty("pay_name", payMethods.get(payMethodIndex).getPay_name());
				object.addProperty("pay_money", String.valueOf(getMoney(20)));
				pays.add(object);
			}
			if (pays.isEmpty()) {
				ToastUtil.showMessage("\u652f\u4ed8\u65b9\u5f0f\u6709\u95ee\u9898\uff0c\u8bf7\u91cd\u65b0\u8fdb\u5165\u8fd9\u4e2a\u754c\u9762\uff1asize="
						+ payMethods.size());
				return;
			}
			params.put("pays_json", pays.toString());
			if (CollectionUtil.isEmpty(recharges)) {
				params.put("order_type", String.valueOf(2));
			} else {
				ArrayList<JsonObject> packages = new ArrayList<>();
				for (int i = 0; i < recharges.size(); i++) {
					if (recharges.get(i).getSelected() == 1) {
						JsonObject object = new JsonObject();
						object.addProperty("rcorder_id", recharges.get(i).getRcorder_id());
						object.addProperty("recharge_id", Long.valueOf(recharges.get(i).getId()));
						packages.add(object);
					}
				}
				if (!CollectionUtil.isEmpty(packages)) {
					params.put("order_type", String.valueOf(1));
					params.put("packages_json", packages.toString());
				} else {
					params.put("order_type", String.valueOf(2));
				}
			}
			// Index 0 is the placeholder, so zeros are sent. For a real ticket the face value and
			// the applied amount can differ: a 50 ticket applied against 30 sends 50 and 30.
			if (ticketIndex == 0) {
				params.put("ticket_id", "0");
				params.put("ticket_face_money", "0");
				params.put("ticket_money", "0");
			} else {
				params.put("ticket_id", String.valueOf(tickets.get(ticketIndex).getId()));
				params.put("ticket_face_money", String.valueOf(tickets.get(ticketIndex).getTicket_money()));
				params.put("ticket_money", String.valueOf(ticketMoney));
			}
			if (pointUsedMoney == 0.0) {
				params.put("vip_id", String.valueOf(vip.getId()));
				params.put("use_point", "0");
				params.put("point_money", "0");
			} else {
				params.put("vip_id", String.valueOf(vip.getId()));
				params.put("use_point", String.valueOf(pointUseCount));
				// Point money is sent rounded to cents, as the payments were computed. Example: 3.75
				// is sent as "3.75".
				params.put("point_money", String.valueOf(NumberUtil.round(pointUsedMoney, 2)));
			}
			params.put("redpackage_money", String.valueOf(redBagUsed));
			params.put("amount_payable", String.valueOf(payObject.getWhole_money()));
			// The paid total is the card share plus the other-methods share, from the last
			// calcPackagePay or, without packages, the remainder.
			if (CollectionUtil.isEmpty(recharges)) {
				otherPayMoney = getMoney(20);
			}
			params.put("amount_payed", String.valueOf(cardPayMoney + otherPayMoney));
			if (tradeCode != null) {
				params.put("tradecode", tradeCode);
			}
			// The collected params become the JSON object sent by postJsonBody.
			JSONObject object = new JSONObject(params.getParams());
			showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
			setNextEnabled(false);
			HttpManager.getInstance(this).postJsonBody(StoreApi.getInstance().checkOrderServices(), object,
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							onMemberPayResult(result);
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
						}
					});
		} catch (Exception e) {
			setNextEnabled(true);
			e.printStackTrace();
		}
	}

	/**
	 * The dialog's confirm calls onConfirm3, which queries the order status; its cancel calls
	 * onCancel, which sets status 4 and closes the screen. A "005" event dismisses it through
	 * makeInventoryResult.
	 */
	private void showWaitingDialog() {
		dialogFragment = DialogCustomFragment.newInstance(context, "\u7b49\u5f85\u8ba2\u5355\u786e\u8ba4\u4e2d...", this);
		dialogFragment.show(getSupportFragmentManager(), "mDialogCustomFragment");
	}

	@Override
	public void onConfirm3(int type, int position, String text) {
		queryOrderStatus("002");
	}

	@Override
	public void onCancel() {
		updateOrderStatus(4);
	}

	/**
	 * Runs only when there is an order id. It sends the status and finishes
	 * CheckoutProductActivity and this screen right away, without waiting for the answer;
	 * payObject is set to null when the answer comes.
	 */
	private void updateOrderStatus(int status) {
		if (payObject != null && !StringUtils.isEmpty(payObject.getOrderID())) {
			showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
			setNextEnabled(false);
			HttpManager.getInstance(this).getJson(StoreApi.getInstance().confirmOrderByOperType(payObject.getOrderID(), status),
					new HttpCallbacks.OnResponseListener() {
						@Override
						public void onFailure(Object result) {
							onFailure((String) result);
						}

						@Override
						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String result) {
							hideLoadingDialog();
							setNextEnabled(true);
							payObject = null;
						}

						public void onFailure(String error) {
							hideLoadingDialog();
							setNextEnabled(true);
							payObject = null;
						}
					});
			ActivityStack.getInstance().finishActivity(CheckoutProductActivity.class);
			finish();
		}
	}

	/**
	 * Status "2" opens CheckoutPayOrderActivity for the order and finishes. "1" only shows a
	 * toast. Any other status shows a toast, then finishes CheckoutProductActivity and this
	 * screen. A reply with null data does nothing.
	 */
	private void queryOrderStatus(String type) {
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().checkStoreStatus(type, payObject.getOrderID()),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<BaseData> entity = new Gson().fromJson(result, new TypeToken<DataEntity<BaseData>>() {
							}.getType());
							if (entity.getData() != null && entity.getErrorCode() == 0) {
								if (entity.getData().getStatus().equals(String.valueOf(2))) {
									Intent intent = new Intent(context, CheckoutPayOrderActivity.class);
									Order order = new Order();
									order.setOrder_id(payObject.getOrderID());
									Bundle bundle = new Bundle();
									bundle.putParcelable("order", order);
									bundle.putString("alipay_money", String.valueOf(payObject.getWhole_money()));
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
								} else if (entity.getData().getStatus().equals(String.valueOf(1))) {
									Toast.makeText(context, "\u8ba2\u5355\u672a\u786e\u8ba4\uff01", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(context, "\u8ba2\u5355\u5df2\u53d6\u6d88\uff01", Toast.LENGTH_SHORT).show();
									ActivityStack.getInstance().finishActivity(CheckoutProductActivity.class);
									finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Reloads the current member by id. On a valid answer it replaces the member and calls
	 * refreshMemberInfo, which reloads all member data.
	 */
	private void refreshVip() {
		showLoadingDialog("\u52a0\u8f7d\u4e2d...", false);
		setNextEnabled(false);
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getVip(vip.getId()),
				new HttpCallbacks.OnResponseListener() {
					@Override
					public void onFailure(Object result) {
						onFailure((String) result);
					}

					@Override
					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String result) {
						hideLoadingDialog();
						setNextEnabled(true);
						try {
							DataEntity<VipEntity<Vips>> entity = new Gson().fromJson(result,
									new TypeToken<DataEntity<VipEntity<Vips>>>() {
									}.getType());
							if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
									&& entity.getData().getVip() != null) {
								vip = entity.getData().getVip();
								if (vip != null) {
									refreshMemberInfo();
								}
							}
						} catch (Exception e) {
							Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					}

					public void onFailure(String error) {
						hideLoadingDialog();
						setNextEnabled(true);
						Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Rejects a value above the available red bag or above the pay money left after points (type
	 * 24), and resets the field through updateRedBagView. Parse errors, such as a lone ".", are
	 * caught and ignored. An accepted value recalculates card pay at once and again through
	 * onRedBagChanged.
	 */
	class RedBagTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
			try {
				String text = sequence.toString().trim();
				if (!StringUtils.isEmpty(text)) {
					double input = Double.parseDouble(text);
					// An input equal to redBagUsed is skipped; this lets updateRedBagView write
					// its own prefill without a second pass through the watcher.
					if (input != redBagUsed) {
						if (input > redBagAvailable) {
							updateRedBagView(true);
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
									getResources().getString(R.string.error_redbag_money), Toast.LENGTH_SHORT).show();
							return;
						}
						if (input > getMoney(24)) {
							updateRedBagView(true);
							Toast.makeText(CheckoutConfrimForFoodAccountActivity.this,
									getResources().getString(R.string.error_over_moeny), Toast.LENGTH_SHORT).show();
							return;
						}
						redBagUsed = input;
						// calcPackagePay runs before onRedBagChanged, so the immediate appPay
						// request already counts the new red bag in discount_money.
						calcPackagePay();
						onRedBagChanged();
					}
				} else {
					redBagUsed = 0.0;
					calcPackagePay();
					onRedBagChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void afterTextChanged(Editable editable) {
		}

		@Override
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}
	}

	/**
	 * Each change that leaves non-empty text calls searchVips directly, so every change sends one
	 * request rather than going through the handler; clearing the text hides the fuzzy list.
	 */
	class SearchTextWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			try {
				if (!StringUtils.isEmpty(editable.toString())) {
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
		public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence sequence, int start, int before, int count) {
		}
	}
}
