/*
 * Lists bills page by page for one bill type, which can be recharge "001", all consumption "005",
 * member "002" or non-member "003". The list can be filtered by date range, keyword and payment
 * method, and it shows the running total the server returns. onCreate reads the type and sets the
 * title, payment methods and default dates through updateTitleByType. onResume then loads page 1.
 * Every filter change, search, pull-down or popup choice resets currentPage to 1 and calls
 * loadBills, while pull-up asks for the next page. Each response overwrites currentPage, pageCount
 * and totalMoney; page 1 replaces billItems and later pages append to it. Tapping a row opens a
 * recharge or order detail screen keyed by the bill id.
 */
package wxsh.storeshare.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Order;
import wxsh.storeshare.beans.PayMethods;
import wxsh.storeshare.beans.Recharges;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.beans.staticbean.PayMethodsEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.BillDetailsAdapter;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;
import wxsh.storeshare.view.popup.MemberTypePopup;
import wxsh.storeshare.view.popup.PayMethodsPopup;

/**
 * 账单消费列表详情
 */
public class BillConsumDetialsListActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener,AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, PayMethodsPopup.OnPayMethodSelectedListener, MemberTypePopup.OnMemberTypeListener{
	private LinearLayout backView;
	private TextView title;//标题
	private ImageView arrowDown;
	private RelativeLayout titleLayout;
	private TextView payMethodsView;
	
	private EditText searchInput;//搜索框
	private Button searchButton;//搜索按钮
	
	private TextView startTimeView;// 开始日期
	private TextView endTimeView;// 结束日期
	private TextView totalMoneyView;// 累计金额
	private TextView grandView;// 累计标题
	
	private MemberTypePopup billTypePopup;
	private PayMethodsPopup payMethodsPopup;
	
	private PullToRefreshListView listView;//账单列表
	private BillDetailsAdapter billAdapter;//账单适配器
	private ArrayList<BillItem> billItems = new ArrayList<BillItem>();//账单对象
	private ListView innerListView;
	
	/**
	 * currentPage and pageCount come from the last server response, not from the page that was
	 * requested.
	 */
	private int currentPage;
	private int pageCount;
	
	/**
	 * Millisecond range handed to the bill query. Picking a date only stores the new value; the
	 * list is not reloaded until the next search, refresh or filter change.
	 */
	private long startTime;
	private long endTime;
	
	private String keyword = "";//搜索的关键词
	private String billType = "";//账单类型
	private double totalMoney;//累计金额
	
