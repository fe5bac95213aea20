/*
 * Lists the bill records of one member between a start and an end date, page by page, with the
 * total amount for the range. Each request sends the member id, the two timestamps, a page number
 * and payType; the reply sets currentPage, pageCount and totalMoney, then the list and total are
 * redrawn. Page 1 replaces the shown rows and later pages are appended, so pull-down and the
 * search button restart at page 1 while pull-up asks for currentPage + 1 until pageCount is
 * reached. The date pickers only change the stored range; nothing reloads until a search or
 * refresh.
 */
package wxsh.storeshare.ui.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.BillDetailAdapter3;
import wxsh.storeshare.ui.clientnew.NewBaseFragment;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

@SuppressLint("ValidFragment")
public class BillFragment extends NewBaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private View rootView;
	
	private Button searchButton;
	private TextView startTimeText, endTimeText, totalMoneyText, grandText;
	private PullToRefreshListView pullListView;
	private ListView listView;
	
	private BillDetailAdapter3 billAdapter;
	/**
	 * Holds every loaded page in order; the same list object is handed to the adapter.
	 */
	private ArrayList<BillItem> billItems = new ArrayList<BillItem>();
	
	/**
	 * Set to 1 before the first load, so a pull-up before any reply sees 1 >= 1 and stops.
	 */
	private int currentPage, pageCount;
	private long startTime, endTime;
	private double totalMoney;
	/**
	 * Sent with every request; "001" also switches the total label to the recharge text.
	 */
	private String payType = "";
	private Vips vip;
	
	public BillFragment() {
		
	}
	
	public BillFragment(Vips vip){
		this.vip = vip;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_billconsumdetials, container, false);
		
		bindViews();
		// Paging state is reset before initData, which uses currentPage for the first request.
		currentPage = pageCount = 1;
		
		bindListeners();
		initData();
		
		return rootView;
	}
	
	private void bindViews(){
		searchButton = (Button) rootView.findViewById(R.id.fragment_billconsumdetials_searchBtn);
		startTimeText = (TextView) rootView.findViewById(R.id.fragment_billconsumdetials_startTime);
		endTimeText = (TextView) rootView.findViewById(R.id.fragment_billconsumdetials_endTime);
		grandText = (TextView) rootView.findViewById(R.id.fragment_billconsumdetials_grand);
		totalMoneyText = (TextView) rootView.findViewById(R.id.fragment_billconsumdetials_totalmoney);
		pullListView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullListView.getRefreshableView();
	}
	
	private void bindListeners(){
		searchButton.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		pullListView.setOnRefreshListener(this);
	}
	
	private void initData(){
		startTime = TimeUtils.getDefaultStartTime();
		endTime = TimeUtils.getDefaultEndTime();
		
		startTimeText.setText(DateUtil.format(startTime, "yyyy-MM-dd"));
		endTimeText.setText(DateUtil.format(endTime, "yyyy-MM-dd"));
		// The label is chosen only here, so setPayType must run before the view is created for the
		// label to match the requested records.
		if(payType.equals("001")) {
			grandText.setText("累计充值");
		} else {
			grandText.setText("累计消费");
		}
		
		loadBills(startTime, endTime, currentPage);
	}
	
	private void refreshTotal(){
		totalMoneyText.setText(StringUtils.formatMoney(totalMoney));
	}
	
	private void loadBills(long startTime, long endTime, final int page) {
		HttpManager.getInstance(activity).getJson(StoreApi.getInstance().getVipCaRecordsByToken(vip.getId(), startTime, endTime,
						page, payType), new HttpCallbacks.ResponseCallback() {

					@Override
					public void onFailure(Object msg) {
						showError((String) msg);

					}

					@Override
					public void onSuccess(Object msg) {
						parseResult((String) msg);
					}

					public void parseResult(String msg) {
						// Called before parsing so the refresh indicator stops even when the reply
						// is malformed.
						pullListView.onRefreshComplete();
						try {
							Gson gson = new Gson();
							Type type = new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {}.getType();
							DataEntity<ItemEntity<ArrayList<BillItem>>> dataEntity = gson.fromJson(msg, type);
							
							if (dataEntity != null && dataEntity.getErrorCode() == 0 && dataEntity.getData() != null) {
								// The server's page index, not the requested page, decides whether
								// rows are cleared, e.g. requesting page 3 and getting back index
								// 3 appends to the rows from pages 1 and 2.
								currentPage = dataEntity.getData().getCurrentIndex();
								pageCount = dataEntity.getData().getPageCount();
								totalMoney = dataEntity.getData().getTotal_money();

								if (currentPage == 1) {
									billItems.clear();
								}

								// An empty page still updates the total and redraws the list,
								// which after a page-1 reply leaves it empty.
								if (!ListViewUtil.isEmpty(dataEntity.getData().getItems())) {
									billItems.addAll(dataEntity.getData().getItems());
								}

								refreshTotal();
								refreshList();
							}
						} catch (Exception e) {
							Toast.makeText(activity, activity.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}

					public void showError(String msg) {
						pullListView.onRefreshComplete();
						Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	private void refreshList() {
		// The first reply creates the adapter; later replies pass the same shared list back to it.
		if (billAdapter == null) {
			billAdapter = new BillDetailAdapter3(activity, billItems);
			pullListView.setAdapter(billAdapter);
		} else {
			billAdapter.setBillItems(billItems);
		}
	}
	
	private void showStartDatePicker(){
		Calendar ca = Calendar.getInstance(Locale.CHINA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
		
		DatePickerDialog dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Picking a date stores its timestamp; monthOfYear is zero-based, so a day picked
				// in March arrives as 2 and is shown as 3.
				startTime = TimeUtils.toTimestamp(year, monthOfYear, dayOfMonth);
				startTimeText.setText(String.format("%d-%d-%d", year, monthOfYear+1, dayOfMonth));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_set_starttime));
		dialog.show();
	}
	
	private void showEndDatePicker(){
		Calendar ca = Calendar.getInstance(Locale.CHINA);
        Calendar cal = Calendar.getInstance(Locale.CHINA);
		
		DatePickerDialog dialog = new DatePickerDialog(activity, DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {				
				// Same as the start picker: the shown month is monthOfYear + 1 and the stored
				// range changes without a reload.
				endTimeText.setText(String.format("%d-%d-%d", year, monthOfYear+1, dayOfMonth));
				endTime = TimeUtils.toTimestamp(year, monthOfYear, dayOfMonth);
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_set_endtime));
		dialog.show();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		
		case R.id.fragment_billconsumdetials_searchBtn://查询
			// Searches from page 1. Only a response reporting page 1 clears the existing
			// rows.
			currentPage = 1;
			loadBills(startTime, endTime, currentPage);
			break;
			
		case R.id.fragment_billconsumdetials_startTime:
			showStartDatePicker();			
			break;
			
		case R.id.fragment_billconsumdetials_endTime:
			showEndDatePicker();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		loadBills(startTime, endTime, currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with currentPage 3 and pageCount 3 no request is sent, and the toast is shown
		// while the indicator is closed after one second.
		if (currentPage >= pageCount) {
			Toast.makeText(activity, activity.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			pullListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullListView.onRefreshComplete();
				}
			}, 1000);
			return;
		}
		// The next page is requested. The response then sets currentPage from the server's index.
		loadBills(startTime, endTime, currentPage + 1);
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
