/*
 * Lists the balance flow entries with the same list presenter and adapter as the deal record
 * screen, loaded through loadDealRecordRequestsAlt. onCreate shows a loading dialog and starts the
 * load. The presenter replies through showDealRecordRequest, showError or onNetworkUnavailable,
 * and each of these closes the dialog. No row click handler is attached, so entries here do not
 * open a detail screen.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.dealrecord.DealRecordListBean;
import wxsh.storeshare.beans.dealrecord.DealRecordRequestBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.payment.DealRecordListPresenter;
import wxsh.storeshare.mvp.payment.DealRecordListView;
import wxsh.storeshare.ui.adapter.goods.DealRecordAdapter;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.view.ListDividerDecoration;

/**
 * 余额流水
 */

public class PettyCashRecordActivity extends MvpActivity implements DealRecordListView {

    @BindView(R.id.commonbar_title) TextView commonTitle;
    @BindView(R.id.petty_cash_recycleview) RecyclerView petty_cash_recycleview;

    /**
     * Replaced by each showDealRecordRequest call.
     */
    private List<DealRecordListBean> records = new ArrayList<>();
    private DealRecordAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        // The cast in onCreate relies on this returning a DealRecordListPresenter.
        return createPettyCashPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any bound view is used.
        setContentView(R.layout.activity_petty_cash_record);
        //加载状态显示
        showMessageDialog();
        ((DealRecordListPresenter)presenter).loadDealRecordRequestsAlt();
    }

    //初始化P层
    protected DealRecordListPresenter createPettyCashPresenter() {
        // Uses the same presenter class as DealRecordActivity; the screens differ only in the load
        // method onCreate calls.
        return new DealRecordListPresenter(this);
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("余额流水");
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
    public void showDealRecordRequest(DealRecordRequestBean requestBean) {
        dismissMessageDialog();
        records = requestBean.getList();
        // An empty result only shows a "No records yet" toast; the adapter is still attached.
        if (records.size() == 0) {
            ToastUtil.showToast("暂无记录");
        }
        petty_cash_recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DealRecordAdapter(this, records);
        petty_cash_recycleview.setAdapter(adapter);
        petty_cash_recycleview.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
    }

    @Override
    public void showError(String errorMsg) {
        dismissMessageDialog();
        // Uses the inherited showToast, not ToastUtil as the other screens in this package do.
        showToast(errorMsg);
    }

}