	/**
	 * 0 means no payment-method filter. onSelectAll sets it back to 0, and onPayMethodSelected
	 * sets the id of the chosen method.
	 */
	private long payMethodId;
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconsumdetials);
		
		// "001" is only the fallback when there are no extras at all. With extras present, the
		// "bill_type" value replaces it even if that key is absent.
		billType = "001";
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			billType = bundle.getString("bill_type");
		}
		payMethodId = 0l;
		
		initViews();
		setListeners();
		
		pageCount = 1;
		currentPage = 1;
		totalMoney = 0;
		updateTitleByType();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		currentPage = 1;
		// This is also the first load after onCreate. By then updateTitleByType has already run
		// initDates, so startTime and endTime hold the defaults.
		loadBills(startTime,endTime, currentPage, keyword, payMethodId);
	}
	
	public void initViews() {
		titleLayout = (RelativeLayout) findViewById(R.id.activity_billconsumdetials_titleview);
		backView = (LinearLayout) findViewById(R.id.activity_billconsumdetials_backview);
		title = (TextView) findViewById(R.id.activity_billconsumdetials_title);
		arrowDown = (ImageView) findViewById(R.id.activity_billconsumdetials_arrowdown);
		payMethodsView = (TextView) findViewById(R.id.activity_billconsumdetials_paymethods);
		
		searchInput = (EditText) findViewById(R.id.activity_billconsumdetials_searchinfo);
		searchButton = (Button) findViewById(R.id.activity_billconsumdetials_searchBtn);
		
		startTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_startTime);
		endTimeView = (TextView) findViewById(R.id.activity_billconsumdetials_endTime);
		grandView = (TextView) findViewById(R.id.activity_billconsumdetials_grand);
		totalMoneyView = (TextView) findViewById(R.id.activity_billconsumdetials_totalmoney);
		
		listView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		innerListView = listView.getRefreshableView();
	}
	
	private void setListeners() {
		// 返回按钮
		backView.setOnClickListener(this);
		arrowDown.setOnClickListener(this);
		title.setOnClickListener(this);
		
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		payMethodsView.setOnClickListener(this);
		// 搜索按钮
		searchButton.setOnClickListener(this);
		
		listView.setOnRefreshListener(this);
		// 搜索监听
		searchInput.addTextChangedListener(this);
		
		innerListView.setOnItemClickListener(this);
		innerListView.setSelector(R.drawable.simple_list_selector);
		
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every listed IME action, and IME_NULL from a hardware Enter key, runs a page-1
				// search with the keyword kept by afterTextChanged. Returning false leaves default
				// handling to the editor.
				if (actionId == EditorInfo.IME_NULL
			            || actionId == EditorInfo.IME_ACTION_DONE
			            || actionId == EditorInfo.IME_ACTION_GO
			            || actionId == EditorInfo.IME_ACTION_NEXT
			            || actionId == EditorInfo.IME_ACTION_SEARCH
			            || actionId == EditorInfo.IME_ACTION_SEND) {
					
					currentPage = 1;
					loadBills(startTime, endTime, currentPage, keyword, payMethodId);
			    }
				return false;
			}
		});
	}
	/**
	 * A type outside the four known codes changes no views and loads no payment methods, but the
	 * dates are still reset.
	 */
	private void updateTitleByType() {
		if (billType.equals("001")) {
			payMethodsView.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.GONE);
			grandView.setText("累计充值");
			title.setText(getResources().getString(R.string.title_act_bill_rechargedetials));
			// The argument to loadPayMethods is 1 for recharge bills and 3 for the three
			// consumption types. The arrow stays hidden for recharge because onClick never opens
			// the type popup for "001".
			loadPayMethods(1);
		} else if (billType.equals("005")) {
			payMethodsView.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
			title.setText("全部"+getResources().getString(R.string.title_act_bill_consumdetials));
			grandView.setText("累计消费");
			loadPayMethods(3);
		} else if (billType.equals("002")) {
			payMethodsView.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
			grandView.setText("累计消费");
			title.setText("会员"+getResources().getString(R.string.title_act_bill_consumdetials));
			loadPayMethods(3);
		} else if(billType.equals("003")) {
			payMethodsView.setVisibility(View.VISIBLE);
			arrowDown.setVisibility(View.VISIBLE);
			grandView.setText("累计消费");
			title.setText("非会员"+getResources().getString(R.string.title_act_bill_consumdetials));
			loadPayMethods(3);
		}
		
		// Every call resets the date range to the defaults, so switching between member and
		// non-member bills drops any dates the user picked.
		initDates();
	}
	
	private void initDates() {
		startTime = TimeUtils.getDefaultStartTime();
		endTime = TimeUtils.getDefaultEndTime();
		
		startTimeView.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));
		endTimeView.setText(DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
	}
	
	/**
	 * payMethods is replaced only when the response has error code 0 and a non-empty payments
	 * list; otherwise the earlier list stays. A parse exception is shown as a toast.
	 */
	private void loadPayMethods(int type) {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getPayments(type), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String json = (String) o;
				
				try {
					Gson gson = new Gson();
					DataEntity<PayMethodsEntity<List<PayMethods>>> dataEntity = gson.fromJson(json, new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>() {}.getType());
					
					if (null != dataEntity && dataEntity.getErrorCode() == 0 && null != dataEntity.getData() && !ListViewUtil.isEmpty(dataEntity.getData().getPayments())) {
						payMethods.clear();
						payMethods.addAll(dataEntity.getData().getPayments());
					}
				} catch (Exception e) {
					Toast.makeText(context, getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object o) {
				String msg = (String) o;
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showTotalMoney() {
		totalMoneyView.setText(StringUtils.formatMoney(totalMoney));
	}
	
	private void loadBills(long startTime1,long endTime1,int page,String keyword,long payMethodId) {
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getStoreCaRecords(startTime1, endTime1, page, keyword, billType,payMethodId), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object o) {
				String json = (String) o;
				
				// The refresh indicator is stopped before parsing, so it also stops when the JSON
				// cannot be read.
				listView.onRefreshComplete();
				
				try {
					Gson gson = new Gson();
					DataEntity<ItemEntity<ArrayList<BillItem>>> dataEntity = gson.fromJson(json, new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {}.getType());
					
					if (null != dataEntity && dataEntity.getErrorCode() == 0 && null != dataEntity.getData()) {
						// Example: the request was for page 2, and the response says currentIndex
						// 2, pageCount 3. Items are appended, and the next pull-up asks for page
						// 3.
						currentPage = dataEntity.getData().getCurrentIndex();
						pageCount = dataEntity.getData().getPageCount();
						// The total is replaced from each response, not summed across pages.
						totalMoney = dataEntity.getData().getTotal_money();
						
						// Only a page-1 response clears the list. Any other page appends to what
						// is already there.
						if (currentPage == 1) {
							billItems.clear();
						}
						
						if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) {
							billItems.addAll(dataEntity.getData().getItems());
						}
						
						showTotalMoney();
						refreshAdapter();
					}
				} catch (Exception e) {
					Toast.makeText(context, context.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Object o) {
				String msg = (String) o;
				
				listView.onRefreshComplete();
				
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 刷新账单列表
	 */
	private void refreshAdapter() {
		if (null == billAdapter) {
			// The adapter is created once around the billItems list; later updates pass the same
			// list to setBills.
			billAdapter = new BillDetailsAdapter(this, billItems);
			listView.setAdapter(billAdapter);
		} else {
			billAdapter.setBills(billItems);
		}
	}


	/**
	 * 显示开始日期选择
	 */
	private void showStartDatePicker() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);  
        Dialog dialog = new DatePickerDialog(this, 
        		DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
        		new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						// monthOfYear is zero-based, so 1 is added for display. TimeUtils receives
						// the zero-based value.
						startTimeView.setText(String.format("%d-%d-%d", year, monthOfYear+1, dayOfMonth));
						startTime = TimeUtils.toStartTimestamp(year, monthOfYear, dayOfMonth);
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        
        dialog.setTitle(getResources().getString(R.string.text_time_startset));
        dialog.show();
	}
	/**
	 * 显示结束日期选择
	 */
	private void showEndDatePicker() {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);  
        Dialog dialog = new DatePickerDialog(this, 
        		DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
        		new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {
						endTimeView.setText(String.format("%d-%d-%d", year, monthOfYear+1, dayOfMonth));
						// 结束时间取所选日期的下一天
						endTime = TimeUtils.toTimestamp(year, monthOfYear, (dayOfMonth + 1));
					}
				}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        
        dialog.setTitle(getResources().getString(R.string.text_time_endset));
        dialog.show();
	}
	
	public void showLoading(boolean issTou) {

	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 有输入时更新搜索关键词
		if (!StringUtils.isEmpty(s.toString())) {
			keyword = s.toString().trim();
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		innerListView.clearFocus();
		
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// Row positions run one ahead of billItems, so position 1 maps to billItems.get(0). Type
		// "001" opens the recharge detail screen, and every other type opens the checkout detail
		// screen.
		if (billItems.get(position-1).getType().equals("001")) {
			Recharges recharges = new Recharges();
            recharges.setRcorder_id(billItems.get(position-1).getBill_id());
            bundle.putParcelable("recharges", recharges);
            
            intent.setClass(this, RechargeBillDetialsActivity.class);
        } else {
            Order order = new Order();
            BillItem item = billItems.get(position-1);
            order.setOrder_id(billItems.get(position-1).getBill_id());
            bundle.putParcelable("order", order);
            
            intent.setClass(this, CheckOutBillDetialsActivity.class);
        }
		intent.putExtras(bundle);
        startActivity(intent);
	}

	/**
	 * Rereads the bill type, resets the title and dates and reloads the list from page 1.
	 */
	@Override
	public void onAllTypes() {
		// Unlike onMember and onNonMember, this takes the type from the starting extras again
		// rather than from a fixed code.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			billType = bundle.getString("bill_type");
		}
		currentPage = 1;
		updateTitleByType();
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.activity_billconsumdetials_backview) {
			finish();
		} else if (id == R.id.activity_billconsumdetials_searchBtn) {
			keyword = searchInput.getText().toString().trim();
			searchBills();
		}  else if (id == R.id.activity_billconsumdetials_startTime) {
			showStartDatePicker();
		} else if (id == R.id.activity_billconsumdetials_endTime) {
			showEndDatePicker();
		}else if (id == R.id.activity_billconsumdetials_arrowdown || id == R.id.activity_billconsumdetials_title) {
			// Recharge bills have no member-type filter, so the popup is not shown for them.
			if (billType.equals("001")) {//充值账单
				return;
			}
			
			// The popup is created on first use and reused afterwards. It is offset a third of the
			// screen width to the right of the title bar.
			if (null == billTypePopup) {
				billTypePopup = new MemberTypePopup(this, this);
			}
			
			billTypePopup.showAsDropDown(titleLayout, AppSession.getInstance().getDisplayWidth()/3, 0);
		} else if (id == R.id.activity_billconsumdetials_paymethods) {
			// The payment-method popup opens only after loadPayMethods has filled the list. It is
			// built once from that list.
			if (ListViewUtil.isEmpty(payMethods)) {
				return;
			}
			
			if (null == payMethodsPopup) {
				payMethodsPopup = new PayMethodsPopup(this, this, payMethods);
			}
			payMethodsPopup.showAsDropDown(titleLayout, titleLayout.getWidth()*2, 0);
		}
	}

	/**
	 * 搜索账单
	 */
	private void searchBills() {
		currentPage = 1;
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}

	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Once the last known page is reached, no request is sent. Example: currentPage 3 with
		// pageCount 3 shows the end toast.
		if (currentPage >= pageCount) {
			showLoadEndError();
			return;
		}
		
		// currentPage is not changed here; it moves forward only when the response's currentIndex
		// arrives.
		loadBills(startTime, endTime, currentPage + 1, keyword,payMethodId);
	}
	
	/**
	 * 显示加载更多错误信息
	 */
	private void showLoadEndError() {
		Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
		// The pull-up indicator is closed one second later by posting to the list view, because no
		// request will call onRefreshComplete.
		listView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.onRefreshComplete();			
			}
		}, 1000);
	}

	/**
	 * Switches to member bills ("002"), resets the page and reloads the list.
	 */
	@Override
	public void onMember() {
		// updateTitleByType runs before loadBills, so the request uses the newly reset default
		// dates and the payment methods are loaded again.
		billType = "002";
		currentPage = 1;
		updateTitleByType();
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}

	@Override
	public void onNonMember() {
		// Switches to non-member bills. Like onMember, this reloads from page 1.
		billType = "003";
		currentPage = 1;
		updateTitleByType();
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}

	@Override
	public void onSelectAll() {
		// The label is reset to "全部" to match the cleared filter. Keyword, dates and bill type
		// stay as they were.
		payMethodId = 0l;
		currentPage = 1;
		payMethodsView.setText("全部");
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}

	@Override
	public void onPayMethodSelected(PayMethods methods) {
		currentPage = 1;
		// The popup's selected method supplies both the id used to filter the query and the name
		// shown on the filter label.
		payMethodId = methods.getId();
		payMethodsView.setText(methods.getPay_name());
		loadBills(startTime, endTime, currentPage, keyword,payMethodId);
	}
}
