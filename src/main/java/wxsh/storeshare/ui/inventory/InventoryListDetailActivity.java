/*
 * Shows the stock movement lines of one inventory record in a pull-to-refresh list, titled as
 * inbound or outbound according to the intent. onCreate reads the type and record id extras, asks
 * StockDetailPresenter to load them and shows a progress dialog. The presenter answers through
 * showStockDetails or showMessage, and both close that dialog. Pulls in either direction fetch
 * nothing and only close the refresh indicator after one second.
 */
package wxsh.storeshare.ui.inventory;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.InventoryStockDetailBean;
import wxsh.storeshare.beans.inventorymodel.InventoryStockDetailListBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StockDetailPresenter;
import wxsh.storeshare.mvp.inventory.stock.StockDetailView;
import wxsh.storeshare.ui.adapter.InventoryStockAdapter;

public class InventoryListDetailActivity extends MvpActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, StockDetailView {
    private PullToRefreshListView refreshListView;
    @InjectView(R.id.commonbar_title)
    private TextView titleView;

    private ListView listView;
    private InventoryStockAdapter adapter;

    private String recordId;
    private ArrayList<InventoryStockDetailBean> stockDetails = new ArrayList<>();
    /**
     * Replaced in onCreate by the intent's inventory_type extra; the title check compares against
     * the literal inventory_type_in.
     */
    private String inventoryType = "inventory_type_in";

    @Override
    protected BasePresenter createPresenter() {
        return createDetailPresenter();
    }

    protected StockDetailPresenter createDetailPresenter() {
        return new StockDetailPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_detail_activity);
        // Both values come from the launching intent, and a missing extra leaves the field null.
        inventoryType = getIntent().getStringExtra("inventory_type");
        recordId = getIntent().getStringExtra("inventory_recode_id");

        initViews();
        loadData();
        bindListeners();
        showProgressDialog();
    }

    @Override
    protected void initTitle() {
        // Every type other than inventory_type_in gets the outbound title.
        if (inventoryType.equals("inventory_type_in")) {
            titleView.setText("入库明细");
        } else {
            titleView.setText("出库明细");
        }
    }

    private void initViews() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // The pull-to-refresh wrapper hosts an inner ListView, and getRefreshableView returns it.
        listView = (ListView) refreshListView.getRefreshableView();
    }

    private void loadData() {
        ((StockDetailPresenter) presenter).loadStockDetail(inventoryType, recordId);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    private void bindListeners() {
        refreshListView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // No reload happens here: a Handler bound to the main looper closes the refresh indicator
        // 1000 ms after the pull, so the gesture only animates.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void showStockDetails(InventoryStockDetailListBean result) {
        // The shared list is emptied and refilled, and a fresh adapter is installed for each
        // result, so a repeated response replaces the rows instead of appending to them.
        stockDetails.clear();
        stockDetails.addAll(result.getStockDetailList());
        adapter = new InventoryStockAdapter(this, stockDetails);
        refreshListView.setAdapter(adapter);
        dismissProgressDialog();
    }

    @Override
    public void showMessage(String msg) {
        // The failure path closes the same progress dialog as the success path before showing the
        // toast.
        dismissProgressDialog();
        showToast(msg);
    }
}
