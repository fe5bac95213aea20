/*
 * Shows one payment record, looked up by the order id that the list screen passes in the intent.
 * onCreate reads that id, shows a loading dialog and asks DealRecordDetailPresenter for the
 * detail. The presenter answers through showDealRecordDetail, showError or onNetworkUnavailable,
 * and each of these closes the dialog. showDealRecordDetail picks the field labels and the amount
 * format from the record's type string, then fills the fields that every type shares.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.dealrecord.DealRecordDetailBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.DealRecordDetailPresenter;
import wxsh.storeshare.mvp.payment.DealRecordDetailView;
import wxsh.storeshare.util.ToastUtil;

public class DealRecordDetailActivity extends MvpActivity implements DealRecordDetailView {


    @BindView(R.id.commonbar_title) TextView commonTitle;
    @BindView(R.id.record_detail_name) TextView record_detail_name;
    @BindView(R.id.record_detail_price) TextView record_detail_price;
    @BindView(R.id.record_shop_name) TextView record_shop_name;
    @BindView(R.id.record_payment_type) TextView record_payment_type;
    @BindView(R.id.rl_renew) LinearLayout rl_renew;
    @BindView(R.id.record_renew) TextView record_renew;
    @BindView(R.id.record_money_title) TextView record_money_title;
    @BindView(R.id.record_money_content) TextView record_money_content;
    @BindView(R.id.record_pay_time_title) TextView record_pay_time_title;
    @BindView(R.id.record_pay_time_content) TextView record_pay_time_content;
    @BindView(R.id.record_order_id) TextView record_order_id;
    @BindView(R.id.record_pay_type) TextView record_pay_type;

    /**
     * Read once in onCreate and passed unchanged to the presenter; it is null if the intent lacks
     * the extra.
     */
    private String orderId;

    //初始化P层
    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    protected DealRecordDetailPresenter createDetailPresenter(){
        return new DealRecordDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deal_record_detail);
        Intent intent = getIntent();
        // The key matches the one DealRecordActivity puts in its intent.
        orderId = intent.getStringExtra("key_bundler_payment_record_order_id");
        showMessageDialog();
        ((DealRecordDetailPresenter)presenter).loadDealRecordDetail(orderId);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("账单详情");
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
    public void showDealRecordDetail(DealRecordDetailBean detailBean) {
        dismissMessageDialog();
        // An SMS record is labelled as a recharge, and its amount includes the count in full-width
        // brackets; for example, money 100 and add_num 500 give "100元（500）".
        if (detailBean.getType().equals("短信")) {
            record_money_title.setText("充值金额：");
            record_pay_time_title.setText("充值时间：");
            record_money_content.setText(detailBean.getMoney() + "元" + "（" + detailBean.getAdd_num() + "）");
        } else if (detailBean.getType().equals("员工号") || detailBean.getType().equals("会员卡")) {
            record_money_title.setText("购买金额：");
            record_pay_time_title.setText("购买时间：");
            record_money_content.setText(detailBean.getMoney() + "元" + "（" + detailBean.getAdd_num() + "）");
        } else if (detailBean.getType().equals("余额")) {
            record_money_title.setText("缴费金额：");
            record_pay_time_title.setText("购买时间：");
            record_money_content.setText("¥" + detailBean.getMoney());
        } else {
            // Any other type counts as a package when package_name is non-null. Only this branch
            // makes the renewal row visible; in every other case it keeps the visibility it has in
            // the layout.
            if (detailBean.getPackage_name() != null) { // 套餐
                rl_renew.setVisibility(View.VISIBLE);
                record_money_title.setText("套餐金额：");
                record_pay_time_title.setText("续费时间：");
                record_money_content.setText("¥" + detailBean.getMoney());
            } else { // 其他
                record_money_title.setText("购买金额：");
                record_pay_time_title.setText("购买时间：");
                record_money_content.setText("¥" + detailBean.getMoney());
            }
        }
        record_detail_name.setText(detailBean.getType());
        record_detail_price.setText("¥" + detailBean.getMoney());
        record_shop_name.setText(detailBean.getStore_name());
        record_payment_type.setText(detailBean.getType());
        // The renewal text is set for every type, even when its row is not shown.
        record_renew.setText(detailBean.getPackage_name());
        record_pay_time_content.setText(detailBean.getAdd_time());
        record_order_id.setText(detailBean.getOrder_id());
        record_pay_type.setText(detailBean.getPay_type());
    }

    @Override
    public void showError(String errorMsg) {
        dismissMessageDialog();
        ToastUtil.showToast(errorMsg);
    }

}
