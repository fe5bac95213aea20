/*
 * Runs the checkout screen for one order and works out how the order total splits between red
 * packet money, points, a coupon, stored packages (card payment) and whatever is left to pay
 * another way, in a member layout or a non-member layout chosen by the "type" extra. onCreate
 * copies the Intent extras into fields, binds views and listeners, then loadData starts the red
 * packet, package and coupon requests; the package response in turn starts the points request.
 * Each deduction lives in a shared double field (redbagMoney, pointMoney, couponDiscount,
 * cardPayMoney, otherPayMoney) that computeAmount combines, and the text watchers, popup callbacks
 * and network callbacks all write these fields and then re-render. Red packet and point changes
 * reschedule, through mHandler with a one-second delay, a server trial payment that fills in the
 * card and other amounts, and can also queue a coupon reload. submitOrder posts the final split,
 * reports the payment result and opens the bill details screen.
 */
package wxsh.storeshare.ui.clientnew;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BaseCoupon;
import wxsh.storeshare.beans.BaseCouponSon;
import wxsh.storeshare.beans.BaseEntity;
import wxsh.storeshare.beans.BaseIntegral;
import wxsh.storeshare.beans.BaseMember;
import wxsh.storeshare.beans.BaseObject;
import wxsh.storeshare.beans.BaseOrderArry;
import wxsh.storeshare.beans.BaseVip;
import wxsh.storeshare.beans.Card;
import wxsh.storeshare.beans.CardStore;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.CheckOutBillDetialsActivity;
import wxsh.storeshare.ui.adapter.BaseOrderAdapter;
import wxsh.storeshare.ui.clientnew.carddetail.MemberRecharegsActivity;
import wxsh.storeshare.ui.clientnew.carddetail.NewCardDetialsActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.LayoutUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.view.popup.CouponPopup2;
import wxsh.storeshare.view.popup.OrderSeePopup;
import wxsh.storeshare.view.popup.PackageSelectPopup;

/**
 * Registered as the click listener for every tappable view here and as the callback for both
 * popups, so choices come back through onCouponSelected and onPackagesSelected. The deduction
 * fields below are read and written by the watchers, the popups and the network callbacks alike.
 */
