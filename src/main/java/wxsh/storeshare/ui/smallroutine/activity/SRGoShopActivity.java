/*
 * Lists in-store payment orders for a chosen date range, page by page, and shows their totals.
 * Every onResume, pull-down or accepted date pick resets to page 1 and asks SRGoShopPresenter for
 * orders. A pull-up asks for the next page. The presenter answers through onOrderListLoaded or
 * onOrderListFailed. The isRefresh flag, set before each request, tells those callbacks whether to
 * replace the shared orders list or append to it. Tapping a row opens its detail screen, and two
 * buttons open the scan screen, whose failed result is reported in a dialog.
 */
package wxsh.storeshare.ui.smallroutine.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import wxsh.storeshare.mvp.impl.smallroutine.SRGoShopPresenter;
import wxsh.storeshare.mvp.impl.smallroutine.SRGoShopView;
import wxsh.storeshare.ui.adapter.SROrderListAdapter;
import wxsh.storeshare.util.CollectionUtil;
import wxsh.storeshare.util.DateFormatUtil;
import wxsh.storeshare.util.TimeUtil;
import wxsh.storeshare.util.dialog.verify.VerifyResultDialog;
import wxsh.storeshare.util.picker.DatePickerHelper;

/**
 * 到店买单记录
 *
 */

