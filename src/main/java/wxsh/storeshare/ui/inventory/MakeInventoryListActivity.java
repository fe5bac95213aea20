/*
 * Shows a paged list of stock-count orders for one store within a start/end date range, and opens
 * a record's detail, a new count or the date pickers. Every load goes through
 * StockListPresenter2.loadStocks with the store id, pageNo, pageSize and the range as millisecond
 * strings. The presenter answers through showStocks, showError or onNetworkUnavailable. The
 * isRefreshing flag and pageNo are set just before each request and tell the answer whether to
 * replace the list from page 1 or append the next page. An enabled Toggle event, handled on the
 * main thread, reloads page 1 after a count succeeds.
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

import butterknife.BindView;
import butterknife.OnClick;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.StockBean;
import wxsh.storeshare.beans.inventorymodel.InventoryAuthStore;
import wxsh.storeshare.events.Toggle;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.inventory.stock.StockListPresenter2;
import wxsh.storeshare.mvp.inventory.stock.StockListView2;
import wxsh.storeshare.ui.adapter.InventoryOrderAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.ToastUtil;
import wxsh.storeshare.util.picker.DatePickerHelper;

/**
 * 盘点单列表
 */
public class MakeInventoryListActivity extends MvpActivity implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, StockListView2 {

    @InjectView(R.id.commonbar_title)        private TextView titleText;
    @InjectView(R.id.commonbar_right_btn)    private ImageView rightButton;
    @InjectView(R.id.make_inv_list_startTime) private TextView startTimeText;
    @InjectView(R.id.make_inv_list_endTime)  private TextView endTimeText;
    @InjectView(R.id.empty_notice)
    TextView emptyNotice;

    /**
     * Inner ListView of mPullToRefreshListView: item clicks are registered on it, while the
     * adapter is set on the wrapper.
     */
    private ListView listView;

    /**
     * Range sent with every load: the start is a day's start time and the end a day's end time
     * from TimeUtils. A date pick triggers a load only when start < end.
     */
    private long startTimeMillis;
    private long endTimeMillis;

    @BindView(R.id.fragment_pulltorefresh_listview)
    PullToRefreshListView mPullToRefreshListView;
    private InventoryOrderAdapter adapter;

    private InventoryAuthStore authStore;

    /**
     * True means the next response replaces the list, and false means it is appended. It starts
     * true so the first answer fills the list.
     */
    private boolean isRefreshing = true;

