/*
 * Lists express orders for a date range with pull-down refresh and pull-up paging, backed by
 * SalesOrderPresenter. Each load calls loadSalesOrders with the current page, a page size of 20,
 * the fixed argument 2, and the start and end times as strings. The presenter answers through
 * showOrders or showOrdersError. The refreshing flag, set before each request, tells those
 * callbacks whether to replace the orders list or append to it, and page tracks the last page
 * requested. The list reloads from page 1 on every resume and on each date pick that leaves the
 * start before the end.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.smallruntine.ResponseSROrderBean;
import wxsh.storeshare.beans.smallruntine.ResponseSROrderItemBean;
import wxsh.storeshare.mvp.BasePresenter;
import wxsh.storeshare.mvp.MvpActivity;
import wxsh.storeshare.mvp.goods.SalesOrderPresenter;
import wxsh.storeshare.mvp.goods.SalesOrderView;
import wxsh.storeshare.ui.adapter.SROrderAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.util.picker.DatePickerHelper;

/**
 * 快递订单
 */
public class SRExpressActivity extends MvpActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, SalesOrderView {

    private LinearLayout backView;
    private TextView startTimeView;
    private TextView endTimeView;

    //空状态和列表状态的显示转换
    @InjectView(R.id.empty_relative)
    private RelativeLayout emptyView;

    /**
     * Injected through the RoboGuice annotation, like emptyView above, instead of being looked up
     * in initViews.
     */
    @InjectView(R.id.total_price)
    private TextView totalPriceView;

    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * Range bounds sent to the presenter as decimal strings. They come from the TimeUtils defaults
     * in initData and are replaced by the start-of-day or end-of-day value of each picked date.
     */
    private long startTime;
    private long endTime;

    //订单类表数据
    private SROrderAdapter adapter;
    /**
     * showOrders clears or extends this list in place before notifying the adapter.
     */
    private List<ResponseSROrderItemBean> orders = new ArrayList<>();

