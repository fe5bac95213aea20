/*
 * Shows the user's deal records as a grouped list and opens a detail screen for a tapped entry.
 * onCreate shows a loading dialog and asks DealRecordListPresenter to load the records. The
 * presenter then answers through one of the DealRecordListView callbacks: showDealRecordRequest,
 * showError or onNetworkUnavailable. Each of these callbacks closes the dialog. The right-hand bar
 * button opens PettyCashRecordActivity, and a row tap passes its order id to
 * DealRecordDetailActivity.
 */
package wxsh.storeshare.ui.paymentcenter.dealrecord;

import android.content.Intent;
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

public class DealRecordActivity extends MvpActivity implements DealRecordListView {

    public static String TAG = "DealRecordActivity";

    @BindView(R.id.commonbar_title) TextView commonTitle;
    @BindView(R.id.deal_record_recycleview) RecyclerView deal_record_recycleview;

    /**
     * Replaced as a whole by each showDealRecordRequest call; the row click listener reads this
     * field, so it must hold the same list the adapter was built with.
     */
    private List<DealRecordListBean> records = new ArrayList<>();
    private DealRecordAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return createDealRecordPresenter();
    }

    //初始化p层
    protected DealRecordListPresenter createDealRecordPresenter(){
        // The cast in onCreate relies on createPresenter returning this DealRecordListPresenter
        // type.
        return new DealRecordListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before anything touches the bound views, because the title and
        // list fields refer to views in it.
        setContentView(R.layout.activity_deal_record);
        //加载状态显示
        showMessageDialog();
        ((DealRecordListPresenter)presenter).loadDealRecordRequests();
    }

    @Override
    protected void initTitle() {
        commonTitle.setText("记录");
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    /**
     * Opens the balance-flow screen with no extras; that screen loads its own data.
     */
    @OnClick(R.id.commonbar_right_text)
    void getPettyCashRecord(View view) {
        Intent intent = new Intent(this, PettyCashRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissMessageDialog();
        showNetworkUnavailable();
    }

    /**
     * Takes the group list from the response, rebuilds the layout manager and adapter around it,
     * and attaches the row click handler.
     */
    @Override
    public void showDealRecordRequest(DealRecordRequestBean requestBean) {
        dismissMessageDialog();
        records = requestBean.getList();
        // An empty result only shows a "No records yet" toast; the adapter is still set up, so the
        // list appears empty rather than stale.
        if (records.size() == 0) {
            ToastUtil.showToast("暂无记录");
        }
        deal_record_recycleview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DealRecordAdapter(this, records);
        deal_record_recycleview.setAdapter(adapter);
        deal_record_recycleview.addItemDecoration(new ListDividerDecoration(context, LinearLayoutManager.VERTICAL));
        adapter.setOnItemClickListener(new DealRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition) {
                // groupPosition indexes records and childPosition indexes that group's inner list,
                // so (1, 2) selects the third entry of the second group.
                String order_id = records.get(groupPosition).getList().get(childPosition).getOrder_id();
                Intent intent = new Intent(DealRecordActivity.this, DealRecordDetailActivity.class);
                // The extra key must match the one DealRecordDetailActivity reads with
                // getStringExtra, or the detail screen receives null.
                intent.putExtra("key_bundler_payment_record_order_id", order_id);
                startActivity(intent);
            }
        });
    }

    /**
     * Closes the loading dialog before showing the message, so a failed load does not leave the
     * dialog on screen.
     */
    @Override
    public void showError(String errorMsg) {
        dismissMessageDialog();
        ToastUtil.showToast(errorMsg);
    }

}
