/*
 * Shows a store's past sales bills as a pull-to-refresh list, filtered by a date range and a
 * search keyword, with a running paid total. onCreate wires the views and listeners, fetches
 * payment methods and sets the default date range; onResume then loads page 1. Every reload,
 * whether from search, the keyboard action, pull-down, pull-up or the payment-method popup, goes
 * through loadBills, which posts the shared state (keyword, startTime, endTime, pageIndex) to the
 * order-list API. A successful response replaces or extends the bills list, then refreshes the
 * total and the adapter. Tapping a bill opens the detail screen with that bill's order id.
 */
package wxsh.storeshare.ui.cashier;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.checkout.COv3BillItem;
import wxsh.storeshare.beans.checkout.COv3OrderListEntity;
import wxsh.storeshare.beans.checkout.OrderV3;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.adapter.checkout.BillDetailsAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.PayMethodsPopup;

/**
 * 用户消费历史账单
 */

public class CheckOutHistoryV3Activity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, PayMethodsPopup.OnPayMethodSelectedListener {

    //返回
    private LinearLayout backView;
    //搜索内容输入框
    private EditText searchInput;
    //搜索按钮
    private Button searchButton;
    //消费列表spr
    private PullToRefreshListView refreshListView;
    //消费列表lv
    private ListView listView;
    //消费记录数据适配器
    private BillDetailsAdapter billAdapter;
    //消费记录集
    private ArrayList<COv3BillItem> bills = new ArrayList<>();

