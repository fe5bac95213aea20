/*
 * Lets a store pick a renewal package and pay for it by Alipay, Wx or the petty-cash wallet, then
 * confirms the renewal. onCreate reads the renewal type from the intent, wires the three mutually
 * exclusive pay checkboxes, asks PaymentPresenter for package info and registers with EventBus.
 * showPackageInfo fills the two-column grid and preselects the first package, and payButton asks
 * for an order. showOrderId then routes by the checked method: an Alipay sign request, a Wx pay
 * request, or a direct wallet renewal through loadEndDayTime. Alipay results return through
 * payHandler and reportPayResult, Wx results through an IntHolder event, and goodsId, totalPrice,
 * selectedIndex and productInfo carry the choice between these callbacks.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.NormalDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.industry.PackageInfoAndRenewInfo;
import wxsh.storeshare.beans.industry.PaymentProductInfoEntity;
import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.PaymentPresenter;
import wxsh.storeshare.mvp.payment.PaymentView;
import wxsh.storeshare.ui.adapter.goods.PackageAdapter;
import wxsh.storeshare.ui.paymentcenter.PaymentAutoRenewFeeActivity;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class IndustryActivity extends MvpActivity implements PaymentView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.package_list)
    RecyclerView package_list;
    @BindView(R.id.alipayment)
    CheckBox aliPayment;
    @BindView(R.id.weixinpayment)
    CheckBox weiPayment;
    @BindView(R.id.petty_cash_payment)
    CheckBox pettyPayment;
    @BindView(R.id.industry_shop_name)
    TextView industry_shop_name;//店铺名称
    @BindView(R.id.industry_renew_type)
    TextView industry_renew_type;//缴费项目
    @BindView(R.id.expiration_time)
    TextView expiration_time;//到期时间
    @BindView(R.id.package_type)
    TextView package_type;//套餐类型
    @BindView(R.id.totalNum)
    TextView totalNum;//总计价格
    private PackageAdapter packageAdapter;
    /**
     * Replaced by the server's package list in showPackageInfo; selectedIndex points into it.
     */
    private List<PackageInfoAndRenewInfo.GoodsBean> goodsList = new ArrayList<>();
    /**
     * Carries the order id set in showOrderId for Alipay and Wx and the signed order string.
     * showPayResult, showPrepayResult and reportPayResult read them back later.
     */
    private PaymentProductInfoEntity productInfo = new PaymentProductInfoEntity();
    /**
     * The selected package's price, rounded to two places and kept as text; it is sent with both
     * Alipay and Wx pay requests.
     */
    private String totalPrice;
    /**
     * Signed order string from showOrderString, handed to the Alipay PayTask in payWithAlipay.
     */
    private String payOrderNo;
    private String goodsId;
    private String renewType = "";//缴费项目
    /**
     * Position of the selected package; it starts at 0 to match the first package that
     * showPackageInfo preselects.
     */
    private int selectedIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected PaymentPresenter newPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_industry);
        renewType = getIntent().getStringExtra("key_bundler_industry_message");
        // Listeners are bound before the default check so the petty-cash change handler runs and
        // draws the selected and unselected icons.
        bindPayTypeListeners();
        //默认选择零钱支付
        pettyPayment.setChecked(true);
        //注册微信
        ((PaymentPresenter) presenter).registerWxApp();
        //加载套餐信息
        showMessageDialog();
        ((PaymentPresenter) presenter).fetchPackageInfo(renewType);
        // Needed for getBEStateEventsBE to receive Wx results; it is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    private void bindPayTypeListeners() {
        // 支付方式的选择
        aliPayment.setOnClickListener((view) -> {
            aliPayment.setChecked(true);
        });
        weiPayment.setOnClickListener((view) -> {
            weiPayment.setChecked(true);
        });
        pettyPayment.setOnClickListener((view) -> {
            pettyPayment.setChecked(true);
        });
        // When a box becomes checked, its change handler swaps the icons and unchecks the other
        // two. Those unchecks arrive with isChecked false and do nothing, so the handlers do not
        // call each other in a loop.
        aliPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    weiPayment.setChecked(false);
                    pettyPayment.setChecked(false);
                }
            }
        });
        weiPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setChecked(false);
                    pettyPayment.setChecked(false);
                }
            }
        });
        pettyPayment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                    pettyPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                    aliPayment.setChecked(false);
                    weiPayment.setChecked(false);
                }
            }
        });
    }

    @Override
    protected void initTitle() {
        commonTitle.setText(renewType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        showNetworkUnavailable();
    }

    /**
     * 显示套餐信息
     */
    @Override
    public void showPackageInfo(PackageInfoAndRenewInfo packageAndRenewInfo) {
        // Closes the loading dialog opened in onCreate before the views are filled.
        dismissMessageDialog();
        industry_shop_name.setText(packageAndRenewInfo.getStore_name());
        industry_renew_type.setText(renewType);
        expiration_time.setText(packageAndRenewInfo.getTime() + "");
        package_type.setText(packageAndRenewInfo.getPackage_name());
        goodsList = packageAndRenewInfo.getGoods();
        // Preselects the first package, and goodsId, totalPrice and the total label are all
        // derived from it.
        goodsList.get(0).setSelect(true);
        goodsId = goodsList.get(0).getId() + "";
        totalPrice = String.valueOf(CommonUtil.roundDouble(goodsList.get(0).getPrice(), 2));
        totalNum.setText(totalPrice + "");
        packageAdapter = new PackageAdapter(this, goodsList);
        // Packages are laid out two per row.
        package_list.setLayoutManager(new GridLayoutManager(this, 2));
        package_list.setAdapter(packageAdapter);
        // Moves the selection: with package 0 selected and position 3 tapped, goods 0 is cleared,
        // selectedIndex becomes 3 and goods 3 is flagged. goodsId, totalPrice and the label then
        // follow goods 3, and a full refresh redraws both cells.
        packageAdapter.setOnItemClickListener((view, position) -> {
            goodsList.get(selectedIndex).setSelect(false);
            selectedIndex = position;
            goodsList.get(position).setSelect(true);
            goodsId = goodsList.get(position).getId() + "";
            totalPrice = String.valueOf(CommonUtil.roundDouble(goodsList.get(position).getPrice(), 2));
            totalNum.setText(totalPrice + "");
            packageAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void showError(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    /**
     * 付款并续费
     */
    @OnClick(R.id.pay_button)
    void payButton(View view) {
        // Wallet payments ask for confirmation first: the first dialog button only dismisses, and
        // the second creates the order. Other methods create the order at once.
        if (pettyPayment.isChecked()) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(
                    IndustryActivity.this, "", "是否确认支付", "", "");
            dialog.setOnBtnClickL(new OnBtnClickL[]{
                    dialog::dismiss, () -> {
                        dialog.dismiss();
                        showMessageDialog();
                        ((PaymentPresenter) presenter).createWxOrder(goodsId);
                    }
            });
            dialog.show();
        } else {
            showMessageDialog();
            ((PaymentPresenter) presenter).createWxOrder(goodsId);
        }
    }

    @Override
    public void showOrderId(String orderId) {
        // Stores the order id and uses the current title text as the order name, then asks for a
        // signed order string, which comes back in showOrderString.
        if (aliPayment.isChecked()) {//支付宝调用交易的接口
            productInfo.setBdOrderPayId(orderId);
            String orderName        =   "" + commonTitle.getText().toString();
            Log.d(IndustryActivity.class.getSimpleName(), "orderName=" + orderName);
            ((PaymentPresenter) presenter).requestPayByAli(orderId, totalPrice, orderName);
        } else if (weiPayment.isChecked()) {//微信直接调用SDK支付
            // Same id and name handling as Alipay, but requests Wx payment; its outcome returns as
            // an IntHolder event.
            productInfo.setBdOrderPayId(orderId);
            String orderName        =   "" + commonTitle.getText().toString();
            ((PaymentPresenter) presenter).requestPayByWX(orderId, totalPrice, orderName);
        } else if (pettyPayment.isChecked()) {//钱包支付
            ((PaymentPresenter) presenter).loadEndDayTime("", goodsId, orderId, "");
        } else {
            // No method is checked, so no request is sent and the loading dialog opened in
            // payButton is closed.
            showToast("请选择支付方式");
            dismissMessageDialog();
        }
    }

    @Override
    public void showToast4(String message) {
        dismissMessageDialog();
        showToast(message);
    }

    @Override
    public void showOrderString(String sign) {
        dismissMessageDialog();
        // Saves the signed string in both the field and productInfo before starting Alipay,
        // because payWithAlipay reads the field and reportPayResult later receives productInfo.
        payOrderNo = sign;
        productInfo.setPayOrderNo(payOrderNo);
        payWithAlipay();
    }

    @Override
    public void showPayResult(String barCode) {
        // The package and order are read from selectedIndex and productInfo rather than passed in;
        // barCode goes as the last argument of the renewal request.
        String goodsId = goodsList.get(selectedIndex).getId() + "";
        String orderId = productInfo.getBdOrderPayId();
        showMessageDialog();
        ((PaymentPresenter) presenter).loadEndDayTime("", goodsId, orderId, barCode);
    }

    /**
     * 续费成功
     */
    @Override
    public void onRenewSuccess() {
        dismissMessageDialog();
        // The first button closes the screen. The second opens PaymentAutoRenewFeeActivity and
        // then closes this screen.
        final NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "",
                "自动续费功能上线，快去看看吧", "", "");
        NormalDialog dialog2 = DialogUtils.showSingleButtonDialog(this, "", "", "");
        dialog2.setOnBtnClickL(new OnBtnClickL[]{});
        dialog.setOnBtnClickL(
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        finish();
                    }
                },
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        startActivity(new Intent(IndustryActivity.this, PaymentAutoRenewFeeActivity.class));
                        finish();
                    }
                }
        );
        dialog.show();
    }

    /**
     * 显示缴费异常信息
     */
    @Override
    public void showLoadError(String error) {
        // The loading dialog is closed before either error form is shown.
        dismissMessageDialog();
        // 错误信息含"39"时提示改用其他支付方式
        if (error.contains("39")) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this,
                    "", "", "改用其他方式", "");
            dialog.setOnBtnClickL(new OnBtnClickL[]{});

            dialog.show();
        } else {
            showToast(error);
        }
    }

    @Override
    public void showPrepayResult(String sign) {
        // Same lookups as showPayResult, with the sign as the last argument; no loading dialog is
        // opened here.
        String goodsId = goodsList.get(selectedIndex).getId() + "";
        String orderId = productInfo.getBdOrderPayId();
        ((PaymentPresenter) presenter).loadEndDayTime("", goodsId, orderId, sign);
    }

    /**
     * PayTask.pay blocks until the payment flow ends, so it runs on AsyncTask's background
     * executor. Its raw result is handed to payHandler as message what 0.
     */
    private void payWithAlipay() {
        AsyncTask.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(IndustryActivity.this);
                        String result = alipay.pay(payOrderNo, true);
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                }
        );
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so this
     * Handler's messages are handled on the main thread, where views may be touched.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 对返回码进行自己的业务处理
            if (msg.what == 0) {
                // Parses the raw pay result. Only trade status "9000" is reported to the server,
                // with productInfo and both order ids; any other status closes the dialog and
                // shows a toast.
                PayResult payResult = new PayResult((String) msg.obj);

                //系统的订单ID
                String orderId = payResult.getOrderId();
                //第三方支付订单ID
                String threeOrderId = payResult.getThirdOrderId();
                // 支付结果状态码
                String tradeStatus = payResult.getTradeStatus();
                if (TextUtils.equals(tradeStatus, "9000")) {//返回成功
                    showMessageDialog();
                    //请求服务端接口更改订单状态
                    ((PaymentPresenter) presenter).reportPayResult(productInfo, tradeStatus, orderId, threeOrderId);
                } else {
                    dismissMessageDialog();
                    ToastUtil.showToast("");
                }
            }
        }
    };
    /**
     * Delivered on the main thread. A value of 0 asks the server for the Wx payment result; any
     * other value only closes the loading dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder holder) {
        if (holder.getValue() != 0) {
            dismissMessageDialog();
        } else {
            //请求服务器接口查询支付结果
            showMessageDialog();
            ((PaymentPresenter) presenter).queryPayResultForWX();
        }
    }
}
