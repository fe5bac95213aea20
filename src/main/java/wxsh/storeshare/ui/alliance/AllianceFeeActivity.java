/*
 * Lets the user pick how many items of the alliance good to buy, shows the price, and drives the
 * payment. clickCommit builds an AlliPayBean and asks WeChatPayPresenter to create an order;
 * showOrderId then opens a dialog to pick a pay type, and later presenter callbacks finish the
 * flow. payBean is shared by all these callbacks, so clickCommit must run before showOrderId,
 * showOrderString or showPrepayId. The Alipay call runs on a worker thread, and its result comes
 * back to payHandler on the main thread; an IntHolder event with value 0 makes the presenter
 * report the prepay id.
 */
package wxsh.storeshare.ui.alliance;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.alliance.AlliGood;
import wxsh.storeshare.beans.alliance.AlliPayBean;
import wxsh.storeshare.events.IntHolder;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.alliance.WeChatPayPresenter;
import wxsh.storeshare.mvp.alliance.WeChatPayView;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.CommonUtil;
import wxsh.storeshare.util.PayResult;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.dialog2.PayOrderDialog;

public class AllianceFeeActivity extends MvpActivity implements WeChatPayView {
    @BindView(R.id.commonbar_title)
    TextView commonTitle;
    @BindView(R.id.num_edit_count_num)
    TextView mTvCount;
    @BindView(R.id.alli_fee_count_num)
    TextView mTvCountNotice;
    @BindView(R.id.alli_fee_price_count)
    TextView mTvPriceCount;
    @BindView(R.id.alli_fee_price_count_buttom)
    TextView mTvPriceCountButtom;
    @BindView(R.id.alli_fee_commit_btn)
    Button mBtnCommitBtn;

    /**
     * Count passed by the caller under key_ally_fee_commit_count; it is 0 when absent, which means
     * no preset count and no automatic commit.
     */
    private int commitCount;