    /**
     * Built on the first click of the payment-methods view and reused afterwards, so it keeps the
     * list it was given then.
     */
    private PayMethodsPopup payMethodPopup;
    // 起始时间
    private TextView startTimeView;
    // 终止时间
    private TextView endTimeView;
    // 头部标题
    private TextView titleText;
    private ImageView arrowDownView;
    private TextView payMethodsView;
    private TextView totalMoneyView;
    private TextView grandView;
    private RelativeLayout titleBar;
    /**
     * One-based page of the bill list last requested; page 1 replaces the list and higher pages
     * append to it.
     */
    private int pageIndex;
    /**
     * Range bounds in milliseconds, set by the defaults or by the date pickers and formatted to
     * day precision when sent.
     */
    private long startTime;
    private long endTime;
    /**
     * Paid total as reported by the server for the whole query, not summed from the loaded rows.
     */
    private double totalAmount;
    //搜索关键字
    private String keyword = "";
    /**
     * Filled by loadPayMethods and handed to the popup; stays empty if that request fails or
     * returns no payments.
     */
    private List<PayMethods> payMethods = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billconsumdetials);
        initViews();
        initListeners();
        // initData sets startTime and endTime here, before onResume runs its first loadBills with
        // them.
        pageIndex = 1;
        totalAmount = 0;
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        // Runs on every return to the screen, so the list is reloaded from page 1 each time, for
        // example after coming back from a bill's detail.
        loadBills(startTime, endTime, pageIndex, keyword);
    }

    /**
     * 控件初始化
     */
    public void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.activity_billconsumdetials_titleview);
        backView = (LinearLayout) findViewById(R.id.activity_billconsumdetials_backview);
        titleText = (TextView) findViewById(R.id.activity_billconsumdetials_title);
        arrowDownView = (ImageView) findViewById(R.id.activity_billconsumdetials_arrowdown);
        payMethodsView = (TextView) findViewById(R.id.activity_billconsumdetials_paymethods);
        searchInput = (EditText) findViewById(R.id.activity_billconsumdetials_searchinfo);
        searchButton = (Button) findViewById(R.id.activity_billconsumdetials_searchBtn);
        startTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
        endTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
        grandView = (TextView) findViewById(R.id.activity_billconsumdetials_grand);
        totalMoneyView = (TextView) findViewById(R.id.activity_billconsumdetials_totalmoney);
        refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        listView = refreshListView.getRefreshableView();

        // Both payment-method controls start hidden, so the popup path in onClick is only reached
        // if they are shown.
        payMethodsView.setVisibility(View.GONE);
        arrowDownView.setVisibility(View.GONE);

        titleText.setText("销售账单");
        searchInput.setHint("请输入餐台号或订单号或操作员名");
        grandView.setText("累计消费");
    }

    /**
     * 事件监听
     */
    private void initListeners() {
        //返回
        backView.setOnClickListener(this);
        arrowDownView.setOnClickListener(this);
        titleText.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        payMethodsView.setOnClickListener(this);
        //搜索
        searchButton.setOnClickListener(this);
        //消费（加载）列表
        refreshListView.setOnRefreshListener(this);
        //搜索内容
        searchInput.addTextChangedListener(this);
        //单项
        listView.setOnItemClickListener(this);
        //设置点击时的 背景
        listView.setSelector(R.drawable.simple_list_selector);

        // Any of these keyboard actions reruns the search from page 1 with keyword, which
        // afterTextChanged keeps current; returning false leaves the action unconsumed.
        searchInput.setOnEditorActionListener((view, actionId, event) -> {
            switch (actionId) {
                case EditorInfo.IME_ACTION_UNSPECIFIED:
                case EditorInfo.IME_ACTION_GO:
                case EditorInfo.IME_ACTION_SEARCH:
                case EditorInfo.IME_ACTION_SEND:
                case EditorInfo.IME_ACTION_NEXT:
                case EditorInfo.IME_ACTION_DONE:
                    pageIndex = 1;
                    loadBills(startTime, endTime, pageIndex, keyword);
            }
            return false;
        });
    }

    /**
     * 加载支付方式并设置默认时间
     */
    private void initData() {
        loadPayMethods();
        initDefaultTime();
    }

    /**
     * 记录起始时间 ，默认当天时间
     */
    private void initDefaultTime() {
        //起始时间
        startTime = TimeUtils.getDefaultStartTime();
        //目的是得到endTime的值
        endTime = TimeUtils.getDefaultEndTime();
        //显示
        startTimeView.setText(DateUtil.formatTime(startTime, "yyyy-MM-dd"));
        // Fills the end date label from startTime.
        endTimeView.setText(DateUtil.formatTime(startTime, "yyyy-MM-dd"));
    }

    private void loadPayMethods() {
        showLoadingDialog("加载中...", false);
        // Runs once from onCreate; the result is only stored in payMethods, and the list on screen
        // is not touched.
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPaymentsApi(),
                new HttpCallbacks.ResponseCallback() {
                    @Override
                    public void onFailure(Object result) {
                        handleFailure((String) result);
                    }

                    @Override
                    public void onSuccess(Object errorMsg) {
                        handleSuccess((String) errorMsg);
                    }

                    public void handleSuccess(String response) {
                        hideLoadingDialog();
                        try {
                            Gson gson = new Gson();
                            // The TypeToken carries the nested generic type so Gson can build the
                            // PayMethods elements instead of untyped maps.
                            DataEntity<PayMethodsEntity<List<PayMethods>>> dataEntity = gson.fromJson(response, new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
                            }.getType());
                            if (dataEntity == null) return;
                            if (dataEntity.getErrorCode() == 0) {
                                if (dataEntity.getData() != null) {
                                    // An empty payment list returns early, so any earlier
                                    // payMethods contents are kept rather than cleared.
                                    if (ListViewUtil.isEmpty(dataEntity.getData().getPayments())) {
                                        return;
                                    } else {
                                        payMethods.clear();
                                        payMethods.addAll(dataEntity.getData().getPayments());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Parsing errors are shown as a toast, prefixed by the error_prompt
                            // string, instead of crashing the callback.
                            Toast.makeText(CheckOutHistoryV3Activity.this.context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void handleFailure(String errorMsg) {
                        hideLoadingDialog();
                        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * 显示累计消费金额
     */
    private void showTotalAmount() {
        totalMoneyView.setText(StringUtils.formatMoney((totalAmount)));
    }

    /**
     * @param startMillis 起始时间
     * @param endMillis   终止时间
     * @param page        第几页的数据
     * @param keyword     搜索关键字
     */
    private void loadBills(long startMillis, long endMillis, int page, String keyword) {
        showLoadingDialog("加载中...", false);
        // Only the day part of each bound is sent, as yyyy-MM-dd; the time of day in startMillis
        // and endMillis is dropped.
        String startTimeFormat = DateUtil.formatTime(startMillis, "yyyy-MM-dd");
        //获取终止时间
        String endTimeFormat = DateUtil.formatTime(endMillis, "yyyy-MM-dd");
        RequestParams params = new RequestParams();
        // 搜索关键字
        params.put("str", keyword);
        //起始时间
        params.put("firsttime", startTimeFormat);
        //终止时间
        params.put("lasttime", endTimeFormat);
        //第几页
        params.put("PageIndex", String.valueOf(page));
        //每页多少行
        params.put("PageSize", String.valueOf(10));
        //联网准备
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getOrderList(), params, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object result) {
                handleFailure((String) result);
            }

            @Override
            public void onSuccess(Object errorMsg) {
                handleSuccess((String) errorMsg);
            }

            public void handleSuccess(String response) {
                hideLoadingDialog();
                // Ends the pull gesture's refreshing state on success; handleFailure does the
                // same, so a failed load never leaves the list stuck refreshing.
                refreshListView.onRefreshComplete();
                try {
                    Gson gson = new Gson();
                    DataEntity<COv3OrderListEntity<ArrayList<COv3BillItem>>> dataEntity = gson.fromJson(response, new TypeToken<DataEntity<COv3OrderListEntity<ArrayList<COv3BillItem>>>>() {
                    }.getType());
                    if(dataEntity == null) {
                        return;
                    }
                    if (dataEntity.getErrorCode() == 0) {
                        if (dataEntity.getData() != null) {
                            // Reads the field pageIndex, not the page argument, so it reflects
                            // whatever page is current when the response arrives.
                            if (pageIndex == 1) { // 首页
                                bills.clear();
                            }
                            if(!ListViewUtil.isEmpty(dataEntity.getData().getOrderList())) {
                                bills.addAll(dataEntity.getData().getOrderList());
                            } else {
                                // An empty page, including an empty first page after the clear
                                // above, shows the no-more-data toast; pageIndex is not rolled
                                // back here.
                                onNoMoreData();
                            }
                            // Taken from the server even though rows with negative amount_payed
                            // are removed below, so the shown total can differ from the sum of the
                            // visible rows.
                            totalAmount = dataEntity.getData().getTotal_amount_payed();

                            // The filter walks the whole accumulated list, not just the new page,
                            // and uses the iterator's remove to avoid a
                            // ConcurrentModificationException.
                            Iterator<COv3BillItem> iterator = bills.iterator();
                            //删除实付金额小于0的账单
                            while (iterator.hasNext()) {
                                if (iterator.next().getAmount_payed() < 0) {
                                    iterator.remove();
                                }
                            }
                            //更新总消费金额
                            showTotalAmount();
                            //初始化列表
                            showBills();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }

            public void handleFailure(String errorMsg) {
                hideLoadingDialog();
                refreshListView.onRefreshComplete();
                // Undoes the pull-up increment only if no other load has changed pageIndex since;
                // e.g. page 3 fails with pageIndex still 3, so it returns to 2, but after a
                // pull-down has reset it to 1 it stays 1.
                if (page > 1 && pageIndex == page) pageIndex = page - 1;
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 组装 消费列表
     */
    private void showBills() {
        //装配 数据，进行展示
        if (billAdapter == null) {
            // The adapter is created once with the bills list; later loads pass the same list to
            // updateBills.
            billAdapter = new BillDetailsAdapter(this, bills);
            refreshListView.setAdapter(billAdapter);
        } else {
            billAdapter.updateBills(bills);
        }
    }

    private void showStartDatePicker() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(this, 4, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, so it is shown plus one but passed raw to TimeUtils;
                // the label is unpadded, unlike the yyyy-MM-dd default.
                startTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                // Picking a date only stores the bound; the list is not reloaded until a search,
                // refresh or keyboard action.
                startTime = TimeUtils.toStartMillis(year, monthOfYear, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        dialog.setTitle(getResources().getString(R.string.text_time_startset));
        dialog.show();
    }

    private void showEndDatePicker() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(this, 4, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                endTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                // Uses toEndMillis, so the stored bound is the end of the chosen day rather than
                // its start.
                endTime = TimeUtils.toEndMillis(year, monthOfYear, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_billconsumdetials_backview: // 返回
                finish();
                break;
            case R.id.activity_billconsumdetials_startTime: // 起始时间
                showStartDatePicker();
                break;
            case R.id.activity_billconsumdetials_endTime: // 终止时间
                showEndDatePicker();
                break;
            case R.id.activity_billconsumdetials_paymethods:
                // No popup is built while the payment methods are still missing, so the click does
                // nothing.
                if(ListViewUtil.isEmpty(payMethods)) {
                    return;
                }
                if (payMethodPopup == null) {
                    payMethodPopup = new PayMethodsPopup(this, this, payMethods);
                }
                // Drops the popup below the title bar, shifted right by twice the bar's width.
                payMethodPopup.showAsDropDown(titleBar, titleBar.getWidth() * 2, 0);
                break;
            case R.id.activity_billconsumdetials_searchBtn:
                // Reads the box again rather than relying on afterTextChanged, giving the same
                // trimmed text.
                keyword = searchInput.getText().toString().trim();
                search();
                break;
            default:
                break;
        }
    }

    /**
     * 搜索
     */
    private void search() {
        pageIndex = 1;
        loadBills(startTime, endTime, pageIndex, keyword);
    }

    /*
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, which also clears the list once the response
        // arrives.
        pageIndex = 1;
        loadBills(startTime, endTime, pageIndex, keyword);
    }

    /*
     * 上拉加载
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is advanced before the request is sent, and taken back if it fails.
        pageIndex++;
        // Uses the incremented value, so the response is appended, because only page 1 clears
        // bills.
        loadBills(startTime, endTime, pageIndex, keyword);
    }

    /**
     * 没有更多数据时提示
     */
    private void onNoMoreData() {
        Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
        // The refresh indicator is cleared after a one-second delay, letting the toast show first.
        refreshListView.postDelayed(() -> refreshListView.onRefreshComplete(), 1000);
    }

    /**
     * 监听搜索内容
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    /**
     * 监听搜索内容
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Keeps keyword in step with the box on every edit, so refreshes and keyboard actions use the
     * latest trimmed text without a button press.
     */
    @Override
    public void afterTextChanged(Editable s) {
        //保存 搜索的内容
        keyword = s.toString().trim();
    }

    /**
     * 单项监听（点击消费单项，进入详情）
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        //清除列表焦点
        listView.clearFocus();

        // Only the order id is copied into a fresh OrderV3, so the detail screen gets no other
        // field of the bill.
        Bundle mBundle = new Bundle();
        //跳转 账单详情页面
        Intent intent = new Intent();
        OrderV3 order = new OrderV3();
        // The list reports positions one ahead of the bill index, so position 1 maps to bills
        // index 0.
        order.setOrder_id(bills.get(position - 1).getOrder_id());
        mBundle.putParcelable("order", order);
        intent.setClass(this, CheckOutBillDetailV3Activity.class);
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    @Override
    public void onSelectAll() {
        // Resets to page 1 and reloads with the same date range and keyword; the selection only
        // changes the label text.
        pageIndex = 1;
        payMethodsView.setText("全部");
        loadBills(startTime, endTime, pageIndex, keyword);
    }

    // 选择支付方式
    @Override
    public void onPayMethodSelected(PayMethods payMethods) {
        // The chosen method's name goes to the label, and the reload sends the same parameters as
        // any other page-1 load.
        pageIndex = 1;
        payMethodsView.setText(payMethods.getPay_name());
        loadBills(startTime, endTime, pageIndex, keyword);
    }


}
