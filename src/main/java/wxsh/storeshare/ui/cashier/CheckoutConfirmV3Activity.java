/*
 * Checkout confirmation screen for the cart goods and the pay money passed in the intent extras.
 * The cashier can attach a member by search, card or scanned code, pick an order type and a
 * payment method, and apply a red bag, points, a coupon or recharge packages. Each payment starts
 * with addOrderApi; its answer stores the order id, and routeCheckout then opens a capture or
 * collection code screen or posts to checkOrderApi. orderInfo's pay money is the base of
 * computeAmount, which subtracts redBagUsed, ticketMoney, cardPayAmount and integralUsed; the text
 * watchers and delayed handler messages re-run coupon loading and package pricing. Most network
 * calls disable the submit button until their callback runs.
 */
package wxsh.storeshare.ui.cashier;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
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
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenu2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuCreator2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuItem2;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuListView;
import com.wxsh.thirdpart.pulltorefresh.swipemenu.SwipeMenuWholeListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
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
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.Ticket;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.checkout.COv3GoodsEntity;
import wxsh.storeshare.beans.checkout.CheckOutBaseEntity;
import wxsh.storeshare.beans.staticbean.BaseEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PayConfirmEntity;
import wxsh.storeshare.beans.staticbean.RechargesEntity;
import wxsh.storeshare.beans.staticbean.RedPacketEntity;
import wxsh.storeshare.beans.staticbean.TicketEntity;
import wxsh.storeshare.beans.staticbean.VipEntity;
import wxsh.storeshare.beans.staticbean.VipsEntity;
import wxsh.storeshare.http.HttpCallbacks.ResponseCallback;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.permission.PermissionCheckTask;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.CaptureActivity;
import wxsh.storeshare.ui.CheckoutPayOrderActivity;
import wxsh.storeshare.ui.CollectionCodeActivity;
import wxsh.storeshare.ui.OpenCardRechargeActivity;
import wxsh.storeshare.ui.RechargeActivity;
import wxsh.storeshare.ui.adapter.VipListAdapter;
import wxsh.storeshare.ui.adapter.checkout.CheckoutPriceAdapter;
import wxsh.storeshare.ui.fragment.updata.MemberDetialsFragment;
import wxsh.storeshare.ui.fragment.updata.dialog.DialogCustomFragment;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DensityUtils2;
import wxsh.storeshare.util.EncryptUtils;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.bluetooth.BluetoothPrinter;
import wxsh.storeshare.util.dialog.CustomDialog;
import wxsh.storeshare.util.dialog.MessageDialog;
import wxsh.storeshare.util.dialog.PasswordDialog;
import wxsh.storeshare.view.MyListView;
import wxsh.storeshare.view.popup.NewPayMethodsPopup;
import wxsh.storeshare.view.popup.PackageSelectPopupWindow;
import wxsh.storeshare.view.popup.SelectListPopup;
import wxsh.storeshare.view.popup.TicketPopup;

/**
 * The activity is the listener handed to each of its popups, the network quality manager and the
 * dialog fragment, so every popup answer arrives through one of the interface methods implemented
 * here.
 */
