/*
 * Shows a paged, date-filtered list of stock records of the type passed in the launching intent,
 * reloading from page one on resume, on pull down and on each accepted date change, and asking for
 * the next page on pull up. Every load calls StockListPresenter.loadStockList with page index,
 * page size 20, the type and both timestamps as strings, and the result comes back through
 * showStockList. The isRefreshing flag, set before each request, decides whether that result
 * replaces or extends stockList. The header's add button opens a scan screen whose OK result leads
 * to a result-action screen, and tapping a row opens that record's detail screen.
 */
package wxsh.storeshare.ui.inventory;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.beans.inventorymodel.InventoryStock;
import wxsh.storeshare.beans.inventorymodel.InventoryStockListBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StockListPresenter;
import wxsh.storeshare.mvp.inventory.stock.StockListView;
import wxsh.storeshare.ui.adapter.InventoryListAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.dialog.DatePickerHelper;

/**
 * 盘点---入库/出库记录
 *
 */
public class InventoryInListActivity extends MvpActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>, StockListView {

    @InjectView(R.id.commonbar_title)
    private TextView titleView;

    @InjectView(R.id.commonbar_right_btn)
    private ImageView rightButton;

    @InjectView(R.id.empty_notice)
    private TextView emptyNoticeView;

    private TextView startTimeView;

    private TextView endTimeView;

    private long startTimestamp;
    private long endTimestamp;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    private InventoryListAdapter adapter;
    private InventoryAuthStore authStore;

    /**
     * Each new adapter is built over this same list; a refresh clears and refills it and pull up
     * appends to it.
     */
    private ArrayList<InventoryStock> stockList = new ArrayList<>();

    /**
     * Overwritten in onCreate by the intent's "inventory_type" value; titles, empty text and every
     * request depend on it.
     */
    private String inventoryType = "inventory_type_in";
    /**
     * Read in showStockList: true replaces the list with the returned page, false appends to it.
     */
    private boolean isRefreshing = true;
    /**
     * The page last returned by the server; pull up asks for pageIndex + 1.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Only the first onResume shows the progress dialog.
     */
    private boolean isFirstLoad = true;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    protected StockListPresenter newPresenter() {
        return new StockListPresenter(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inventory_list_activity);
        inventoryType = getIntent().getStringExtra("inventory_type");
        authStore = (InventoryAuthStore) getIntent().getSerializableExtra("key_make_inventory_auth_store");
        // The store from the intent is placed in the app-wide AppSession instance, shared beyond
        // this screen.
        AppSession.getInstance().setInventoryAuthStore(authStore);
        findViews();
        initDates();
        setListeners();
    }

    @Override
    protected void initTitle() {
        rightButton.setVisibility(View.VISIBLE);
        if (inventoryType.equals("inventory_type_in")) {
            titleView.setText("入库");
        } else {
            titleView.setText("出库");
        }
    }

    private void findViews() {
        startTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
        endTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, for example after the scan or detail screens, so
        // the list is always reloaded from page 1.
        reloadStockList(isFirstLoad);
    }

    private void reloadStockList(boolean isFirstLoad) {
        if (isFirstLoad) {
            showProgressDialog();
            // The field, not the parameter, is cleared, so every later onResume passes false and
            // loads without the dialog.
            this.isFirstLoad = false;
        }
        isRefreshing = true;
        pageIndex = 1;
        ((StockListPresenter) presenter).loadStockList(pageIndex, pageSize, inventoryType, String.valueOf(startTimestamp), String.valueOf(endTimestamp));
    }

