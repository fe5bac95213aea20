/*
 * Runs a recharge screen where the user enters an amount, picks Alipay or WeChat, and each step is
 * handed to a WechatPayPresenter that answers through the PaymentView2 callbacks below. Startup
 * reads renewal extras from the intent, pre-fills the minimum amount and asks the presenter for
 * balance info, which comes back in showProductInfo. Paying goes createOrderByMoney, then
 * showOrderId, which routes the trade number to the checked channel; the Alipay result returns
 * through payHandler and the WeChat one through an EventBus IntHolder. minRechargeMoney,
 * rechargeMoney and productInfo are shared by these callbacks, and a finished recharge may chain
 * into a renewal fee payment before the screen closes.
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
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.beans.industry.PaymentProductGoodEntity;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.beans.staticbean.PaymentMoneyEntity;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.WechatPayPresenter;
import wxsh.storeshare.mvp.payment.PaymentView2;
import wxsh.storeshare.ui.adapter.goods.PaymentProductAdapter;
import wxsh.storeshare.ui.alliance.AllyDetailActivity;
import wxsh.storeshare.util.DecimalInputFilter;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

/**
 * Also registers itself as the adapter's product click listener, so grid taps arrive in
 * onProductClick.
 */
public class PaymentBackupMoneyRechargeActivity extends MvpActivity implements PaymentView2, PaymentProductAdapter.OnPaymentProductClickListener {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.payment_product_list_view)
    RecyclerView recyclerView;
    @BindView(R.id.alipayment)
    CheckBox aliPayment;
    @BindView(R.id.weixinpayment)
    CheckBox weiPayment;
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
    @BindView(R.id.payment_product_backup_relativeL)
    RelativeLayout rlBackUpCheckbox;
    @BindView(R.id.payment_product_ally_input_layout)
    ConstraintLayout clAllyInputLayout;
    @BindView(R.id.payment_product_ally_input_money)
    EditText allyInputMoneyET;
    @BindView(R.id.backup_money_bg)
    ConstraintLayout backup_money_bg;

    private PaymentProductAdapter adapter;
    /**
     * Same list instance handed to the adapter, so it is only ever changed in place (clear,
     * addAll, setSelected) and followed by notifyDataSetChanged.
     */
    private ArrayList<PaymentProductGoodEntity> goods = new ArrayList<>();
    /**
     * Set in showProductInfo; the payment callbacks dereference it, so they rely on balance info
     * having loaded first.
     */
    private PaymentProductInfoEntity productInfo;
    /**
     * Read by the background Runnable in showOrderString, so it is stored before the task starts.
     */
    private String payOrderNo;
    /**
     * Current amount as text; rewritten by the text watcher, the focus-loss check, showGoods,
     * product clicks and payButton, and passed on as the amount in showOrderId.
     */
    private String rechargeMoney;
    private InputMethodManager inputMethodManager;

    /**
     * Built without a Looper, so it binds to the thread that creates the activity and
     * handleMessage runs on the UI thread even though the Alipay result is posted from a
     * background task.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 is the only one posted, by showOrderString.
            if (msg.what == 0) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultMemo = payResult.getMemo();
                String resultResult = payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // Only the status "9000" is taken as success; the progress dialog stays up while
                // the presenter reports the result with the parsed memo and result fields.
                if (TextUtils.equals(resultStatus, "9000")) {
                    showMessageDialog();
                    ((WechatPayPresenter) presenter).reportPayResult(productInfo, resultStatus, resultMemo, resultResult);
                } else {
                    // Any other status, including a null one, ends the flow here with a failure
                    // toast.
                    dismissMessageDialog();
                    ToastUtil.showToast("支付失败");
                }
            }
        }
    };

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createRechargePresenter so a subclass can swap the presenter; every cast in
        // this class still needs it to be a WechatPayPresenter.
        return createRechargePresenter();
    }

    /**
     * 创建充值界面P
     */
    protected WechatPayPresenter createRechargePresenter() {
        return new WechatPayPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_backup_money_recharge);
        // Needed for the IntHolder subscriber below; undone in onDestroy.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // renewQty defaults to 1 when the extra is absent; getStringExtra yields null for a
            // missing key, which replaces the field's initial "" value.
            renewQty = intent.getIntExtra("key_bundle_ally_renew_qty", 1);
            pettyCashNotEnough = intent.getStringExtra("key_bundle_ally_petty_cash_not_enough");
            allyMessageId = intent.getStringExtra("key_bundler_ally_messgae_id");
        }
        initView();
        // Alipay starts checked, so showOrderId always has a channel unless both boxes are
        // cleared.
        aliPayment.setChecked(true);
        ((WechatPayPresenter) presenter).registerApp();
        // Runs after initView because it writes into allyInputMoneyET, whose watcher then updates
        // the total.
        loadData();

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    private void initView() {
        adapter = new PaymentProductAdapter(this, goods);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);
        adapter.setOnProductClickListener(this);

        // The two click listeners make the checkboxes act as a pair of radio buttons: exactly one
        // stays checked after any tap.
        aliPayment.setOnClickListener(v -> {
            aliPayment.setChecked(true);
            weiPayment.setChecked(false);
        });
        weiPayment.setOnClickListener(v -> {
            aliPayment.setChecked(false);
            weiPayment.setChecked(true);
        });

        // Keys accept digits only, so a decimal point can enter the field only through setText,
        // such as the pre-filled "100.00".
        allyInputMoneyET.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        allyInputMoneyET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts digits after the point; "12.345" has 6 chars with the point at index
                    // 2, so 6-1-2 = 3 > 2 and it is cut to "12.34".
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
                        // setText re-enters this watcher, but the second pass sees two decimals
                        // and stops, so it does not loop.
                        allyInputMoneyET.setText(s);
                        allyInputMoneyET.setSelection(s.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors whatever is typed into the total; an empty field shows "¥0.00".
                rechargeMoney = allyInputMoneyET.getText().toString().trim();
                if (!StringUtils.isEmpty(rechargeMoney)) {
                    textViewTotalMoney.setText(String.format("¥%s", rechargeMoney));
                } else {
                    textViewTotalMoney.setText(String.format("¥%s", "0.00"));
                }
            }
        });
        // On focus loss the keyboard is hidden and a whole-number entry is raised to the minimum.
        allyInputMoneyET.setOnFocusChangeListener((view, hasFocus) -> {
            if (!hasFocus) {
                if (view != null) {
                    inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                }
                String string = allyInputMoneyET.getText().toString().trim();
                // Empty text or text with a point skips the check, so a pre-filled "100.00" is
                // left as is.
                if (StringUtils.isEmpty(string) || string.contains(".")) {
                    return;
                }
                rechargeMoney = allyInputMoneyET.getText().toString();
                if (!StringUtils.isEmpty(rechargeMoney)) {
                    if (!StringUtils.isEmpty(minRechargeMoney)) {
                        // With minimum "100.00", typing "50" gives 100.0 > 50.0, so the amount
                        // becomes "100.00"; typing "150" keeps "150".
                        if (Double.valueOf(minRechargeMoney) > Double.valueOf(rechargeMoney)) {
                            rechargeMoney = minRechargeMoney;
                            textViewTotalMoney.setText(String.format("¥%s", rechargeMoney));
                        } else {
                            textViewTotalMoney.setText(String.format("¥%s", rechargeMoney));
                        }
                        // Writing the value back fires the text watcher, which refreshes the total
                        // again.
                        allyInputMoneyET.setText(rechargeMoney);
                    } else {
                        textViewTotalMoney.setText(String.format("¥%s", rechargeMoney));
                    }
                } else {
                    textViewTotalMoney.setText(String.format("¥%s", "0.00"));
                }
            }
        });
        allyInputMoneyET.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores focusability that the background tap removed, then takes focus so
                // typing can resume.
                allyInputMoneyET.setFocusable(true);
                allyInputMoneyET.setFocusableInTouchMode(true);
                allyInputMoneyET.requestFocus();
                allyInputMoneyET.findFocus();
            }
        });
        backup_money_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making the focused field unfocusable drops its focus, which runs the focus-loss
                // handling above.
                allyInputMoneyET.setFocusable(false);
            }
        });

        // The product grid stays hidden; the amount field is the only input shown.
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Lower bound used by the focus check, payButton and the hint; showRenewFee replaces it with
     * the shortfall.
     */
    private String minRechargeMoney = "100.00";
    private int renewQty;
    private String allyMessageId = "";
    private String pettyCashNotEnough = null;

    private void loadData() {
        // An empty minimum is treated as "0.00", so the Double.valueOf call below always gets a
        // number.
        if (StringUtils.isEmpty(minRechargeMoney)) {
            minRechargeMoney = "0.00";
        }

        // A non-zero minimum is pre-filled as the amount; zero leaves the field empty and the
        // total at "¥0.00".
        if (0 != Double.valueOf(minRechargeMoney)) {
            allyInputMoneyET.setText(minRechargeMoney);
            rechargeMoney = allyInputMoneyET.getText().toString().trim();
            textViewTotalMoney.setText(String.format("¥%s", rechargeMoney));
        } else {
            textViewTotalMoney.setText(String.format("¥%s", "0.00"));
        }

        // The dialog is closed by whichever callback answers: showProductInfo, showError or
        // onNetworkUnavailable.
        showMessageDialog();
        ((WechatPayPresenter) presenter).loadBalanceInfo();
    }


    /**
     * Fills the header from balance info and switches the layout to the amount field, hiding the
     * grid and the balance rows.
     */
    private void showRechargeInfo(String paymentType, double remaining, String shopName, String money) {
        commonTitle.setText(paymentType);
        textViewShopName.setText(shopName);
        textViewTotalMoney.setText(String.format("¥%s", money));

        commonTitle.setText("充值");
        textViewRechargeType.setText("充值");
        textViewRemainingType.setText("余额");
        textViewPurchaseTypeTitle.setText("请输入充值金额");

        // HALF_UP with two places turns 3.456 into "3.46"; the text is set even though the view is
        // then hidden.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        String moneyString = decimalFormat.format(remaining);
        textViewRemainingValue.setText(moneyString);
        textViewRemainingValue.setVisibility(View.GONE);
        textViewRemainingType.setVisibility(View.GONE);
        rlBackUpCheckbox.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        clAllyInputLayout.setVisibility(View.VISIBLE);
        // The hint is added only for a positive minimum.
        if (Double.valueOf(minRechargeMoney) > 0) {
            allyInputMoneyET.setHint("充值金额请不少于" + minRechargeMoney + "元");
        }

        // setFilters replaces any filters already on the field.
        allyInputMoneyET.setFilters(new InputFilter[]{new DecimalInputFilter(1, 9999)});
    }

    /**
     * The incoming list must be non-empty because its first entry is selected and its price
     * becomes the amount.
     */
    private void showGoods(ArrayList<PaymentProductGoodEntity> goods) {
        this.goods.clear();
        this.goods.addAll(goods);
        this.goods.get(0).setSelected(true);
        rechargeMoney = String.valueOf(this.goods.get(0).getPrice());
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.commonbar_back)
    void clickBack() {
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        // A lost connection is handled the same way as showError, through the logout dialog.
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, PaymentBackupMoneyRechargeActivity.class);
    }

    @OnClick(R.id.pay_button)
    void payButton() {
        // The field text is read again here, so a minimum set by the focus check is picked up;
        // with minimum "100.00", "80" is rejected with a toast.
        rechargeMoney = allyInputMoneyET.getText().toString();
        if (StringUtils.isEmpty(rechargeMoney)) {
            ToastUtil.showToast("请输入充值金额");
            return;
        }
        // The dialog goes up before validation and is dismissed on each early return.
        showMessageDialog();

        if (Double.valueOf(rechargeMoney) < Double.valueOf(minRechargeMoney)) {
            ToastUtil.showFailToast("充值金额请不少于" + minRechargeMoney + "元");
            dismissMessageDialog();
            return;
        }
        requestPay(rechargeMoney);
    }

    private void requestPay(String money) {
        showMessageDialog();
        ((WechatPayPresenter) presenter).createOrderByMoney(money);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /* ------ ------ ------ ------ ------ PaymentProduct View ------ ------ ------ ------ ------ */

    @Override
    public void showProductInfo(PaymentProductInfoEntity productInfo, ArrayList<PaymentProductGoodEntity> goods) {
        dismissMessageDialog();
        this.productInfo = productInfo;
        // Guards against a null amount when loadData skipped pre-filling for a zero minimum.
        if (rechargeMoney == null) rechargeMoney = "0.00";
        showRechargeInfo(productInfo.getType(), productInfo.getLaveqty(), productInfo.getStore_name(), rechargeMoney);
        // Runs after showRechargeInfo, so rechargeMoney ends as the first product's price until
        // payButton reads the field again.
        showGoods(goods);
    }

    @Override
    public void showError(String error) {
        dismissMessageDialog();
        DialogUtils.showLogoutDialog(this, PaymentBackupMoneyRechargeActivity.class);
    }

    @Override
    public void showPaymentMoney(PaymentMoneyEntity paymentMoneyEntity) {
        dismissMessageDialog();
        DialogUtils.showMessage(this, paymentMoneyEntity.getErrorMessage());
    }

    @Override
    public void showOrderId(String tradeNo) {
        // Both channels store the trade number on productInfo; showTradeNo and showPrepayId read
        // it back for the result query.
        if (aliPayment.isChecked()) {
            productInfo.setBdOrderPayId(tradeNo);
            ((WechatPayPresenter) presenter).requestPayOrder(tradeNo, rechargeMoney, "示例平台充值");
        } else if (weiPayment.isChecked()) {
            productInfo.setBdOrderPayId(tradeNo);
            ((WechatPayPresenter) presenter).requestWechatPay(tradeNo, rechargeMoney, "示例平台充值");
        } else {
            dismissMessageDialog();
            showToast("请选择支付方式");
        }
    }

    @Override
    public void showOrderString(String orderString) {
        dismissMessageDialog();
        payOrderNo = orderString;
        productInfo.setPayOrderNo(orderString);
        // PayTask.pay blocks until the Alipay flow ends, so it runs off the main thread and hands
        // its result to payHandler.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(PaymentBackupMoneyRechargeActivity.this);
                String result = alipay.pay(payOrderNo, true);

                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        });
    }

    @Override
    public void showTradeNo(String tradeNo) {
        // Queries the Alipay result with the trade number stored in showOrderId.
        String thirdPaymentID = productInfo.getBdOrderPayId();
        ((WechatPayPresenter) presenter).queryPayResult("支付宝", thirdPaymentID, tradeNo);
    }

    @Override
    public void onSuccess() {
        // When a shortfall was passed in, the recharge is followed by a renewal fee payment; with
        // a message id the quantity sent is "1", otherwise renewQty.
        if (!StringUtils.isEmpty(pettyCashNotEnough)) {
            if (!StringUtils.isEmpty(allyMessageId)) {
                ((WechatPayPresenter) presenter).payRenewFeeWithMessage(pettyCashNotEnough, String.valueOf("1"), allyMessageId);
            } else {
                ((WechatPayPresenter) presenter).payRenewFee(pettyCashNotEnough, String.valueOf(renewQty));
            }
        } else {
            dismissMessageDialog();
            ToastUtil.showSuccessToast("充值成功");
            finish();
        }
    }

    @Override
    public void onRenewSuccess() {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("续费成功");
        // Flags the ally detail screen to reload once this one finishes.
        AllyDetailActivity.needRefresh = true;
        finish();
    }

    @Override
    public void showRenewFee(double cashNotEnough) {
        dismissMessageDialog();
        ToastUtil.showSuccessToast("结盟失败，还需充值" + cashNotEnough + "元");
        // A shortfall of 35.5 makes the minimum "35.5", so the next payButton call rejects
        // anything lower.
        minRechargeMoney = String.valueOf(cashNotEnough);
        allyInputMoneyET.setHint("充值金额请不少于" + minRechargeMoney + "元");
    }

    @Override
    public void showPrepayId(String prepayId) {
        // Queries the WeChat result with the stored trade number and the prepay id.
        String thirdPaymentID = productInfo.getBdOrderPayId();
        ((WechatPayPresenter) presenter).queryPayResult("微信", thirdPaymentID, prepayId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder value) {
        dismissMessageDialog();
        // Value 0 continues to confirmPrepay with a fresh dialog; any other value only closes the
        // dialog.
        if (value.getValue() == 0) {
            showMessageDialog();
            ((WechatPayPresenter) presenter).confirmPrepay();
        }
    }

    @Override
    public void onProductClick(View v, int position) {
        // Clears every selection first so exactly one product stays selected.
        for (PaymentProductGoodEntity good : goods) {
            good.setSelected(false);
        }
        goods.get(position).setSelected(true);
        rechargeMoney = String.valueOf(goods.get(position).getPrice());
        textViewTotalMoney.setText(rechargeMoney);
        adapter.notifyDataSetChanged();
    }
}