    //分页相关
    private boolean refreshing = true;
    /**
     * Page of the last request: reset to 1 on refresh, raised by one on pull-up, and lowered again
     * when that pull-up fails.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Only the first onResume shows the progress dialog; later resumes reload without it.
     */
    private boolean firstLoad = true;//首次加载

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_expressactivity);
        initViews();
        initData();
        setListeners();
    }

    protected SalesOrderPresenter newPresenter() {
        return new SalesOrderPresenter(this);
    }


    private void initViews() {
        backView = (LinearLayout) findViewById(R.id.activity_coupon_backview);
        startTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
        endTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen fetches page 1 again and
        // replaces the list.
        reloadSalesOrders(firstLoad);
    }

    private void reloadSalesOrders(boolean isFirstLoad) {
        if (isFirstLoad) {
            // showOrders or showOrdersError dismisses this dialog.
            showProgressDialog();
            firstLoad = false;
        }

        // A reload always restarts at page 1 in replace mode, dropping any pages appended by
        // pull-up.
        refreshing = true;
        page = 1;
        ((SalesOrderPresenter) presenter).loadSalesOrders(page, pageSize, 2, String.valueOf(startTime), String.valueOf(endTime));
    }

    private void initData() {
        startTime = TimeUtils.getDefaultStartTime();
        endTime = TimeUtils.getDefaultEndTime();
        // The labels call the TimeUtils defaults again instead of reading startTime and endTime,
        // and format them as yyyy-MM-dd.
        startTimeView.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultStartTime(), "yyyy-MM-dd"));
        endTimeView.setText(DateUtil.formatTimestampWithPattern(TimeUtils.getDefaultEndTime(), "yyyy-MM-dd"));
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        refreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //列表带有下拉刷新头部,位置需减一
        if (orders.get(position - 1) != null) {
            // The chosen order bean goes along as the sr_order_detail_info extra.
            Intent intent = new Intent(this, SROrderDetailActivity.class);
            intent.putExtra("sr_order_detail_info", orders.get(position - 1));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_coupon_backview:
                onBackPressed();
                break;
            case R.id.activity_billconsumdetials_startTime:
                showStartDatePicker();
                break;
            case R.id.activity_billconsumdetials_endTime:
                showEndDatePicker();
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Same request as reloadSalesOrders but without the progress dialog; the pull header stays
        // until onRefreshComplete.
        refreshing = true;
        page = 1;
        ((SalesOrderPresenter) presenter).loadSalesOrders(page, pageSize, 2, String.valueOf(startTime), String.valueOf(endTime));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshing = false;
        // The page is advanced before the request, and showOrdersError gives it back. With
        // refreshing false the result is appended rather than replacing the list.
        page++;
        ((SalesOrderPresenter) presenter).loadSalesOrders(page, pageSize, 2, String.valueOf(startTime), String.valueOf(endTime));
    }

    private void showStartDatePicker() {
        DatePickerHelper.getInstance().showDatePicker(activity, getResources().getString(R.string.text_time_startset), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so the label adds one (month 2 is shown as 3),
                // while getStartOfDay receives the raw month.
                startTimeView.setText(String.format("%d-%d-%d", year, month + 1, dayOfMonth));
                startTime = TimeUtils.getStartOfDay(year, month, dayOfMonth);

                // The check is strict, so equal bounds also fail. The label and startTime keep the
                // new value even when rejected, and nothing reloads until a later pick makes the
                // range valid.
                if (startTime < endTime) {
                    refreshing = true;
                    page = 1;
                    ((SalesOrderPresenter) presenter).loadSalesOrders(page, pageSize, 2, String.valueOf(startTime), String.valueOf(endTime));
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
                // Uses the end-of-day helper, while the start picker uses the start-of-day one;
                // the same strict range check follows.
                endTime = TimeUtils.getEndOfDay(year, month, dayOfMonth);

                if (startTime < endTime) {
                    refreshing = true;
                    page = 1;
                    ((SalesOrderPresenter) presenter).loadSalesOrders(page, pageSize, 2, String.valueOf(startTime), String.valueOf(endTime));
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            }
        });
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        refreshListView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        // Clears the total so the summary from an earlier range is not left visible.
        totalPriceView.setText("");
        emptyView.setVisibility(View.VISIBLE);
        refreshListView.setVisibility(View.GONE);
    }

    @Override
    public void showOrders(ResponseSROrderBean orderBean) {
        // An empty page means different things by mode. On refresh the range has no orders and the
        // empty view shows. On pull-up the loaded rows stay and only a toast appears.
        if (ListViewUtil.isEmpty(orderBean.getWinWeixinOrders())) {
            if (refreshing) {
                showEmpty();
            } else {
                showToast("亲，没有更多数据了");
            }
        } else {
            showList();
            if (refreshing) {
                orders.clear();
                orders.addAll(orderBean.getWinWeixinOrders());
                updateAdapter();
            } else {
                orders.addAll(orderBean.getWinWeixinOrders());
                updateAdapter();
            }
        }

        // The summary uses totals from this response even when the response only appended a page.
        // It is left as is when the list is still empty.
        if (orders.size() > 0) {
            totalPriceView.setText("订单数" + orderBean.getTotal_amount() + "笔, 共计" + orderBean.getAmount_money() + "元");
        }

        // This method and showOrdersError both end by closing the dialog and calling
        // onRefreshComplete, which releases the pull header or footer.
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void showOrdersError(String err) {
        // Only a failed pull-up undoes its page++; a failed refresh leaves page at 1 and keeps the
        // old rows.
        if (!refreshing) {
            page--;
        }
        showToast(err);
        dismissProgressDialog();
        refreshListView.onRefreshComplete();
    }

    private void updateAdapter() {
        // The first non-empty result creates the adapter over orders with the sr_act_type_goshop
        // type string. Later results only notify, because orders was changed in place.
        if (adapter == null) {
            adapter = new SROrderAdapter(activity, orders, "sr_act_type_goshop");
            refreshListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

}
