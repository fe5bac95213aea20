/*
 * Lets a store renew its package by paying through Alipay or WeChat. onCreate asks the presenter
 * for package info, and showPackageInfo fills the list and keeps selectedGoodsId, selectedIndex
 * and price in step with the user's choice. The pay button creates an order, and showOrderId then
 * sends it down the Alipay or WeChat path depending on which checkbox is checked. The Alipay SDK
 * runs on a background task and posts its result to payHandler, while the WeChat outcome arrives
 * as an EventBus IntHolder. Both paths end in loadEndDayTime, whose outcome comes back through
 * onRenewSuccess or showLoadError.
 */
package wxsh.storeshare.ui.paymentcenter.industry;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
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
import wxsh.storeshare.ui.adapter.goods.PackageAdapter2;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog.DialogUtils;

public class SSIndustryActivity extends MvpActivity implements PaymentView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.package_list)
    RecyclerView package_list;
    @BindView(R.id.alipayment)
    CheckBox aliPayment;
    @BindView(R.id.weixinpayment)
    CheckBox weiPayment;
    @BindView(R.id.industry_shop_name)
    TextView industry_shop_name;
    @BindView(R.id.industry_renew_type)
    TextView industry_renew_type;
    @BindView(R.id.expiration_time)
    TextView expiration_time;
    @BindView(R.id.package_type)
    TextView package_type;
    @BindView(R.id.totalNum)
    TextView totalNum;
    private PackageAdapter2 packageAdapter;
    /**
     * Replaced wholesale by showPackageInfo; selectedIndex and adapter positions index into this
     * list.
     */
    private List<PackageInfoAndRenewInfo.GoodsBean> goods = new ArrayList<>();
    private String selectedGoodsId;
    /**
     * Collects bdOrderPayId in showOrderId and payOrderNo in showOrderString, both read back when
     * the payment result is reported.
     */
    private PaymentProductInfoEntity paymentProductInfo = new PaymentProductInfoEntity<>();
    /**
     * Overwritten in onCreate before fetchPackageInfo reads it, so this initial value never
     * reaches the presenter.
     */
    private String industryName = "通讯行业";
    /**
     * Defaults to 0 to match the first package, which showPackageInfo preselects.
     */
    private int selectedIndex = 0;
    private String payOrderNo;
    /**
     * Two-decimal string from CommonUtil.roundDouble, shown in totalNum and passed to both payment
     * requests.
     */
    private String price;

    @Override
    protected BasePresenter createPresenter() {
        return createIndustryPresenter();
    }

    /**
     * Overridable factory; createPresenter delegates here, and the rest of the class casts
     * presenter back to PaymentPresenter.
     */
    protected PaymentPresenter createIndustryPresenter() {
        return new PaymentPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_industry_ss);
        industryName = "系统年费";
        bindListeners();
        // Listeners are bound first, so this check fires the Alipay listener, which sets both
        // drawables and unchecks WeChat, making Alipay the default.
        aliPayment.setChecked(true);
        ((PaymentPresenter) presenter).registerWxApp();
        showMessageDialog();
        ((PaymentPresenter) presenter).fetchPackageInfo(industryName);
        // Lets IntHolder events reach getBEStateEventsBE; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    private void bindListeners() {
        // Clicking only ever checks a box, so a click on the already checked option cannot leave
        // both unchecked.
        aliPayment.setOnClickListener(view -> aliPayment.setChecked(true));
        weiPayment.setOnClickListener(view -> weiPayment.setChecked(true));
        // Only the checked branch acts, so unchecking one box (triggered by the other's listener)
        // does not start a loop.
        aliPayment.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                weiPayment.setChecked(false);
            }
        });
        weiPayment.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                weiPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_select));
                aliPayment.setButtonDrawable(getResources().getDrawable(R.drawable.pay_checkbox_unselect));
                aliPayment.setChecked(false);
            }
        });
    }


    @Override
    protected void initTitle() {
        commonTitle.setText("套餐续费");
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

    @Override
    public void showPackageInfo(PackageInfoAndRenewInfo packages) {
        dismissMessageDialog();
        industry_shop_name.setText(packages.getStore_name());
        industry_renew_type.setText("套餐续费");
        expiration_time.setText(String.format("（%s）", packages.getTime()));
        package_type.setText(packages.getPackage_name());
        goods = packages.getGoods();
        // Preselects the first package, so the list must hold at least one item.
        goods.get(0).setSelect(true);
        selectedGoodsId = "" + goods.get(0).getId();
        price = String.valueOf(CommonUtil.roundDouble(goods.get(0).getPrice(), 2));
        totalNum.setText(String.format("\u00a5%s", price));
        packageAdapter = new PackageAdapter2(this, goods);
        package_list.setLayoutManager(new LinearLayoutManager(this));
        package_list.setAdapter(packageAdapter);
        // Each click updates index, id and total together so the order and the later result report
        // refer to the same package.
        packageAdapter.setOnPackageClickListener((view, position) -> {
            selectedIndex = position;
            selectedGoodsId = "" + goods.get(position).getId();
            price = String.valueOf(CommonUtil.roundDouble(goods.get(position).getPrice(), 2));
            totalNum.setText(String.format("\u00a5%s", price));
        });
    }

    @Override
    public void showError(String errorMsg) {
        dismissMessageDialog();
        showToast(errorMsg);
    }

    @OnClick(R.id.pay_button)
    void payButton(View view) {
        // The loading dialog stays up across the order and payment steps until a callback
        // dismisses it.
        showMessageDialog();
        ((PaymentPresenter) presenter).createWxOrder(selectedGoodsId);
    }


    @Override
    public void showOrderId(String bd_order_pay_id) {
        // Alipay wins if checked; the last branch is reached only when neither box is checked.
        if (aliPayment.isChecked()) {
            paymentProductInfo.setBdOrderPayId(bd_order_pay_id);
            String orderName = "云帆优选" + commonTitle.getText().toString();
            Log.d(SSIndustryActivity.class.getSimpleName(), "orderName=" + orderName);
            ((PaymentPresenter) presenter).requestPayByAli(bd_order_pay_id, price, orderName);
        } else if (weiPayment.isChecked()) {
            paymentProductInfo.setBdOrderPayId(bd_order_pay_id);
            String orderName = "云帆优选" + commonTitle.getText().toString();
            ((PaymentPresenter) presenter).requestPayByWX(bd_order_pay_id, price, orderName);
        } else {
            showToast("请选择支付方式");
            dismissMessageDialog();
        }
    }


    @Override
    public void showToast4(String msg) {
        dismissMessageDialog();
        showToast(msg);
    }

    @Override
    public void showOrderString(String payOrderNo) {
        dismissMessageDialog();
        // Stored in the field because the background task in payWithAlipaySdk reads payOrderNo
        // rather than a parameter.
        this.payOrderNo = payOrderNo;
        paymentProductInfo.setPayOrderNo(payOrderNo);
        payWithAlipaySdk();
    }


    @Override
    public void showPayResult(String payResult) {
        // Uses selectedIndex, so it reflects the last package the user clicked before paying.
        String goodId = String.valueOf(goods.get(selectedIndex).getId());
        String bdOrderId = paymentProductInfo.getBdOrderPayId();
        showMessageDialog();
        ((PaymentPresenter) presenter).loadEndDayTime("支付宝", goodId, bdOrderId, payResult);

    }

    @Override
    public void onRenewSuccess() {
        dismissMessageDialog();
        NormalDialog dialog = DialogUtils.showSingleButtonDialog(this, "提示", "续费成功", "确认");
        dialog.setOnBtnClickL(() ->
        {
            dialog.dismiss();
            finish();
        });
    }

    @Override
    public void showLoadError(String errorMsg) {
        dismissMessageDialog();
        // Any message containing "39" opens a two-button dialog whose second button opens the
        // recharge screen; other messages become a toast.
        if (errorMsg.contains("39")) {
            NormalDialog dialog = DialogUtils.buildTwoButtonDialog(this, "提示", "余额不足，请先充值或选择其它支付方式", "改用其他方式", "充值");
            dialog.setOnBtnClickL(() -> dialog.dismiss(),
                    () -> {
                        dialog.dismiss();
                        context.startActivity(new Intent(context,
                                PaymentBackupMoneyRechargeActivity.class));
                    });
            dialog.show();
        } else {
            showToast(errorMsg);
        }
    }

    @Override
    public void showPrepayResult(String payResult) {
        // WeChat counterpart of showPayResult; no dialog is shown here because getBEStateEventsBE
        // already showed one before querying.
        String goodId = String.valueOf(goods.get(selectedIndex).getId());
        String bdOrderId = paymentProductInfo.getBdOrderPayId();
        ((PaymentPresenter) presenter).loadEndDayTime("微信", goodId, bdOrderId, payResult);
    }

    private void payWithAlipaySdk() {
        // PayTask.pay blocks, so it runs off the main thread and hands its result to payHandler
        // for UI work.
        AsyncTask.execute(() -> {
            PayTask alipay = new PayTask(SSIndustryActivity.this);
            String result = alipay.pay(payOrderNo, true);
            Message msg = new Message();
            msg.what = 0;
            msg.obj = result;
            payHandler.sendMessage(msg);
        });
    }

    // Receives the Alipay SDK result posted from the background task
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A Handler built without a Looper uses the creating thread, so this runs on the
            // activity's main thread.
            if (msg.what == 0) {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultInfo = payResult.getResult();
                String memo = payResult.getMemo();
                String resultStatus = payResult.getResultStatus();
                // Only status "9000" goes on to report the payment to the presenter; every other
                // status dismisses the dialog and shows a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    showMessageDialog();
                    ((PaymentPresenter) presenter).reportPayResult(paymentProductInfo, resultStatus, resultInfo, memo);
                } else {
                    dismissMessageDialog();
                    ToastUtil.showToast("支付失败");
                }
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder holder) {
        // Zero triggers a WeChat result query with the dialog shown; any other value just closes
        // the dialog.
        if (holder.getValue() != 0) {
            dismissMessageDialog();
        } else {
            showMessageDialog();
            ((PaymentPresenter) presenter).queryPayResultForWX();
        }
    }
}
