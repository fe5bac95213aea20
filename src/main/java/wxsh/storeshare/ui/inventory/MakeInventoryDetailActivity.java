/*
 * Shows the line items of one stock-count record. The record id comes from the launching intent, a
 * progress dialog opens, and CheckBillPresenter loads the bill. The items arrive in
 * showCheckBillDetails, which fills the pull-to-refresh list and closes the dialog; showMessage
 * and onNetworkUnavailable close it on the other outcomes. Pulling in either direction reloads
 * nothing and only ends the refresh animation after one second.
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
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.MakeInventoryRecodeDetail;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.CheckBillPresenter;
import wxsh.storeshare.mvp.inventory.stock.CheckBillView;
import wxsh.storeshare.ui.adapter.InventoryDetailAdapter;

public class MakeInventoryDetailActivity extends MvpActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, CheckBillView {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private InventoryDetailAdapter adapter;

    @InjectView(R.id.commonbar_title)
    private TextView titleText;

    private ArrayList<MakeInventoryRecodeDetail> records = new ArrayList<>();
    /**
     * Read from the "inventory_recode_id" intent extra. It is null if the extra is absent and is
     * passed to the presenter unchanged.
     */
    private String recordId;

    @Override
    protected BasePresenter createPresenter() {
        // loadDetail casts presenter to CheckBillPresenter, so an override of the factory below
        // must still return one.
        return newInventoryDetailPresenter();
    }

    protected CheckBillPresenter newInventoryDetailPresenter() {
        return new CheckBillPresenter(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_inventory_detail_activity);

        recordId = getIntent().getStringExtra("inventory_recode_id");
        initViews();
        // The dialog opened here is closed by whichever of the three presenter callbacks arrives.
        showProgressDialog();
        loadDetail();
        setupRefresh();
    }


    @Override
    protected void initTitle() {
        titleText.setText("");
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = pullListView.getRefreshableView();
    }

    private void loadDetail() {
        ((CheckBillPresenter) presenter).loadCheckBill(recordId);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }
    private void setupRefresh() {
        pullListView.setOnRefreshListener(this);
    }
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A new Handler posts the completion after 1000 ms; no data is requested, so the list
        // content stays as loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullListView.onRefreshComplete();
            }
        }, 1000l);
    }

    @Override
    public void showCheckBillDetails(List<MakeInventoryRecodeDetail> details) {
        // Each delivery replaces the list contents and builds a new adapter, so repeated loads
        // never append duplicates.
        records.clear();
        records.addAll(details);
        adapter = new InventoryDetailAdapter(this, records);
        pullListView.setAdapter(adapter);
        dismissProgressDialog();
    }

    @Override
    public void showMessage(String message) {
        // On the failure path the progress dialog is closed before the message is shown as a
        // toast.
        dismissProgressDialog();
        showToast(message);
    }

    @Override
    public void onNetworkUnavailable() {
        dismissProgressDialog();
        showNetworkUnavailable();
    }
}
