/*
 * Lets the user pick one product package for a recharge type, choose among three payment methods
 * and pay. onCreate reads the recharge type from the intent and builds the package code from it.
 * It then asks the presenter for product info, which comes back through showProductInfo to fill
 * the header and the product grid. Paying runs as a chain of presenter callbacks: createOrder,
 * then showOrderId, which routes by the checked method, then the external payment result, then
 * submitPayment, and finally onSuccess. Between these callbacks the order state lives in
 * selectedGoodId, selectedPrice and the fields of productInfo.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PaymentProductGoodEntity;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.beans.staticbean.PaymentMoneyEntity;
import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.PaymentView2;
import wxsh.storeshare.mvp.payment.WechatPayPresenter;
import wxsh.storeshare.ui.adapter.goods.PaymentProductAdapter;
import wxsh.storeshare.ui.paymentcenter.PaymentAutoRenewFeeActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.DecimalInputFilter;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class PaymentProductsActivity extends MvpActivity<WechatPayPresenter> implements PaymentView2, PaymentProductAdapter.OnPaymentProductClickListener {

    /**
     * The same list instance is handed to the adapter in initViews, so updates must clear and
     * refill it in place and then notify the adapter; assigning a new list would leave the adapter
     * showing the old data.
     */
    private ArrayList<PaymentProductGoodEntity> goodList = new ArrayList<>();

    private String selectedPrice; //选中的商品价格
    private String selectedGoodId; //选中商品在后台的编号
    private String paymentCode; //购买的套餐编号
    /**
     * Set only by showProductInfo. showOrderId, showOrderString, showTradeNo, showPrepayId and the
     * result handler all dereference it, so ordering starts only after product info has loaded.
     */
    private PaymentProductInfoEntity productInfo;
    /**
     * Recharge type taken from the intent. It picks the branch in bindProductInfo and forms
     * paymentCode; value 6 also shows the video layout and changes which dialog onSuccess opens.
     */
    private int paymentMessage = 0;
    /**
     * Read only in the type 5 branch of bindProductInfo, where a value above zero becomes the
     * input hint.
     */
    private double allyMinMoney = 0;//充值下限
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    private PaymentProductAdapter productAdapter;
    @BindView(R.id.payment_product_list_view)
    RecyclerView recyclerView;

    @BindView(R.id.commonbar_right_text)
    TextView commonRightText;

    @BindView(R.id.alipayment) //支付宝支付方式
    CheckBox aliPayment;
    @BindView(R.id.weixinpayment) //微信支付方式
    CheckBox weiPayment;
    @BindView(R.id.backup_money_payment) //备用金支付方式
    CheckBox backUpMoneyPayment;
    @BindView(R.id.payment_product_shop_name)
    TextView textViewShopName;
    @BindView(R.id.payment_product_recharge_type)
    TextView textViewRechargeType;
    @BindView(R.id.payment_product_remaining_type)
    TextView textViewRemainingType;
    @BindView(R.id.payment_product_remaining_value)
    TextView textViewRemainingValue;
    @BindView(R.id.payment_product_purchase_type_title)
    TextView textViewPurchaseTypeTitle;
    @BindView(R.id.payment_product_total_money)
    TextView textViewTotalMoney;
    @BindView(R.id.payment_product_ally_top_msg)
    TextView lLAllyTopMsg;
    @BindView(R.id.payment_product_backup_relativeL)
    RelativeLayout rlBackUpCheckbox;
    @BindView(R.id.payment_product_ally_input_layout)
    ConstraintLayout clAllyInputLayout;
    @BindView(R.id.payment_product_ally_input_money)
    EditText allyInputMoneyET;
    @BindView(R.id.payment_product_methods_layout)
    LinearLayout methodsLayout;
    @BindView(R.id.linearLayout3)
    LinearLayout smallVideoLayout;
    /**
     * Kept in a field so the background runnable in showOrderString can read the order string
     * after that method has returned.
     */
    private String payOrderNo; //支付宝支付需要的参数

    /**
     * Gives the base activity a presenter bound to this view; the later callbacks reach this
     * activity through it.
     */
    protected WechatPayPresenter createPresenter() {
        return new WechatPayPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_products);
        Intent intent = getIntent();
        // Falls back to type 1 when the caller passes no type.
        paymentMessage = intent.getIntExtra("key_bundle_payment_message", 1);
        allyMinMoney = intent.getDoubleExtra("key_bundler_ally_money_at_least", 0.0);
        // Registration happens before any request is sent, so an IntHolder event that arrives
        // during payment is not missed; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // Must run before loadData, which sends paymentCode with the product request.
        computePaymentCode();

        initViews();
        // Starts with the reserve-fund method checked, so one of the three methods is always
        // selected; the click listeners below keep it that way.
        backUpMoneyPayment.setChecked(true);
        loadData();
        presenter.registerApp();
    }

    private void initViews() {
        productAdapter = new PaymentProductAdapter(this, goodList);
        // Lays the products out in two columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(productAdapter);
        productAdapter.setOnProductClickListener(this);
        // The three listeners make the checkboxes behave as a radio group. A click first toggles
        // the clicked box, which could leave an already checked box unchecked, so each listener
        // sets it back to checked and clears the other two.
        aliPayment.setOnClickListener(
                view -> {
                    aliPayment.setChecked(true);
                    weiPayment.setChecked(false);
                    backUpMoneyPayment.setChecked(false);
                }
        );
        weiPayment.setOnClickListener(
                view -> {
                    aliPayment.setChecked(false);
                    weiPayment.setChecked(true);
                    backUpMoneyPayment.setChecked(false);
                }
        );
        backUpMoneyPayment.setOnClickListener(
                view -> {
                    aliPayment.setChecked(false);
                    weiPayment.setChecked(false);
                    backUpMoneyPayment.setChecked(true);
                }
        );
    }

    /**
     * 计算充值类型
     */
    private void computePaymentCode() {
        // Prefixes the type with two zeros, for example type 5 gives "005" and the default type 1
        // gives "001"; a two-digit type such as 12 gives "0012".
        paymentCode = "00" + paymentMessage;
    }

    protected BasePresenter createBasePresenter() {
        return createPresenter();
    }

    private void loadData() {
        // The video layout is only ever made visible here; for other types it keeps whatever
        // visibility the layout sets.
        if (paymentMessage == 6) {
            smallVideoLayout.setVisibility(View.VISIBLE);
        }
        showMessageDialog();
        // The result arrives later through showProductInfo, or through showError or
        // onNetworkUnavailable.
        presenter.loadProductInfo(paymentCode);
    }

    /**
     * Fills the header from the product info. The remaining-value text depends on the type:
     * "used/all" for 1 and 3, laveqty rounded to a whole number for 2 and 6, and laveqty as given
     * for 5.
     */
    private void bindProductInfo(String type, double laveqty, int used, int all, String storeName, String totalMoney) {
        textViewShopName.setText(storeName);
        textViewTotalMoney.setText(String.format("", totalMoney));
        switch (paymentMessage) {
            case 1: {
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                // For example used 3 and all 10 display as "3/10".
                String remaining = used + "/" + all;
                textViewRemainingValue.setText(remaining);
                break;
            }
            case 2: {
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                // Math.round on a double returns a long, so 12.6 shows as "13" and 12.4 as "12".
                String remaining = String.valueOf(Math.round(laveqty));
                textViewRemainingValue.setText(remaining);
                break;
            }
            case 3: {
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText("");
                textViewPurchaseTypeTitle.setText("");
                String remaining = used + "/" + all;
                textViewRemainingValue.setText(remaining);
                break;
            }
            case 5: {
                //联盟商家充值
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText(""); //剩余多少
                // With Locale.CHINA and the fixed value 10, the title reads "请选择购买金额(10元/家/年)".
                textViewPurchaseTypeTitle.setText(String.format(Locale.CHINA, "请选择购买金额(%d元/家/年)", 10));
                // Unlike types 2 and 6, the value is not rounded, so 12.5 shows as "12.5".
                String allianceMoney = String.valueOf(laveqty);
                textViewRemainingValue.setText(allianceMoney);
                lLAllyTopMsg.setVisibility(View.VISIBLE);
                commonRightText.setVisibility(View.GONE);
                commonRightText.setText("");
                // The hint is set only for a positive minimum; a minimum of 0 leaves the layout's
                // own hint.
                if (allyMinMoney > 0) {
                    allyInputMoneyET.setHint("本次充值至少" + allyMinMoney + "");
                }
                // Replaces any earlier filters on the amount field with a single
                // DecimalInputFilter built with the bounds 1 and 9999.
                InputFilter[] filters = {new DecimalInputFilter(1, 9999)};
                allyInputMoneyET.setFilters(filters);
                break;
            }
            case 6: { //小视频充值
                commonTitle.setText("");
                textViewRechargeType.setText(type);
                textViewRemainingType.setText(""); //剩余多少
                textViewPurchaseTypeTitle.setText("");
                String videoPrice = String.valueOf(Math.round(laveqty));
                textViewRemainingValue.setText(videoPrice);
                break;
            }
            // Types 4 and any other unlisted value only reset the shop name and leave the other
            // header fields untouched.
            default:
                textViewShopName.setText("");
                break;
        }
    }


    /**
     * Requires a non-empty list, because the first entry is selected at once; an empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    private void showGoodList(ArrayList<PaymentProductGoodEntity> goodList) {
        this.goodList.clear();
        this.goodList.addAll(goodList);
        this.goodList.get(0).setSelected(true);
        // This replaces the rounded price set in showProductInfo, so the amount later sent to
        // payment is the first price as String.valueOf gives it.
        selectedPrice = String.valueOf(this.goodList.get(0).getPrice());
        selectedGoodId = String.valueOf(this.goodList.get(0).getId());
        productAdapter.notifyDataSetChanged();
    }


    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        hideLoading();
        showNetworkUnavailable();
    }

    @OnClick(R.id.pay_button)
    void payButton(View view) {
        // Only the reserve-fund method asks for confirmation first. Alipay and WeChat go straight
        // to order creation.
        if (backUpMoneyPayment.isChecked()) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "", "是否确认支付", "",
                    "");
            dialog.show();
            // The first listener only closes the dialog. The second closes it and places the
            // order.
            dialog.setOnBtnClickL(new OnBtnClickL[]{
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                            submitOrder();
                        }
                    }
            });
        } else {
            submitOrder();
        }
    }

    private void submitOrder() {
        int type = paymentMessage;
        // No order request is sent until a product has been selected, which showGoodList or
        // onProductClick does.
        if (StringUtils.isEmpty(selectedGoodId)) {
            ToastUtil.showToast("");
        } else {
            showMessageDialog();
            // The created order id comes back through showOrderId.
            presenter.createOrder(selectedGoodId);
        }
    }

    @OnClick(R.id.commonbar_right_text)
    void showUseStatus(View view) {
        startActivity(new Intent(this, AllianceUseStatusActivity.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate; without it, EventBus would keep this activity
        // reachable after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showProductInfo(PaymentProductInfoEntity entity, ArrayList<PaymentProductGoodEntity> goodList) {
        hideLoading();
        productInfo = entity;
        selectedPrice = String.valueOf(CommonUtil.roundDouble(goodList.get(0).getPrice(), 2));
        bindProductInfo(entity.getType(),
                entity.getLaveqty(),
                entity.getUseqty(),
                entity.getAllqty(),
                entity.getStore_name(),
                selectedPrice);
        showGoodList(goodList);
    }

    /**
     * 获取备用金余额信息，若备用金不足，提示用户进行相关操作
     */
    @Override
    public void showPaymentMoney(PaymentMoneyEntity paymentMoneyEntity) {
        hideLoading();
        // Error code "39" opens a two-button dialog. Any other code shows the server's error
        // message as a toast.
        if ("39".equals(paymentMoneyEntity.getErrorCode())) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "", "", "改用其他方式", "");
            dialog.setOnBtnClickL(new OnBtnClickL[]{
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }
            });
            dialog.show();
        } else {
            ToastUtil.showToast(paymentMoneyEntity.getErrorMessage());
        }
    }


    /**
     * 提示错误消息
     *
     * @param message
     */
    @Override
    public void showError(String message) {
        hideLoading();
        // A message equal to the empty literal opens the dialog. Anything else is shown as a
        // toast.
        if (StringUtils.isEqual("", message)) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "", "", "改用其他方式", "");
            dialog.setOnBtnClickL(new OnBtnClickL[]{
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            dialog.dismiss();
                        }
                    }
            });
            dialog.show();
        } else {
            ToastUtil.showToast(message);
        }
    }

    /**
     * 显示请求获取的订单号
     *
     * @param orderId
     */
    @Override
    public void showOrderId(String orderId) {
        // Routes the new order by the checked method. Alipay and WeChat first save the order id in
        // productInfo, because their results come back in later callbacks that read it from there.
        if (aliPayment.isChecked()) {
            productInfo.setBdOrderPayId(orderId);
            /**
             * 获取订单名称
             */
            String subject = "" + commonTitle.getText().toString();
            Log.d(PaymentProductsActivity.class.getSimpleName(), "orderName=" + subject);
            // The presenter answers through showOrderString.
            presenter.requestPayOrder(orderId, selectedPrice, subject);
        } else if (weiPayment.isChecked()) {
            productInfo.setBdOrderPayId(orderId);
            String name = "" + commonTitle.getText().toString();
            presenter.requestWechatPay(orderId, selectedPrice, name);
        } else if (backUpMoneyPayment.isChecked()) {
            // The reserve fund needs no external payment, so the order is submitted at once with
            // an empty trade number.
            presenter.submitPayment("", selectedGoodId, orderId, paymentCode, "");
        } else {
            ToastUtil.showToast("请选择支付方式");
            hideLoading();
        }
    }

    @Override

    public void showOrderString(String orderString) {
        hideLoading();
        payOrderNo = orderString;
        productInfo.setPayOrderNo(orderString);
        /**
         * 发起支付
         */
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(PaymentProductsActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payOrderNo, true);
                android.os.Message msg = new android.os.Message();
                msg.what = 0;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void showTradeNo(String trade_no) {
        // Completes an Alipay order. It uses the order id saved in showOrderId together with the
        // trade number returned by the presenter.
        String bdOrderPayId = productInfo.getBdOrderPayId();
        int type = paymentMessage;
        presenter.submitPayment("", selectedGoodId, bdOrderPayId, paymentCode, trade_no);
    }

    /**
     * 支付或备用金充值结果
     */
    @Override
    public void onSuccess() {
        hideLoading();
        // Video recharges (type 6) call showAutoRenewDialog with false, all other types with true.
        if (paymentMessage != 6) {
            promptAutoRenew();
        } else {
            showAutoRenewDialog(false);
        }
    }

    @Override
    public void onRenewSuccess() {
        hideLoading();
    }

    @Override
    public void showRenewFee(double money) {
        hideLoading();
    }

    /**
     * 提示自动续费
     */
    private void promptAutoRenew() {
        showAutoRenewDialog(true);
    }

    private void showAutoRenewDialog(boolean autoRenew) {
        // Only this two-button dialog is shown; dialog2 is given its listener but show is never
        // called on it.
        NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "", "自动续费功能上线，快去看看吧", "", "");

        NormalDialog dialog2 = DialogUtils.showSingleButtonDialog(this, "", "", "");
        dialog2.setOnBtnClickL(new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog2.dismiss();
                    }
                }
        });
        // Both buttons close this activity. The second opens the auto-renew fee screen first.
        dialog.setOnBtnClickL(new OnBtnClickL[]{
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        PaymentProductsActivity.this.finish();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        Intent intent = new Intent(PaymentProductsActivity.this, PaymentAutoRenewFeeActivity.class);
                        PaymentProductsActivity.this.startActivity(intent);
                        PaymentProductsActivity.this.finish();
                    }
                }
        });
        dialog.show();
    }

    @Override
    public void showPrepayId(String prepayId) {
        // Completes a WeChat order in the same way as showTradeNo, passing the prepay id instead
        // of a trade number.
        String bdOrderPayId = productInfo.getBdOrderPayId();
        int type = paymentMessage;
        presenter.submitPayment("", selectedGoodId, bdOrderPayId, paymentCode, prepayId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder intHolder) {
        // A value of 0 asks the presenter to confirm the WeChat prepayment. Any other value only
        // closes the loading dialog. MAIN thread mode lets both calls touch the UI.
        if (intHolder.getValue() != 0) {
            hideLoading();
        } else {
            presenter.confirmPrepay();
        }
    }

    @Override
    public void onProductClick(View view, int position) {
        // -1 is RecyclerView.NO_POSITION, sent for a click on an item that is no longer laid out.
        if (position == -1) {
            return;
        }
        // Clearing every flag first keeps exactly one product marked as selected.
        for (PaymentProductGoodEntity good : goodList) {
            good.setSelected(false);
        }
        goodList.get(position).setSelected(true);
        selectedPrice = String.valueOf(goodList.get(position).getPrice());
        selectedGoodId = String.valueOf(goodList.get(position).getId());
        textViewTotalMoney.setText(String.format("", selectedPrice));
        productAdapter.notifyDataSetChanged();
    }

    // 支付宝支付
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0: {   // 支付宝支付
                    String resultString = (String) msg.obj;
                    PayResult resultInfo = new PayResult(resultString);
                    String result = resultInfo.getResult();
                    String memo = resultInfo.getMemo();
                    String resultStatus = resultInfo.getResultStatus();// 返回状态码
                    // Only status "9000" counts as success and is reported to the server together
                    // with productInfo. Any other status just closes the loading dialog and shows
                    // a toast.
                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功状态
                        showMessageDialog();
                        presenter.reportPayResult(productInfo, resultStatus, result, memo);
                    } else {
                        hideLoading();
                        ToastUtil.showToast("");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

}