    /**
     * One-based page sent to the presenter. It is incremented before a load-more request and
     * stepped back when that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 20;

    /**
     * The adapter holds this same list instance, so appending to it and calling
     * notifyDataSetChanged shows the new rows. onItemClick also reads records from it.
     */
    private ArrayList<StockBean> stockList = new ArrayList<>();

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected StockListPresenter2 buildPresenter() {
        return new StockListPresenter2(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_inventory_list);
        // Every load reads authStore.getId(), so the starting intent must carry this extra.
        authStore = (InventoryAuthStore) getIntent().getSerializableExtra("key_make_inventory_auth_store");
        AppSession.getInstance().setInventoryAuthStore(authStore);
        // initListView must run before bindListeners, which sets the click listener on listView.
        // EventBus registration comes after the first load and is undone in onDestroy.
        initListView();
        initDefaultDates();
        bindListeners();
        loadData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void makeInventoryResult(Toggle toggle) {
        // A disabled Toggle is ignored. An enabled one resets to page 1 and replaces the list,
        // keeping the current date range.
        if (toggle.isEnabled()) {
            ToastUtil.showSuccessToast("盘点成功");
            isRefreshing = true;
            pageNo = 1;
            ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
        }
    }

    private void loadData() {
        // Of all the reload paths, only this one calls showMessageDialog; showStocks and showError
        // call hideLoading afterwards.
        showMessageDialog();
        isRefreshing = true;
        ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
    }

    private void initListView() {
        listView = mPullToRefreshListView.getRefreshableView();
    }

    @Override
    public void onWindowAttached() {
        // The right button is the add button; its click opens MakeInventoryCreateActivity.
        titleText.setText("盘点");
        rightButton.setVisibility(View.VISIBLE);
    }

    private void initDefaultDates() {
        startTimeMillis = TimeUtils.getDefaultStartTime();
        endTimeMillis = TimeUtils.getDefaultEndTime();
        startTimeText.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultStartTime(), "yyyy-MM-dd"));
        endTimeText.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultEndTime(), "yyyy-MM-dd"));
    }

    private void bindListeners() {
        mPullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @OnClick(R.id.commonbar_back)
    void clickBack(View v) {
        onBackPressed();
    }

    @OnClick(R.id.commonbar_right_btn)
    void clickAddNewRecode(View v) {
        startActivity(new Intent(context, MakeInventoryCreateActivity.class));
    }

    @OnClick(R.id.make_inv_list_startTime)
    void clickSetStartTime(View v) {
        showStartTimePicker();
    }

    @OnClick(R.id.make_inv_list_endTime)
    void clickSetEndTime(View v) {
        showEndTimePicker();
    }


    private void showStartTimePicker() {
        DatePickerHelper.getInstance().showDatePicker(context, getResources().getString(R.string.text_time_startset),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, so the label adds 1 while
                        // getDayStartTime receives the raw month. The label is unpadded: day 5 of
                        // month index 2 prints as year-3-5.
                        startTimeText.setText(String.format("%d-%d-%d", year, month + 1, day));
                        startTimeMillis = TimeUtils.getDayStartTime(year, month, day);
                        // The comparison is strict. When it fails, the picked value is still shown
                        // and stored, but no request is sent and only a toast appears.
                        if (startTimeMillis < endTimeMillis) {
                            isRefreshing = true;
                            pageNo = 1;
                            ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
                        } else {
                            showToast("开始时间不能大于结束时间");
                        }
                    }
                });
    }

    private void showEndTimePicker() {
        DatePickerHelper.getInstance().showDatePicker(context, getResources().getString(R.string.text_time_endset), 
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        endTimeText.setText(String.format("%d-%d-%d", year, month + 1, day));
                        // Same flow as the start picker, but it takes the end of the chosen day
                        // from getDayEndTime.
                        endTimeMillis = TimeUtils.getDayEndTime(year, month, day);
                        if (startTimeMillis < endTimeMillis) {
                            isRefreshing = true;
                            pageNo = 1;
                            ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
                        } else {
                            showToast("开始时间不能大于结束时间");
                        }
                    }
                });
    }

    @Override
    public void showStocks(List<StockBean> stocks) {
        // Replace path: an empty page hides the list, shows the empty notice and returns after
        // closing the indicators. Otherwise the rows are copied into stockList and a new adapter
        // is installed.
        if (isRefreshing) {
            if (ListViewUtil.isEmpty(stocks)) {
                hideLoading();
                mPullToRefreshListView.onRefreshComplete();
                showEmptyView();
                return;
            }
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyNotice.setVisibility(View.GONE);
            stockList.clear();
            stockList.addAll(stocks);
            adapter = new InventoryOrderAdapter(this, stockList);
            mPullToRefreshListView.setAdapter(adapter);
        } else {
            // Load-more path: an empty page only shows a toast. Otherwise the rows are appended to
            // stockList, which the current adapter already holds.
            if (ListViewUtil.isEmpty(stocks)) {
                showToast("亲，没有更多数据了");
            } else {
                stockList.addAll(stocks);
                adapter.notifyDataSetChanged();
            }
        }
        // Both paths reach this point, so the loading dialog and the pull spinner are closed.
        hideLoading();
        mPullToRefreshListView.onRefreshComplete();
    }

    private void showEmptyView() {
        emptyNotice.setText("暂无盘点记录");
        emptyNotice.setVisibility(View.VISIBLE);
        mPullToRefreshListView.setVisibility(View.GONE);
    }

    @Override
    public void showError(String message) {
        // A failed load-more undoes the pageNo++ from onPullUpToRefresh, so the next pull-up asks
        // for the same page. For example, page 2 is shown, pull-up requests 3, the error sets
        // pageNo back to 2, and the next pull-up asks for 3 again.
        if (!isRefreshing) {
            pageNo--;
        }
        showToast(message);
        hideLoading();
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefreshing = true;
        pageNo = 1;
        ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo is incremented before the request; the failure paths roll it back.
        isRefreshing = false;//上拉刷新
        pageNo++;
        ((StockListPresenter2) presenter).loadStocks(authStore.getId(),pageNo,pageSize,String.valueOf(startTimeMillis),String.valueOf(endTimeMillis));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not mapped to a record. Position n opens stockList entry n-1, so position
        // 1 passes the first record's check id.
        if (position > 0) {
            Intent intent = new Intent(this, MakeInventoryDetailActivity.class);
            intent.putExtra("inventory_recode_id", stockList.get(position - 1).getCheck_id());
            startActivity(intent);
        }
    }

    /**
     * Both calls are made so that any kind of loading indicator is closed when the network is
     * unavailable.
     */
    @Override
    public void onNetworkUnavailable() {
        // Same page rollback as in showError, so a retry after the network returns requests the
        // same page.
        if (!isRefreshing) {
            pageNo--;
        }
        dismissLoading();
        hideLoading();
    }
}
