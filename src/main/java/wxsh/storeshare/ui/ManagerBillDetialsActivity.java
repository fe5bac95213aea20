/*
 * Shows one staff member's profile header and a paged list of their bills, with a total line above
 * the list. onCreate reads the staff and bill type from the intent and binds views. Each onResume
 * fetches the staff again; on success showStaffInfo fills the header and calls initDateRange,
 * which resets the range and loads page 1. handleBillsSuccess stores the server's paging state and
 * totals in fields, then fills the bills list that the adapter shares. Pull-down, pull-up and the
 * search button all go back through loadBills with the stored range and keyword. Choosing a date
 * only changes the stored range, which takes effect on the next load.
 */
package wxsh.storeshare.ui;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshBase;
import com.wxsh.thirdpart.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import wxsh.storeshare.BaseApplication;
import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.Staff;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.beans.staticbean.StaffEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.BillDetailAdapter2;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.TimeUtils;

/**--------------------
 * 店员明细账单
 */
public class ManagerBillDetialsActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,TextWatcher {

	private LinearLayout backView;
	private TextView titleView;

	private ImageView avatarView;
	private TextView nicknameView;
	private CheckBox depositCheckBox;

	private View contactNumberLine;
	private LinearLayout contactNumberContainer;
	private TextView contactNumberText;

	private View managementLine;
	private LinearLayout managementContainer;
	private TextView managementText;

	private View jobNumberLine;
	private LinearLayout jobNumberContainer;
	private TextView jobNumberText;

	private EditText searchInput;
	private Button searchButton;

	private TextView startTimeText;
	private TextView endTimeText;

	private TextView grandTotalText;
	/**
	 * Both totals are copied from the latest bill response for the whole query, not summed from
	 * the loaded rows, so paging does not change them.
	 */
	private double totalMoney;
	private int totalOpenVip;

	private PullToRefreshListView pullToRefreshListView;
	private ListView listView;
	private BillDetailAdapter2 adapter;