    private void initDates() {
        startTimestamp = TimeUtils.getDefaultStartTime();
        endTimestamp = TimeUtils.getDefaultEndTime();
        startTimeView.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultStartTime(), "yyyy-MM-dd"));
        endTimeView.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultEndTime(), "yyyy-MM-dd"));
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickAddBtn(View view) {
        Intent intent = new Intent(activity, InventoryScanActivity.class);
        intent.putExtra("inventory_type", inventoryType);
        // Request code 9; onActivityResult below looks only at the result code.
        startActivityForResult(intent, 9);
    }

    @OnClick(R.id.activity_billconsumdetials_startTime)
    void clickSetStartTime(View view) {
        showStartDatePicker();
    }

    @OnClick(R.id.activity_billconsumdetials_endTime)
    void clickSetEndTime(View view) {
        showEndDatePicker();
    }

    private void setListeners() {
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // result_type: 1 means the scan succeeded
            int resultType = data.getIntExtra("result_type", 2);
            String result = data.getStringExtra("result_string");

            if (resultType == 1) {
                Intent i = new Intent(activity,
                        InventoryScanResultActionActivity.class);
                i.putExtra("inventory_type", inventoryType);
                i.putExtra("product_id", result);
                startActivity(i);
            } else {
                showToast("扫码失败，请检测网络后重试");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, InventoryListDetailActivity.class);
        intent.putExtra("inventory_type", inventoryType);
        // The click position is shifted down by one before indexing stockList: position 1 opens
        // stockList[0].
        intent.putExtra("inventory_recode_id", stockList.get(position - 1).getStock_id());
        startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        pageIndex = 1;
        ((StockListPresenter) presenter).loadStockList(pageIndex, pageSize, inventoryType, String.valueOf(startTimestamp), String.valueOf(endTimestamp));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is not advanced here; showStockList takes the new value from the response.
        isRefreshing = false;
        ((StockListPresenter) presenter).loadStockList(pageIndex + 1, pageSize, inventoryType, String.valueOf(startTimestamp), String.valueOf(endTimestamp));
    }

    private void showStartDatePicker() {
        DatePickerHelper.getInstance().showDatePicker(activity, getResources().getString(R.string.text_time_startset), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months start at 0, so month + 1 is displayed while the raw month goes
                // to TimeUtils: the third month arrives as 2 and shows as 3.
                startTimeView.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                startTimestamp = TimeUtils.getDayStartTime(year, month, dayOfMonth);
                // A reload from page 1 follows only when the start is strictly earlier than the
                // end; otherwise a toast is shown, and the new text and timestamp are kept either
                // way.
                if (startTimestamp < endTimestamp) {
                    isRefreshing = true;
                    pageIndex = 1;
                    ((StockListPresenter) presenter).loadStockList(pageIndex, pageSize, inventoryType, String.valueOf(startTimestamp), String.valueOf(endTimestamp));
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            }
        });
    }

    private void showEndDatePicker() {
        DatePickerHelper.getInstance().showDatePicker(activity, getResources().getString(R.string.text_time_endset), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                endTimeView.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                // The end of the chosen day is used, while the start picker uses the start of its
                // day.
                endTimestamp = TimeUtils.getDayEndTime(year, month, dayOfMonth);
                if (startTimestamp < endTimestamp) {
                    isRefreshing = true;
                    pageIndex = 1;
                    ((StockListPresenter) presenter).loadStockList(pageIndex, pageSize, inventoryType, String.valueOf(startTimestamp), String.valueOf(endTimestamp));
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            }
        });
    }

    @Override
    public void showStockList(InventoryStockListBean stockListBean) {
        // Refresh path: a new adapter is built over stockList and set on the pull-to-refresh view
        // each time.
        if (isRefreshing) {
            if (ListViewUtil.isEmpty(stockListBean.getStockList())) {
                showEmptyTip(inventoryType);
            } else {
                emptyNoticeView.setVisibility(View.GONE);
            }
            stockList.clear();
            stockList.addAll(stockListBean.getStockList());
            adapter = new InventoryListAdapter(this, stockList);
            refreshListView.setAdapter(adapter);
        } else {
            // Append path: an empty page only adds a toast; the adapter is still notified.
            if (ListViewUtil.isEmpty(stockListBean.getStockList())) {
                showToast("亲，没有更多数据了");
            }
            stockList.addAll(stockListBean.getStockList());
            adapter.notifyDataSetChanged();
        }
        // The server's current index is kept, so the next pull up continues from the page that was
        // returned.
        pageIndex = stockListBean.getCurrentIndex();
        // Both paths close the dialog and the refresh indicator; showMessage does the same on
        // failure so the list does not stay in its refreshing state.
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
    }

    private void showEmptyTip(String inventoryType) {
        if (inventoryType.equals("inventory_type_in")) {
            emptyNoticeView.setText("没有入库记录");
        } else {
            emptyNoticeView.setText("没有出库记录");
        }
        emptyNoticeView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
    }
}