public class PaymentActivity extends NewBaseActivity implements
        View.OnClickListener, CouponPopup2.OnCouponSelectListener,
        PackageSelectPopup.OnPackageSelectListener {
    private LinearLayout redbagView;
    private View paymentLine;
    private boolean fromUid;
    private LinearLayout integralView, cardDetailView;// 积分，卡详情
    private RelativeLayout shopGroupView, shopNameView, shopView;

    private TextView purposeText; // 积分抵扣说明

    private TextView payText, needMoneyText;// 卡支付金额，需要支付的金额
    private LinearLayout payContentView, couponView;// 套餐支付的view，优惠券的view
    private ListView rl_clientcheckou_listview;// 商品列表
    private LinearLayout nonMemberBottomView, bottomView;// 非会员的底部，会员的底部
    private View payMethodsLine;// 套餐支付的分隔线
    private TextView submitToText, seeDetailsText;// 确认提交，查看详情
    private Button mSignBack;
    private TextView submitButtonText, businessText, checkoutBalanceText,
            orderIdText;// 会员的提交按钮，商家名称，余额，订单编号
    private TextView shopPayText, shopNameText, memberVipText;// 应付金额，商铺名称，套餐金额
    private TextView consumptionText, memberText, balanceText;// 消费金额，会员的账号，余额
    private TextView goodsCountText, rechargeText;// 商品数量，充值
    private TextView integralAvailableText, redbagAvailableText;// 积分可用金额，红包可用金额
    private EditText pointEdit, redbagEdit;// 使用的积分，使用的红包
    private TextView couponText;// 优惠券

    private View integralLine, priceLine;// 积分的分隔线，优惠券的分隔线

    /**
     * Reused for every card detail launch; onClick sets only its id, from vipOrder, before passing
     * it on.
     */
    private Card card = new Card();

    /**
     * loadData reads this and vipOrder without null checks, so the launching Intent has to carry
     * both the "order" and the "viporder" extras.
     */
    private BaseVip order;// 传进来的订单
    /**
     * Supplies store id, vip id, phone and balance, and after loadIntegral also the point count
     * and money_percent used to turn points into money.
     */
    private BaseVip vipOrder;// 传进来的会员订单
    private BaseOrderAdapter goodsAdapter;// 商品的适配器
    /**
     * When not empty, position 0 is the "no coupon" entry with id -1 that addCoupons inserts;
     * couponIndex is a position in this list and submitOrder reads the entry at it.
     */
    private List<BaseCouponSon> couponList = new ArrayList<BaseCouponSon>();// 优惠券集合
    /**
     * Packages from loadRecharges; an entry with selected == 1 is sent to tryPay and to
     * checkOrder, and every entry starts selected.
     */
    private List<BaseMember> memberList = new ArrayList<BaseMember>();// 套餐集合
    /**
     * Item copies shown by goodsAdapter and by the details popup.
     */
    private List<BaseOrderArry> orderItems = new ArrayList<BaseOrderArry>(); // 购买的商品列表

    private PackageSelectPopup packageSelectPopup;
    private CouponPopup2 couponDialog;
    private OrderSeePopup detailsPopup;

    /**
     * couponIndex 0 means no coupon. itemIndex is only passed to the details popup and stays 0
     * here.
     */
    private int couponIndex = 0, itemIndex = 0;
    /**
     * Set when the points response has a positive use_money, together with usePointText and
     * useMoneyText.
     */
    private boolean pointDiscountEnabled = false;
    /**
     * usePoint is the number of points to spend; usePointThreshold is parsed from usePointText
     * inside PointWatcher, and a value above 0 selects the fixed exchange rule there.
     */
    private int usePoint, usePointThreshold;

    /**
     * The fixed exchange from the points response: spending use_point points deducts use_money.
     * Both are kept as text and parsed in PointWatcher.
     */
    private String usePointText, useMoneyText;

    /**
     * Point count times money_percent, so 40 points at 0.5 give 20; a value of 0 hides the points
     * row.
     */
    private double pointMaxMoney;// 积分最多可以抵扣的金额
    /**
     * redbagMax comes from mayUseMoney and bounds what RedBagWatcher accepts; redbagMoney is the
     * amount currently deducted.
     */
    private double redbagMax, redbagMoney;// 红包可用上限，使用的红包金额
    /**
     * With total 100, red packet 10, coupon 20, points 5 and card 30, TYPE_REMAIN_TO_PAY gives 35.
     * cardPayMoney and otherPayMoney come from the tryPay response, or card 0 and the locally
     * computed remainder when that request fails.
     */
    private double couponDiscount, pointMoney, otherPayMoney, cardPayMoney;// 计算后的优惠券金额/积分金额/其他方式支付金额/卡支付金额

    private String memberId;

    private CardStore cardStore;

    /**
     * Selectors for computeAmount; each names which deductions are subtracted from the order
     * total.
     */
    private final int TYPE_REMAIN_TO_PAY = 20,
            // 还需要支付多少
            TYPE_TOTAL = 21, // 所有的钱
            TYPE_AFTER_COUPON_POINT = 22, // 减去红包、优惠券和积分后的金额
            TYPE_AFTER_REDBAG = 23;// 抵扣红包后的金额
    private final int TYPE_AFTER_POINT = 24;// 除去积分后还剩的钱

    /**
     * What codes for mHandler: a trial-payment request and a coupon reload. Both are posted
     * DELAY_MILLIS after the latest change, and each new post removes the pending one first, so a
     * run of edits ends in a single request.
     */
    private final int MSG_REFRESH_PACKAGES = 50, MSG_LOAD_COUPONS = 51;
    private final int DELAY_MILLIS = 1000;
    /**
     * Created lazily in bindListeners; setRedbagAmount detaches it around its own setText.
     */
    private RedBagWatcher redbagWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.payment);

        // Set before any request starts, since the callbacks and Toasts below read context.
        context = this;

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // Copies name, price, quantity, discount and original price of each item into new
            // BaseOrderArry objects; a null item list leaves orderItems empty.
            if (bundle.containsKey("order")) {
                order = bundle.getParcelable("order");
                if (order.getItems() != null) {
                    orderItems.clear();
                    for (int i = 0; i < order.getItems().size(); i++) {
                        BaseOrderArry bans = new BaseOrderArry();
                        bans.setGoods_name(order.getItems().get(i)
                                .getGoods_name());
                        bans.setPrice(order.getItems().get(i).getPrice());
                        bans.setQty(order.getItems().get(i).getQty());
                        bans.setDiscount(order.getItems().get(i).getDiscount());
                        bans.setOrigin_price(order.getItems().get(i)
                                .getOrigin_price());
                        orderItems.add(bans);
                    }
                }
            }

            if (bundle.containsKey("viporder"))
                vipOrder = bundle.getParcelable("viporder");
            // Each extra is optional here; an absent "type" leaves isMemberCheckout false and so
            // gives the non-member layout.
            if (bundle.containsKey("type"))
                isMemberCheckout = bundle.getBoolean("type");

            if (bundle.containsKey("member_id"))
                memberId = bundle.getString("member_id");

            if (bundle.containsKey("uid"))
                fromUid = bundle.getBoolean("uid");

        }
        // Order matters: bindListeners uses the views initViews finds, and loadData needs both the
        // views and the extras read above.
        initViews();

        bindListeners();

        loadData();
    }

    /**
     * Binds every view field by id, including topBackView, headView and memberHeadView, which are
     * declared further down.
     */
    private void initViews() {
        shopGroupView = (RelativeLayout) findViewById(R.id.rela_paymeng_cshopname); // 商店名称
        shopNameView = (RelativeLayout) findViewById(R.id.rela_paymeng_shopggname);
        topBackView = (LinearLayout) findViewById(R.id.lienar_client_topbackard);

        headView = (LinearLayout) findViewById(R.id.activity_payment_headview);
        memberHeadView = (LinearLayout) findViewById(R.id.activity_apayment_headview);
        memberText = (TextView) findViewById(R.id.text_payment_member); // 会员账号
        balanceText = (TextView) findViewById(R.id.text_payment_balance); // 余额

        businessText = (TextView) findViewById(R.id.activity_checkout_business); // 商家名称
        checkoutBalanceText = (TextView) findViewById(R.id.activity_checkout_balance); // 余额
        orderIdText = (TextView) findViewById(R.id.activity_checkout_order); // 订单编号
        consumptionText = (TextView) findViewById(R.id.activity_checkout_consumption); // 消费金额

        integralAvailableText = (TextView) findViewById(R.id.activity_integral_availablemoney); // 积分可用金额
        integralLine = findViewById(R.id.activity_checkoutpay_integerline);
        integralView = (LinearLayout) findViewById(R.id.activity_checkoutpay_intergralviewsf); // 积分
        pointEdit = (EditText) findViewById(R.id.activity_checkoutpay_integralnum_avaliey); // 使用的积分

        purposeText = (TextView) findViewById(R.id.text_confirm_purpose);
        paymentLine = findViewById(R.id.view_line_payment);
        redbagView = (LinearLayout) findViewById(R.id.activity_checkoutpay_redbagview); // 红包
        redbagEdit = (EditText) findViewById(R.id.activity_checkoutpay_redbagmoney_edit); // 红包金额
        redbagAvailableText = (TextView) findViewById(R.id.activity_checkoutpay_redbag_availablemoney); // 可用红包
        couponView = (LinearLayout) findViewById(R.id.activity_checkoutpay_couponview); // 优惠券的view
        couponText = (TextView) findViewById(R.id.activity_checkoutpay_coupon_edit); // 使用的优惠券的内容
        priceLine = findViewById(R.id.activity_checkoutpay_priceline);

        payText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_pay); // 卡支付金额
        payContentView = (LinearLayout) findViewById(R.id.activity_checkoutnonmemberpay_contentview); // 套餐支付的view
        payMethodsLine = findViewById(R.id.activity_checkoutnonmemberpay_paymethodsline); // 套餐支付的分隔线
        seeDetailsText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_see); // 查看详情（非会员）
        submitToText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_submitto); // 提交（非会员）
        needMoneyText = (TextView) findViewById(R.id.activity_checkoutnonmemberpay_needmoney_KJ); // 需要支付的金额（非会员）
        mSignBack = (Button) findViewById(R.id.activity_main_signBack);
        nonMemberBottomView = (LinearLayout) findViewById(R.id.activity_checkoutnonmemberpay_bottomview);

        cardDetailView = (LinearLayout) findViewById(R.id.activity_activenewdetials_paybd);
        rl_clientcheckou_listview = (ListView) findViewById(R.id.view_clientchecktout_list_listview);
        goodsCountText = (TextView) findViewById(R.id.text_payment_numbershop);
        rechargeText = (TextView) findViewById(R.id.activity_paymentjk_recharges);

        shopNameText = (TextView) findViewById(R.id.text_confirm_shopname);
        shopView = (RelativeLayout) findViewById(R.id.activity_checkout_shopview); // 会员账户和余额
        memberVipText = (TextView) findViewById(R.id.text_payment_membervip);

        bottomView = (LinearLayout) findViewById(R.id.activity_checkout_bottomview); // 会员底部的信息（确认提交）
        submitButtonText = (TextView) findViewById(R.id.activity_payment_submit);
        shopPayText = (TextView) findViewById(R.id.activity_payment_shoppay);// 应付金额

    }

    /**
     * Wires click targets and the two text watchers. It needs initViews() to have bound the views,
     * or every call here hits null.
     */
    private void bindListeners() {
        submitButtonText.setOnClickListener(this); // 会员提交
        cardDetailView.setOnClickListener(this);// 卡详情
        couponText.setOnClickListener(this);// 优惠券弹出框
        seeDetailsText.setOnClickListener(this); // 查看详情
        submitToText.setOnClickListener(this);// 非会员提交确认
        mSignBack.setOnClickListener(this);
        seeDetailsText.setOnClickListener(this);
        rechargeText.setOnClickListener(this);// 会员充值
        payText.setOnClickListener(this);// 选择套餐支付
        if (redbagWatcher == null)
            redbagWatcher = new RedBagWatcher();
        // The field initializer has already made pointWatcher a PointWatcher by the time onCreate
        // calls this.
        if (pointWatcher == null)
            pointWatcher = new RedBagWatcher();
        // From here on any setText on these fields fires the watchers; code that writes them
        // itself either removes the watcher first or relies on the watcher's own equality check.
        pointEdit.addTextChangedListener(pointWatcher);
        redbagEdit.addTextChangedListener(redbagWatcher); // 使用红包的监听
    }

    /**
     * Fills the item list and header texts from the extras, picks the member or non-member layout,
     * and starts the red packet, package and coupon requests; their callbacks fill in the
     * deductions later, and the final refreshSubmitText shows the full total while all deductions
     * are still 0.
     */
    private void loadData() {
        if (goodsAdapter == null) {
            goodsAdapter = new BaseOrderAdapter(context, orderItems);
            rl_clientcheckou_listview.setAdapter(goodsAdapter); // 购物车列表适配器
            // The list height is set from its items after the adapter is attached.
            CommonUtil.setListViewHeightWithPadding(rl_clientcheckou_listview);
        } else {
            goodsAdapter.setOrders(orderItems);
        }

        // 订单列表不为空时显示商品的数量
        if (!ListViewUtil.isEmpty(orderItems))
            goodsCountText.setText(String
                    .format(getResources().getString(
                            R.string.text_payment_numberSum),
                            orderItems.size()));

        if (order.getStore_name() != null) {
            businessText.setText(order.getStore_name()); // 商家的名称
        }
        if (vipOrder.getBalance_money() != null) {
            checkoutBalanceText.setText(String.format(getResources()
                            .getString(R.string.text_unit_clientmoney),
                    vipOrder.getBalance_money())); // 会员余额
        }
        if (order.getOrder_id() != null)
            orderIdText.setText(order.getOrder_id()); // 订单编号
        // Both the consumption row and the payable row show the full total before any deduction.
        consumptionText.setText(String.format(getResources().getString(
                R.string.text_unit_clientmoney), String.valueOf(order.getTotal_amount()))); // 消费金额

        shopPayText.setText(String.format(getResources().getString(
                R.string.text_old_clientmoney), String.valueOf(order.getTotal_amount()))); // 应该支付的款项
        // Member mode shows the member header, shop name, account row and member submit bar;
        // non-member mode shows the card detail row and the non-member bottom bar with the package
        // payment amount.
        if (isMemberCheckout) {
            headView.setVisibility(View.GONE); // 普通头部信息
            memberHeadView.setVisibility(View.VISIBLE);// 会员头部信息

            topBackView.setVisibility(View.GONE);
            shopGroupView.setVisibility(View.VISIBLE);
            shopNameView.setVisibility(View.GONE);

            shopView.setVisibility(View.VISIBLE); // 显示会员账户和会员余额

            bottomView.setVisibility(View.VISIBLE); // 显示的支付的款项及提交按钮
            // 隐藏非会员的参数
            cardDetailView.setVisibility(View.GONE);
            nonMemberBottomView.setVisibility(View.GONE);

            // Double.valueOf throws NumberFormatException for a non-numeric member_id, and nothing
            // in loadData catches it.
            if (!StringUtils.isEmpty(memberId))
                balanceText
                        .setText(String.format(getResources().getString(
                                R.string.text_pay_blance), StringUtils
                                .formatMoney(Double.valueOf(memberId)))); // 余额

            memberVipText.setText("套餐金额");
            if (order.getStore_name() != null)
                shopNameText.setText(order.getStore_name());

            // 手机号隐藏中间部分
            try {
                String phone = vipOrder.getVip_phone();
                if (phone != null) {
                    memberText.setText("会员账号"
                            + phone.substring(0, 4)
                            + "****"
                            + phone.substring(phone.length() - 3,
                            phone.length()));
                }
            } catch (Exception e) {

            }

        } else {
            bottomView.setVisibility(View.VISIBLE);

            headView.setVisibility(View.VISIBLE);
            memberHeadView.setVisibility(View.GONE);

            topBackView.setVisibility(View.VISIBLE);

            shopGroupView.setVisibility(View.GONE);
            shopNameView.setVisibility(View.VISIBLE);

            shopView.setVisibility(View.GONE); // 隐藏会员账户和会员余额

            bottomView.setVisibility(View.GONE); // 隐藏会员的支付款项及提交按钮
            cardDetailView.setVisibility(View.VISIBLE);
            nonMemberBottomView.setVisibility(View.VISIBLE);
        }

        // store_id is a String: Integer.decode also accepts a 0x or # prefix and throws on null or
        // non-numeric text, which would stop loadData here. Red packet money is only fetched for a
        // positive store id.
        if (Integer.decode(vipOrder.getStore_id()) > 0)// 取对应商店用户的红包
            loadRedbag(String.valueOf(vipOrder.getStore_id()),
                    String.valueOf(vipOrder.getId()));

        // Packages need a positive vip id and store id. loadIntegral is only started from the
        // package response, so when this call is skipped the points row is never filled; coupons
        // after this are only fetched when the order has an id.
        if (vipOrder.getId() > 0
                && Integer.decode(vipOrder.getStore_id()) > 0) {
            loadRecharges(String.valueOf(vipOrder.getStore_id()),
                    String.valueOf(vipOrder.getId()), order.getOrder_id()); // 充值包
        }

        // 加载卡券
        if (order.getOrder_id() != null)
            loadCoupons();
        // 确认提交金额
        refreshSubmitText();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_activenewdetials_paybd: // 卡详情
            // NewCardDetialsActivity receives the reused card with only its id set from vipOrder.
            card.setId(vipOrder.getId());
            Bundle bundle = new Bundle();
            bundle.putParcelable("card", card);
            Intent cardDetail = new Intent();
            cardDetail.putExtras(bundle);
            cardDetail.setClass(context, NewCardDetialsActivity.class);
            context.startActivity(cardDetail);
            break;
            case R.id.activity_main_signBack: // 退出
            finish();
            break;
            case R.id.activity_checkoutnonmemberpay_pay: // 选择套餐支付
            showPayDialog();
            break;
            case R.id.activity_checkoutnonmemberpay_see: // 查看详情
            showOrderGoods();
            break;
            case R.id.activity_checkoutnonmemberpay_submitto: // 提交订单
            // Both buttons are disabled before posting so a second tap cannot start another
            // checkOrder; the failure, exception and result paths turn them back on.
            setSubmitEnabled(false);
            submitOrder();
            break;
            case R.id.activity_paymentjk_recharges: // 会员充值
            openRecharge();
            break;

            case R.id.activity_payment_submit: // 会员提交订单
            // Same guard as the non-member submit above.
            setSubmitEnabled(false);
            submitOrder();
            break;
            case R.id.activity_checkoutpay_coupon_edit: // 使用优惠券
            showCouponDialog();
            break;
            default:
                break;
        }
    }

    /**
     * Toggles the member and the non-member submit controls together, whichever layout is visible.
     */
    private void setSubmitEnabled(boolean enabled) {
        submitToText.setFocusable(enabled);
        submitToText.setEnabled(enabled);
        submitButtonText.setFocusable(enabled);
        submitButtonText.setEnabled(enabled);
    }

    /**
     * Header containers switched between the member and non-member layouts in loadData.
     */
    private LinearLayout topBackView, headView, memberHeadView; // 头部的信息

    /**
     * Posts vip_id to the point endpoint, stores the point count and money_percent on vipOrder and
     * derives pointMaxMoney from them, then lets showPoints(true) show or hide the points row and
     * reset the dependent deductions.
     */
    private void loadIntegral(String vipId) {
        RequestParams params = new RequestParams();
        params.put("vip_id", vipId);
        HttpManager.getInstance(this).postForm(
                StoreApi.getInstance().getVipPointAlt(), params,
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object errorMsg) {
                        dismissProgress();
                        Toast.makeText(
                                context,
                                getResources().getString(
                                        R.string.error_prompt),
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            dismissProgress();

                            DataEntity<BaseIntegral> jsonAll = new Gson()
                                    .fromJson(
                                            (String) result,
                                            new TypeToken<DataEntity<BaseIntegral>>() {
                                            }.getType());

                            // An error code or null data zeroes the point limits, so
                            // showPoints(true) below hides the points row.
                            if (jsonAll == null || jsonAll.getData() == null
                                    || jsonAll.getErrorCode() != 0) {
                                pointMaxMoney = 0;
                                usePoint = 0;
                                dismissProgress();
                            } else {
                                vipOrder.setPoint(jsonAll.getData().getPoint());
                                vipOrder.setMoney_percent(jsonAll.getData()
                                        .getMoney_percent());

                                usePoint = jsonAll.getData().getPoint();
                                // Point count times money_percent, rounded through
                                // StringUtils.formatMoney: 40 points at 0.5 give 20.
                                pointMaxMoney = Double.valueOf(StringUtils
                                        .formatMoney(jsonAll.getData()
                                                .getPoint()
                                                * jsonAll.getData()
                                                .getMoney_percent()));

                                // A positive use_money means the response carries a fixed exchange
                                // (use_point points for use_money); the flag and texts set here
                                // make PointWatcher apply it.
                                if (!StringUtils.isEmpty(jsonAll.getData()
                                        .getUse_money())
                                        && (Double.valueOf(jsonAll.getData()
                                        .getUse_money()) > 0)) {
                                    usePointText = String.valueOf(jsonAll
                                            .getData().getUse_point());
                                    useMoneyText = String.valueOf(jsonAll
                                            .getData().getUse_money());
                                    pointDiscountEnabled = true;
                                    purposeText
                                            .setText(String.format(
                                                    getResources()
                                                            .getString(
                                                                    R.string.text_shop_purpose),
                                                    jsonAll.getData()
                                                            .getUse_point(),
                                                    jsonAll.getData()
                                                            .getUse_money()));
                                }
                            }
                            // Runs after both branches, so the points row, the red packet default
                            // and the coupon state are recomputed from what was stored above.
                            showPoints(true);
                        } catch (Exception e) {
                            // An exception, including a parse failure, skips showPoints, so the
                            // earlier point state stays and only a Toast appears.
                            dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Fetches how much red packet money the member may use at this store. Every path, including a
     * failure or an exception, ends in updateRedbagView(true), with redbagMax set to 0 when
     * nothing usable came back, which hides the red packet row.
     */
    private void loadRedbag(String storeId, String vipId) {

        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getVipRedPacketByStore(storeId, vipId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            dismissProgress();
                            DataEntity<BaseIntegral> jsonAll = new Gson()
                                    .fromJson(
                                            (String) result,
                                            new TypeToken<DataEntity<BaseIntegral>>() {
                                            }.getType());
                            // A null jsonAll throws here and lands in the catch, which also treats
                            // it as 0.
                            if (jsonAll.getData() == null
                                    || jsonAll.getErrorCode() != 0) {
                                redbagMax = 0;
                            } else {
                                redbagMax = jsonAll.getData().getMayUseMoney();
                            }
                            updateRedbagView(true);
                        } catch (Exception e) {
                            redbagMax = 0;
                            updateRedbagView(true);
                            dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                        redbagMax = 0;
                        updateRedbagView(true);
                        dismissProgress();
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.error_prompt),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Shows a progress dialog and fetches the coupons usable on this order. loadData calls it
     * once, and resetCoupon(true) queues it again through mHandler after red packet or point
     * changes. An error code shows the raw response text in a Toast.
     */
    private void loadCoupons() {
        showProgress(getResources().getString(R.string.progress_loading));
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getOrderCanUseTicketsByOrder(
                        String.valueOf(vipOrder.getStore_id()),
                        String.valueOf(vipOrder.getId()), order.getOrder_id()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            dismissProgress();
                            DataEntity<BaseCoupon<ArrayList<BaseCouponSon>>> jsonAll = new Gson()
                                    .fromJson(
                                            (String) result,
                                            new TypeToken<DataEntity<BaseCoupon<ArrayList<BaseCouponSon>>>>() {
                                            }.getType());
                            if (jsonAll.getData() != null
                                    && jsonAll.getErrorCode() == 0) {
                                // Clearing first keeps the placeholder from being inserted twice
                                // when coupons are reloaded; addCoupons then preselects the first
                                // real coupon again.
                                couponList.clear();
                                addCoupons(jsonAll.getData().getTickets());
                            } else {
                                dismissProgress();
                                Toast.makeText(context, (String) result,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                        dismissProgress();
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.error_prompt),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Fetches the stored packages that can pay for this order, marks each one selected and
     * replaces memberList with them. Only this success path, with a positive vip id, starts
     * loadIntegral, so an error code, a failure or an exception leaves points unloaded.
     */
    private void loadRecharges(String storeId, String vipId, String orderId) {
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getOrderPackagesByStore(storeId, vipId, orderId),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        try {
                            dismissProgress();
                            DataEntity<BaseCoupon<ArrayList<BaseMember>>> jsonAll = new Gson()
                                    .fromJson(
                                            (String) result,
                                            new TypeToken<DataEntity<BaseCoupon<ArrayList<BaseMember>>>>() {
                                            }.getType());
                            if (jsonAll.getData() != null
                                    && jsonAll.getErrorCode() == 0) {
                                memberList.clear();
                                if (!ListViewUtil.isEmpty(jsonAll.getData()
                                        .getRecharges())) {
                                    // 默认选中全部套餐
                                    for (int i = 0; i < jsonAll.getData()
                                            .getRecharges().size(); i++) {
                                        // Every package starts selected, so the first trial
                                        // payment uses all of them until the package popup changes
                                        // the flags.
                                        jsonAll.getData().getRecharges().get(i)
                                                .setSelected(1);
                                    }
                                    memberList.addAll(jsonAll.getData()
                                            .getRecharges());
                                } else {
                                    // An empty list keeps memberList empty, which makes
                                    // requestPayDetail return at once and submitOrder send
                                    // order_type 2.
                                    Toast.makeText(context,
                                            "套餐余额不足，请充值！",
                                            Toast.LENGTH_LONG).show();
                                }
                                if (vipOrder.getId() > 0) {
                                    loadIntegral(String.valueOf(vipOrder
                                            .getId()));
                                }
                            } else {
                                dismissProgress();
                                Toast.makeText(context, (String) result,
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            dismissProgress();
                            e.printStackTrace();
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                        dismissProgress();
                        Toast.makeText(
                                context,
                                getResources().getString(R.string.error_prompt),
                                Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * With reload true and redbagMax above 0, shows the red packet row and fills in a default
     * amount, the smaller of redbagMax and the total left after points: total 100 with points 30
     * gives 70 for redbagMax 80 and 50 for redbagMax 50. redbagMax 0 hides the row and zeroes
     * redbagMoney; both of these cases then call refreshPointState. reload false hides and zeroes
     * without that call and without touching the field text.
     */
    private void updateRedbagView(boolean reload) {
        if (reload) {
            if (redbagMax == 0) {
                redbagView.setVisibility(View.GONE);
                paymentLine.setVisibility(View.GONE);
                redbagEdit.setVisibility(View.GONE);
                redbagAvailableText.setVisibility(View.GONE);
                redbagMoney = 0;
            } else {
                redbagView.setVisibility(View.VISIBLE);
                paymentLine.setVisibility(View.VISIBLE);
                redbagEdit.setVisibility(View.VISIBLE);
                redbagAvailableText.setVisibility(View.VISIBLE);
                redbagAvailableText.setText(String.format(getResources()
                                .getString(R.string.recharge_redbag_availablemoney),
                        StringUtils.formatMoney(redbagMax)));
                if (redbagMax >= order.getTotal_amount() - pointMoney)
                    redbagMoney = order.getTotal_amount() - pointMoney;
                else
                    redbagMoney = redbagMax;
                // The red packet watcher is still attached; its check against redbagMoney makes it
                // ignore this text when it parses back to the same amount.
                redbagEdit.setText(StringUtils.formatMoney(redbagMoney));
            }
            refreshPointState();
        } else {
            redbagView.setVisibility(View.GONE);
            paymentLine.setVisibility(View.GONE);
            redbagEdit.setVisibility(View.GONE);
            redbagAvailableText.setVisibility(View.GONE);
            redbagMoney = 0;
        }
    }

    /**
     * Shows what is still to pay after every deduction, card payment included.
     */
    private void refreshSubmitText() {
        double amount = Double.parseDouble("" + computeAmount(TYPE_REMAIN_TO_PAY));
        updateSubmitText(amount);
    }

    /**
     * With coupons, inserts the "no coupon" placeholder at position 0 and preselects position 1,
     * the first real coupon. With none, resetCoupon(false) runs selectCoupon on the list, which
     * hides the coupon row when it is empty. Callers clear couponList first, as loadCoupons does.
     */
    private void addCoupons(List<BaseCouponSon> coupon) {
        if (!ListViewUtil.isEmpty(coupon)) {
            BaseCouponSon nullCoupon = new BaseCouponSon();
            nullCoupon.setTicket_name("不使用优惠券");
            nullCoupon.setId(-1);
            nullCoupon.setStore_id(-1);
            nullCoupon.setTicket_money(0);
            couponList.add(0, nullCoupon);
            couponList.addAll(coupon);
            selectCoupon(1, 1);

        } else {
            resetCoupon(false);
        }
    }

    /**
     * Stores the index, renders the coupon label and sets couponDiscount, capped at the total
     * minus red packet money: total 100 with red packet 90 leaves 10, so a 20 coupon deducts 10
     * and a 5 coupon deducts 5. Any choice then schedules a trial payment and re-renders the
     * submit amount. An empty list hides the coupon row and zeroes the discount.
     */
    private void selectCoupon(int index, int type) {
        couponIndex = index;
        if (ListViewUtil.isEmpty(couponList)) {
            couponView.setVisibility(View.GONE);
            priceLine.setVisibility(View.GONE);
            couponText.setVisibility(View.GONE);
            couponDiscount = 0;
        } else {
            couponView.setVisibility(View.VISIBLE);
            priceLine.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            // Position 0 is the placeholder, so its label is blank.
            if (index == 0) {
                couponText.setText("");
            } else {
                // condition_money 0 is labelled as off on everything; otherwise as spend X, get Y
                // off.
                if (couponList.get(index).getCondition_money() == 0) {
                    couponText.setText("全场通用减 "
                            + StringUtils.formatNumber(couponList.get(index)
                            .getTicket_money()));
                } else {
                    couponText.setText("满 "
                            + StringUtils.formatNumber(couponList.get(index)
                            .getCondition_money())
                            + " 减 "
                            + StringUtils.formatNumber(couponList.get(index)
                            .getTicket_money()));
                }
            }
            if (couponList.get(index).getId() == -1) {
                // The placeholder deducts nothing.
                couponDiscount = 0;
                refreshPackages(true);
            } else {
                if (couponList.get(index).getTicket_money() >= computeAmount(TYPE_AFTER_REDBAG)) {
                    couponDiscount = computeAmount(TYPE_AFTER_REDBAG);
                    refreshPackages(false);
                } else {
                    couponDiscount = couponList.get(index).getTicket_money();
                    refreshPackages(true);
                }
            }
            refreshSubmitText();
        }
    }

    /**
     * Drops the coupon: zeroes the discount and selects position 0, which blanks the label or
     * hides the row for an empty list. With reload true a coupon reload is queued DELAY_MILLIS
     * later, replacing a pending one, and that reload preselects the first real coupon again.
     * mHandler is null after onDestroy, which skips the queueing.
     */
    private void resetCoupon(boolean reload) {
        couponDiscount = 0;
        couponIndex = 0;
        selectCoupon(couponIndex, 1);
        if (reload && mHandler != null) {
            mHandler.removeMessages(MSG_LOAD_COUPONS);
            mHandler.sendEmptyMessageDelayed(MSG_LOAD_COUPONS, DELAY_MILLIS);
        }
    }

    /**
     * Reuses one popup, passing the list and the current index, and dims the window to 0.6 while
     * it shows.
     */
    private void showCouponDialog() {
        if (couponDialog == null)
            couponDialog = new CouponPopup2(this, this);
        couponDialog.setCoupons(couponList, couponIndex);
        couponDialog.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * i is a position in couponList, so 0 means the placeholder.
     */
    @Override
    public void onCouponSelected(int i) {
        selectCoupon(i, 2);
    }

    /**
     * Opens the package chooser. Selection changes come back through onPackagesSelected.
     */
    private void showPayDialog() {
        if (packageSelectPopup == null)
            packageSelectPopup = new PackageSelectPopup(this, this);

        packageSelectPopup.setPopupHeight(AppSession.getInstance()
                .getDisplayWidth());
        if (memberList.size() >= 5)
            packageSelectPopup.setPopupWidth(AppSession.getInstance()
                    .getDisplayHeight());
        else
            packageSelectPopup.setPopupHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        packageSelectPopup.setMembers(memberList);

        packageSelectPopup.showAtLocation(getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Returns the order total minus the deductions named by type, rounded to 2 places:
     * TYPE_REMAIN_TO_PAY subtracts red packet, card, coupon and points; TYPE_AFTER_COUPON_POINT
     * leaves card payment out; TYPE_AFTER_REDBAG and TYPE_AFTER_POINT subtract one each;
     * TYPE_TOTAL subtracts nothing. A null order or an unknown type returns 0, and the result goes
     * negative when deductions exceed the total.
     */
    private double computeAmount(int type) {
        if (this.order == null)
            return 0;
        double amount = 0;
        switch (type) {
            case TYPE_REMAIN_TO_PAY:
                amount = CommonUtil.roundDouble(this.order.getTotal_amount()
                        - redbagMoney - cardPayMoney - couponDiscount
                        - pointMoney, 2);
                break;
            case TYPE_TOTAL:
                amount = CommonUtil.roundDouble(this.order.getTotal_amount(), 2);
                break;
            case TYPE_AFTER_COUPON_POINT:
                amount = CommonUtil.roundDouble(this.order.getTotal_amount()
                        - redbagMoney - couponDiscount - pointMoney, 2);
                break;
            case TYPE_AFTER_REDBAG:
                amount = CommonUtil.roundDouble(this.order.getTotal_amount()
                        - redbagMoney, 2);
                break;
            case TYPE_AFTER_POINT:
                amount = CommonUtil
                        .roundDouble(this.order.getTotal_amount() - pointMoney,
                                2);
                break;
            default:
                break;
        }
        return amount;
    }

    // 刷新积分的显示
    protected void showPoints(boolean add) {
        // With add true and pointMaxMoney above 0, shows the points row and defaults the deduction
        // to the smaller of pointMaxMoney and the total, then converts it back to a count:
        // money_percent 0.5, pointMaxMoney 20 and total 15 give pointMoney 15 and usePoint 30.
        // pointMaxMoney 0 hides the row; both cases then run refreshPointState2. add false hides
        // the row and zeroes pointMoney.
        if (add) {
            if (pointMaxMoney == 0) {

                integralView.setVisibility(View.GONE);
                integralLine.setVisibility(View.GONE);
                pointEdit.setVisibility(View.GONE);
                integralAvailableText.setVisibility(View.GONE);
                pointMoney = 0;
            } else {
                integralView.setVisibility(View.VISIBLE);
                integralLine.setVisibility(View.VISIBLE);
                pointEdit.setVisibility(View.VISIBLE);
                integralAvailableText.setVisibility(View.VISIBLE);
                integralAvailableText.setVisibility(View.VISIBLE);
                integralAvailableText.setText(vipOrder.getPoint()
                        + "积分可用");
                if (pointMaxMoney >= order.getTotal_amount()
                        && pointMaxMoney != 0) {
                    pointMoney = order.getTotal_amount();
                } else {
                    pointMoney = pointMaxMoney;
                }
                // The int cast truncates, so a fractional count rounds down.
                usePoint = (int) (pointMoney / vipOrder.getMoney_percent());
                pointEdit.removeTextChangedListener(pointWatcher);
                pointEdit.setText(StringUtils.formatNumber(usePoint));
                pointEdit.addTextChangedListener(pointWatcher);
            }
            refreshPointState2();
        } else {
            integralView.setVisibility(View.GONE);
            integralLine.setVisibility(View.GONE);
            pointEdit.setVisibility(View.GONE);
            integralAvailableText.setVisibility(View.GONE);
            pointMoney = 0;
        }
    }

    /**
     * When points cover the whole total, the red packet row is hidden and zeroed and the coupon
     * reset without a reload; otherwise the red packet default is recomputed, which also runs
     * refreshPointState, and coupons are reset and reloaded. The exact == holds when showPoints
     * set pointMoney to the total itself.
     */
    private void refreshPointState2() {
        if (pointMoney == order.getTotal_amount()) {
            // 积分已抵扣全部金额，不再使用红包
            updateRedbagView(false);
            refreshPackages(false);
            resetCoupon(false);
        } else {
            updateRedbagView(true);
            resetCoupon(true);
            refreshPackages(true);
        }
        // Writes 0 into the point field only when pointMoney is 0; a non-zero amount leaves the
        // field text as it is.
        setPointAmount(pointMoney);
        refreshSubmitText();
    }

    /**
     * When the red packet covers all that points leave, the coupon is reset without a reload;
     * otherwise it is reset and coupons are fetched again after the delay. Both paths queue a
     * trial payment and re-render the submit amount.
     */
    private void refreshPointState() {
        if (redbagMoney == order.getTotal_amount() - pointMoney) {
            refreshPackages(false);
            resetCoupon(false);
        } else {
            resetCoupon(true);
            refreshPackages(true);
        }
        setRedbagAmount(redbagMoney);
        refreshSubmitText();
    }

    /**
     * Stores the amount and, only for 0, writes "0" into a non-empty field with the watcher
     * detached and the caret at the end. An empty field stays empty, and a non-zero amount leaves
     * the field text untouched.
     */
    private void setRedbagAmount(double amount) {
        redbagMoney = amount;

        if (amount == 0) {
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
     * Same steps as setRedbagAmount, for the point field and pointWatcher.
     */
    private void setPointAmount(double amount) {
        pointMoney = amount;
        if (amount == 0) {
            pointEdit.removeTextChangedListener(pointWatcher);
            if (!StringUtils.isEmpty(pointEdit.getText().toString().trim())) {
                pointEdit.setText(String.valueOf(0));
                pointEdit.setSelection(pointEdit.getText().toString().trim()
                        .length());
            }
            pointEdit.addTextChangedListener(pointWatcher);
        }
    }

    /**
     * Initialized with the instance, so it is already set when bindListeners and showPoints use
     * it.
     */
    private TextWatcher pointWatcher = new PointWatcher();

    /**
     * Applies what the user types into the red packet field as redbagMoney.
     */
    class RedBagWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Text that does not parse, such as a lone ".", is caught below and leaves redbagMoney
            // unchanged.
            try {
                String text = s.toString().trim();
                if (!StringUtils.isEmpty(text)) {
                    double textMoney = Double.parseDouble(text);
                    // Equal values are ignored; this is what stops the text written by
                    // updateRedbagView from restarting the work here.
                    if (textMoney != redbagMoney) {
                        // Over redbagMax or over the order total, updateRedbagView(true) puts the
                        // default amount back and a Toast explains why: with redbagMax 50 and
                        // total 100, typing 60 goes back to 50.
                        if (textMoney > redbagMax) {
                            updateRedbagView(true);
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_redbag_money),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (textMoney > computeAmount(TYPE_TOTAL)) {
                            updateRedbagView(true);
                            Toast.makeText(
                                    context,
                                    getResources().getString(
                                            R.string.error_over_moeny),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // An accepted amount requests a trial payment at once, and
                        // refreshPointState queues another after the delay.
                        redbagMoney = (textMoney);
                        requestPayDetail();
                        refreshPointState();
                    }
                } else {
                    // Clearing the field means no red packet money.
                    redbagMoney = 0;
                    requestPayDetail();
                    refreshPointState();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies what the user types into the point field, as a point count.
     */
    class PointWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            try {
                String text = s.toString().trim();
                if (!StringUtils.isEmpty(text)) {
                    double textMoney = Double.parseDouble(text);
                    // Once usePointText is set, usePointThreshold keeps that value and the fixed
                    // rule below applies.
                    if (!StringUtils.isEmpty(usePointText)) {
                        usePointThreshold = Integer.decode(usePointText);
                    }
                    if (textMoney != usePoint) {
                        // Fixed rule: at or above the threshold the field is snapped to the
                        // threshold and the deduction set to use_money; below it no points are
                        // used, and a member holding fewer points than the threshold gets no
                        // deduction either. With use_point 100 for use_money 5, typing 250 gives
                        // 100 points and 5 off.
                        if (usePointThreshold > 0) {
                            if (pointDiscountEnabled) {
                                if (vipOrder.getPoint() >= usePointThreshold) {
                                    if (textMoney >= Double
                                            .valueOf(usePointThreshold)) {
                                        // 避免输入数值不符合规则本方法会多次被调用
                                        pointEdit
                                                .removeTextChangedListener(pointWatcher);
                                        pointEdit.setText(String
                                                .valueOf(usePointThreshold));
                                        pointEdit
                                                .addTextChangedListener(pointWatcher);

                                        usePoint = Integer
                                                .decode(usePointText);
                                        pointMoney = Double
                                                .valueOf(useMoneyText);
                                        requestPayDetail();
                                    } else {
                                        usePoint = 0;
                                        pointMoney = 0;
                                        requestPayDetail();
                                    }
                                } else {
                                    // 积分不足
                                    usePoint = 0;
                                    pointMoney = 0;
                                    refreshPointViews();
                                    requestPayDetail();
                                }

                            }
                        } else {
                            // Free rule: the count is capped by pointMaxMoney / money_percent and
                            // by what is left after the current pointMoney and red packet, divided
                            // by money_percent; going over either restores the default through
                            // showPoints(true). With total 100, red packet 20, current points
                            // money 0 and money_percent 0.5, up to 160 points pass the second cap.
                            if (textMoney > pointMaxMoney
                                    / vipOrder.getMoney_percent()) {
                                showPoints(true);
                                Toast.makeText(
                                        PaymentActivity.this,
                                        getResources().getString(
                                                R.string.error_point_money),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (textMoney > (computeAmount(TYPE_AFTER_POINT) - redbagMoney)
                                    / vipOrder.getMoney_percent()) {
                                showPoints(true);
                                Toast.makeText(
                                        PaymentActivity.this,
                                        getResources().getString(
                                                R.string.error_over_moeny),
                                        Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The typed count is truncated to an int and converted back to money:
                            // 30 points at 0.5 deduct 15.
                            usePoint = (int) textMoney;
                            pointMoney = usePoint
                                    * vipOrder.getMoney_percent();
                            requestPayDetail();

                        }
                    } else {
                        usePoint = 0;
                        pointMoney = 0;
                        refreshPointViews();
                        requestPayDetail();
                    }
                } else {
                    usePoint = 0;
                    pointMoney = 0;
                    refreshPointViews();
                    requestPayDetail();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same steps as refreshPointState2, reached when the typed value clears the point
         * deduction.
         */
        private void refreshPointViews() {
            if (pointMoney == order.getTotal_amount()) {
                // 积分已抵扣全部金额，不再使用红包
                updateRedbagView(false);
                refreshPackages(false);
                resetCoupon(false);
            } else {
                updateRedbagView(true);
                resetCoupon(true);
                refreshPackages(true);
            }
            setPointAmount(pointMoney);
            refreshSubmitText();
        }
    }

    /**
     * Pending messages are dropped and mHandler set to null; refreshPackages and resetCoupon check
     * for null, so nothing is queued afterwards.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH_PACKAGES);
            mHandler.removeMessages(MSG_LOAD_COUPONS);
            mHandler = null;
        }
        super.onDestroy();
    }

    /**
     * Created with the looper of the thread that constructs the activity; it runs the delayed
     * trial payment and coupon reload queued by refreshPackages and resetCoupon.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_PACKAGES:

                    requestPayDetail();
                    break;
                case MSG_LOAD_COUPONS:
                    loadCoupons();
                    break;
            }
        }
    };

    /**
     * Asks the server how the remaining amount splits between the selected packages and other
     * payment. With no packages it returns without changing anything; with none selected the card
     * share becomes 0 and the rest comes from computeAmount. Otherwise bdpay_money becomes the
     * card share and otherpay_money the rest. A failure, an error code, null data or an exception
     * falls back to card 0 and the computeAmount remainder.
     */
    private void requestPayDetail() {
        if (ListViewUtil.isEmpty(memberList))
            return;
        ArrayList<JsonObject> packages = new ArrayList<JsonObject>();
        for (int i = 0; i < memberList.size(); i++) { // 只提交选中的套餐
            if (memberList.get(i).getSelected() == 1) {
                JsonObject object = new JsonObject();
                object.addProperty("recharge_id",
                        memberList.get(i).getId());
                object.addProperty("rcorder_id",
                        memberList.get(i).getRcorder_id());
                packages.add(object);
            }
        }
        if (ListViewUtil.isEmpty(packages)) {
            otherPayMoney = computeAmount(TYPE_REMAIN_TO_PAY);
            updatePayAmount(true, 0);
        } else {
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(vipOrder.getStore_id()));
            params.put("vip_id", String.valueOf(vipOrder.getId()));
            params.put("order_id", String.valueOf(order.getOrder_id()));
            // ArrayList.toString joins the JsonObject texts with ", " inside brackets, which forms
            // a JSON array.
            params.put("packages_json", packages.toString());
            // Red packet 10, coupon 20 and points 5 are sent as "35.0".
            params.put("discount_money",
                    String.valueOf(redbagMoney + couponDiscount
                            + pointMoney));
            HttpManager.getInstance(this).postForm(
                    StoreApi.getInstance().tryPay(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object errorMsg) {
                            otherPayMoney = computeAmount(TYPE_REMAIN_TO_PAY);
                            updatePayAmount(true, 0);
                        }

                        @Override
                        public void onSuccess(Object result) {
                            try {
                                DataEntity<BaseObject> jsonAll = new Gson()
                                        .fromJson(
                                                (String) result,
                                                new TypeToken<DataEntity<BaseObject>>() {
                                                }.getType());
                                if (jsonAll == null
                                        || jsonAll.getErrorCode() != 0
                                        || jsonAll.getData() == null) {
                                    otherPayMoney = computeAmount(TYPE_REMAIN_TO_PAY);
                                    updatePayAmount(true, 0);
                                    return;
                                }
                                otherPayMoney = jsonAll.getData()
                                        .getOtherpay_money();
                                updatePayAmount(true, jsonAll.getData()
                                        .getBdpay_money());
                            } catch (Exception e) {
                                otherPayMoney = computeAmount(TYPE_REMAIN_TO_PAY);
                                updatePayAmount(true, 0);
                            }
                        }
                    });
        }
    }

    /**
     * Stores the card share and, with reload true, shows it on the package payment row; the submit
     * label is refreshed either way.
     */
    private void updatePayAmount(boolean reload, double cardpays) {
        this.cardPayMoney = cardpays;
        if (reload) {
            payContentView.setVisibility(View.VISIBLE);
            payMethodsLine.setVisibility(View.VISIBLE);
            payText.setVisibility(View.VISIBLE);
            payText.setText(String.format(getResources().getString(
                    R.string.text_unit_money), StringUtils.formatMoney(cardpays)));
        } else {
            payContentView.setVisibility(View.GONE);
            payMethodsLine.setVisibility(View.GONE);
            payText.setVisibility(View.GONE);
        }
        refreshSubmitText();
    }

    /**
     * Without packages only the separator is hidden. Otherwise a trial payment is queued
     * DELAY_MILLIS ahead, replacing a pending one; after onDestroy mHandler is null and nothing is
     * queued.
     */
    private void refreshPackages(boolean delay) {
        if (ListViewUtil.isEmpty(memberList)) {
            payMethodsLine.setVisibility(View.GONE);
            return;
        }
        if (!ListViewUtil.isEmpty(memberList) && mHandler != null) {
            mHandler.removeMessages(MSG_REFRESH_PACKAGES);
            mHandler.sendEmptyMessageDelayed(MSG_REFRESH_PACKAGES,
                    DELAY_MILLIS);
        }
    }

    /**
     * A cost of 0 or below means the deductions cover everything: the member button then shows the
     * order total while the non-member label shows 0. A positive cost is shown formatted in the
     * label of the visible layout.
     */
    private void updateSubmitText(double cost) {
        if (cost <= 0) {
            if (isMemberCheckout) {
                submitButtonText.setText(String.format(getResources().getString(
                        R.string.text_unit_okdmoney), Double.valueOf((order.getTotal_amount()))));
            } else {
                needMoneyText.setText(String.format(
                        getResources().getString(R.string.text_unit_money), 0));
            }
        } else {
            if (isMemberCheckout) {
                submitButtonText.setText(String.format(getResources().getString(
                        R.string.text_unit_okdmoney), StringUtils.formatMoney(cost)));
            } else {
                needMoneyText
                        .setText(String.format(getResources().getString(
                                R.string.text_unit_money),
                                StringUtils.formatMoney(cost)));
            }
        }
    }

    /**
     * Builds the checkOrder form from the current split and posts it. pays_json holds a card entry
     * with pay_id "99" only when cardPayMoney is above 0, and is "[]" otherwise. order_type is 1
     * when at least one package is selected and 2 when none are or there are no packages. Ticket
     * fields are all "0" for the placeholder; otherwise they carry the coupon id, its face value
     * and the capped couponDiscount.
     */
    private void submitOrder() {
        try {
            showProgress(getResources().getString(R.string.progress_submit));
            RequestParams params = new RequestParams();
            params.put("store_id", String.valueOf(order.getStore_id()));
            params.put("vip_id", String.valueOf(vipOrder.getId()));
            params.put("order_id", String.valueOf(order.getOrder_id()));
            params.put("type", order.getTye());
            params.put("from_member", String.valueOf(1));

            ArrayList<JsonObject> pays = new ArrayList<JsonObject>();
            if (cardPayMoney > 0) {
                JsonObject object = new JsonObject();
                object.addProperty("pay_id", "99");
                object.addProperty("pay_name", "卡支付");
                object.addProperty("pay_money", String.valueOf(cardPayMoney));
                pays.add(object);

            }
            params.put("pays_json", pays.toString());

            if (ListViewUtil.isEmpty(memberList)) {
                params.put("order_type", String.valueOf(2));
            } else {
                ArrayList<JsonObject> packages = new ArrayList<JsonObject>();
                for (int i = 0; i < memberList.size(); i++) {
                    if (memberList.get(i).getSelected() == 1) {
                        JsonObject object = new JsonObject();
                        object.addProperty("rcorder_id", memberList.get(i)
                                .getRcorder_id());
                        object.addProperty("recharge_id", memberList.get(i)
                                .getId());
                        packages.add(object);
                    }
                }
                if (!ListViewUtil.isEmpty(packages)) {
                    params.put("order_type", String.valueOf(1));
                    params.put("packages_json", packages.toString());
                } else {
                    params.put("order_type", String.valueOf(2));
                }
            }
            if (couponIndex == 0) {
                params.put("ticket_id", "0");
                params.put("ticket_face_money", "0");
                params.put("ticket_money", "0");
            } else {
                params.put("ticket_id", String.valueOf(couponList
                        .get(couponIndex).getId()));
                params.put("ticket_face_money", String.valueOf(couponList
                        .get(couponIndex).getTicket_money()));
                params.put("ticket_money", String.valueOf(couponDiscount));
            }
            // With no point deduction both point fields are sent as "0".
            if (pointMoney == 0) {
                params.put("vip_id", String.valueOf(vipOrder.getId()));
                params.put("use_point", "0");
                params.put("point_money", "0");
            } else {
                params.put("vip_id", String.valueOf(vipOrder.getId()));
                params.put("use_point", String.valueOf(usePoint));
                // Sent in cents as an int: pointMoney 12.5 becomes 1250.
                params.put("point_money",
                        String.valueOf((int) Math.round(pointMoney * 100)));
            }
            // Red packet money is sent as a plain double text such as "10.0", unlike the cents
            // used for points.
            params.put("redpackage_money", String.valueOf(redbagMoney));
            params.put("amount_payable", String.valueOf(order.getTotal_amount()));
            // reportPayment reads amountPaid, so it is set before the request whose callbacks call
            // it.
            amountPaid = String.valueOf(cardPayMoney + otherPayMoney);
            params.put("amount_payed", String.valueOf(cardPayMoney
                    + otherPayMoney));
            HttpManager.getInstance(context).postForm(
                    StoreApi.getInstance().checkOrder(), params,
                    new HttpCallbacks.ResponseCallback() {
                        @Override
                        public void onFailure(Object msg) {
                            // A failed submit is reported with type "2" and the buttons are
                            // enabled again for a retry.
                            reportPayment("2");
                            dismissProgress();
                            setSubmitEnabled(true);
                            Toast.makeText(context, (String) msg, Toast.LENGTH_SHORT)
                                    .show();
                        }

                        @Override
                        public void onSuccess(Object result) {
                            onSubmitResult((String) result);
                        }
                    });
        } catch (Exception e) {
            // An exception while building or posting the form re-enables the buttons and hides the
            // progress dialog.
            setSubmitEnabled(true);
            dismissProgress();
            e.printStackTrace();
        }
    }

    /**
     * Re-enables the buttons first, so they work again whatever the outcome. A null result or a
     * non-zero error code keeps the screen open without a message. On success, member checkout
     * also reports the payment with type "1"; both modes open the bill details with an Order
     * carrying only the order id and close this screen.
     */
    private void onSubmitResult(String json) {
        setSubmitEnabled(true);
        dismissProgress();

        BaseEntity jsonAll = new Gson().fromJson(json,
                new TypeToken<BaseEntity>() {
                }.getType());

        if (jsonAll == null || jsonAll.getErrorCode() != 0)
            return;
        if (isMemberCheckout) {
            reportPayment("1");
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            Order mOrder = new Order();
            mOrder.setOrder_id(order.getOrder_id());
            bundle.putParcelable("order", mOrder);
            intent.setClass(context, CheckOutBillDetialsActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            finish();
        } else {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            Order mOrder = new Order();
            mOrder.setOrder_id(order.getOrder_id());
            bundle.putParcelable("order", mOrder);
            intent.setClass(context, CheckOutBillDetialsActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            finish();
        }
    }

    /**
     * Copies each returned selected flag onto the memberList entry with the same id and
     * rcorder_id; returned entries without a match are skipped. The trial payment is then
     * requested at once rather than through the delayed handler.
     */
    @Override
    public void onPackagesSelected(List<BaseMember> cards) {

        for (int i = 0; i < cards.size(); i++) {
            for (int j = 0; j < memberList.size(); j++) {
                if (memberList.get(j).getId() == cards.get(i).getId()
                        && memberList.get(j).getRcorder_id()
                        .equals(cards.get(i).getRcorder_id())) {
                    memberList.get(j).setSelected(cards.get(i).getSelected());
                }
            }
        }
        requestPayDetail();
    }

    // 查看订单的商品详情
    private void showOrderGoods() {
        // Reuses one popup, fills it with the item copies and itemIndex, and dims the window to
        // 0.6.
        if (detailsPopup == null)
            detailsPopup = new OrderSeePopup(this);
        detailsPopup.setOrders(orderItems, itemIndex);
        detailsPopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
        detailsPopup.showAsDropDown(nonMemberBottomView);
        LayoutUtil.setWindowAlpha(this, 0.6f);
    }

    /**
     * Fetches the member's info and opens the recharge screen with store_id, cardtype_id and
     * vip_id taken from it. A null result, an error code or null data stays on this screen without
     * a message.
     */
    private void openRecharge() { // 进入充值详情的界面
        HttpManager.getInstance(this).getJson(
                StoreApi.getInstance().getVipInfo(vipOrder.getId()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgress();
                        try {
                            DataEntity<CardStore> jsonAll = new Gson()
                                    .fromJson(
                                            (String) result,
                                            new TypeToken<DataEntity<CardStore>>() {
                                            }.getType());
                            if (jsonAll == null
                                    || jsonAll.getErrorCode() != 0)
                                return;
                            cardStore = jsonAll.getData();

                            if (cardStore != null) {
                                Bundle bundle = new Bundle();
                                bundle.putString("store_id", String
                                        .valueOf(cardStore.getStore().getId()));
                                bundle.putString(
                                        "cardtype_id",
                                        String.valueOf(cardStore.getVip()
                                                .getCardtype_id()));
                                bundle.putString("vip_id",
                                        String.valueOf(cardStore.getVip()
                                                .getId()));
                                Intent gIntent = new Intent(context,
                                        MemberRecharegsActivity.class);
                                gIntent.putExtras(bundle);
                                startActivity(gIntent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(
                                    PaymentActivity.this,
                                    getResources().getString(
                                            R.string.error_prompt)
                                            + e.getMessage(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                        dismissProgress();
                        Toast.makeText(PaymentActivity.this, (String) errorMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Amount actually paid, card plus other; set in submitOrder and sent by reportPayment.
     */
    private String amountPaid;

    /**
     * Sends the payment result to the pay-result endpoint: "1" after a member checkout succeeds,
     * "2" when checkOrder fails. The response is ignored apart from hiding the progress dialog.
     */
    private void reportPayment(String type) {
        HttpManager.getInstance(PaymentActivity.this).getJson(
                StoreApi.getInstance().getPayResultUrl(order.getStore_id(),
                        type, order.getOrder_id(),
                        String.valueOf(order.getTotal_amount()), amountPaid,
                        String.valueOf(vipOrder.getId()), order.getVip_phone()),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissProgress();
                    }

                    @Override
                    public void onFailure(Object errorMsg) {
                    }
                });
    }

    /**
     * Set from the "type" extra; false selects the non-member layout and labels.
     */
    private boolean isMemberCheckout = false;
}