    private AlliGood good;
    private AlliPayBean payBean;
    /**
     * Unrounded count times unit price; the rounded value is what goes into payBean.
     */
    private float totalPrice;
    private int goodsCount;
    /**
     * Order string from showOrderString, read by the worker thread in startAlipay.
     */
    private String payOrderNo;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected WeChatPayPresenter buildPresenter() {
        return new WeChatPayPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alliance_fee);
        // good may be null here; unitPrice falls back to 10 in that case.
        good = AppSession.getInstance().getAllianceGood();
        commitCount = getIntent().getIntExtra("key_ally_fee_commit_count", 0);
        refreshPrice();
        ((WeChatPayPresenter) presenter).registerWxApp();
        // Registered here and unregistered in onDestroy, so getBEStateEventsBE only receives
        // events while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBEStateEventsBE(IntHolder holder) {
        if (holder.getValue() == 0) {
            ((WeChatPayPresenter) presenter).reportPrepayId();
        }
    }

    private void refreshPrice() {
        // A positive preset count replaces the displayed count, both price labels are recomputed,
        // and the commit button is clicked in code so the order starts without user input. For
        // example, count 3 at unit price 12.5 shows 37.5 in both labels.
        if (commitCount > 0) {
            mTvCount.setText(String.valueOf(commitCount));
        }
        // Integer.valueOf throws NumberFormatException if the count view ever holds non-numeric
        // text; the count handlers only ever write decimal integers into it.
        int count = Integer.valueOf(mTvCount.getText().toString());
        mTvPriceCount.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
        mTvPriceCountButtom.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
        if (commitCount > 0) {
            mBtnCommitBtn.performClick();
        }
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("购买");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(final View v) {
        onBackPressed();
    }


    @OnClick(R.id.num_edit_down)
    void clickReduceCount(final View v) {
        int count = Integer.valueOf(mTvCount.getText().toString());
        // The count never goes below 1; at 1 a tap changes nothing.
        if (count > 1) {
            count--;
            mTvCount.setText(String.valueOf(count));
            mTvPriceCount.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
            mTvPriceCountButtom.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
            mTvCountNotice.setText("数量" + count + "户");
        }
    }

    private float unitPrice() {
        // Falls back to 10.0 when there is no good or its price is 0; for example, 4 items of a
        // good priced 0 cost 40.0.
        return good == null ? 10.0f : (good.getPrice() != 0 ? good.getPrice() : 10.0f);
    }

    @OnClick(R.id.num_edit_up)
    void clickAddCount(final View v) {
        int count = Integer.valueOf(mTvCount.getText().toString());
        count++;
        mTvCount.setText(String.valueOf(count));
        mTvPriceCount.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
        mTvPriceCountButtom.setText("¥：" + String.valueOf(CommonUtil.roundFloat((float) count * unitPrice(), 2)));
        mTvCountNotice.setText("数量" + count + "户");
    }

    @OnClick(R.id.alli_fee_commit_btn)
    void clickCommit(final View v) {
        showProgress();
        goodsCount = Integer.valueOf(mTvCount.getText().toString());
        // Float product of count and unit price; for example, 3 × 9.99 gives about 29.97 before
        // rounding.
        totalPrice = goodsCount * unitPrice();
        payBean = new AlliPayBean();
        payBean.setGoodsCount(goodsCount);
        payBean.setPayMoney(CommonUtil.roundFloat(totalPrice, 2));
        // Without a good, the order is created with no goods id set.
        if (good != null) {
            payBean.setGoodsId(good.getId());
        }
        ((WeChatPayPresenter) presenter).createOrder(payBean);
    }

    @Override
    public void onNetworkUnavailable() {

    }

    @Override
    public void showOrderId(String orderId) {
        // The server's order id is stored on payBean before the payment dialog reads it.
        dismissMessageDialog();
        payBean.setBdOrderId(orderId);
        showPayDialog();
    }

    @Override
    public void showPayError() {
        dismissMessageDialog();
        ToastUtil.showToast("提交订单失败，请重试");
    }

    /**
     * Passes payBean with the returned message to the presenter's reportPayResult, then shows
     * success and closes the screen.
     */
    @Override
    public void showPrepayId(String orderMsg) {
        ((WeChatPayPresenter) presenter).reportPayResult(payBean, orderMsg);
        ToastUtil.showToast("支付成功");
        finish();
    }

    @Override
    public void showOrderString(String orderInfo) {
        // Kept in payOrderNo for the worker thread and on payBean for the later status report.
        payOrderNo = orderInfo;
        payBean.setPayOrderNo(orderInfo);
        startAlipay();
    }


    private void showPayDialog() {
        final PayOrderDialog dialog = new PayOrderDialog(AllianceFeeActivity.this.context);
        dialog.setAmount(String.valueOf(CommonUtil.roundFloat(payBean.getPayMoney(), 2)));
        dialog.show();
        // The listener is set after show(); a choice closes the dialog and records a pay-type
        // label on payBean before calling the presenter with the already rounded amount and the
        // server order id.
        dialog.setListener(new PayOrderDialog.OnPayTypeSelectListener() {
            @Override
            public void onPayTypeSelected(boolean isWeChatPay) {
                dialog.dismiss();
                // A non-WeChat choice gets the Alipay label and calls requestWxPrepay; a WeChat
                // choice gets the WeChat label and calls requestWxPay.
                if (!isWeChatPay) {
                    payBean.setPayType("支付宝");
                    ((WeChatPayPresenter) presenter).requestWxPrepay(payBean.getPayMoney(), payBean.getBdOrderId());
                } else {
                    payBean.setPayType("微信");
                    ((WeChatPayPresenter) presenter).requestWxPay(payBean.getPayMoney(), payBean.getBdOrderId());

                }
            }
        });
    }

    /**
     * Receives the Alipay result string from the worker thread on the thread that created this
     * handler; only message code 0 is handled.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResultInfo();
                    String time = payResult.getTime();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ((WeChatPayPresenter) presenter).reportPayStatus(payBean, resultStatus, resultInfo, time);
                    } else {
                        // Any other status only shows a failure toast, and payBean is not
                        // reported.
                        ToastUtil.showToast("支付失败");
                    }
                    break;
                }
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; the result is
     * posted back through payHandler with what = 0 to match its switch.
     */
    private void startAlipay() {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AllianceFeeActivity.this);
                String result = alipay.pay(payOrderNo, true);
                Message msg = new Message();
                msg.what = 0;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