public class CheckoutConfirmV3Activity extends BaseActivity implements
		View.OnClickListener, ConnectionClassManager.ConnectionClassStateChangeListener, DialogCustomFragment.OnCustomActionListener,PackageSelectPopupWindow.OnPackagesSelectedListener,NewPayMethodsPopup.OnIndexSelectedListener,TicketPopup.TicketPopupListener, SelectListPopup.OnSelectListener {
	private MyListView fuzzyList;
	private LinearLayout memberInfoLayout;
	private SwipeMenuWholeListView goodsListView;
	private TextView orderTypeText, totalMoneyText;
	private EditText searchInput, remarksInput;
	private TextView nextButton;
	private CheckBox alipayCheck, cashCheck, onlineCheck, wechatCheck,cardCheck,voucherCheck,cmbcCheck;
	private LinearLayout cardOtherLayout;
	private TextView otherSettlementText;
	private CheckoutPriceAdapter goodsAdapter;
	/**
	 * Rebuilt on each submitOrder. Its string form is passed as the "goods" extra to the
	 * collection code and capture screens, so those always get the items of the most recent
	 * submit.
	 */
	private ArrayList<JsonObject> itemJsonList;
	/**
	 * Created in onCreate only when the next_money extra is present; its pay money is the base of
	 * computeAmount. submitOrder's answer stores the order id here, routeCheckout stores the whole
	 * money, and cancelOrder's callbacks set the field back to null.
	 */
	private BaseObject orderInfo;
	/**
	 * Null means a walk-in sale. Any non-null value switches refreshMemberView to the member
	 * layout and starts the member loads.
	 */
	private Vips selectedVip;
	private SelectListPopup orderTypePopup;
	/**
	 * Time of the last accepted tap on the next button, compared with clickIntervalMs to drop
	 * quick repeat taps.
	 */
	private long lastTapTime = 0L;
	private long lastRequestTime = 0L;
	private double lastPayMoney;
	private View adapterLine;
	private LinearLayout backLayout, scanLayout,payWaysLayout,styleModeLayout,styleLayout,rechargeActiveLayout,payStylesLayout,contentLayout,couponLayout;
	private View couponLine;
	private View payMethodsLine;
	private LinearLayout integralLayout;
	private View integralLine;
	private EditText integralInput;
	private TextView integralAvailableText,purposeText;
	private DialogCustomFragment dialogFragment;
	/**
	 * Set by the scan layout and read by routeCheckout once the order exists; the next button
	 * clears it so an earlier scan tap does not change a normal submit.
	 */
	private boolean scanPending = false;
	private RelativeLayout cmbcLayout;
	/**
	 * Strings from the points response, filled only when use_money is positive. integralWatcher
	 * decodes usePointText as the fixed point count and usePointMoney as the money it is worth.
	 */
	private String usePointText,usePointMoney;
	private boolean payMethodSelected = false;
	/**
	 * Bdpay id of the chosen payment method, set by selectPayByName or from a capture result, and
	 * sent by submitSelectedPayMethod.
	 */
	private String payId;
	/**
	 * Money covered by points. It is subtracted in computeAmount and sent as point_money by
	 * submitCheckoutPayment.
	 */
	private double integralUsed;
	private LinearLayout redBagLayout,cardPayLayout;
	private View redBagLine;
	private EditText redBagInput;
	private TextView redBagAvailableText,cardPayText;
	private TextView payMethodText;
	private NewPayMethodsPopup payMethodPopup;
	/**
	 * Index into payMethods chosen in the pay method popup; -1 means none. dispatchPayment sends
	 * the cashier to the recharge screen when it is -1 and money is still due.
	 */
	private int payMethodIndex = -1;
	private TextView couponText;
	private TicketPopup ticketPopup;
	/**
	 * Coupon money applied, capped by selectTicket at the amount left after the red bag.
	 */
	private double ticketMoney;
	/**
	 * redBagAvailable is the member's usable red bag balance, redBagUsed the part applied,
	 * cardPayAmount the package (card) share priced by the server, and otherPayAmount what remains
	 * for other methods.
	 */
	private double redBagAvailable,redBagUsed,cardPayAmount,otherPayAmount;
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	private Button rechargeButton;
	private List<Ticket> tickets = new ArrayList<Ticket>();
	private PackageSelectPopupWindow rechargeCardPopup;
	private ArrayList<Recharges> rechargeList = new ArrayList<Recharges>();
	/**
	 * Index into tickets. After showTickets, index 0 is the placeholder with id -1, so 0 means no
	 * coupon.
	 */
	private int ticketIndex = 0;
	/**
	 * tradeCode is the last code returned by the capture screen; a repeat of the same code is
	 * ignored, and the value is sent as tradecode. forceDiscount comes from the next_discount
	 * extra and is passed to the package pricing call.
	 */
	private String payName,tradeCode,forceDiscount;
	/**
	 * Fixed redemption point count, decoded from usePointText on each points keystroke. A value of
	 * zero or less selects the free ratio mode in integralWatcher.
	 */
	private int minUsePoints;
	/**
	 * Money the whole point balance is worth: points times money_percent, set by loadMemberPoints.
	 */
	private double integralMoney;
	private int usePoints;
	private RedBagWatcher redBagWatcher;
	/**
	 * Modes of computeAmount. Each one names which deductions are taken off the pay money.
	 */
	private static final int payTypeRemaining = 20;
	private static final int payTypeTotal = 21;
	private static final int payTypeAfterCoupon = 22;
	private static final int payTypeAfterRedBag = 23;
	/**
	 * Handler message codes. msgRecalc runs recalcPayments, msgLoadTickets runs loadTickets.
	 */
	private static final int msgRecalc = 50;
	private static final int payTypeAfterIntegral = 24;
	private static final int msgLoadTickets = 51;

	/**
	 * Watches the member search box. Any non-empty text starts a server search on each change;
	 * clearing the box, or any exception, hides the candidate list.
	 */
	class SearchWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable editable) {
			try {
				if (!StringUtils.isEmpty(editable.toString()))
					searchMembers();
				else
					fuzzyList.setVisibility(View.GONE);
			} catch (Exception exception) {
				fuzzyList.setVisibility(View.GONE);
				exception.printStackTrace();
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s,
				int start, int before, int count) {
		}
	}

	/**
	 * Minimum gap in milliseconds between accepted next button taps, also used as the delay for
	 * the recalc and ticket messages.
	 */
	private static final int clickIntervalMs = 1000;
	boolean enabled = true;
	private List<BaseListItem> baseItemList = new ArrayList();

	/**
	 * Cart lines from the array_list extra. Deleting a line removes it here, and every request
	 * that sends goods iterates this list.
	 */
	private ArrayList<COv3GoodsEntity> cartGoods = new ArrayList<COv3GoodsEntity>();
	private ArrayList<Vips> vipCandidates = new ArrayList<Vips>();
	private VipListAdapter vipListAdapter;

	/**
	 * Multiplier applied to each custom price by applyGoodsDiscount. At 1.0, as set here, prices
	 * stay as they are.
	 */
	private float discountRate = 1.0F;
	private int payStateIndex = 0;
	private double goodsTotal;
	private SwipeMenuCreator2 menuCreator;

	/**
	 * Set by the collection code layout and read and cleared by routeCheckout after the order is
	 * created.
	 */
	private boolean collectionCodePending = false;
	private boolean refreshPending = false;

	/**
	 * Order types for the popup. loadOrderTypes always puts the normal type (id 5) at index 0, so
	 * orderTypes.get(orderTypeIndex) has an entry after any load.
	 */
	private List<BaseListItem> orderTypes = new ArrayList<BaseListItem>();
	private int orderTypeIndex = 0;

	/**
	 * How the member was found. Only memberModeScan matters in the shown flow: it lets the next
	 * button skip verifyMemberCard.
	 */
	private int memberMode = 0;
	private int memberModeNone = 0;
	private int memberModeSearch = 1;
	private int memberModeScan = 2;

	/**
	 * True once loadMemberPoints has seen a positive use_money; integralWatcher applies the fixed
	 * rule only when it is set.
	 */
	private boolean integralEnabled = false;
	/**
	 * Makes loadRecharges open the recharge screen at most once for this activity when the member
	 * has no usable packages.
	 */
	private boolean rechargePrompted = false;

	/**
	 * Runs delayed work on the main thread. Senders remove a pending message of the same code
	 * before posting again, so a burst of edits within clickIntervalMs ends in one recalc or one
	 * ticket load.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				searchMembers();
				break;
			case msgRecalc:
				recalcPayments();
				break;
			case msgLoadTickets:
				loadTickets();
				break;
			}

		}
	};

	/**
	 * Reads the extras before the views are found, so orderInfo holds the pay money before
	 * loadInitialData starts. Code that reads orderInfo, such as computeAmount and submitOrder,
	 * relies on the next_money extra having been given.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_out_v3_confirm);
		// Registration is undone in onDestroy. BindInfo events reach makeInventoryResult while the
		// activity is registered.
		EventBus.getDefault().register(this);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			cartGoods = bundle.getParcelableArrayList("array_list");

			if (bundle.containsKey("next_money")) {
				String nextMoney = bundle.getString("next_money");
				if (orderInfo == null) {
					orderInfo = new BaseObject();
				}
				// Double.valueOf throws NumberFormatException if the extra is not a number.
				orderInfo.setPay_money(Double.valueOf(nextMoney));
			}

			if (bundle.containsKey("next_discount")) {
				forceDiscount = bundle.getString("next_discount");
			}
		}

		// Order matters: bindListeners and the later steps use the views found here, and
		// setupSwipeMenu passes the menuCreator built by initMenuCreator.
		findViews();
		bindListeners();
		initMenuCreator();
		setupSwipeMenu();
		loadInitialData();
	}

	/**
	 * After returning from another screen with a member selected, the member is fetched again so
	 * balances, packages and totals are rebuilt. onResume also runs after onCreate, when no member
	 * is selected yet.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (this.selectedVip != null) {
			reloadMember();
			return;
		}
	}

	/**
	 * 单击手机返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理手机Back键的返回事件
			if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR) {
				event.startTracking();
			} else {
				onBackPressed();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * EventBus delivers this on the main thread. Only BindInfo of type "005" is handled, and only
	 * while dialogFragment is set. Confirming opens CheckoutPayOrderActivity for the bill id from
	 * the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void makeInventoryResult(final BindInfo bindInfo) {
		if (bindInfo.getType().equals("005")) {
			if (dialogFragment != null) {
				dialogFragment.dismiss();
				final MessageDialog dialog = new MessageDialog(this);
				dialog.show(bindInfo.getTitle(), bindInfo.getDescription(),
						getResources().getString(R.string.dialog_text_slur),
						getResources().getString(R.string.dialog_text_check),
						new MessageDialog.Callback() {
							@Override
							public void onConfirm(View view) {
								Bundle bundle = new Bundle();
								Intent intent = new Intent("android.intent.action.VIEW");
								Order order = new Order();
								order.setOrder_id(bindInfo.getBillid());
								bundle.putParcelable("order", order);
								bundle.putString("typeid", "1");

								intent.setClass(CheckoutConfirmV3Activity.this,CheckoutPayOrderActivity.class);
								intent.putExtras(bundle);
								CheckoutConfirmV3Activity.this.startActivity(intent);
							}

							@Override
							public void onDismiss() {
							}

							@Override
							public void onCancel2(View view) {
								dialog.dismiss();
							}
						});
			}
		}

	}

	/**
	 * Looks up every view the screen uses. The goods list, payment ways, pay styles and content
	 * sections start hidden; refreshMemberView and selectOrderType show them later as the member
	 * and order type call for.
	 */
	private void findViews() {
		scanLayout = findViewById(R.id.activity_checkoutproduct_scanview_confirm);
		backLayout = findViewById(R.id.activity_checkoutproduct_backview_confrim);
		searchInput = findViewById(R.id.activity_checkoutproduct_searchinfo_confrim);
		rechargeButton= findViewById(R.id.activity_checkoutproduct_recharge_confirm);
		fuzzyList = findViewById(R.id.activity_checkoutproduct_fuzzylist_confirm);
		memberInfoLayout=  findViewById(R.id.activity_checkoutproduct_memberinfo_confirm);
		adapterLine =  findViewById(R.id.activity_checkoutproduct_adapterline_confirm);
		goodsListView =  findViewById(R.id.view_swipemenuwholelistview);
		totalMoneyText =  findViewById(R.id.activity_checkoutproduct_totalmoney_confrim);
		totalMoneyText.setText("0.00");
		nextButton =  findViewById(R.id.activity_checkoutproduct_next_confrim);
		orderTypeText =  findViewById(R.id.activity_checkoutpay_ordertype_confirm);

		alipayCheck =  findViewById(R.id.listview_selected_item_checkedalipay);
		cashCheck =findViewById(R.id.listview_selected_item_cashpay);
		onlineCheck =  findViewById(R.id.listview_selected_item_onlinepay);
		wechatCheck =  findViewById(R.id.listview_selected_item_wechatpay);
		cardCheck =  findViewById(R.id.listview_selected_item_cardpay);
		voucherCheck =  findViewById(R.id.listview_selected_item_voucherpay);
		cmbcCheck = findViewById(R.id.listview_selected_item_cmbc);

		cmbcLayout = findViewById(R.id.pay_with_cmbc_rl);

		payWaysLayout = findViewById(R.id.linear_list_ways);
		styleModeLayout = findViewById(R.id.liear_checkout_stylemode);
		styleLayout = findViewById(R.id.liear_checkout_style);
		remarksInput = findViewById(R.id.activity_checkoutpay_remarks);
		rechargeActiveLayout = findViewById(R.id.activity_main_scanview_rechargeactive);
		payStylesLayout = findViewById(R.id.activity_confirm_paystyels);
		contentLayout =  findViewById(R.id.activity_confirm_contentview);
		integralLayout = findViewById(R.id.activity_confirm_intergralview);
		integralLine =  findViewById(R.id.activity_confirm_integerline);
		integralInput = findViewById(R.id.activity_confirm_integralnum);
		integralAvailableText = findViewById(R.id.activity_confirm_integral_availablemoney);
		purposeText =  findViewById(R.id.text_confirm_purpose);
		couponLayout = findViewById(R.id.activity_confirm_couponview);
		couponLine = findViewById(R.id.activity_confirm_couponline);
		couponText =  findViewById(R.id.activity_confirm_coupon);
		cardPayLayout =  findViewById(R.id.activity_confirm_cardpayview);
		cardPayText =  findViewById(R.id.activity_confirm_cardpay);
		redBagLayout = findViewById(R.id.activity_confirm_redbagview);
		redBagLine =  findViewById(R.id.activity_confirm_redbagline);
		redBagInput =  findViewById(R.id.activity_confirm_redbagmoney);
		redBagAvailableText =  findViewById(R.id.activity_confirm_redbag_availablemoney);
		payMethodsLine = findViewById(R.id.activity_confirm_paymethodsline);
		goodsListView.setVisibility(View.GONE);
		payWaysLayout.setVisibility(View.GONE);
		payStylesLayout.setVisibility(View.GONE);
		contentLayout.setVisibility(View.GONE);
		otherSettlementText =  findViewById(R.id.text_other_settlement);
		cardOtherLayout =  findViewById(R.id.activity_confirm_cardohter);
		payMethodText =  findViewById(R.id.activity_checkoutproduct_paymethods);
	}

	/**
	 * Wires every click target to onClick and attaches the two amount watchers. alipayCheck is
	 * checked before the payment list loads, matching what selectAlipayByDefault sets later.
	 */
	private void bindListeners() {
		payMethodText.setOnClickListener(this);
		otherSettlementText.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
		rechargeActiveLayout.setOnClickListener(this);
		alipayCheck.setChecked(true);
		alipayCheck.setOnClickListener(this);
		cashCheck.setOnClickListener(this);
		onlineCheck.setOnClickListener(this);
		wechatCheck.setOnClickListener(this);
		cardCheck.setOnClickListener(this);
		voucherCheck.setOnClickListener(this);
		cmbcCheck.setOnClickListener(this);
		orderTypeText.setOnClickListener(this);
		scanLayout.setOnClickListener(this);
		backLayout.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		searchInput.addTextChangedListener(new SearchWatcher());
		styleLayout.setOnClickListener(this);
		couponLayout.setOnClickListener(this);
		cardPayText.setOnClickListener(this);
		// Fills orderTypes at least once, so later lookups by orderTypeIndex have an entry.
		if (ListViewUtil.isEmpty(orderTypes)) {
			loadOrderTypes();
		}
		if (redBagWatcher == null) {
			redBagWatcher = new RedBagWatcher();
		}
		if (integralWatcher == null) {
			integralWatcher = new RedBagWatcher();
		}
		integralInput.addTextChangedListener(integralWatcher);
		redBagInput.addTextChangedListener(redBagWatcher);

		// Runs the liear_checkout_style branch of onClick at startup, showing the payment ways and
		// hiding the style mode layout.
		styleLayout.performClick();

	}

	/**
	 * Builds the swipe menu creator once; each swiped row gets the single delete item from
	 * buildDeleteMenu.
	 */
	private void initMenuCreator() {
		if (menuCreator == null) {
			menuCreator = new SwipeMenuCreator2() {
				@Override
				public void create(SwipeMenu2 menu) {
					buildDeleteMenu(menu);
				}
			};
		}
	}

	/**
	 * 默认选中支付宝
	 */
	private void selectAlipayByDefault(){
		payMethodSelected = true;
		selectPayByName("支付宝");
		setPayChecks(true, false, false, false, false, false);
	}

	/**
	 * A red delete item, 90 dp wide, with a white 18-size title.
	 */
	private void buildDeleteMenu(SwipeMenu2 menu) {
		SwipeMenuItem2 deleteItem = new SwipeMenuItem2(
				AppSession.getInstance().getContext());
		deleteItem.setBackground(new ColorDrawable(Color.rgb(255, 0, 0)));
		deleteItem.setWidth(DensityUtils2.dp2px(context, 90.0f));
		deleteItem.setTitle("删除");
		deleteItem.setTitleSize(18);
		deleteItem.setTitleColor(Color.WHITE);
		menu.addMenuItem(deleteItem);
	}

	/**
	 * A tap on the swipe menu item opens the delete confirmation for that row position.
	 */
	private void setupSwipeMenu() {
		this.goodsListView.setMenuCreator(this.menuCreator);
		this.goodsListView
				.setOnMenuItemClickListener(new SwipeMenuListView.SwipeMenuItemClickListener2() {
					@Override
					public boolean onMenuItemClick(int position,
							SwipeMenu2 menu, int index) {
						CheckoutConfirmV3Activity.this.showDeleteDialog(position);
						return false;
					}
				});
	}

	/**
	 * Asks before deleting a cart line. The message is formatted with the product name at pos, and
	 * an exception while building the dialog, for example from an index outside the list, is
	 * caught and printed.
	 */
	public void showDeleteDialog(final int pos) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		try {
			builder.setTitle(getResources().getString(
					R.string.dialog_title));
			builder.setMessage(String.format(getResources().getString(
					R.string.dialog_title_delusergroup), cartGoods.get(pos)
					.getPro_ChName()));
			builder.addButton(getResources().getString(
					R.string.dialog_text_define),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							CheckoutConfirmV3Activity.this.removeGoodsAt(pos);
							dialog.dismiss();
						}
					});
			builder.addButton(getResources().getString(
					R.string.dialog_text_error),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});

			builder.create().fitWidth().show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the goods total shown on screen is recomputed; orderInfo's pay money is not changed, so
	 * computeAmount still works from the amount passed in the extras.
	 */
	private void removeGoodsAt(int pos) {
		this.cartGoods.remove(pos);
		refreshGoodsList();
		updateGoodsTotal();
	}

	/**
	 * The separator line shows only when the cart has goods. The adapter is created on the first
	 * call and handed the list again on later ones.
	 */
	private void refreshGoodsList() {
		if (!ListViewUtil.isEmpty(this.cartGoods)) {
			this.adapterLine.setVisibility(View.VISIBLE);
		} else {
			this.adapterLine.setVisibility(View.GONE);
		}

		if (this.goodsAdapter == null) {
			this.goodsAdapter = new CheckoutPriceAdapter(this, this.cartGoods);
			this.goodsListView.setAdapter(goodsAdapter);
		} else {
			this.goodsAdapter.setGoods(this.cartGoods);
		}

	}

	/**
	 * The bandwidth listener registered here is removed in onDestroy. refreshMemberView with no
	 * member yet sets up the walk-in layout, then the payment methods are fetched.
	 */
	private void loadInitialData() {
		ConnectionClassManager.getInstance().register(this);
		refreshMemberView();
		loadPaymentMethods();
	}

	/**
	 * Routes every click registered in bindListeners. Each payment checkbox selects the matching
	 * pay name from payMethods and checks only its own box.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_checkoutpay_ordertype_confirm:
			showOrderTypePopup();
			break;
		// The flag is read by routeCheckout once addOrderApi answers, which then opens the
		// collection code screen.
		case R.id.activity_main_scanview_rechargeactive:
			collectionCodePending = true;
			submitOrder();
			break;
		case R.id.activity_checkoutproduct_backview_confrim:
			finish();
			break;
		case R.id.activity_checkoutproduct_next_confrim:
			// Taps closer than clickIntervalMs to the last accepted one are dropped. For example,
			// a tap at 10,000 ms followed by one at 10,600 ms gives 600, not over 1000, so the
			// second is ignored.
			long nowTime = Calendar.getInstance().getTimeInMillis();
			if (nowTime - lastTapTime > clickIntervalMs) {
				lastTapTime = nowTime;
				scanPending = false;
				// A member with a card number who was not found by scan goes through
				// verifyMemberCard first; walk-ins, members without a card number, and scanned
				// members submit directly.
				if ((selectedVip == null)
						|| (StringUtils.isEmpty(selectedVip.getCard_no()))
						|| (memberMode == memberModeScan)) {
					submitOrder();
				} else {
					verifyMemberCard();
				}
			}
			break;
		case R.id.activity_checkoutproduct_paymethods:
			showPayMethodPopup();
			break;
		case R.id.activity_checkoutproduct_recharge_confirm:
			openRechargeCard();
			break;
		// The flag makes routeCheckout open the capture screen after the order is created.
		case R.id.activity_checkoutproduct_scanview_confirm:
			scanPending = true;
			submitOrder();
			break;
		case R.id.activity_confirm_cardpay:
			showRechargePopup();
			break;
		case R.id.listview_selected_item_cardpay:
			payMethodSelected = true;
			selectPayByName("银行卡");
			setPayChecks(false, false, false, false, true, false);
			break;
		// Shows the payment ways and hides the style mode section; bindListeners also triggers
		// this once at startup.
		case R.id.liear_checkout_style:
			payWaysLayout.setVisibility(View.VISIBLE);
			styleModeLayout.setVisibility(View.GONE);
			break;
		case R.id.activity_confirm_couponview:
			showTicketPopup();
			break;
		case R.id.listview_selected_item_cashpay:
			payMethodSelected = true;
			selectPayByName("现金");
			setPayChecks(false, true, false, false, false, false);
			break;
		case R.id.listview_selected_item_checkedalipay:
			payMethodSelected = true;
			selectPayByName("支付宝");
			setPayChecks(true, false, false, false, false, false);
			break;
		case R.id.listview_selected_item_onlinepay:
			payMethodSelected = true;
			selectPayByName("美团");
			setPayChecks(false, false, true, false, false, false);
			break;
		case R.id.listview_selected_item_wechatpay:
			payMethodSelected = true;
			selectPayByName("微信");
			setPayChecks(false, false, false, true, false, false);
			break;

		// Uses the seven-flag variant so the extra checkbox is checked and the other six are
		// cleared.
		case R.id.listview_selected_item_cmbc:
			payMethodSelected = true;
			selectPayByName("招行");
			setPayChecksWithCmbc(false, false, false, false, false, false, true);
			break;

		case R.id.listview_selected_item_voucherpay:
			payMethodSelected = true;
			selectPayByName("抵用券");
			setPayChecks(false, false, false, false, false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Posts with empty params to the store payment password check. An inner error code of 0 leads
	 * to the member password dialog; any other inner code submits the order directly. Outer
	 * failures and parse errors show the generic error toast.
	 */
	private void verifyMemberCard() {
		RequestParams params = new RequestParams();
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance()
						.comparisonStorePaymentPasswordApi(), params,
				new ResponseCallback() {

					// The Object overloads cast and forward to the String overloads; the same
					// pattern repeats in every callback below.
					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						try {
							DataEntity dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<BaseEntity>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)) {
								CheckoutConfirmV3Activity.this.showErrorToast("");
							} else {
								if (((BaseEntity) dataEntity.getData())
										.getErrorCode() == 0) {
									CheckoutConfirmV3Activity.this
											.showPasswordDialog();
								} else {
									CheckoutConfirmV3Activity.this.submitOrder();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							CheckoutConfirmV3Activity.this.showErrorToast("");
						}
						return;
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						ToastUtil.showToast(error);
						return;
					}
				});

	}

	/**
	 * An empty password keeps the dialog open with a prompt. Otherwise the password is encrypted
	 * with EncryptUtils before verifyPayPassword sends it, and the dialog closes.
	 */
	private void showPasswordDialog() {
		final PasswordDialog passwordDialog = new PasswordDialog(this);
		passwordDialog
				.setup(R.layout.fragmen_dialog_paypwd_for_food, new View.OnClickListener() {

					public void onClick(View v) {
						String password = passwordDialog.getPassword();
						if (StringUtils.isEmpty(password)) {
							ToastUtil.showToast("请输入密码");
							return;
						}
						verifyPayPassword(EncryptUtils.encrypt(password));
						passwordDialog.dismiss();
					}
				});
		passwordDialog.show();
	}

	/**
	 * vip_id is sent as "" for an id of 0 and as the decimal id otherwise, for example "1024". An
	 * inner error code of 0 submits the order; any other inner code shows the server's message.
	 */
	private void verifyPayPassword(String password) {
		RequestParams params = new RequestParams();
		params
				.put("vip_id",
						String.valueOf(this.selectedVip.getId() == 0L ? "" : (Object) Long
								.valueOf(this.selectedVip.getId())));
		params.put("pwd", password);
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance()
				.comparisonVipPaymentPasswordApi(), params, new ResponseCallback() {

			public void onFailure(Object error) {
				onError((String) error);
			}

			public void onSuccess(Object result) {
				onSuccess((String) result);
			}

			public void onSuccess(String response) {
				CheckoutConfirmV3Activity.this.hideLoadingDialog();
				CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
				try {
					DataEntity<PayConfirmEntity> dataEntity = new Gson()
							.fromJson(
									response,
									new TypeToken<DataEntity<PayConfirmEntity>>() {
									}.getType());
					if ((dataEntity == null)
							|| (dataEntity.getErrorCode() != 0)
							|| (dataEntity.getData() == null)) {
						CheckoutConfirmV3Activity.this.showErrorToast("");
					} else {
						if (dataEntity.getData().getErrorCode() == 0) {
							CheckoutConfirmV3Activity.this.submitOrder();
						} else {
							ToastUtil.showToast(dataEntity
									.getData().getErrorMessage());
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					CheckoutConfirmV3Activity.this.showErrorToast("");
				}

			}

			public void onError(String error) {
				CheckoutConfirmV3Activity.this.hideLoadingDialog();
				CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
				ToastUtil.showToast(error);
			}
		});

		return;
	}

	/**
	 * The popup spans the display width and dims the activity window to 60% alpha while shown. Its
	 * answer comes back through onPackagesSelected.
	 */
	private void showRechargePopup() {
		if (this.rechargeCardPopup == null) {
			this.rechargeCardPopup = new PackageSelectPopupWindow(this, this);
		}

		this.rechargeCardPopup.setPopupWidth(AppSession.getInstance().getDisplayWidth());
		// From five packages up, the popup is limited to half the display height. Smaller lists wrap
		// their content.
		if (rechargeList.size() >= 5) {
			this.rechargeCardPopup.setPopupHeight(AppSession.getInstance().getDisplayHeight()/2);
		} else {
			this.rechargeCardPopup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		this.rechargeCardPopup.setPackages(this.rechargeList);
		this.rechargeCardPopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6F);
	}

	/**
	 * The current index is passed so the popup can mark the chosen method; the choice returns
	 * through onIndexSelected.
	 */
	private void showPayMethodPopup() {
		if (this.payMethodPopup == null) {
			this.payMethodPopup = new NewPayMethodsPopup(this, this);
		}

		this.payMethodPopup.setPayMethods(this.payMethods,
				this.payMethodIndex);
		this.payMethodPopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6F);
	}

	/**
	 * Opens with the current ticketIndex; the choice returns through onCouponSelected.
	 */
	private void showTicketPopup() {
		if (this.ticketPopup == null) {
			this.ticketPopup = new TicketPopup(this, this);
		}

		this.ticketPopup.setTickets(this.tickets, this.ticketIndex);
		this.ticketPopup.showAtLocation(this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
		LayoutUtil.setWindowAlpha(this, 0.6F);
	}

	/**
	 * 签账类型弹窗
	 */
	private void showOrderTypePopup() {
		if (ListViewUtil.isEmpty(orderTypes)) {
			loadOrderTypes();
		}

		if (this.orderTypePopup == null) {
			this.orderTypePopup = new SelectListPopup(this, this);
		}
		this.orderTypePopup.setAnimationStyle(-1);
		this.orderTypePopup.adjustWidth(this.orderTypeText.getWidth());
		this.orderTypePopup.setItems(this.orderTypes);
		this.orderTypePopup.showAsDropDown(this.orderTypeText, 0, 0);
	}

	/**
	 * Request code 16; onActivityResult reads the "vips" parcel from the result and selects that
	 * member.
	 */
	private void openRechargeCard() {
		Intent intent = new Intent(this, OpenCardRechargeActivity.class);
		startActivityForResult(intent, 16);

	}

	/**
	 * 搜索会员 搜索框
	 */
	private void searchMembers() {
		setSubmitEnabled(false);
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipsBySearch(
						this.searchInput.getText().toString().trim()),
				new ResponseCallback() {
					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)) {
                                CheckoutConfirmV3Activity.this.refreshMemberView();
								return;
							} else {
								CheckoutConfirmV3Activity.this.vipCandidates.clear();
								if (ListViewUtil
										.isEmpty(dataEntity
												.getData().getVips())) {
									CheckoutConfirmV3Activity.this.refreshMemberView();
								} else {
									CheckoutConfirmV3Activity.this.vipCandidates = dataEntity
															.getData().getVips();
									CheckoutConfirmV3Activity.this.memberMode = memberModeNone;
									CheckoutConfirmV3Activity.this.showVipList();
									CheckoutConfirmV3Activity.this.rechargeButton.setVisibility(View.GONE);
								}
							}
							return;
						} catch (Exception e) {
							CheckoutConfirmV3Activity.this.refreshMemberView();
							return;
						}
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.refreshMemberView();
						Toast.makeText(CheckoutConfirmV3Activity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 会员列表
	 */
	private void loadVipByCard(String cardCode) {
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().getVipsBySearch(cardCode),
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						ArrayList vips;
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						// Stops the bandwidth sampling started in loadMemberByCode and logs the
						// result.
						CheckoutConfirmV3Activity.this.logNetworkQuality(false);
						Gson gson = new Gson();
						Type type = new TypeToken<DataEntity<VipsEntity<ArrayList<Vips>>>>() {
						}.getType();
						try {
							DataEntity<VipsEntity<ArrayList<Vips>>> dataEntity = gson
									.fromJson(
											response,
											type);
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)) {
								Toast.makeText(CheckoutConfirmV3Activity.this,
										"获取后台数据有误!", Toast.LENGTH_SHORT).show();
								CheckoutConfirmV3Activity.this.refreshMemberView();
								return;
							} else {
								if (ListViewUtil
										.isEmpty(dataEntity
												.getData().getVips())) {
									Toast.makeText(CheckoutConfirmV3Activity.this,
											"没有对应会员卡信息!", Toast.LENGTH_SHORT).show();
									CheckoutConfirmV3Activity.this.refreshMemberView();
								} else {
									vips = dataEntity
											.getData().getVips();
									if (!ListViewUtil.isEmpty(vips)) {
										if (vips.size() == 1) {
											CheckoutConfirmV3Activity.this.selectedVip = ((Vips) vips
													.get(0));
											CheckoutConfirmV3Activity.this
													.refreshMemberView();
										} else {
											CheckoutConfirmV3Activity.this
													.vipCandidates.clear();
											CheckoutConfirmV3Activity.this.vipCandidates = vips;
											CheckoutConfirmV3Activity.this
													.showVipList();
											CheckoutConfirmV3Activity.this
													.rechargeButton
													.setVisibility(View.GONE);
										}
									}
								}
							}
						} catch (Exception e) {
							Toast.makeText(CheckoutConfirmV3Activity.this, "获取后台数据有误!", Toast.LENGTH_SHORT).show();
							CheckoutConfirmV3Activity.this.refreshMemberView();
							return;
						}

					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.refreshMemberView();
						Toast.makeText(CheckoutConfirmV3Activity.this, error, Toast.LENGTH_SHORT).show();
						CheckoutConfirmV3Activity.this.logNetworkQuality(false);
					}
				}

		);

	}

	/**
	 * 更新需要支付的价格
	 */
	private void updateGoodsTotal() {
		this.goodsTotal = 0.0D;
		if (!ListViewUtil.isEmpty(this.cartGoods)) {
			for (int i = 0; i < this.cartGoods.size(); i++) {
				this.goodsTotal += this.cartGoods.get(i).getCustomPrice()
						* this.cartGoods.get(i).getCount();
			}

		}

		if (this.goodsTotal <= 0) {
			this.goodsTotal = 0.0D;
		}
		this.totalMoneyText.setText(StringUtils.formatMoney(this.goodsTotal));
	}

	/**
	 * 刷新会员
	 */
	private void refreshMemberView() {
		if (this.selectedVip == null) {
			memberInfoLayout.setVisibility(View.GONE);
			applyGoodsDiscount();
			this.payStylesLayout.setVisibility(View.VISIBLE);
			this.otherSettlementText.setText(getResources().getString(R.string.text_other_settlement));
		} else {
			loadOrderTypes();
			this.otherSettlementText.setText(getResources().getString(R.string.text_other_pay));
			fuzzyList.setVisibility(View.GONE);
			this.rechargeButton.setVisibility(View.GONE);
			memberInfoLayout.setVisibility(View.VISIBLE);
			this.contentLayout.setVisibility(View.VISIBLE);
			this.payStylesLayout.setVisibility(View.GONE);
			applyGoodsDiscount();

			// The fragment is replaced on each refresh so it shows the member now held in
			// selectedVip.
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			MemberDetialsFragment memberInfoFragment = new MemberDetialsFragment(selectedVip);
			memberInfoFragment.setDisplayMode(101);

			fragmentTransaction.replace(R.id.activity_checkoutproduct_memberinfo_confirm, memberInfoFragment);
			// commitAllowingStateLoss avoids the exception a plain commit throws after the state
			// is saved; the transaction is skipped once the fragment manager is destroyed.
			if (!getSupportFragmentManager().isDestroyed()) {
				fragmentTransaction.commitAllowingStateLoss();
			}

			// The loads run in parallel. Each shows the loading dialog and disables submit; each
			// callback re-enables it when it answers.
			loadRecharges();
			loadRedPacket();
			refreshTotal();
			loadTickets();
		}

	}

	/**
	 * Multiplies each cart line's custom price by discountRate in place, then recomputes the goods
	 * total and refreshes the list.
	 */
	private void applyGoodsDiscount() {
		if (!ListViewUtil.isEmpty(cartGoods)) {
			for (int i = 0; i < cartGoods.size(); i++) {
				double customPrice = cartGoods.get(i).getCustomPrice()
						* discountRate;
				COv3GoodsEntity goods = cartGoods.get(i);
				goods.setCustomPrice(customPrice);
			}
		}

		updateGoodsTotal();
		refreshGoodsList();
	}

	/**
	 * The item listener reads vipCandidates when tapped, so it uses the list set by the latest
	 * search. Picking a row selects that member and rebuilds the member view.
	 */
	private void showVipList() {
		fuzzyList.setVisibility(View.VISIBLE);
		if (this.vipListAdapter == null) {
			this.vipListAdapter = new VipListAdapter(this, this.vipCandidates);
			fuzzyList.setAdapter(this.vipListAdapter);
		} else {
			this.vipListAdapter.setVips(this.vipCandidates);
		}

		fuzzyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CheckoutConfirmV3Activity.this.selectedVip = vipCandidates
						.get(position);
				CheckoutConfirmV3Activity.this.refreshMemberView();
			}
		});
	}

	/**
	 * Only logs the new quality; toasts about the network come from logNetworkQuality.
	 */
	@Override
	public void onBandwidthStateChange(ConnectionQuality bandwidthState) {
		Log.d("FoodAccountConfirm", "ConnectionQuality = "
				+ bandwidthState);
	}

	/**
	 * 提交订单项
	 */
	private void submitOrder() {
		try {
			// Walk-in sales need a pay money above zero after rounding to two places. For example,
			// 0.004 rounds to 0.00 and is refused with a toast. Members skip this check.
			if (selectedVip == null) {
				String payMoneyText = String.valueOf(orderInfo.getPay_money());
				if (StringUtils.isEmpty(payMoneyText)
						|| CommonUtil.roundDouble(Double.parseDouble(payMoneyText), 2) == 0.0D) {
					Toast.makeText(this.context,getResources().getString(R.string.empty_checkout_money),Toast.LENGTH_SHORT).show();
					return;
				}
			}

			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
			if (this.selectedVip != null) {
				params.put("vip_id",String.valueOf(this.selectedVip.getId()));
				params.put("member_id",String.valueOf(this.selectedVip.getMember_id()));
			}
			params.put("last_user",String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("type", String.valueOf(0));
			params.put("vip_point", String.valueOf(0));
			itemJsonList = new ArrayList();
			itemJsonList.clear();

			if (!ListViewUtil.isEmpty(cartGoods)) {
				for (int i = 0; i < cartGoods.size(); i++) {
					JsonObject goodsJsonObject = new JsonObject();
					goodsJsonObject.addProperty("id", String.valueOf(1));
					goodsJsonObject.addProperty("goods_sn",
							String.valueOf(cartGoods.get(i).getPro_Guid()));
					goodsJsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));

					// Lines without a custom price send the original price and the raw discount;
					// lines with one send the custom price and the discount rounded to two places.
					// total_price is price × count in both cases, for example 8.5 × 3 = 25.5.
					if (cartGoods.get(i).getCustomPrice() <= 0.0D) {
						goodsJsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getPro_Goods_Price()));
						goodsJsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						goodsJsonObject
								.addProperty(
										"total_price",
										String.valueOf(cartGoods.get(i)
												.getPro_Goods_Price()
												* cartGoods.get(i).getCount()));
					} else {
						goodsJsonObject.addProperty("price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()));
						goodsJsonObject.addProperty("discount", Float.valueOf(CommonUtil
						.roundFloat(cartGoods.get(i).getDiscount(), 2)));
						goodsJsonObject.addProperty("total_price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()
										* cartGoods.get(i).getCount()));
					}
					goodsJsonObject.addProperty("unit",
							String.valueOf(cartGoods.get(i).getPro_Unit()));
					goodsJsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getPro_Unit_Name()));
					goodsJsonObject.addProperty("origin_price", String
							.valueOf(cartGoods.get(i).getPro_Goods_Price()));
					goodsJsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));
					itemJsonList.add(goodsJsonObject);
				}
			} else {
				orderInfo.getPay_money();
			}

			params.put("items_json", itemJsonList.toString());
			params.put("amount_payed", String.valueOf(0));
			double payMoney = orderInfo.getPay_money();
			this.lastPayMoney = orderInfo.getPay_money();

			params.put("total_amount", StringUtils.formatMoney(payMoney));
			params.put("amount_payable", StringUtils.formatMoney(payMoney));
			params.put("amount_payed", StringUtils.formatMoney(payMoney));

			if (selectedVip != null) {
				params.put("vip_name", selectedVip.getVip_name());
				params.put("vip_phone", selectedVip.getVip_phone());
			}

			showLoadingDialog(
					getResources().getString(R.string.progress_submit),
					false);
			setSubmitEnabled(false);
			// Captured so the callback routes with the amount that was submitted, even if
			// orderInfo changes while the request runs.
			final double finalPayMoney = payMoney;
			HttpManager.getInstance(this).postForm(StoreApi.getInstance()
					.addOrderApi(), params, new ResponseCallback() {

				public void onFailure(Object error) {
					onError((String) error);
				}

				public void onSuccess(Object result) {
					onSuccess((String) result);
				}

				public void onSuccess(String response) {
					CheckoutConfirmV3Activity.this.hideLoadingDialog();
					CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
					try {
						DataEntity<RechargesEntity<ArrayList<Recharges>>> dataEntity = new Gson()
								.fromJson(
										response,
										new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
										}.getType());
						if ((dataEntity == null)
								|| (dataEntity.getErrorCode() != 0)
								|| (dataEntity.getData() == null)) {
							CheckoutConfirmV3Activity.this.showErrorToast("");
						} else {
							// Only an inner error code of 0 stores the new order id and continues;
							// any other inner code shows the server's message.
							if (dataEntity.getData()
									.getErrorCode() == 0) {
								if (CheckoutConfirmV3Activity.this.orderInfo == null) {
                                    CheckoutConfirmV3Activity.this.orderInfo = new BaseObject();
								}
								CheckoutConfirmV3Activity.this.orderInfo
										.setOrderID(dataEntity
												.getData().getOrderID());
								CheckoutConfirmV3Activity.this.routeCheckout(
										dataEntity
												.getData().getRecharges(),
										finalPayMoney);
							} else {
								CheckoutConfirmV3Activity.this
										.showErrorToast(dataEntity
												.getData().getErrorMessage());
							}
						}
					} catch (Exception e) {
						CheckoutConfirmV3Activity.this.showErrorToast("");
					}

				}

				public void onError(String error) {
					CheckoutConfirmV3Activity.this.hideLoadingDialog();
					CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
					CheckoutConfirmV3Activity.this.showErrorToast(error);
				}

			});

			return;
		} catch (Exception e) {
			showErrorToast("");
		}
	}

	/**
	 * An empty message falls back to the error_submit_order string.
	 */
	private void showErrorToast(String message) {
		if (StringUtils.isEmpty(message)) {
			Toast.makeText(this,
					getResources().getString(R.string.error_submit_order), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
		return;
	}

	/**
	 * Walk-in routing once the order exists. Order type 1 or 2 needs a non-empty remark before its
	 * bill is posted. With alipayCheck checked, the capture screen opens with the key that
	 * onActivityResult maps back to that payment; any other box posts the method held in payId and
	 * payName.
	 */
	private void payWithOrderType() {
		if (this.orderTypes.get(this.orderTypeIndex).getId() == 1L) {
			//签账
			setSubmitEnabled(true);
			if (StringUtils.isEmpty(this.remarksInput.getText().toString().trim())) {
				Toast.makeText(this.context, "请填写签单备注", Toast.LENGTH_SHORT).show();
			} else {
				submitSignBill();
			}
		} else if (this.orderTypes.get(this.orderTypeIndex).getId() == 2L) {
			//免单
			setSubmitEnabled(true);
			if (StringUtils.isEmpty(this.remarksInput.getText().toString().trim())) {
				Toast.makeText(this.context, "请填写免单备注", Toast.LENGTH_SHORT).show();
			} else {
				submitFreeBill();
			}
		} else if (this.alipayCheck.isChecked()) {
			//选择支付宝
			setSubmitEnabled(true);
			hideLoadingDialog();
			Bundle bundle = new Bundle();
			bundle.putString("order_id", this.orderInfo.getOrderID());
			bundle.putString("pay_money", String.valueOf(this.orderInfo.getWhole_money()));
			bundle.putString("memo", "支付宝");
			if (this.selectedVip != null) {
				bundle.putString("vip_id", String.valueOf(this.selectedVip.getId()));
				bundle.putString("member_id", String.valueOf(this.selectedVip.getMember_id()));
			}

			bundle.putString("type", "001");
			bundle.putString("items_json", "");
			bundle.putInt("capture", 222);
			bundle.putString("typeid", "1");
			bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_ali");
			bundle.putInt("payment_use", 0);

			Intent intent = new Intent(this, CaptureActivity.class);
			intent.putExtras(bundle);
			// Request code 71; the result comes back in onActivityResult with the key put in this
			// bundle.
			startActivityForResult(intent, 71);
		} else {
			//其他支付方式
			setSubmitEnabled(true);
			submitSelectedPayMethod();
		}
	}

	/**
	 * Member routing once the order exists. Order types 1 and 2 need a remark. For other types,
	 * the shown remaining amount decides: above zero with no method chosen in the popup opens the
	 * recharge screen; otherwise the payment is submitted.
	 */
	private synchronized void dispatchPayment() {
		Bundle bundle;
		Intent intent;
		if (this.orderTypes.get(this.orderTypeIndex).getId() == 1L) {
			if (StringUtils.isEmpty(this.remarksInput.getText().toString().trim())) {
				setSubmitEnabled(true);
				Toast.makeText(this.context, "请填写签单备注", Toast.LENGTH_SHORT).show();
				return;
			} else {
				submitSignBillWithVip();
			}
		} else if (this.orderTypes.get(this.orderTypeIndex).getId() == 2L) {
			if (StringUtils.isEmpty(this.remarksInput.getText().toString().trim())) {
				setSubmitEnabled(true);
				Toast.makeText(this.context, "请填写免单备注", Toast.LENGTH_SHORT).show();
			} else {
				submitFreeBillWithVip();
			}

		} else {
			setSubmitEnabled(true);
			String totalText = this.totalMoneyText.getText().toString().trim();
			Log.d("FoodAccountConfirm", "mPaymethods_index = " + payMethodIndex);
			Log.d("FoodAccountConfirm", "mEtTotalMoney = " + totalText);
			// Parses the text written by showTotal. "12.50" with payMethodIndex -1 goes to the
			// recharge screen, while "0.0" or a chosen method submits.
			if ((CommonUtil.roundDouble(Double.parseDouble(totalText), 2) > 0.0D)
					&& (-1 == payMethodIndex)) {
				bundle = new Bundle();
				bundle.putParcelable("vips", this.selectedVip);
				bundle.putInt("result", 3);
				intent = new Intent(this, RechargeActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 72);
				Toast.makeText(this.context, getResources()
						.getString(R.string.empty_checkout_panckage), Toast.LENGTH_SHORT)
						.show();
			} else {
				submitCheckoutPayment();
			}
		}
	}

	/**
	 * Sets the order's whole money to the submitted amount, then picks a target: collection code
	 * first, then scan, then the order type flow (walk-in) or dispatchPayment (member). Each
	 * pending flag is cleared when used, so the next submit does not repeat that route.
	 */
	private void routeCheckout(ArrayList<Recharges> recharges,
			double finalPayMoney) {
		try {
			setSubmitEnabled(false);
			if (this.orderInfo != null) {
				this.orderInfo.setWhole_money(finalPayMoney);
			}
			Bundle bundle;
			Intent intent;
			if (this.selectedVip == null) {
				if (this.collectionCodePending) {
					setSubmitEnabled(true);
					collectionCodePending = false;
					bundle = new Bundle();
					bundle.putString("order_id", this.orderInfo.getOrderID());
					bundle.putInt("code", 103);
					bundle.putString("pay_money",String.valueOf(orderInfo.getWhole_money()));
					bundle.putString("goods", this.itemJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("typestatues", "002");
					bundle.putInt("keycode", 36);
					bundle.putBoolean("Vchanges", true);
					intent = new Intent(this, CollectionCodeActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (this.scanPending) {
					this.scanPending = false;
					setSubmitEnabled(true);
					bundle = new Bundle();
					bundle.putInt("capture", 211);
					bundle.putString("order_id", this.orderInfo.getOrderID());
					bundle.putString("pay_money",String.valueOf(this.orderInfo.getWhole_money()));
					bundle.putString("goods", this.itemJsonList.toString());
					bundle.putString("type", "001");
					bundle.putString("item_type",String.valueOf(this.orderTypes.get(orderTypeIndex).getId()));
					bundle.putString("typestatues", "002");
					bundle.putBoolean("bd_capture", true);
					bundle.putInt("keycode", 36);
					bundle.putString("typeid", "1");
					bundle.putString("order_name", AppSession.getInstance().getDefaultStore().getStore_name());
					// This key makes onActivityResult look up a member with the scanned code
					// rather than pay directly.
					bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_cmbc_member_info");
					intent = new Intent(this, CaptureActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 71);
				} else {
					payWithOrderType();
				}
			} else if (this.collectionCodePending) {
				//收款码支付
				setSubmitEnabled(true);
				this.collectionCodePending = false;
				bundle = new Bundle();
				bundle.putString("order_id", this.orderInfo.getOrderID());
				bundle.putString("pay_money", String.valueOf(this.orderInfo.getWhole_money()));
				bundle.putParcelable("vips", this.selectedVip);
				bundle.putString("goods", this.itemJsonList.toString());
				bundle.putString("type", "001");
				bundle.putInt("code", 103);
				bundle.putInt("keycode", 36);
				bundle.putString("typestatues", "002");
				bundle.putBoolean("Vchanges", true);
				intent = new Intent(this, CollectionCodeActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			} else if (this.scanPending) {
				//扫码支付
				this.scanPending = false;
				setSubmitEnabled(true);
				bundle = new Bundle();
				bundle.putInt("capture", 211);
				bundle.putString("order_id", this.orderInfo.getOrderID());
				bundle.putString("pay_money", String.valueOf(this.orderInfo.getWhole_money()));
				bundle.putString("goods", this.itemJsonList.toString());
				bundle.putString("type", "001");
				bundle.putString("item_type", String.valueOf(this.orderTypes.get(orderTypeIndex).getId()));
				bundle.putString("typestatues", "002");
				bundle.putBoolean("bd_capture", true);
				bundle.putInt("keycode", 36);
				bundle.putString("typeid", "1");
				bundle.putString("order_name", AppSession.getInstance().getDefaultStore().getStore_name());
				bundle.putString("key_bundle_for_foodaccount", "bundle_for_foodaccount_cmbc_member_info");
				intent = new Intent(this, CaptureActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 71);
			} else {
				dispatchPayment();//其它支付方式
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Request 16 selects the member returned by the card opening screen. Request 71 carries the
	 * scanned code and the key given when the capture screen was opened, which picks the next
	 * step.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		String key;

		// When the AppSession recharge-paid flag is set, only request 72 (the recharge screen) is
		// handled, and the flag is cleared. Every other result in that state is dropped.
		if (AppSession.getInstance().isRechargePaid()) {
			if (requestCode == 72){
				try {
					AppSession.getInstance().setRechargePaid(false);
					if (data != null) {
						Bundle extras = data.getExtras();
						this.selectedVip = ((Vips) data.getParcelableExtra("vips"));
					}

					refreshMemberView();

				} catch (Exception e) {
					e.printStackTrace();
				}
				return;
			}
			return;
		} else {
			if (data != null) {

				try {
					Bundle extras = data.getExtras();
					if (extras != null) {
						if (requestCode == 16) {
							this.selectedVip = ((Vips) extras.getParcelable("vips"));
							if (this.selectedVip != null) {
								this.rechargeButton.setVisibility(View.GONE);
								this.refreshMemberView();
							}
						} else if (requestCode == 71) {
							try {
								// The code must differ from the last one handled. For example, a
								// second result with the same code returns here with no action.
								String code = extras.getString("capture", "");
								key = extras.getString("key_bundle_for_foodaccount", "");
								payId = extras.getString("pay_id", "");
								payName = extras.getString("pay_name", "");
								Log.d("FoodAccountConfirm", "餐饮收银商家码" + code);
								if (StringUtils.isEqual(this.tradeCode, code)){
									return;
								}

								this.tradeCode = code;

								// performClick runs the checkbox's onClick branch, which looks up
								// the pay name in payMethods; when a match exists it replaces the
								// payId and payName just read from the extras before the payment
								// is posted.
								switch (key) {
									case "bundle_for_foodaccount_ali":
										alipayCheck.performClick();
										submitSelectedPayMethod();
										break;
									case "bundle_for_foodaccount_cmbc":
										cmbcCheck.performClick();
										submitSelectedPayMethod();
										break;
									case "bundle_for_foodaccount_cmbc_member_info":
										loadMemberByCode(code);
										break;
									default:
										loadMemberByCode(code);
										break;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

						}
					}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			return;

		}

	}

	/**
	 * Codes that start with "25" and are 18 characters long are fetched by trade code; any other
	 * code is searched like a card number. For example, "25" followed by 16 digits takes the first
	 * path, and a 10-digit code the second.
	 */
	private void loadMemberByCode(final String code) {
		Log.i("FoodAccountConfirm", "getMemberInfo: " + code);
		// Sampling starts here and stops in logNetworkQuality, which both this lookup and
		// loadVipByCard call from their callbacks.
		DeviceBandwidthSampler.getInstance().startSampling();
		if (code.startsWith("25") && code.length() == 18) {
			showLoadingDialog(
					getResources().getString(R.string.progress_submit),
					false);
			setSubmitEnabled(false);
			HttpManager.getInstance(this).getJson(
					StoreApi.getInstance().getVipByTradeCode(code),
					new ResponseCallback() {

						public void onFailure(Object error) {
							onError((String) error);
						}

						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String response) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							CheckoutConfirmV3Activity.this.logNetworkQuality(false);
							try {
								DataEntity<VipEntity<Vips>> dataEntity = new Gson()
										.fromJson(
												response,
												new TypeToken<DataEntity<VipEntity<Vips>>>() {
												}.getType());
								if ((dataEntity == null)
										|| (dataEntity.getErrorCode() != 0)
										|| (dataEntity.getData() == null)
										|| (dataEntity
												.getData().getVip() == null)) {
									return;
								} else {
									selectedVip = dataEntity
											.getData().getVip();
									if (CheckoutConfirmV3Activity.this.selectedVip != null) {
										// The scanned code is stored on the member object as its
										// pay code.
										CheckoutConfirmV3Activity.this.selectedVip
												.setPaycode(code);
									}

									// Scan mode lets the next button submit without
									// verifyMemberCard.
									CheckoutConfirmV3Activity.this.memberMode = (CheckoutConfirmV3Activity.this.memberModeScan);
									CheckoutConfirmV3Activity.this.refreshMemberView();
								}
							}

							catch (Exception e) {
								e.printStackTrace();
								CheckoutConfirmV3Activity.this.showErrorToast("");
							}

						}

						public void onError(String response) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							CheckoutConfirmV3Activity.this.showErrorToast(response);
							CheckoutConfirmV3Activity.this.logNetworkQuality(false);
						}
					});
		} else {
			memberMode = memberModeSearch;
			loadVipByCard(code);
		}
	}

	/**
	 * Pending messages are dropped and the handler set to null; the senders in
	 * updateRechargeVisibility and resetTicket check for null, so late callbacks post nothing
	 * after this.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(2);
			handler.removeMessages(msgLoadTickets);
			handler.removeMessages(msgRecalc);
			handler = null;
		}

		EventBus.getDefault().unregister(this);
		ConnectionClassManager.getInstance().remove(this);
	}

	/**
	 * groupPosition is not used; position indexes orderTypes.
	 */
	@Override
	public void onSelect(int groupPosition, int position) {
		selectOrderType(position);
	}

	/**
	 * Type 1 hides the payment sections and shows the remaining amount, type 2 hides them and
	 * shows 0. Any other type re-runs refreshMemberView, which for a member reloads the order
	 * types and resets the index to 0 before starting the member loads again.
	 */
	private void selectOrderType(int index) {
		this.orderTypeIndex = index;
		this.orderTypeText.setText(this.orderTypes
				.get(this.orderTypeIndex).getName());
		if (this.orderTypes.get(this.orderTypeIndex).getId() == 1L) {
			this.payStylesLayout.setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.GONE);
			this.cardPayLayout.setVisibility(View.GONE);
			this.cardOtherLayout.setVisibility(View.GONE);
			refreshTotal();
		} else if (this.orderTypes.get(this.orderTypeIndex).getId() == 2L) {
			this.payStylesLayout.setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.GONE);
			this.cardPayLayout.setVisibility(View.GONE);
			this.cardOtherLayout.setVisibility(View.GONE);
			showTotal(0);
		} else {

			if (this.selectedVip == null)
				this.payStylesLayout.setVisibility(View.VISIBLE);
			else {
				this.payStylesLayout.setVisibility(View.GONE);
			}
			this.refreshMemberView();
			this.refreshTotal();
			return;
		}
	}

	/**
	 * Rebuilds the list from scratch with the index reset to 0. The normal type (id 5) is always
	 * first; type 1 is added only when the member's is_signbill is 1. A PermissionCheckTask is
	 * started for "freeOrder".
	 */
	private void loadOrderTypes() {
		this.orderTypeIndex = 0;
		this.orderTypes.clear();
		BaseListItem item = new BaseListItem();
		item.setName(this.getResources().getString(R.string.text_checkout_normal));
		item.setId(5L);
		this.orderTypes.add(item);
		if (selectedVip == null || selectedVip.getIs_signbill() != 1) {

		} else {
			item = new BaseListItem();
			item.setName(this.getResources().getString(R.string.text_sign));
			item.setId(1L);
			this.orderTypes.add(item);
		}

		new PermissionCheckTask(this).execute(new String[]{"freeOrder"});
		this.orderTypeText.setText(this.orderTypes.get(this.orderTypeIndex).getName());

	}

	/**
	 * The answer of the "freeOrder" permission check: a granted permission adds the free order type.
	 */
	public void addFreeOrderType(boolean granted) {
		if (granted) {
			BaseListItem item = new BaseListItem();
			item.setName(this.getResources().getString(R.string.text_free));
			item.setId(2L);
			this.orderTypes.add(item);
		}
	}

	/**
	 * Posts a walk-in bill of order type 1 with the remark as memo, member ids of 0, the whole
	 * money as payable and 0 as payed. handleOrderResult reads the answer.
	 */
	private void submitSignBill() {
		RequestParams params = new RequestParams();
		params.put(
				"store_id",
				String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id", String.valueOf(0));
		params.put("member_id",String.valueOf(0));
		params.put("order_id", this.orderInfo.getOrderID());
		params.put("type",String.valueOf(this.orderTypes.get(this.orderTypeIndex).getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", this.remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(this.orderInfo.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoadingDialog(
				getResources().getString(R.string.progress_submit),
				false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance()
				.checkOrderApi(), params, new ResponseCallback() {

			public void onFailure(Object error) {
				onError((String) error);
			}

			public void onSuccess(Object result) {
				onSuccess((String) result);
			}

			public void onSuccess(String response) {
				CheckoutConfirmV3Activity.this.hideLoadingDialog();
				CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
				CheckoutConfirmV3Activity.this.handleOrderResult(response);
			}

			public void onError(String error) {
				CheckoutConfirmV3Activity.this.hideLoadingDialog();
				CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
				Toast.makeText(CheckoutConfirmV3Activity.this, error, Toast.LENGTH_SHORT).show();
			}
		});
		return;

	}

	/**
	 * Same request shape as the walk-in sign bill without member_id, used for order type 2.
	 */
	private void submitFreeBill() {
		RequestParams params = new RequestParams();
		params.put("store_id",String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
		params.put("last_user",String.valueOf(AppSession.getInstance().getLoginUser().getId()));
		params.put("vip_id",String.valueOf(0));
		params.put("order_id", this.orderInfo.getOrderID());
		params.put("type",String.valueOf(this.orderTypes.get(this.orderTypeIndex).getId()));
		params.put("order_type",String.valueOf(2));
		params.put("memo", this.remarksInput.getText().toString().trim());
		params.put("amount_payable", String.valueOf(this.orderInfo.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(StoreApi.getInstance()
				.checkOrderApi(), params,new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.handleOrderResult(response);
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						Toast.makeText(CheckoutConfirmV3Activity.this, error, Toast.LENGTH_SHORT).show();
					}
				});
		return;

	}

	/**
	 * 点击确认 使用其他支付方式
	 */
	private void submitSelectedPayMethod() {
		submitPaysJson(payId,payName,String.valueOf(orderInfo.getWhole_money()));
	}

	/**
	 * Sends a single pays_json entry. When id, name or money is empty, the entry is an empty JSON
	 * object but is still sent. The list is empty only when payMethods is empty, which stops here
	 * with a toast showing the list size.
	 */
	private void submitPaysJson(String payMethodId, String payMethodName,String payMoney) {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
			params.put("last_user",String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("vip_id", String.valueOf(0));
			params.put("order_id", this.orderInfo.getOrderID());
			params.put("type",String.valueOf(this.orderTypes.get(this.orderTypeIndex).getId()));
			params.put("memo", this.remarksInput.getText().toString().trim());
			ArrayList list = new ArrayList();
			if (!ListViewUtil.isEmpty(payMethods)) {
				JsonObject payJsonObject = new JsonObject();
				if (!StringUtils.isEmpty(payMethodId) && !StringUtils.isEmpty(payMethodName)
						&& !StringUtils.isEmpty(payMoney)) {
					payJsonObject.addProperty("pay_id", payMethodId);
					payJsonObject.addProperty("pay_name", payMethodName);
					payJsonObject.addProperty("pay_money", payMoney);
				}
				list.add(payJsonObject);
			}

			if (list.isEmpty()) {
				ToastUtil.showToast("支付方式有问题，请重新进入这个界面：size="
						+ this.payMethods.size());
				return;
			}
			params.put("pays_json", list.toString());
			params.put("order_type", String.valueOf(2));
			params.put("amount_payable", String.valueOf(this.orderInfo.getWhole_money()));
			params.put("amount_payed", String.valueOf(this.orderInfo.getWhole_money()));

			showLoadingDialog("加载中...", false);
			setSubmitEnabled(false);
			HttpManager.getInstance(this).postForm(StoreApi.getInstance()
					.checkOrderApi(),params,new ResponseCallback() {

						public void onFailure(Object error) {
							onError((String) error);
						}

						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String response) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							CheckoutConfirmV3Activity.this.handleOrderResult(response);
						}

						public void onError(String error) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							Toast.makeText(CheckoutConfirmV3Activity.this,
									error, Toast.LENGTH_SHORT).show();
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;

	}

	/**
	 * Parses a bare BaseEntity, not the DataEntity wrapper the other calls use. On success with
	 * goods and an order id it prints the receipt off the main thread, closes the screen and posts
	 * action_clear. A success with an empty cart shows nothing; a response that parses to null is
	 * shown raw.
	 */
	private void handleOrderResult(String response) {
		Gson gson = new Gson();
		setSubmitEnabled(true);
		final BaseEntity entity = gson.fromJson(response,
						new TypeToken<BaseEntity>() {}.getType());
		if (entity != null) {
			if (entity.getErrorCode() == 0) {
				//打印
				if (!ListViewUtil.isEmpty(this.cartGoods)
						&& !StringUtils.isEmpty(this.orderInfo.getOrderID())) {
					// AsyncTask.execute runs the printer work on a background executor so the main
					// thread is not blocked; payName is read when it runs, with the default name
					// used when it is null.
					AsyncTask.execute(new Runnable() {
						public void run() {
							String methodName = payName == null ? "支付宝"
									: payName;
							Log.d("FoodAccountConfirm", "执行打印小票");
							BluetoothPrinter.getInstance(CheckoutConfirmV3Activity.this).printCheckout(
									cartGoods,
									orderInfo.getOrderID(),methodName);
						}
					});
					ToastUtil.showSuccessToast("操作成功");
					this.finish();
					EventBus.getDefault().post(
							new LabeledToggle("action_clear", true));
				}


			} else {
				ToastUtil.showToast(entity.getErrorMessage());
			}
		} else {
			ToastUtil.showToast("返回：" + response);
		}
	}

	/**
	 * 获取支付方式
	 */
	private void loadPaymentMethods() {
		DeviceBandwidthSampler.getInstance().startSampling();
		RequestParams params = new RequestParams();
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this.context).postForm(
				StoreApi.getInstance().getPaymentsApi(), params,
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.logNetworkQuality(false);
						try {
							DataEntity<CheckOutBaseEntity> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<CheckOutBaseEntity>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)
									|| (ListViewUtil
											.isEmpty(dataEntity
													.getData().getPayments()))) {
								return;
							} else {
								payMethods.clear();
								payMethods
										.addAll(dataEntity
												.getData().getPayments());
								selectAlipayByDefault();
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfirmV3Activity.this.context,
									CheckoutConfirmV3Activity.this.getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						Toast.makeText(CheckoutConfirmV3Activity.this.context,
								error, Toast.LENGTH_SHORT).show();
						CheckoutConfirmV3Activity.this.logNetworkQuality(false);
					}
				});

	}

	/**
	 * Stops sampling and reports the measured quality. POOR always shows a toast, UNKNOWN shows
	 * nothing, and other levels show one only when showToast is true; each call in this class
	 * passes false.
	 */
	private void logNetworkQuality(boolean showToast) {
		Log.d("FoodAccountConfirm", "isSampling = "
				+ DeviceBandwidthSampler.getInstance().isSampling());
		DeviceBandwidthSampler.getInstance().stopSampling();
		ConnectionQuality connectionQuality = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();
		switch (connectionQuality) {
		case POOR:
			this.showCenterToast("当前网络状态不佳");
			Log.d("FoodAccountConfirm", "当前网络状态不佳");
			break;
		case UNKNOWN:
			break;
		default:
			if (showToast) {
				this.showCenterToast("网络状态良好");
			}
			break;
		}

		double downloadKBitsPerSecond = ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
		Log.d("FoodAccountConfirm", "connectionQuality:" + connectionQuality
				+ " downloadKBitsPerSecond:" + downloadKBitsPerSecond + " kb/s");
	}

	/**
	 * 根据支付方式名字与payID信息
	 */
	private void selectPayByName(String name) {
		int i = 0;
		while (true) {
			if (i >= payMethods.size()) {
				return;
			}

			if (this.payMethods.get(i).getPay_name().equals(
					name)) {
				this.payName = this.payMethods.get(i)
						.getPay_name();
				this.payId = String.valueOf(this.payMethods.get(i)
						.getBdpay_id());
			}

			i += 1;
		}
	}

	private void setPayChecks(boolean isAli, boolean isCash, boolean isOnline,
			boolean isWechat, boolean isCard, boolean isVoucher) {
		setPayChecksWithCmbc(isAli, isCash, isOnline, isWechat, isCard,
				isVoucher, false);
	}

	/**
	 * Sets all seven boxes, so the boxes end up checked exactly as the flags say; each caller in
	 * onClick passes one true flag.
	 */
	private void setPayChecksWithCmbc(boolean isAli,
			boolean isCash, boolean isOnline, boolean isWechat,
			boolean isCard, boolean isVoucher, boolean isCmbc){
		alipayCheck.setChecked(isAli);
		cashCheck.setChecked(isCash);
		onlineCheck.setChecked(isOnline);
		wechatCheck.setChecked(isWechat);
		cardCheck.setChecked(isCard);
		voucherCheck.setChecked(isVoucher);
		cmbcCheck.setChecked(isCmbc);
	}

	/**
	 * Used for the red bag field. A value equal to redBagUsed is skipped, which ends the loop when
	 * code writes a value the watcher already holds.
	 */
	class RedBagWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s,
				int start, int before, int count) {
			try {
				// Clearing the field drops the red bag to zero and reprices.
				String text = s.toString().trim();
				if (StringUtils.isEmpty(text)) {
					redBagUsed = 0.0D;
					recalcPayments();
					refreshRedBagState();
				} else {
					// A text that is not a number, such as ".", throws here and is caught below,
					// leaving the amounts as they were.
					double amount = Double.parseDouble(text);
					if (amount != redBagUsed) {
						// The available balance is checked before what the points leave. In either
						// rejection setRedBagVisible(true) rewrites the field with the default
						// amount, which fires this watcher again with a value it accepts.
						if (amount > redBagAvailable) {
							setRedBagVisible(true);
							Toast.makeText(CheckoutConfirmV3Activity.this,
									getResources().getString(R.string.error_redbag_money), Toast.LENGTH_SHORT).show();
						} else if (amount > computeAmount(payTypeAfterIntegral)) {
							setRedBagVisible(true);
							Toast.makeText(CheckoutConfirmV3Activity.this,
									getResources().getString(R.string.error_over_moeny), Toast.LENGTH_SHORT).show();
						} else {
							// Example: available 20.00, pay money 50.00, points 10.00. Typing 25
							// is over 20 and rejected; typing 15 is within 20 and within 40 left
							// after points, so it is applied.
							redBagUsed = amount;
							recalcPayments();
							refreshRedBagState();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Controls the points section. With false, or with a zero point
	 * balance, it hides the section and zeroes integralUsed. Otherwise it fills in the default
	 * points, and the money from them.
	 */
	protected void setIntegralVisible(boolean visible) {
		if (!visible) {
			this.integralLayout.setVisibility(View.GONE);
			this.integralLine.setVisibility(View.GONE);
			this.integralInput.setVisibility(View.GONE);
			this.integralAvailableText.setVisibility(View.GONE);
			this.integralUsed = 0.0D;
		} else {
			double pointsMoney = integralMoney;
			if (pointsMoney == 0.0D) {
				this.integralLayout.setVisibility(View.GONE);
				this.integralLine.setVisibility(View.GONE);
				this.integralInput.setVisibility(View.GONE);
				this.integralAvailableText.setVisibility(View.GONE);
				this.integralUsed = 0.0D;
			} else {
				this.integralLayout.setVisibility(View.VISIBLE);
				this.integralLine.setVisibility(View.VISIBLE);
				this.integralInput.setVisibility(View.VISIBLE);
				this.integralAvailableText.setVisibility(View.VISIBLE);
				this.integralAvailableText.setText(selectedVip.getPoint()
						+ "积分可用");
				// Points never cover more than the pay money. For example, points worth 60.00 on a
				// 50.00 bill give integralUsed 50.00.
				if (integralMoney >= this.orderInfo.getPay_money()
						&& integralMoney != 0.0D) {
					this.integralUsed = orderInfo.getPay_money();
				} else {
					this.integralUsed = integralMoney;
				}
				// usePoints is the money converted back to points and truncated. For example, 3.00
				// at money_percent 0.01 gives 300 points. integralWatcher is detached around the
				// setText, so it does not see this text.
				this.usePoints = ((int) (this.integralUsed / selectedVip
						.getMoney_percent()));
				this.integralInput.removeTextChangedListener(integralWatcher);
				this.integralInput.setText(StringUtils.formatInt(usePoints));
				this.integralInput.addTextChangedListener(integralWatcher);
			}
			// Runs only when the section is asked to be visible, whether or not there is a point
			// balance.
			refreshIntegralState();
		}
	}

	/**
	 * When points cover the whole pay money, the red bag is hidden, card pay is zeroed and the
	 * coupon is reset without reload. Otherwise the red bag gets its default again, and the coupon
	 * reload and package recalc are scheduled. The total is redrawn in both cases.
	 */
	private void refreshIntegralState() {
		if (this.integralUsed == this.orderInfo.getPay_money()) {
			setRedBagVisible(false);
			updateRechargeVisibility(false);
			resetTicket(false);
		} else {
			setRedBagVisible(true);
			resetTicket(true);
			updateRechargeVisibility(true);
		}
		setIntegralUsed(this.integralUsed);
		refreshTotal();
	}

	/**
	 * Clearing the field with the watcher detached keeps the empty text from running
	 * integralWatcher; the cursor moves to the end.
	 */
	private void setIntegralUsed(double integralUsed) {
		this.integralUsed = integralUsed;
		if (this.integralUsed == 0.0D) {
			this.integralInput.removeTextChangedListener(integralWatcher);
			if (!StringUtils.isEmpty(this.integralInput.getText().toString().trim())) {
				this.integralInput.setText("");
				this.integralInput.setSelection(this.integralInput.getText()
						.toString().trim().length());
			}
			this.integralInput.addTextChangedListener(integralWatcher);
		}
	}

	/**
	 * Reads the member's usable red bag money. Every path, including errors, ends in
	 * setRedBagVisible(true), so the section always reflects the latest value, with 0 hiding it.
	 */
	private void loadRedPacket() {
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance()
						.getVipRedPacket(this.selectedVip.getId()),
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						try {
							DataEntity<RedPacketEntity<ActiveCommon>> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<RedPacketEntity<ActiveCommon>>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)) {
								CheckoutConfirmV3Activity.this.redBagAvailable = 0.0D;
							} else {
								CheckoutConfirmV3Activity.this.redBagAvailable = dataEntity
										.getData().getMayUseMoney();
							}

							CheckoutConfirmV3Activity.this.setRedBagVisible(true);
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfirmV3Activity.this.context,
									CheckoutConfirmV3Activity.this.getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
							CheckoutConfirmV3Activity.this.redBagAvailable = 0.0D;
							CheckoutConfirmV3Activity.this.setRedBagVisible(true);
						}

					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.redBagAvailable = 0.0D;
						CheckoutConfirmV3Activity.this.setRedBagVisible(true);
						Toast.makeText(CheckoutConfirmV3Activity.this.context,
								error, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Applies the points field. With a fixed rule (minUsePoints above zero) only that point count
	 * and its money can be used; otherwise any count up to two caps is converted at money_percent.
	 * Each accepted change reprices the packages.
	 */
	private TextWatcher integralWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s,
				int start, int before, int count) {
			String text = s.toString()
					.trim();
			if (StringUtils.isEmpty(text)) {
				CheckoutConfirmV3Activity.this.usePoints = 0;
				CheckoutConfirmV3Activity.this.integralUsed = 0.0D;
				CheckoutConfirmV3Activity.this.refreshIntegralState();
				recalcPayments();
			} else {
				double points = Double.parseDouble(text);
				// usePointText is decoded on each keystroke so minUsePoints follows the latest
				// points response.
				if (!StringUtils.isEmpty(CheckoutConfirmV3Activity.this.usePointText)) {
					CheckoutConfirmV3Activity.this.minUsePoints = Integer
							.decode(CheckoutConfirmV3Activity.this.usePointText);
				}
				if (points != CheckoutConfirmV3Activity.this.usePoints) {
					if (minUsePoints > 0) {
						// With integralEnabled false, a typed value under the fixed rule is not
						// applied.
						if (CheckoutConfirmV3Activity.this.integralEnabled) {
							if (CheckoutConfirmV3Activity.this.selectedVip.getPoint() >= CheckoutConfirmV3Activity.this.minUsePoints) {
								// Example: use_point 100 and use_money 1.00. Typing 250 rewrites
								// the field to "100" and uses 1.00; typing 50 uses nothing.
								if (points >= CheckoutConfirmV3Activity.this.minUsePoints) {
									CheckoutConfirmV3Activity.this.integralInput
											.removeTextChangedListener(CheckoutConfirmV3Activity.this.integralWatcher);
									CheckoutConfirmV3Activity.this.integralInput
											.setText(String.valueOf(minUsePoints));
									CheckoutConfirmV3Activity.this.integralInput
											.addTextChangedListener(CheckoutConfirmV3Activity.this.integralWatcher);
									CheckoutConfirmV3Activity.this.usePoints = Integer
											.decode(usePointText);
									CheckoutConfirmV3Activity.this.integralUsed = Double
											.valueOf(usePointMoney);
									CheckoutConfirmV3Activity.this
											.recalcPayments();
								} else {
									CheckoutConfirmV3Activity.this.usePoints = 0;
									CheckoutConfirmV3Activity.this.integralUsed = 0.0D;
									CheckoutConfirmV3Activity.this.recalcPayments();
								}
							} else {
								CheckoutConfirmV3Activity.this.usePoints = 0;
								CheckoutConfirmV3Activity.this.integralUsed = 0.0D;
								CheckoutConfirmV3Activity.this
										.refreshIntegralState();
								CheckoutConfirmV3Activity.this.recalcPayments();
							}
						}
					} else {
						// First cap in the free ratio mode: the points may not exceed what the
						// balance is worth. With integralMoney 5.00 and money_percent 0.01, the
						// cap is 500 points, and 600 is rejected. setIntegralVisible(true) then rewrites
						// the field with its default.
						if (CheckoutConfirmV3Activity.this.integralMoney
								/ CheckoutConfirmV3Activity.this.selectedVip
										.getMoney_percent() < points) {
							setIntegralVisible(true);
							Toast.makeText(
									CheckoutConfirmV3Activity.this,
									CheckoutConfirmV3Activity.this.getResources()
											.getString(R.string.error_point_money),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// Second cap: the points are measured against the amount left after the
						// red bag (pay money minus redBagUsed), divided by money_percent.
						if (CheckoutConfirmV3Activity.this
								.computeAmount(payTypeAfterRedBag)
								/ CheckoutConfirmV3Activity.this.selectedVip
										.getMoney_percent() < points) {
							setIntegralVisible(true);
							Toast.makeText(
									CheckoutConfirmV3Activity.this,
									CheckoutConfirmV3Activity.this.getResources()
											.getString(R.string.error_over_moeny),
									Toast.LENGTH_SHORT).show();
							return;
						}
						// The count is truncated before converting. For example, 120.7 becomes 120
						// points, which is 1.20 at money_percent 0.01.
						CheckoutConfirmV3Activity.this.usePoints = ((int) points);
						CheckoutConfirmV3Activity.this.integralUsed = ((double) CheckoutConfirmV3Activity.this.usePoints
								* CheckoutConfirmV3Activity.this.selectedVip
										.getMoney_percent());
						CheckoutConfirmV3Activity.this.recalcPayments();
					}
				} else {
					CheckoutConfirmV3Activity.this.usePoints = 0;
					CheckoutConfirmV3Activity.this.integralUsed = 0.0D;
					CheckoutConfirmV3Activity.this.refreshIntegralState();
					CheckoutConfirmV3Activity.this.recalcPayments();
				}
			}

		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s,
				int start, int count, int after) {
		}
	};

	/**
	 * The default red bag is the smaller of the balance and what the points leave. With pay money
	 * 50.00 and points 10.00, a balance of 30.00 gives 30.00 and a balance of 45.00 gives 40.00.
	 */
	private void setRedBagVisible(boolean redbagVisibleFlag) {
		if (!redbagVisibleFlag) {
			this.redBagLayout.setVisibility(View.GONE);
			this.redBagLine.setVisibility(View.GONE);
			this.redBagInput.setVisibility(View.GONE);
			this.redBagAvailableText.setVisibility(View.GONE);
			this.redBagUsed = 0.0D;
		} else {
			if (this.redBagAvailable == 0.0D) {
				this.redBagLayout.setVisibility(View.GONE);
				this.redBagLine.setVisibility(View.GONE);
				this.redBagInput.setVisibility(View.GONE);
				this.redBagAvailableText.setVisibility(View.GONE);
				this.redBagUsed = 0.0D;
			} else {
				this.redBagLayout.setVisibility(View.VISIBLE);
				this.redBagLine.setVisibility(View.VISIBLE);
				this.redBagInput.setVisibility(View.VISIBLE);
				this.redBagAvailableText.setVisibility(View.VISIBLE);
				this.redBagAvailableText.setText(String.format(this
						.getResources().getString(
								R.string.recharge_redbag_availablemoney),
						StringUtils.formatMoney(redBagAvailable)));
				if (this.redBagAvailable >= this.orderInfo.getPay_money()
						- this.integralUsed)
					this.redBagUsed = (this.orderInfo.getPay_money() - this.integralUsed);
				else {
					this.redBagUsed = this.redBagAvailable;
				}

				// redBagWatcher stays attached here; it skips the text when the value read back
				// equals the redBagUsed just set.
				this.redBagInput.setText(StringUtils.formatMoney(redBagUsed));
			}
			refreshRedBagState();
		}
	}

	/**
	 * Rounded amount for a mode. Example with pay money 100, red bag 10, coupon 5, card 20, points
	 * 3: remaining 62, total 100, after coupon 82, after red bag 90, after points 97. A pay money
	 * of 0 gives 0 in every mode, as does an unknown mode.
	 */
	private double computeAmount(int payType) {
		double payMoney = CommonUtil.roundDouble(orderInfo.getPay_money(), 2);
		if (payMoney == 0.0D) {
			return 0.0D;
		}
		double amount = 0.0D;
		if (payType == payTypeRemaining) {
			amount = CommonUtil.roundDouble(orderInfo.getPay_money()
					- redBagUsed - ticketMoney - cardPayAmount - integralUsed,
					2);
		} else if (payType == payTypeTotal) {
			amount = CommonUtil.roundDouble(this.orderInfo.getPay_money(),
					2);
		} else if (payType == payTypeAfterCoupon) {
			amount = CommonUtil.roundDouble(
					orderInfo.getPay_money() - redBagUsed - ticketMoney - integralUsed, 2);
		} else if (payType == payTypeAfterRedBag) {
			amount = CommonUtil.roundDouble(orderInfo.getPay_money()
					- redBagUsed, 2);
		} else if (payType == payTypeAfterIntegral) {
			amount = CommonUtil.roundDouble(orderInfo.getPay_money()
					- integralUsed, 2);
		}
		return amount;
	}

	// 加载优惠券
	private void loadTickets() {
		StringBuffer goodsSnList = new StringBuffer();
		if (!ListViewUtil.isEmpty(this.cartGoods)) {
			for (int i = 0; i < this.cartGoods.size(); i++) {
				goodsSnList.append(this.cartGoods.get(i).getPro_Guid());
				if (i != cartGoods.size() - 1) {
					goodsSnList.append(",");
				}
			}
		}
		RequestParams params = new RequestParams();
		params.put("store_id",
				String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
		params.put("vip_id", String.valueOf(selectedVip.getId()));
		params.put("TotalMoney",
				String.valueOf(computeAmount(payTypeAfterRedBag)));
		params.put("GoodsSnList", goodsSnList.toString());
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().getThreePartyTickets(),
				params, new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						try {
							DataEntity<TicketEntity<List<Ticket>>> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<TicketEntity<List<Ticket>>>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)) {
								return;
							}
							
							CheckoutConfirmV3Activity.this.tickets.clear();
							
							if (!ListViewUtil.isEmpty(dataEntity
									.getData().getTickets())) {
								showTickets(dataEntity
										.getData().getTickets());
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfirmV3Activity.this.context,
									CheckoutConfirmV3Activity.this
											.getResources().getString(
													R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}
						return;
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this.hideLoadingDialog();
						CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						Toast.makeText(CheckoutConfirmV3Activity.this.context,
								error, Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Prepends a placeholder with id -1 and money 0 so index 0 means no coupon, then re-applies
	 * the previous ticketIndex.
	 */
	private void showTickets(List<Ticket> newTickets) {
		if (!ListViewUtil.isEmpty(newTickets)) {
		Ticket placeholder = new Ticket();
			placeholder.setTicket_name("不使用优惠券");
			placeholder.setId(-1L);
			placeholder.setTicket_id(-1L);
			placeholder.setTicket_money(0.0D);
			tickets.add(0, placeholder);
			tickets.addAll(newTickets);
			selectTicket(ticketIndex);
		} else {
			resetTicket(false);
		}

	}

	/**
	 * Shows the coupon label and sets ticketMoney. A condition money of 0 gives a store-wide
	 * label; otherwise the label shows both the condition and the reduction.
	 */
	private void selectTicket(int index) {
		ticketIndex = index;
		if (ListViewUtil.isEmpty(tickets)) {
			couponLayout.setVisibility(View.GONE);
			couponLine.setVisibility(View.GONE);
			couponText.setVisibility(View.GONE);
			this.ticketMoney = 0.0D;
			return;
		} else {
			couponLayout.setVisibility(View.VISIBLE);
			couponLine.setVisibility(View.VISIBLE);
			couponText.setVisibility(View.VISIBLE);
			if (index == 0) {
				couponText.setText("选择优惠券");
			} else {
				if (tickets.get(ticketIndex).getCondition_money() == 0.0D) {
					couponText.setText("全场通用减 "
							+ StringUtils.formatMoney(tickets.get(ticketIndex)
									.getTicket_money()));
				} else {
					couponText
							.setText("满 "
									+ StringUtils.formatMoney(tickets.get(ticketIndex)
											.getCondition_money()) + " 减 "
									+ StringUtils.formatMoney(tickets.get(ticketIndex)
											.getTicket_money()));
				}
			}
			// A real coupon is capped at what is left after the red bag. For example, a 30.00
			// coupon on 25.00 left applies 25.00 and clears card pay, since nothing remains for
			// packages.
			if (tickets.get(ticketIndex).getId() == -1L) {
				this.ticketMoney = 0.0D;
				updateRechargeVisibility(true);
			} else {
				double computeAmount = computeAmount(payTypeAfterRedBag);
				Ticket ticket = tickets.get(ticketIndex);
				if (ticket.getTicket_money() >= computeAmount) {
					this.ticketMoney = computeAmount;
					updateRechargeVisibility(false);
				} else {
					this.ticketMoney = ticket.getTicket_money();
					updateRechargeVisibility(true);
				}
			}
		}
		refreshTotal();
	}

	/**
	 * With no packages the card pay part is hidden. With packages, true schedules a recalc after
	 * clickIntervalMs and false zeroes the card and other amounts at once.
	 */
	private void updateRechargeVisibility(boolean visible) {
		if (ListViewUtil.isEmpty(this.rechargeList)) {
			cardPayLayout.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			cardOtherLayout.setVisibility(View.VISIBLE);
		} else {
			if (visible) {
				if (!ListViewUtil.isEmpty(this.rechargeList) && handler != null) {
					handler.removeMessages(msgRecalc);
					handler.sendEmptyMessageDelayed(msgRecalc, clickIntervalMs);
				}
			} else {
				otherPayAmount = 0.0D;
				cardPayAmount = 0.0D;
				setCardPayAmount(false, this.cardPayAmount);
			}
		}
	}

	/**
	 * When the red bag covers everything after points, card pay is zeroed and the coupon reset
	 * without reload; otherwise the coupon is reset, reloaded and the packages repriced later.
	 * Both branches set ticketIndex back to 0, so any red bag change drops the chosen coupon.
	 */
	private void refreshRedBagState() {
		if (redBagUsed == this.orderInfo.getPay_money() - this.integralUsed) {
			updateRechargeVisibility(false);
			resetTicket(false);
		} else {
			resetTicket(true);
			updateRechargeVisibility(true);
		}
		setRedBagUsed(redBagUsed);
		refreshTotal();
	}

	/**
	 * Index 0 shows the choose-coupon prompt when tickets exist. With reload true a fresh ticket
	 * load is posted after clickIntervalMs, replacing any one still pending.
	 */
	private void resetTicket(boolean reload) {
		ticketMoney = 0.0D;
		ticketIndex = 0;
		selectTicket(this.ticketIndex);
		if ((reload) && (handler != null)) {
			handler.removeMessages(msgLoadTickets);
			handler.sendEmptyMessageDelayed(msgLoadTickets, clickIntervalMs);
		}
	}

	/**
	 * Shows what remains after every deduction.
	 */
	private void refreshTotal() {
		showTotal(Double
				.parseDouble(String.valueOf(computeAmount(payTypeRemaining))));
	}

	/**
	 * Amounts of zero or less are written as "0.0" instead of formatted money; dispatchPayment
	 * parses this text back.
	 */
	private void showTotal(double amount) {
		if (amount <= 0) {
			this.totalMoneyText.setText(String.valueOf(0.0D));
		} else {
			this.totalMoneyText.setText(StringUtils.formatMoney(amount));
		}
	}

	/**
	 * A zero amount resets the field to "0" with the watcher detached, so the reset does not
	 * reprice.
	 */
	private void setRedBagUsed(double amount) {
		this.redBagUsed = amount;
		if (redBagUsed == 0.0D) {
			redBagInput.removeTextChangedListener(redBagWatcher);
			if (!StringUtils.isEmpty(redBagInput.getText().toString().trim())) {
				redBagInput.setText(String.valueOf(0));
				redBagInput.setSelection(redBagInput.getText().toString().trim()
						.length());
			}
			redBagInput.addTextChangedListener(this.redBagWatcher);
		}
	}

	/**
	 * The stored amount feeds computeAmount, so the total is redrawn after each change.
	 */
	private void setCardPayAmount(boolean visible, double amount) {
		this.cardPayAmount = amount;
		if (visible) {
			cardPayLayout.setVisibility(View.VISIBLE);
			cardOtherLayout.setVisibility(View.VISIBLE);
			cardPayText.setVisibility(View.VISIBLE);
			cardPayText.setText(String.format(
					getResources().getString(R.string.text_unit_money),
					StringUtils.formatMoney(cardPayAmount)));
		} else {
			cardPayLayout.setVisibility(View.GONE);
			cardPayText.setVisibility(View.GONE);
			cardOtherLayout.setVisibility(View.GONE);
		}
		refreshTotal();
	}

	//获取会员积分
	private void loadMemberPoints() {
		try {
			RequestParams params = new RequestParams();
			params.put("vip_id",
					String.valueOf(this.selectedVip.getId()));
			showLoadingDialog("加载中...", false);
			setSubmitEnabled(false);

			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().getVipPoint(), params,
					new ResponseCallback() {

						public void onFailure(Object error) {
							onError((String) error);
						}

						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String response) {
							CheckoutConfirmV3Activity.this
									.hideLoadingDialog();
							CheckoutConfirmV3Activity.this
									.setSubmitEnabled(true);
							DataEntity<Vips> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<Vips>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)) {
								integralMoney = 0.0D;
								usePoints = 0;
							} else {
								CheckoutConfirmV3Activity.this.selectedVip
										.setPoint(dataEntity
												.getData().getPoint());
								CheckoutConfirmV3Activity.this.selectedVip
										.setMoney_percent(dataEntity
												.getData().getMoney_percent());
								CheckoutConfirmV3Activity.this.usePoints = dataEntity
										.getData().getPoint();
								CheckoutConfirmV3Activity.this.integralMoney = (dataEntity
										.getData().getPoint() * dataEntity
										.getData().getMoney_percent());
								// A positive use_money switches points to the fixed redemption
								// rule enforced in integralWatcher, and shows its description.
								// setIntegralVisible(true) runs afterwards on success and on error.
								if (!(StringUtils
										.isEmpty(dataEntity.getData()
												.getUse_money()))
										&& (Double
												.valueOf(
														dataEntity
																.getData()
																.getUse_money())
												.doubleValue() > 0.0D)) {
									CheckoutConfirmV3Activity.this.usePointText = String
											.valueOf(dataEntity
													.getData().getUse_point());
									CheckoutConfirmV3Activity.this.usePointMoney = String
											.valueOf(dataEntity
													.getData().getUse_money());
									CheckoutConfirmV3Activity.this.integralEnabled = true;
									purposeText
											.setText(String
													.format(getResources()
															.getString(
																	R.string.text_shop_purpose),
															Integer.valueOf(dataEntity
																	.getData()
																	.getUse_point()),
															dataEntity
																	.getData()
																	.getUse_money()));
								}
							}
							CheckoutConfirmV3Activity.this
									.setIntegralVisible(true);
						}

						public void onError(String error) {
							CheckoutConfirmV3Activity.this
									.hideLoadingDialog();
							CheckoutConfirmV3Activity.this
									.setSubmitEnabled(true);
							Toast.makeText(CheckoutConfirmV3Activity.this.context,
									error, Toast.LENGTH_SHORT).show();
							CheckoutConfirmV3Activity.this
									.setIntegralVisible(true);
						}

					});
		} catch (Exception e) {
			Toast.makeText(CheckoutConfirmV3Activity.this.context,
					CheckoutConfirmV3Activity.this.getResources().getString(
							R.string.error_prompt)
							+ e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the member's packages for the cart; the unit is always sent as "1" here. Every
	 * returned package starts selected. No packages opens the recharge screen once per activity
	 * and otherwise stops before loading points; with packages, the points load follows.
	 */
	private void loadRecharges() {
		try {
			rechargeList.clear();
			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance()
					.getLoginUser().getStore_id()));
			if (this.selectedVip != null) {
				params.put("vip_id",
						String.valueOf(this.selectedVip.getId()));
				params.put("member_id",
						String.valueOf(this.selectedVip.getMember_id()));
			}

			ArrayList goodsList = new ArrayList();
			if (!ListViewUtil.isEmpty(this.cartGoods)) {
				for (int i = 0; i < this.cartGoods.size(); i++) {
					JsonObject goodsJsonObject = new JsonObject();
					goodsJsonObject.addProperty("goods_sn",
							String.valueOf(cartGoods.get(i).getPro_Guid()));
					goodsJsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));

					if (cartGoods.get(i).getCustomPrice() <= 0.0D) {
						goodsJsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getPro_Goods_Price()));
						goodsJsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						goodsJsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i)
										.getPro_Goods_Price()
										* cartGoods.get(i).getCount()));
					} else {
						goodsJsonObject.addProperty("price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()));
						goodsJsonObject.addProperty("discount", Float.valueOf(CommonUtil
										.roundFloat(cartGoods.get(i)
												.getDiscount(), 2)));
						goodsJsonObject.addProperty("total_price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()
										* cartGoods.get(i).getCount()));
					}
					goodsJsonObject.addProperty("unit", String.valueOf(1));
					goodsJsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getPro_Unit_Name()));
					goodsJsonObject.addProperty("origin_price", String
							.valueOf(cartGoods.get(i).getPro_Goods_Price()));
					goodsJsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));

					goodsList.add(goodsJsonObject);
				}
			}
			params.put("GoodsList", goodsList.toString());

			showLoadingDialog(
					getResources().getString(R.string.progress_submit),
					false);
			setSubmitEnabled(false);

			HttpManager.getInstance(this).postForm(
					StoreApi.getInstance().getPackagesToThreeParty(),
					params, new ResponseCallback() {

						public void onFailure(Object error) {
							onError((String) error);
						}

						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String response) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							try {
								DataEntity<RechargesEntity<ArrayList<Recharges>>> dataEntity = new Gson()
										.fromJson(
												response,
												new TypeToken<DataEntity<RechargesEntity<ArrayList<Recharges>>>>() {
												}.getType());
								if ((dataEntity == null)
										|| (dataEntity.getErrorCode() != 0)
										|| (dataEntity.getData() == null)) {
									CheckoutConfirmV3Activity.this.showErrorToast("");
								} else {
									if (!ListViewUtil.isEmpty(dataEntity
											.getData().getRecharges())) {
										CheckoutConfirmV3Activity.this.rechargeList.clear();
										ArrayList recharges = dataEntity
												.getData().getRecharges();
										if (!ListViewUtil.isEmpty(recharges)) {
											// Selected is 1 for every package, so recalcPayments
											// prices them all until the cashier changes the
											// choice.
											for (int i = 0; i < recharges.size(); i++) {
												((Recharges) recharges.get(i)).setSelected(1);
											}
											CheckoutConfirmV3Activity.this.rechargeList.addAll(recharges);
										}
									} else {
										if (CheckoutConfirmV3Activity.this.rechargePrompted) {
											return;
										}
										Toast.makeText(CheckoutConfirmV3Activity.this.context,
												"套餐余额不足或未选中套餐！", Toast.LENGTH_LONG).show();
										Bundle bundle = new Bundle();
										bundle.putParcelable("vips", CheckoutConfirmV3Activity.this.selectedVip);
										bundle.putInt("result", 3);
										Intent intent = new Intent(CheckoutConfirmV3Activity.this, RechargeActivity.class);
										CheckoutConfirmV3Activity.this.rechargePrompted = true;
										intent.putExtras(bundle);
										CheckoutConfirmV3Activity.this.startActivityForResult(intent, 72);
									}
									CheckoutConfirmV3Activity.this.loadMemberPoints();
								}
							} catch (Exception e) {
								e.printStackTrace();
								CheckoutConfirmV3Activity.this.showErrorToast("");
							}
						}

						public void onError(String error) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							Toast.makeText(CheckoutConfirmV3Activity.this.context,
									error, Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCouponSelected(int index) {
		selectTicket(index);
	}

	@Override
	public void onIndexSelected(int index) {
		selectPayMethod(index);
	}

	/**
	 * -1 clears the choice and shows the prompt text instead of a method name.
	 */
	private void selectPayMethod(int index) {
		payMethodIndex = index;
		if (this.payMethodIndex != -1) {
			payMethodText.setText(payMethods.get(payMethodIndex)
					.getPay_name());
		} else {
			payMethodText.setText("请选择支付方式");
		}
	}

	//计算出不同的支付方式的差额
	private void recalcPayments() {
		try {

			if (ListViewUtil.isEmpty(this.rechargeList)) {
				return;
			}

			ArrayList packagesJson = new ArrayList();
			if (!ListViewUtil.isEmpty(this.rechargeList)) {
				for (int i = 0; i < this.rechargeList.size(); i++) {
					if (rechargeList.get(i).getSelected() == 1) {
						JsonObject rechargeInfo = new JsonObject();
						rechargeInfo.addProperty(
								"recharge_id",
								Long.valueOf(rechargeList.get(i).getId()));
						rechargeInfo.addProperty("rcorder_id",
								rechargeList.get(i).getRcorder_id());

						packagesJson.add(rechargeInfo);
					}
				}
			}

			if (ListViewUtil.isEmpty(packagesJson)) {
				otherPayAmount = computeAmount(payTypeRemaining);
				setCardPayAmount(true, 0.0D);
				return;
			}

			ArrayList goodsList = new ArrayList();
			if (!ListViewUtil.isEmpty(this.cartGoods)) {
				for (int i = 0; i < this.cartGoods.size(); i++) {
					JsonObject goodsJsonObject = new JsonObject();
					goodsJsonObject.addProperty("goods_sn",
							String.valueOf(cartGoods.get(i).getPro_Guid()));
					goodsJsonObject.addProperty("store_id",
							String.valueOf(cartGoods.get(i).getStore_id()));

					if (cartGoods.get(i).getCustomPrice() <= 0.0D) {
						goodsJsonObject.addProperty("price", String
								.valueOf(cartGoods.get(i).getPro_Goods_Price()));
						goodsJsonObject.addProperty("discount",
								String.valueOf(cartGoods.get(i).getDiscount()));
						goodsJsonObject.addProperty(
								"total_price",
								String.valueOf(cartGoods.get(i)
										.getPro_Goods_Price()
										* cartGoods.get(i).getCount()));
					} else {
						goodsJsonObject.addProperty("price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()));
						goodsJsonObject.addProperty("discount", Float.valueOf(CommonUtil
										.roundFloat(cartGoods.get(i)
												.getDiscount(), 2)));
						goodsJsonObject.addProperty("total_price",
								String.valueOf(cartGoods.get(i)
										.getCustomPrice()
										* cartGoods.get(i).getCount()));
					}
					goodsJsonObject.addProperty("unit",
							String.valueOf(cartGoods.get(i).getPro_Unit()));
					goodsJsonObject.addProperty("unit_name",
							String.valueOf(cartGoods.get(i).getPro_Unit_Name()));
					goodsJsonObject.addProperty("origin_price", String
							.valueOf(cartGoods.get(i).getPro_Goods_Price()));
					goodsJsonObject.addProperty("qty",
							String.valueOf(cartGoods.get(i).getCount()));

					goodsList.add(goodsJsonObject);
				}
			}

			RequestParams params = new RequestParams();
			params.put("store_id", String.valueOf(AppSession.getInstance()
					.getLoginUser().getStore_id()));
			if (this.selectedVip != null) {
				params.put("vip_id",
						String.valueOf(this.selectedVip.getId()));
			}
			params.put("packages_json", packagesJson.toString());
			params.put("goodslist_json", goodsList.toString());
			params.put("amount_payable",
					String.valueOf(this.orderInfo.getPay_money()));

			params.put("force_discount", forceDiscount);
			// The deductions are sent as one sum; for example, red bag 10, coupon 5 and points 3
			// are sent as 18.0.
			params.put("discount_money",
					String.valueOf(redBagUsed + ticketMoney + integralUsed));

			showLoadingDialog("加载中...", false);
			setSubmitEnabled(false);

			HttpManager
					.getInstance(this)
					.postForm(
							StoreApi.getInstance().threePartyPay(),
							params, new ResponseCallback() {

								public void onFailure(Object error) {
									onError((String) error);
								}

								public void onSuccess(Object result) {
									onSuccess((String) result);
								}

								public void onSuccess(String response) {
									CheckoutConfirmV3Activity.this.hideLoadingDialog();
									CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
									try {
										DataEntity<BaseObject> dataEntity = new Gson()
												.fromJson(
														response,
														new TypeToken<DataEntity<BaseObject>>() {
														}.getType());
										if ((dataEntity == null)
												|| (dataEntity
														.getErrorCode() != 0)
												|| (dataEntity.getData() == null)) {
											otherPayAmount = computeAmount(payTypeRemaining);
											setCardPayAmount(true, 0.0D);
										} else {
											otherPayAmount = (dataEntity
													.getData().getOtherpay_money());
											setCardPayAmount(
													true,
													dataEntity
															.getData()
															.getBdpay_money());
										}
									} catch (Exception e) {
										otherPayAmount = computeAmount(payTypeRemaining);
										setCardPayAmount(true, 0.0D);
									}
								}

								public void onError(String error) {
									CheckoutConfirmV3Activity.this
											.hideLoadingDialog();
									CheckoutConfirmV3Activity.this
											.setSubmitEnabled(true);
									otherPayAmount = computeAmount(payTypeRemaining);
									setCardPayAmount(true, 0.0D);
								}

							});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies each returned selected flag onto the package with the same id and rcorder_id, then
	 * reprices at once rather than after the delay.
	 */
	@Override
	public void onPackagesSelected(List<Recharges> packages) {
		for (int i = 0; i < packages.size(); i++) {
			for (int j = 0; j < rechargeList.size(); j++) {
				if ((rechargeList.get(j).getId() == packages.get(i).getId() && rechargeList
						.get(j).getRcorder_id()
						.equals(packages.get(i).getRcorder_id()))) {
					rechargeList.get(j).setSelected(
							packages.get(i).getSelected());
				}
			}
		}

		recalcPayments();
	}

	/**
	 * Sets focusable, enabled and clickable together so the next button cannot be used while a
	 * request runs.
	 */
	private void setSubmitEnabled(boolean enabled) {
		this.nextButton.setFocusable(enabled);
		this.nextButton.setEnabled(enabled);
		this.nextButton.setClickable(enabled);
	}

	/**
	 * Handles member submits. A success on order type 1 only reports that the member must confirm
	 * and keeps the screen. Other successes with goods and an order id print when the printer is
	 * connected, post action_clear and close the screen.
	 */
	private void handleSubmitSuccess(String response) {
		setSubmitEnabled(true);
		DataEntity<BaseEntity> dataEntity = new Gson()
				.fromJson(
						response,
						new TypeToken<DataEntity<BaseEntity>>() {
						}.getType());
		if ((dataEntity == null)
				|| (dataEntity.getErrorCode() != 0)) {
			Toast.makeText(this, dataEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
		} else {
			if (dataEntity.getData() != null
					&& dataEntity.getData()
							.getErrorCode() == 0) {
				//是签账
				if (orderTypes.get(this.orderTypeIndex).getId() == 1L) {
					Toast.makeText(this.context, "等待会员确认签单！！！", Toast.LENGTH_SHORT).show();
				} else if (!ListViewUtil.isEmpty(this.cartGoods)
						&& !StringUtils.isEmpty(this.orderInfo.getOrderID())) {
					if (BluetoothPrinter.getInstance(this).isConnected()) {
						AsyncTask.execute(new Runnable() {
							public void run() {
								StringBuilder payText = new StringBuilder();
								if (!ListViewUtil.isEmpty(payMethods)) {
									if (payMethodIndex > -1) {
										payText.append(payMethods
												.get(payMethodIndex)
												.getPay_name());
										// The receipt line uses the unformatted double, so 12.5
										// prints as "name:￥12.5  " with two trailing spaces.
										payText.append(":￥"
												+ computeAmount(payTypeRemaining));
										payText.append("  ");
									}
								}

								BluetoothPrinter.getInstance(CheckoutConfirmV3Activity.this).printVipCheckout(
										cartGoods,
										orderInfo.getOrderID(),
										payText.toString(),
										cardPayAmount,
										selectedVip);
							}
						});
					}
					ToastUtil.showSuccessToast("结账成功");
					EventBus.getDefault().post(new LabeledToggle("action_clear", true));
					finish();
				}

			} else if (dataEntity.getData() == null) {
				Toast.makeText(this, dataEntity.getErrorMessage(), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, dataEntity.getData()
						.getErrorMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Free bill for a member: order type 2 with the remark, the whole money as payable and 0 as
	 * payed. handleSubmitSuccess reads the answer.
	 */
	private void submitFreeBillWithVip() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance()
				.getLoginUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance()
				.getLoginUser().getId()));
		params
				.put("vip_id", String.valueOf(this.selectedVip.getId()));
		params.put("order_id", this.orderInfo.getOrderID());
		params
				.put("type",
						String.valueOf(this.orderTypes.get(this.orderTypeIndex)
								.getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", this.remarksInput.getText().toString()
				.trim());
		params.put("amount_payable",
				String.valueOf(this.orderInfo.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrderApi(), params,
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this
								.handleSubmitSuccess(response);
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
					}

				});

		return;

	}

	/**
	 * Sign bill for a member; unlike the free bill it also sends member_id.
	 */
	private void submitSignBillWithVip() {
		RequestParams params = new RequestParams();
		params.put("store_id", String.valueOf(AppSession.getInstance()
				.getLoginUser().getStore_id()));
		params.put("last_user", String.valueOf(AppSession.getInstance()
				.getLoginUser().getId()));
		params
				.put("vip_id", String.valueOf(this.selectedVip.getId()));
		params.put("member_id",
				String.valueOf(this.selectedVip.getMember_id()));
		params.put("order_id", this.orderInfo.getOrderID());
		params
				.put("type",
						String.valueOf(this.orderTypes.get(this.orderTypeIndex)
								.getId()));
		params.put("order_type", String.valueOf(2));
		params.put("memo", this.remarksInput.getText().toString()
				.trim());
		params.put("amount_payable",
				String.valueOf(this.orderInfo.getWhole_money()));
		params.put("amount_payed", String.valueOf(0));

		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).postForm(
				StoreApi.getInstance().checkOrderApi(), params,
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this
								.handleSubmitSuccess(response);
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
					}

				});

	}

	/**
	 *  提交确定订单项
	 */
	private void submitCheckoutPayment() {
		try {
			RequestParams params = new RequestParams();
			params.put("store_id",String.valueOf(AppSession.getInstance().getLoginUser().getStore_id()));
			params.put("last_user",String.valueOf(AppSession.getInstance().getLoginUser().getId()));
			params.put("vip_id", String.valueOf(selectedVip.getId()));
			params.put("vip_name",String.valueOf(selectedVip.getVip_name()));
			params.put("vip_phone",String.valueOf(selectedVip.getVip_phone()));
			params.put("order_id", this.orderInfo.getOrderID());
			this.orderTypes.get(this.orderTypeIndex).getId();
			params.put("type", String.valueOf(orderTypes.get(orderTypeIndex).getId()));
			params.put("memo", this.remarksInput.getText().toString().trim());

			ArrayList pays = new ArrayList();
			if (this.cardPayAmount > 0.0D) {
				JsonObject cardPayJsonObject = new JsonObject();
				cardPayJsonObject.addProperty("pay_id", Integer.valueOf(99));
				cardPayJsonObject.addProperty("pay_name", "卡支付");
				cardPayJsonObject.addProperty("pay_money",
						String.valueOf(this.cardPayAmount));
				pays.add(cardPayJsonObject);
			}

			if (!ListViewUtil.isEmpty(this.payMethods)
					&& this.payMethodIndex > -1) {
				JsonObject methodPayJsonObject = new JsonObject();
				methodPayJsonObject.addProperty("pay_id",
						String.valueOf(this.payMethods.get(this.payMethodIndex)
								.getBdpay_id()));
				methodPayJsonObject.addProperty(
						"pay_name",
						this.payMethods.get(this.payMethodIndex).getPay_name());
				methodPayJsonObject.addProperty("pay_money",
						String.valueOf(computeAmount(payTypeRemaining)));
				pays.add(methodPayJsonObject);
			}
			params.put("pays_json", pays.toString());
			// order_type is 1 only when at least one package is selected, and 2 otherwise.
			if (ListViewUtil.isEmpty(this.rechargeList)) {
				params.put("order_type", String.valueOf(2));
			} else {
				ArrayList packagesJson = new ArrayList();
				for (int i = 0; i < this.rechargeList.size(); i++) {
					if (this.rechargeList.get(i).getSelected() == 1) {
						JsonObject packageJsonObject = new JsonObject();
						packageJsonObject.addProperty("rcorder_id",
								this.rechargeList.get(i).getRcorder_id());
						packageJsonObject.addProperty("recharge_id",
								Long.valueOf(this.rechargeList.get(i).getId()));
						packagesJson.add(packageJsonObject);
					}
				}
				if (!ListViewUtil.isEmpty(packagesJson)) {
					params.put("order_type", String.valueOf(1));
					params.put("packages_json",packagesJson.toString());
				} else {
					params.put("order_type",String.valueOf(2));
				}
			}

			// Index 0 is the placeholder, so no coupon is sent. Otherwise the face money and the
			// applied money can differ, for example face 30.00 with 25.00 applied.
			if (this.ticketIndex == 0) {
				params.put("ticket_id", "0");
				params.put("ticket_face_money", "0");
				params.put("ticket_money", "0");
			} else {
				params
						.put("ticket_id",
								String.valueOf(this.tickets
										.get(this.ticketIndex).getId()));
				params.put("ticket_face_money",
						String.valueOf(this.tickets.get(this.ticketIndex)
								.getTicket_money()));
				params.put("ticket_money",String.valueOf(this.ticketMoney));
			}

			if (this.integralUsed == 0.0D) {
				params.put("vip_id",String.valueOf(this.selectedVip.getId()));
				params.put("use_point", "0");
				params.put("point_money", "0");
			} else {
				params.put("vip_id",String.valueOf(this.selectedVip.getId()));
				params.put("use_point",String.valueOf(usePoints));
				// Point money is sent rounded to cents, as the payments were computed. For example,
				// 275 points at 0.01 are sent as "2.75". use_point carries the exact count.
				params.put("point_money",String.valueOf(CommonUtil.roundDouble(this.integralUsed, 2)));
			}

			params.put("redpackage_money",String.valueOf(redBagUsed));
			params.put("amount_payable",String.valueOf(this.orderInfo.getWhole_money()));
			params.put("amount_payed",String.valueOf(cardPayAmount + otherPayAmount));
			if (tradeCode != null) {
				params.put("tradecode", tradeCode);
			}

			// Builds the JSON body from the collected params.
			JSONObject requestJson = new JSONObject(params.getParams());

			showLoadingDialog("加载中...", false);
			setSubmitEnabled(false);
			HttpManager.getInstance(this).postJsonBody(
					StoreApi.getInstance().checkOrderApi(), requestJson,
					new ResponseCallback() {

						public void onFailure(Object error) {
							onError((String) error);
						}

						public void onSuccess(Object result) {
							onSuccess((String) result);
						}

						public void onSuccess(String response) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
							CheckoutConfirmV3Activity.this.handleSubmitSuccess(response);
						}

						public void onError(String error) {
							CheckoutConfirmV3Activity.this.hideLoadingDialog();
							CheckoutConfirmV3Activity.this.showToast(error);
							CheckoutConfirmV3Activity.this.setSubmitEnabled(true);
						}

					});

			return;
		} catch (Exception e) {
			setSubmitEnabled(true);
			e.printStackTrace();
			showToast(e.getMessage());
		}
	}

	/**
	 * The arguments are not used; confirming always checks the order status with type "002".
	 */
	@Override
	public void onConfirm3(int mode, int type, String input) {
		checkOrderStatus("002");
	}

	@Override
	public void onCancel() {
		cancelOrder(4);
	}

	/**
	 * Without an order id nothing is sent and the screen stays. Otherwise the cancel request
	 * starts and the screen closes at once, without waiting for the answer, which clears orderInfo
	 * when it arrives.
	 */
	private void cancelOrder(int operType) {
		if ((this.orderInfo == null) || (StringUtils.isEmpty(this.orderInfo.getOrderID()))) {
			return;
		}

		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);

		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().confirmOrderByOperType(
						this.orderInfo.getOrderID(), operType),
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.orderInfo = null;
					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						CheckoutConfirmV3Activity.this.orderInfo = null;
					}
				});
		finish();
		return;

	}

	/**
	 * Status "2" opens the pay order screen with the whole money and closes this one; "1" keeps
	 * the screen with a not-confirmed toast; any other status closes it as cancelled. A nonzero
	 * error code or missing data does nothing.
	 */
	private void checkOrderStatus(String type) {
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this).getJson(
				StoreApi.getInstance().checkStoreStatus(type,
						this.orderInfo.getOrderID()),
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						try {
							DataEntity<BaseData> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<BaseData>>() {
											}.getType());
							if ((dataEntity.getData() != null)
									&& (dataEntity.getErrorCode() == 0)) {
								if (dataEntity
										.getData()
										.getStatus()
										.equals(
												String.valueOf(2))) {
									Intent intent = new Intent(
											CheckoutConfirmV3Activity.this.context,
											CheckoutPayOrderActivity.class);
									Order order = new Order();
									order
											.setOrder_id(CheckoutConfirmV3Activity.this.orderInfo
													.getOrderID());
									Bundle bundle = new Bundle();
									bundle.putParcelable("order",
											order);
									bundle
											.putString(
													"alipay_money",
													String.valueOf(CheckoutConfirmV3Activity.this.orderInfo
															.getWhole_money()));
									intent.putExtras(bundle);
									CheckoutConfirmV3Activity.this
											.startActivity(intent);
									CheckoutConfirmV3Activity.this
											.finish();
								} else if (
                                        dataEntity.getData().getStatus()
												.equals(String.valueOf(1))) {
									Toast.makeText(CheckoutConfirmV3Activity.this.context, "订单未确认！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(
											CheckoutConfirmV3Activity.this.context,
											"订单已取消！", Toast.LENGTH_SHORT).show();
									CheckoutConfirmV3Activity.this
											.finish();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						Toast.makeText(CheckoutConfirmV3Activity.this.context,error, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Fetches the selected member again by id; a valid answer replaces selectedVip and rebuilds
	 * the member view, while bad data leaves the old member in place.
	 */
	private void reloadMember() {
		showLoadingDialog("加载中...", false);
		setSubmitEnabled(false);
		HttpManager.getInstance(this.context).getJson(
				StoreApi.getInstance().getVip(this.selectedVip.getId()),
				new ResponseCallback() {

					public void onFailure(Object error) {
						onError((String) error);
					}

					public void onSuccess(Object result) {
						onSuccess((String) result);
					}

					public void onSuccess(String response) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						try {
							DataEntity<VipEntity<Vips>> dataEntity = new Gson()
									.fromJson(
											response,
											new TypeToken<DataEntity<VipEntity<Vips>>>() {
											}.getType());
							if ((dataEntity == null)
									|| (dataEntity.getErrorCode() != 0)
									|| (dataEntity.getData() == null)
									|| (dataEntity
											.getData().getVip() == null)) {
								return;
							} else {
								selectedVip = dataEntity
										.getData().getVip();
								if (CheckoutConfirmV3Activity.this.selectedVip != null) {
									refreshMemberView();
								}
							}
						} catch (Exception e) {
							Toast.makeText(
									CheckoutConfirmV3Activity.this.context,
									CheckoutConfirmV3Activity.this.context
											.getResources()
											.getString(R.string.error_prompt)
											+ e.getMessage(), Toast.LENGTH_SHORT)
									.show();
						}

					}

					public void onError(String error) {
						CheckoutConfirmV3Activity.this
								.hideLoadingDialog();
						CheckoutConfirmV3Activity.this
								.setSubmitEnabled(true);
						Toast.makeText(CheckoutConfirmV3Activity.this.context,
								error, Toast.LENGTH_SHORT).show();
					}
				});
	}
}