public class SRGoShopActivity extends MvpActivity implements View.OnClickListener
        ,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,SRGoShopView{

    private TextView scanText;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private LinearLayout backView;
    private TextView startTimeText;
    private TextView endTimeText;
    private Button confirmCodeButton;
    @InjectView(R.id.empty_relative)
    private RelativeLayout emptyLayout;
    @InjectView(R.id.total_price)
    private TextView totalPriceText;
    /**
     * Time bounds are sent to the presenter as decimal strings. Start comes from a day's start and
     * end from a day's end, so picking the same day for both still gives startTime < endTime.
     */
    private long startTime;//开始时间
    private long endTime;//结束时间

    private SROrderListAdapter adapter;

    /**
     * The adapter is built around this same list instance, so the list is cleared and refilled in
     * place rather than replaced, and notifyDataSetChanged then shows the change.
     */
    private List<ResponseSROrderItemBean> orders = new ArrayList<>();

    /**
     * True when the pending request is for page 1 (replace the rows) and false for a next-page
     * request (append to them); onOrderListLoaded and onOrderListFailed both read it.
     */
    private boolean isRefresh = true;

    /**默认加载页数**/
    private int pageIndex = 1;
    /**默认加载条数**/
    private int pageSize = 20;
    /**第一次加载**/
    private boolean isFirstLoad = true;
    /**
     * Goes through buildPresenter so a subclass can supply its own presenter; every call here
     * casts presenter to SRGoShopPresenter, so an override must return that type.
     */
    @Override
    protected BasePresenter createPresenter() {
        return  buildPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sr_goshopactivity);
        // initViews must run before initTime and initListeners, because both use the views it
        // looks up.
        initViews();//初始化组件
        initTime();//初始化时间
        initListeners();//初始化监听器
    }

    //创建Presenter层对象
    protected SRGoShopPresenter buildPresenter(){
        return new SRGoShopPresenter(this);
    }
    private void initViews(){
        backView = (LinearLayout) findViewById(R.id.activity_coupon_backview);
        startTimeText = (TextView)findViewById(R.id.activity_billconsumdetials_startTime);
        endTimeText = (TextView)findViewById(R.id.activity_billconsumdetials_endTime);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // Item clicks are bound on this inner ListView of the pull-to-refresh widget, so click
        // positions are counted in that list.
        listView = pullToRefreshListView.getRefreshableView();
        scanText = (TextView) findViewById(R.id.activity_coupon_sao);
        confirmCodeButton = (Button) findViewById(R.id.activity_confirm_code);
    }

    @Override
    protected void onResume() {
       super.onResume();
        // Runs on every resume, including returning from the detail or scan screens, so the list
        // reloads from page 1 each time. Only the first call shows the progress dialog, because
        // loadData clears isFirstLoad.
        loadData(isFirstLoad);
    }

    /**
     * 初始化数据
     * @param isInit
     */
    private void loadData(boolean isInit) {
        if(isInit){
            showProgressDialog();
            isFirstLoad = false;
        }
        // Every load started here is a page-1 replace, whatever page was shown before.
        isRefresh = true;
        pageIndex = 1;
        ((SRGoShopPresenter) presenter).loadOrderList(pageIndex, pageSize,1, String.valueOf(startTime), String.valueOf(endTime));
    }

    private void initTime(){
        // Both bounds start from the TimeUtil defaults, and the labels show those same defaults as
        // yyyy-MM-dd.
        startTime=TimeUtil.getDefaultStartTime();
        endTime=TimeUtil.getDefaultEndTime();
        startTimeText.setText(DateFormatUtil.format(TimeUtil.getDefaultStartTime(), "yyyy-MM-dd"));
        endTimeText.setText(DateFormatUtil.format(TimeUtil.getDefaultEndTime(), "yyyy-MM-dd"));
    }

    private void initListeners(){
        backView.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        pullToRefreshListView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        confirmCodeButton.setOnClickListener(this);
        scanText.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are offset by one from orders, so position 1 opens orders[0], because position 0 of
        // the pull-to-refresh list is not an order row. The bean goes under sr_order_detail_info,
        // which SROrderDetailActivity reads to show data before its own load returns.
        if(orders.get(position - 1) != null){
            Intent intent  = new Intent(this,SROrderDetailActivity.class);
            intent.putExtra("sr_order_detail_info",orders.get(position - 1));
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_coupon_backview:
                onBackPressed();
                break;
            // Both buttons open SRScanNewActivity with request code 11 and differ only in the
            // sr_verify_type extra, so onActivityResult handles both the same way.
            case R.id.activity_confirm_code:
                Intent intent2 = new Intent(this,SRScanNewActivity.class);
                intent2.putExtra("sr_verify_type","sr_verify_type_code");
                startActivityForResult(intent2,11);
                break;
            case R.id.activity_coupon_sao:
                Intent intent = new Intent(this,SRScanNewActivity.class);
                intent.putExtra("sr_verify_type","sr_verify_type_scan");
                startActivityForResult(intent,11);
                break;
            case R.id.activity_billconsumdetials_startTime:
                showStartDatePicker();
                break;
            case R.id.activity_billconsumdetials_endTime:
                showEndDatePicker();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A return with no data is ignored. A result_type of 2 shows a failure dialog that closes
        // through its verify-again callback. Any other value, including the default -1 when the
        // extra is absent, shows nothing.
        if(requestCode == 11){
            if(data == null){
                return;
            }
            int result_type = data.getIntExtra("result_type",-1);
            if(result_type == 2){
                final VerifyResultDialog dialog = new VerifyResultDialog(context);
                dialog.setListener(new VerifyResultDialog.OnVerifyAgainListener() {
                    @Override
                    public void onVerifyAgain() {
                        dialog.dismiss();
                    }
                });
                dialog.setSuccess(false);
                dialog.show();
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        pageIndex = 1;
        ((SRGoShopPresenter) presenter).loadOrderList(pageIndex, pageSize, 1, String.valueOf(startTime), String.valueOf(endTime));
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Loading more appends the next page. pageIndex is advanced before the request is made,
        // and onOrderListFailed gives it back.
        isRefresh = false;
        // Example: with pages 1 and 2 shown, pageIndex goes from 2 to 3 and page 3 is requested.
        pageIndex += 1;
        ((SRGoShopPresenter) presenter).loadOrderList(pageIndex, pageSize, 1, String.valueOf(startTime), String.valueOf(endTime));
    }

    private void showStartDatePicker(){
        DatePickerHelper.getInstance().showDatePicker(context,getResources().getString(R.string.text_time_startset), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The label adds 1 because DatePicker months are 0-based (a March pick arrives as
                // 2 and is shown as 3), while TimeUtil receives the raw month. The parts are not
                // zero-padded, unlike the yyyy-MM-dd startup format.
                startTimeText.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                // startTime is stored before the range check, so a rejected pick still stays as
                // the start bound for later loads. The list reloads from page 1 only when
                // startTime is strictly below endTime.
                startTime = TimeUtil.getDayStartTime(year, monthOfYear, dayOfMonth);
                if (startTime < endTime) {
                    isRefresh = true;
                    pageIndex = 1;
                    ((SRGoShopPresenter) presenter).loadOrderList(pageIndex, pageSize, 1, String.valueOf(startTime), String.valueOf(endTime));
                } else {
                    showToast( "开始时间不能大于结束时间");
                }
            }
        });
    }


    private void showEndDatePicker(){
        DatePickerHelper.getInstance().showDatePicker(context, getResources().getString(R.string.text_time_endset), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                endTimeText.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                // Same flow as the start picker but with the day's end time. Picking an end day
                // earlier than the start day shows the toast and loads nothing.
                endTime = TimeUtil.getDayEndTime(year, monthOfYear, dayOfMonth);
                if (startTime < endTime) {
                    isRefresh = true;
                    pageIndex = 1;
                    ((SRGoShopPresenter) presenter).loadOrderList(pageIndex, pageSize, 1, String.valueOf(startTime), String.valueOf(endTime));
                } else {
                    showToast("开始时间不能大于结束时间");
                }
            }
        });
    }

    @Override
    public void onOrderListLoaded(ResponseSROrderBean bean) {
        // With an empty result, a page-1 load replaces the list with the empty layout, while a
        // next-page load keeps the current rows and shows a no-more-data toast. pageIndex is not
        // rolled back in this case.
        if(CollectionUtil.isEmpty(bean.getWinWeixinOrders())){
            if(isRefresh){
                showEmpty();
            }else{
                showToast("亲，没有更多数据了");
            }
        }else{
            showList();
            // Page 1 replaces the list contents, and later pages are appended to them.
            if(isRefresh){
                orders.clear();
                orders.addAll(bean.getWinWeixinOrders());
                refreshAdapter();
            }else{
                orders.addAll(bean.getWinWeixinOrders());
                refreshAdapter();
            }
        }
        // The summary is written only while orders holds rows. total_amount is shown as the order
        // count and amount_money as the yuan sum.
        if(orders.size() > 0){
            totalPriceText.setText("订单数"+bean.getTotal_amount()+"笔, 共计"+bean.getAmount_money()+"元");
        }
        // Both loaders are closed after every successful response, whether or not rows came back.
        dismissProgressDialog();
        pullToRefreshListView.onRefreshComplete();
    }

    private void showList(){
        emptyLayout.setVisibility(View.GONE);
        pullToRefreshListView.setVisibility(View.VISIBLE);
    }
    private void showEmpty(){
        // Clears the summary so totals from an earlier range are not left beside the empty view.
        totalPriceText.setText("");
        emptyLayout.setVisibility(View.VISIBLE);
        pullToRefreshListView.setVisibility(View.GONE);
    }
    private void refreshAdapter(){
        // The adapter is created once, on the first non-empty load, and wraps the orders list;
        // later loads only notify it.
        if(adapter == null){
            adapter = new SROrderListAdapter(this,orders,"sr_act_type_goshop");
            pullToRefreshListView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onOrderListFailed(String msg) {
        // Undoes the increment made in onPullUpToRefresh so the next pull-up requests the same
        // page again; page-1 failures leave pageIndex at 1.
        if(!isRefresh){
            pageIndex -= 1;
        }
        showToast(msg);
        dismissProgressDialog();
        pullToRefreshListView.onRefreshComplete();
    }
}
