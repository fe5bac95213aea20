/*
 * Shows a paged list of sales bills for a date range and search keyword, with the total paid
 * amount reported by the server. onCreate binds the views, fetches the payment methods and sets
 * the default dates, and onResume then loads page 1. Each reload path (resume, search button,
 * keyboard action, pull-down and the two pay-method callbacks) resets the shared pageIndex to 1
 * and calls loadBills, while pull-up raises it to append the next page of ten. The loadBills
 * callback replaces or extends the shared accounts list, drops rows with a negative paid amount
 * and refreshes the adapter; tapping a row opens the detail screen for that row's order number.
 */
package wxsh.storeshare.ui.food_accounts;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.BillItemForFoodAccount;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.staticbean.BillForFoodEntity;
import wxsh.storeshare.beans.staticbean.BillSmallListDataEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.http.client.RequestParams;
import wxsh.storeshare.ui.BaseActivity;
import wxsh.storeshare.ui.adapter.FoodAccountAdapter;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.PayMethodsPopup;

public class BillConsumeDetailsListFoodAccountActivity extends BaseActivity
        implements TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>,
        PayMethodsPopup.OnPayMethodSelectedListener {
	
	private RelativeLayout titleBar;
	private LinearLayout backView;
	private TextView titleView;
	private TextView payMethodsView;
	private ImageView arrowDownView;
	private EditText searchInput;
	private Button searchButton;
	private PullToRefreshListView listView;
	private ListView listViewContent;
	private TextView startTimeView;
	private TextView endTimeView;
	private TextView totalMoneyView;
	private TextView grandTotalView;
	
	private FoodAccountAdapter adapter;
	private PayMethodsPopup payMethodsPopup;
	
	/**
	 * The page the screen currently wants. 1 means the list is replaced, pull-up raises it, and a
	 * failed pull-up lowers it back.
	 */
	private int pageIndex;
	/**
	 * Only the date part of these timestamps reaches the server, because loadBills formats them as
	 * yyyy-MM-dd.
	 */
	private long startTime,endTime;
	/**
	 * Taken from the server's total_amount_payed on each successful load, not summed from the rows
	 * shown.
	 */
	private double totalAmount;
	private long payMethodId;
	private ArrayList<BillItem> items = new ArrayList<BillItem>();
	/**
	 * Rows shown in the list. The adapter is built on this same list object, and onItemClick reads
	 * rows from it by position.
	 */
	private ArrayList<BillItemForFoodAccount> accounts = new ArrayList<BillItemForFoodAccount>();
	private int initialPage;//初始页面

	/**
	 * Starts empty, so the first load sends an empty str parameter.
	 */
	private String keyWord="";
    /**
     * Filled by loadPayMethods. It stays empty if that call fails or returns no payments, and then
     * the pay-method click does nothing.
     */
    private List<PayMethods> paymentsList = new ArrayList<PayMethods>();
	/**
	 * Order matters: initViews finds the views, bindListeners attaches listeners to them, and
	 * initData writes the dates into them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconsumdetials);
        payMethodId = 0;
		initViews();
		bindListeners();
		initialPage = 1;
		pageIndex = 1;
		totalAmount = 0.00;
		// onResume runs after onCreate and loads straight away with startTime and endTime, so the
		// dates have to be set here first.
		initData();
	}


    @Override
    protected void onResume() {
        super.onResume();
        // 设置起始给页码和加载列表id
        pageIndex = 1;
        // Runs on every return to the foreground, for example coming back from the detail screen,
        // so the list is fetched again from page 1.
        loadBills(startTime, endTime, pageIndex, keyWord);
    }

	/**
	 * Binds every view and sets the fixed texts. The other setup steps need
	 * these fields non-null.
	 */
	public void initViews() {
		titleBar = (RelativeLayout) findViewById(R.id.activity_billconsumdetials_titleview);
		backView = (LinearLayout) findViewById(R.id.activity_billconsumdetials_backview);
		titleView = (TextView) findViewById(R.id.activity_billconsumdetials_title);
		arrowDownView = (ImageView) findViewById(R.id.activity_billconsumdetials_arrowdown);
		payMethodsView = (TextView) findViewById(R.id.activity_billconsumdetials_paymethods);
        searchInput = (EditText) findViewById(R.id.activity_billconsumdetials_searchinfo);
        searchButton = (Button) findViewById(R.id.activity_billconsumdetials_searchBtn);
		startTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
		endTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
		grandTotalView = (TextView) findViewById(R.id.activity_billconsumdetials_grand);
		totalMoneyView = (TextView) findViewById(R.id.activity_billconsumdetials_totalmoney);
        listView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
        // The inner ListView carries the item click listener and the selector, while the outer
        // view handles pull-to-refresh.
        listViewContent = listView.getRefreshableView();
		// The pay-method label and arrow start hidden, and a GONE view gets no clicks, so the
		// paymethods case in onClick cannot fire while the label stays hidden.
		payMethodsView.setVisibility(View.GONE);
		arrowDownView.setVisibility(View.GONE);
		titleView.setText("销售账单");
        searchInput.setHint("请输入餐台号或订单号或操作员名");
		grandTotalView.setText("累计消费");
	}

	private void bindListeners() {
		// Clicks on arrowDownView and titleView have no case in onClick and fall to the default
		// branch.
		backView.setOnClickListener(this);
		arrowDownView.setOnClickListener(this);
		titleView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		payMethodsView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        listView.setOnRefreshListener(this);
        // The text watcher keeps keyWord in step with the typed text; see afterTextChanged.
        searchInput.addTextChangedListener(this);
		listViewContent.setOnItemClickListener(this);
        listViewContent.setSelector(R.drawable.simple_list_selector);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Each listed keyboard action reloads page 1 with the keyWord that the watcher has
                // already stored. Returning false leaves the action unconsumed, so the keyboard's
                // own handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_UNSPECIFIED:
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_DONE:
                        pageIndex = 1;
                        loadBills(startTime, endTime, pageIndex, keyWord);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
	}
    private void initData() {
    	// This request is asynchronous; the dates below are set without waiting for it.
    	loadPayMethods(3);
        initDefaultDates();
    }
	  private void initDefaultDates() {
	        startTime = TimeUtils.getDayStartTimestamp();
	        endTime = TimeUtils.getDayEndTimestamp();
	        startTimeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));
	        endTimeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));

	    }
	private void loadPayMethods(int type) {
        showLoadingDialog("加载中...", false);
        HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPayments(type), new HttpCallbacks.ResponseCallback() {

            @Override
            public void onFailure(Object tag) {
                handleFailure((String) tag);
            }

            @Override
            public void onSuccess(Object tag) {
                handleSuccess((String) tag);
            }

            public void handleSuccess(String content) {
                hideLoadingDialog();
                try {
                    Type type = new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {
                    }.getType();
                    DataEntity<PayMethodsEntity<List<PayMethods>>> entity = new Gson().fromJson(content, type);
                    // The list is replaced only on errorCode 0 with a non-empty payments list;
                    // otherwise the previous contents stay.
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null
                            && !ListViewUtil.isEmpty(entity.getData().getPayments())) {
                        paymentsList.clear();
                        paymentsList.addAll(entity.getData().getPayments());
                    }
                } catch (Exception e) {
                    Toast.makeText(context, getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                hideLoadingDialog();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void updateTotalMoney() {
        totalMoneyView.setText(StringUtils.formatMoney(totalAmount));
    }

    /**
     * The pageIndex and keyWord parameters are final so the callback can read the values this
     * request used, and they hide the fields of the same name. The local startTime and endTime
     * strings likewise hide the timestamp fields. The page size is fixed at 10.
     */
    private void loadBills(long start, long end, final int pageIndex, final String keyWord) {
        showLoadingDialog("加载中...", false);
        String startTime = DateUtil.formatTimestampWithPattern(start,
                "yyyy-MM-dd");
        String endTime = DateUtil.formatTimestampWithPattern(end,
                "yyyy-MM-dd");
        RequestParams requestParams = new RequestParams();
        requestParams.put("str", keyWord);
        requestParams.put("firsttime", startTime);
        requestParams.put("lasttime", endTime);
        requestParams.put("PageIndex", String.valueOf(pageIndex));
        requestParams.put("PageSize", String.valueOf(10));
        HttpManager.getInstance(this).postForm(StoreApi.getInstance().getOrderHdUrl(), requestParams, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Object tag) {
                handleFailure((String) tag);
            }

            @Override
            public void onSuccess(Object tag) {
                handleSuccess((String) tag);
            }

            public void handleSuccess(String content) {
                hideLoadingDialog();
                // Ends the pull-to-refresh spinner before parsing, so it stops even when parsing
                // fails.
                listView.onRefreshComplete();
                try {
                    Type type = new TypeToken<BillForFoodEntity<BillSmallListDataEntity<ArrayList<BillItemForFoodAccount>>>>() {
                    }.getType();
                    BillForFoodEntity<BillSmallListDataEntity<ArrayList<BillItemForFoodAccount>>> entity = new Gson().fromJson(content, type);
                    if (entity != null && entity.getErrorCode() == 0 && entity.getData() != null) {
                        // Tests the activity's pageIndex at the time the response arrives, not the
                        // page this request asked for. A value of 1 clears the list, so page 1
                        // replaces the rows and later pages are appended.
                        if (BillConsumeDetailsListFoodAccountActivity.this.pageIndex == 1) {
                            accounts.clear();
                        }
                            if (!ListViewUtil.isEmpty(entity.getData().getHditems())) {
                                accounts.addAll(entity.getData().getHditems());
                            } else {
                                // An empty page leaves the rows as they are and shows the
                                // error_down toast.
                                showNoDataToast();
                            }
                            // The total is overwritten by each response, so it follows the
                            // server's figure for the query rather than the rows loaded so far.
                            totalAmount = entity.getData().getTotal_amount_payed();
                            // Scans the whole accumulated list on each response and drops rows
                            // whose amount_payed is negative, so a page of 10 with 2 negative rows
                            // adds only 8 visible rows.
                            Iterator<BillItemForFoodAccount> iter = accounts.iterator();
                            while (iter.hasNext()) {
                                BillItemForFoodAccount billItemForFoodAccount = iter.next();
                                if (billItemForFoodAccount.getAmount_payed() < 0) {
                                    iter.remove();
                                }
                            }
                            updateTotalMoney();
                            refreshAdapter();
                    }
                } catch (Exception e) {
                    e.getMessage();
                    Toast.makeText(context, context.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            public void handleFailure(String error) {
                hideLoadingDialog();
                listView.onRefreshComplete();
                // Rolls back a failed later page. If a request for page 3 fails while pageIndex is
                // still 3, it becomes 2 and the next pull-up asks for page 3 again. A failed page
                // 1, or a pageIndex that has changed meanwhile, is left alone.
                if (pageIndex > 1 && BillConsumeDetailsListFoodAccountActivity.this.pageIndex == pageIndex) {
                    BillConsumeDetailsListFoodAccountActivity.this.pageIndex = pageIndex - 1;
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void refreshAdapter() {
        // The adapter is made once on the accounts list; later calls pass the same list back to
        // it.
        if (adapter == null) {
            adapter = new FoodAccountAdapter(this, accounts);
            listView.setAdapter(adapter);
        } else {
            adapter.setAccounts(accounts);
        }
    }

    private void showStartDatePicker() {
        // The picker always opens on today's date, not on the start date chosen before.
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog = new DatePickerDialog(
                BillConsumeDetailsListFoodAccountActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so picking the third month gives 2 and shows
                        // as 3. The text has no zero padding, unlike the yyyy-MM-dd text set at
                        // start.
                        startTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                        // Choosing a date does not reload; the new range applies on the next
                        // search, refresh or resume.
                        startTime = TimeUtils.getDayStartTimestamp(year, monthOfYear, dayOfMonth);
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setTitle(getResources().getString(R.string.text_time_startset));
        dialog.show();
    }

    private void showEndDatePicker() {
        Calendar calendar2 = Calendar.getInstance(Locale.CHINA);
        DatePickerDialog dialog2 = new DatePickerDialog(
                BillConsumeDetailsListFoodAccountActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_DARK,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        endTimeView.setText(String.format("%d-%d-%d", year, monthOfYear + 1, dayOfMonth));
                        // The end date also uses the day-start timestamp; only the formatted date
                        // is sent, so the time of day makes no difference to the request.
                        endTime = TimeUtils.getDayStartTimestamp(year, monthOfYear, dayOfMonth);
                    }
                }, calendar2.get(Calendar.YEAR),
                calendar2.get(Calendar.MONTH),
                calendar2.get(Calendar.DAY_OF_MONTH));
        dialog2.setTitle(getResources().getString(R.string.text_time_endset));
        dialog2.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_billconsumdetials_searchBtn:
                // Reads the field directly, so a blank field clears keyWord here even though
                // afterTextChanged ignores blank text.
                keyWord = searchInput.getText().toString().trim();
                reloadBills();
                break;
            case R.id.activity_billconsumdetials_paymethods:
                // The popup is made on first use with the paymentsList object and reused
                // afterwards.
                if (ListViewUtil.isEmpty(paymentsList)) return;
                if (payMethodsPopup == null) {
                    payMethodsPopup = new PayMethodsPopup(this, this, paymentsList);
                }
                // Drops the popup below the title bar, shifted right by twice the bar's width.
                payMethodsPopup.showAsDropDown(titleBar, titleBar.getWidth() * 2, 0);
                break;
            case R.id.activity_billconsumdetials_startTime:
                showStartDatePicker();
                break;
            case R.id.activity_billconsumdetials_endTime:
                showEndDatePicker();
                break;
            case R.id.activity_billconsumdetials_backview:
                finish();
                break;
            default:
                break;
        }
    }

    private void reloadBills() {
        pageIndex = 1;
        loadBills(startTime, endTime, pageIndex, keyWord);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageIndex = 1;
        loadBills(startTime, endTime, pageIndex, keyWord);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request; handleFailure lowers it again if this page fails.
        pageIndex++;
        loadBills(startTime, endTime, pageIndex, keyWord);
    }

    private void showNoDataToast() {
        Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
        // Ends the refresh spinner after a one-second delay, on top of the end already done in
        // handleSuccess.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Blank text is ignored, so clearing the field keeps the old keyword for keyboard actions
        // and pulls until the search button is pressed.
        if (!StringUtils.isBlank(s.toString())) {
            keyWord = s.toString().trim();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listViewContent.clearFocus();
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        Order order=new Order();
        // The position counts the pull-to-refresh header row, so position - 1 is the index into
        // accounts. Only the order number is passed on to the detail screen.
        order.setOrder_sn(accounts.get(position-1).getOrder_sn());
        bundle.putParcelable("order", order);
        intent.setClass(this, CheckOutBillDetailsFoodAccountActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onSelectAll() {
        // Like onPayMethodSelected, this resets to page 1 and reloads with the current dates and
        // keyword.
        payMethodId = 0;
        pageIndex = 1;
        payMethodsView.setText("全部");
        loadBills(startTime, endTime, pageIndex, keyWord);
    }

    @Override
    public void onPayMethodSelected(PayMethods payMethods) {
        pageIndex = 1;
        payMethodId = payMethods.getId();
        payMethodsView.setText(payMethods.getPay_name());
        loadBills(startTime, endTime, pageIndex, keyWord);
    }
}