	private Staff staff;
	/**
	 * The adapter holds this same list. It is cleared when page 1 arrives and appended to for
	 * later pages, so its order follows page order.
	 */
	private ArrayList<BillItem>bills = new ArrayList<BillItem>();
	/**
	 * startTime and endTime are set by initDateRange and the date pickers, and are sent with every
	 * bill request.
	 */
	private long startTime;
	private long endTime;
	/**
	 * The value "001" selects the recharge summary in showGrandTotal. Any other value selects the
	 * consume summary. It is also passed on to the item detail screen.
	 */
	private String billType = "";
	/**
	 * Set only by afterTextChanged and read at request time, so typing alone never starts a
	 * search.
	 */
	private String keyword = "";
	/**
	 * Both values are overwritten by each successful bill response. Before the first response,
	 * pageCount 1 makes a pull-up report that no more pages remain.
	 */
	private int pageCount;
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manager_billdetials);
		// Without extras, staff stays null and billType stays empty. loadStaff() then only shows a
		// toast.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			staff = bundle.getParcelable("staff");
			billType = bundle.getString("bill_type");
		}
		// Binds all view fields. It must run before bindListeners, which attaches listeners to
		// them.
		initViews();
		bindListeners();

		pageCount = 1;
		currentPage = 1;
		totalMoney = 0;
		totalOpenVip = 0;
	}

	/**------------------
	 * 初始化控件
	 */
	public void initViews() {
		backView = (LinearLayout)findViewById(R.id.activity_manager_billdetials_backview);
		titleView = (TextView)findViewById(R.id.activity_manager_billdetials_title);

		avatarView = (ImageView)findViewById(R.id.activity_manager_billdetials_img);
		nicknameView = (TextView)findViewById(R.id.activity_manager_billdetials_nickname);
		depositCheckBox = (CheckBox)findViewById(R.id.activity_manager_billdetials_deposit);

		contactNumberLine = findViewById(R.id.activity_manager_billdetials_contactnumberline);
		contactNumberContainer = (LinearLayout)findViewById(R.id.activity_manager_billdetials_contactnumberview);
		contactNumberText = (TextView)findViewById(R.id.activity_manager_billdetials_contactnumber);

		managementLine = findViewById(R.id.activity_manager_billdetials_managementline);
		managementContainer = (LinearLayout)findViewById(R.id.activity_manager_billdetials_managementview);
		managementText = (TextView)findViewById(R.id.activity_manager_billdetials_management);

		jobNumberLine = findViewById(R.id.activity_manager_billdetials_jobnumberline);
		jobNumberContainer = (LinearLayout)findViewById(R.id.activity_manager_billdetials_jobnumberview);
		jobNumberText = (TextView)findViewById(R.id.activity_manager_billdetials_jobnumber);

		searchInput = (EditText)findViewById(R.id.activity_manager_billdetials_searchinfo);
		searchButton = (Button)findViewById(R.id.activity_manager_billdetials_searchBtn);

		startTimeText = (TextView)findViewById(R.id.activity_manager_billdetials_startTime);
		endTimeText = (TextView)findViewById(R.id.activity_manager_billdetials_endTime);

		grandTotalText = (TextView)findViewById(R.id.activity_manager_billdetials_grand);

		pullToRefreshListView = (PullToRefreshListView)findViewById(R.id.fragment_pulltorefresh_listview);
		listView = pullToRefreshListView.getRefreshableView();

		// The checkbox only displays the staff's is_trustee flag and cannot be toggled by the
		// user.
		depositCheckBox.setFocusable(false);
		depositCheckBox.setEnabled(false);
	}

	private void bindListeners() {
		backView.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		contactNumberText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		pullToRefreshListView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		searchInput.addTextChangedListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching the staff again on every resume also runs initDateRange. Returning to this
		// screen therefore resets the dates to their defaults and reloads page 1.
		loadStaff();
	}

	private void loadStaff(){
		// The dialog is hidden in handleStaffSuccess or handleStaffError.
		showLoadingMessage(getResources().getString(R.string.progress_loading));
		if(staff != null){
			// The id -100 switches to the string id. For example, id 42 sends "42", while id -100
			// sends getStaff_str_id().
			String staffId = staff.getId()== -100 ? staff.getStaff_str_id():String.valueOf(staff.getId());
			HttpManager.getInstance(ManagerBillDetialsActivity.this).getJson(StoreApi.getInstance().getStoreStaff(staffId), new HttpCallbacks.ResponseCallback() {
				@Override
				public void onSuccess(Object res) {
					handleStaffSuccess((String) res);
				}
				@Override
				public void onError(Object res) {
					handleStaffError((String) res);
				}
			});
		} else {
			Toast.makeText(context, "商家ID为空，请退出界面重新进入", Toast.LENGTH_SHORT).show();
		}
	}

	protected void handleStaffSuccess(String res) {
		hideLoadingDialog();
		try {
			// The header is filled only when the parse succeeds, errorCode is 0, and both data and
			// staff are present. Any other reply leaves the screen unchanged, and a parse
			// exception is only printed.
			DataEntity<StaffEntity<Staff>> dataEntity = new Gson().fromJson(res, new TypeToken<DataEntity<StaffEntity<Staff>>>() {}.getType());
			if(dataEntity!=null && dataEntity.getErrorCode() == 0){
				if(dataEntity.getData()!=null && dataEntity.getData().getStaff()!=null){
					// The server copy replaces the intent's staff. Its id and superAdmin flag are
					// what loadBills sends later.
					staff = dataEntity.getData().getStaff();
					showStaffInfo();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void handleStaffError(String res) {
		hideLoadingDialog();
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	/**--------------------
	 * 显示基本信息和时间范围
	 */
	private void showStaffInfo(){
		titleView.setText(staff.getStaff_name());
		ImageLoader.getInstance().displayImage(staff.getThumb(),avatarView,BaseApplication.getInstance().getDisplayOptions());
		nicknameView.setText(staff.getStaff_name());
		depositCheckBox.setChecked(staff.getIs_trustee() == 1);

		//联系电话
		if(StringUtils.isEmpty(staff.getPhone())){
			contactNumberLine.setVisibility(View.GONE);
			contactNumberContainer.setVisibility(View.GONE);
		}else{
			contactNumberLine.setVisibility(View.VISIBLE);
			contactNumberContainer.setVisibility(View.VISIBLE);
			contactNumberText.setText(staff.getPhone());
		}
		//角色管理
		if(StringUtils.isEmpty(staff.getRole_name())){
			managementLine.setVisibility(View.GONE);
			managementContainer.setVisibility(View.GONE);
		}else{
			managementLine.setVisibility(View.VISIBLE);
			managementContainer.setVisibility(View.VISIBLE);
			managementText.setText(staff.getRole_name());
		}
		//工号
		if(StringUtils.isEmpty(staff.getAccount())){
			jobNumberLine.setVisibility(View.GONE);
			jobNumberContainer.setVisibility(View.GONE);
		}else{
			jobNumberLine.setVisibility(View.VISIBLE);
			jobNumberContainer.setVisibility(View.VISIBLE);
			jobNumberText.setText(staff.getAccount());
		}
		// Runs last so the first bill request goes out only after the staff from the server is in
		// place.
		initDateRange();
	}

	private void initDateRange(){
		startTime = TimeUtils.getDefaultStartTime();
		endTime = TimeUtils.getDefaultEndTime();
		startTimeText.setText(DateUtil.formatTimestampWithPattern(startTime, "yyyy-MM-dd"));
		endTimeText.setText(DateUtil.formatTimestampWithPattern(endTime, "yyyy-MM-dd"));
		currentPage = 1;
		loadBills(startTime, endTime, currentPage, keyword);
	}

	/**----------------
	 * 显示统计金额和充值次数
	 */
	private void showGrandTotal(){
		// The recharge format carries two values, the amount and the open-VIP count. The consume
		// format carries only the amount.
		if(billType.equals("001")){
			String text = String.format(getResources().getString(R.string.manager_bill_recharge), StringUtils.formatAmount(totalMoney),totalOpenVip);
			SpannableString textValues = new SpannableString(text);
			// The highlight starts at character 4, which assumes the format string puts the amount
			// right after four leading characters. The flag 33 is
			// Spanned.SPAN_EXCLUSIVE_INCLUSIVE. For example, if the amount formats to "12.50",
			// characters 4 to 8 are coloured.
			textValues.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), 4, 4+StringUtils.formatAmount(totalMoney).length(), 33);
			// The count is taken to end one character before the end of the text. For example, a
			// 20-character text with count 15 colours characters 17 and 18.
			textValues.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), (text.length()-1)-String.valueOf(totalOpenVip).length(), text.length()-1, 33);
			grandTotalText.setText(textValues);
		}else{
			String text = String.format(getResources().getString(R.string.manager_bill_consume), StringUtils.formatAmount(totalMoney));
			SpannableString textValues = new SpannableString(text);
			textValues.setSpan(new ForegroundColorSpan(Color.parseColor("#F67925")), 4, 4+StringUtils.formatAmount(totalMoney).length(), 33);
			grandTotalText.setText(textValues);
		}
	}

	/**------------------
	 * 该员工名下账单
	 */
	private void loadBills(long startTime, long endTime, int page, String keyword){
		// A superAdmin staff member is queried with id 0, and anyone else with their own id. This
		// is reached only after handleStaffSuccess has set staff, so staff is not null here.
		HttpManager.getInstance(context).getJson(StoreApi.getInstance().getStoreCaRecordsByStaff(String.valueOf(staff.superAdmin() == true ? 0:staff.getId()), startTime, endTime, page, keyword, billType),new HttpCallbacks.ResponseCallback() {
			@Override
			public void onSuccess(Object res) {
				handleBillsSuccess((String) res);
			}
			@Override
			public void onError(Object res) {
				handleBillsError((String) res);
			}
		});
	}

	protected void handleBillsSuccess(String res) {
		// The indicator is closed before parsing, so it stops even if parsing throws.
		pullToRefreshListView.onRefreshComplete();
		try {
			DataEntity<ItemEntity<ArrayList<BillItem>>> dataEntity = new Gson().fromJson(res, new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>() {}.getType());
			if(dataEntity!=null && dataEntity.getErrorCode() == 0){
				if(dataEntity.getData()!=null){
					// currentPage comes from the server, so a failed pull-up request leaves it
					// unchanged and the next pull-up asks for the same page again.
					currentPage = dataEntity.getData().getCurrentIndex();
					pageCount = dataEntity.getData().getPageCount();

					totalMoney = dataEntity.getData().getTotal_money();
					totalOpenVip = dataEntity.getData().getTotal_openvip();
					// For example, loading page 1 and then page 2, with 20 items each, leaves 40
					// rows. A new page 1 drops back to 20.
					if(currentPage == 1)
						bills.clear();
					if(!ListViewUtil.isEmpty(dataEntity.getData().getItems()))
						bills.addAll(dataEntity.getData().getItems());
					showGrandTotal();
					refreshAdapter();
				}
			}
		} catch (Exception e) {
			// Parse failures are shown to the user as the error prompt followed by the exception
			// message.
			Toast.makeText(context, context.getResources().getString(R.string.error_prompt)+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	protected void handleBillsError(String res) {
		pullToRefreshListView.onRefreshComplete();
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	private void refreshAdapter(){
		// The adapter is created once, on the first response. Later calls hand it the same list so
		// it can redraw.
		if(adapter == null){
			adapter = new BillDetailAdapter2(this,bills);
			pullToRefreshListView.setAdapter(adapter);
		}else{
			adapter.setBills(bills);
		}
	}

	private void showStartDatePicker(){
		Calendar startCalendar = Calendar.getInstance(Locale.CHINA);
		startCalendar = Calendar.getInstance(Locale.CHINA);
		// The dialog always opens on today's date, not on the stored startTime.
		DatePickerDialog dialog = new DatePickerDialog(ManagerBillDetialsActivity.this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						// monthOfYear is zero-based, so March arrives as 2 and is shown as 3. The
						// text has no zero padding, unlike the yyyy-MM-dd text set by
						// initDateRange.
						startTimeText.setText(String.format("%d-%d-%d", year,(monthOfYear + 1),dayOfMonth));
						// No reload happens here. The new start is used by the next search or
						// pull-down.
						startTime = TimeUtils.getDayStartTime(year, monthOfYear, dayOfMonth);
					}
				},
				startCalendar.get(Calendar.YEAR),
				startCalendar.get(Calendar.MONTH),
				startCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_time_startset));
		dialog.show();
	}

	private void showEndDatePicker(){
		Calendar endCalendar = Calendar.getInstance(Locale.CHINA);
		endCalendar = Calendar.getInstance(Locale.CHINA);
		DatePickerDialog dialog = new DatePickerDialog(ManagerBillDetialsActivity.this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						endTimeText.setText(String.format("%d-%d-%d", year,(monthOfYear + 1),dayOfMonth));
						// The chosen day's end time is stored, so the range includes the whole
						// last day. Like the start picker, it does not reload.
						endTime = TimeUtils.getDayEndTime(year, monthOfYear, dayOfMonth);
					}
				},
				endCalendar.get(Calendar.YEAR),
				endCalendar.get(Calendar.MONTH),
				endCalendar.get(Calendar.DAY_OF_MONTH));
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}

	private void search(){
		currentPage = 1;
		// Restarts at page 1 with the keyword last kept by afterTextChanged and the stored date
		// range.
		loadBills(startTime, endTime, currentPage, keyword);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_manager_billdetials_backview:
			finish();
			break;
		case R.id.activity_manager_billdetials_contactnumber:
			if(staff!=null && !StringUtils.isEmpty(staff.getPhone())){
				Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ staff.getPhone()));
				// The permission is only checked here, never requested. Without it, the screen
				// shows a toast and places no call.
				if (ActivityCompat.checkSelfPermission(ManagerBillDetialsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(context, "没有拨打电话的权限", Toast.LENGTH_SHORT).show();
					return;
				}
				startActivity(intentPhone);
			}
			break;
		case R.id.activity_manager_billdetials_startTime:
			showStartDatePicker();
			break;
		case R.id.activity_manager_billdetials_endTime:
			showEndDatePicker();
			break;
		case R.id.activity_manager_billdetials_searchBtn:
			search();
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts at page 1, which clears the list when the response arrives.
		currentPage = 1;
		loadBills(startTime, endTime, currentPage, keyword);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// The next page is requested only while pages remain. On the last page the indicator is
		// closed 1000 ms later instead of loading.
		if(currentPage>=pageCount){
			Toast.makeText(context, context.getResources().getString(R.string.error_down), Toast.LENGTH_SHORT).show();
			pullToRefreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					pullToRefreshListView.onRefreshComplete();
				}
			}, 1000);
		}else{
			// currentPage is not incremented here. handleBillsSuccess takes the new index from the
			// response.
			loadBills(startTime, endTime, currentPage + 1, keyword);
		}
	}

	/**--------------
	 * 交易记录item 详情页
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The position is shifted by one to match the header row that the pull-to-refresh list
		// places first. Row 1 maps to bills index 0.
		bundle.putParcelable("bill_item", bills.get(position-1));
		bundle.putString("bill_type", billType);
		Intent intent = new Intent();
		intent.setClass(ManagerBillDetialsActivity.this, ManagerBillItemDetialsActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the field is ignored, so the previous keyword stays in effect. Text made only
		// of spaces passes this check and becomes an empty keyword after trim.
		if(!StringUtils.isEmpty(s.toString())){
			keyword = s.toString().trim();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

}
