/*
 * Shows a paged, pull-to-refresh list of integral bill records for a date range and keyword, with
 * a running total. The "bill_type" extra picks recharge or consumption labels, and the same value
 * is sent with every request. onCreate looks up the views and registers listeners, then
 * initBillType sets the labels and initDatesAndLoad fills in the default range and requests page
 * 1. The date pickers only update startTime, endTime and their labels; a new request goes out only
 * on search, pull down or pull up. Each response overwrites pageIndex, pageCount and totalIntegral
 * with the server's values and either restarts or extends items, which the adapter shows.
 */
package wxsh.storeshare.ui;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import wxsh.storeshare.R;
import wxsh.storeshare.beans.BillItem;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.beans.staticbean.ItemEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.adapter.BillItemsAdapter;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;
import wxsh.storeshare.util.DateUtil;
import wxsh.storeshare.util.TimeUtils;

/**
 * 集灵豆明细
 * 
 */
public class BillIntegralDetialsListActivity extends BaseActivity implements
		TextWatcher, View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>
{
	private LinearLayout backView;
	private TextView titleText;
	private RelativeLayout titleBar;
	// 搜索框
	private EditText searchInput;
	// 搜索按钮
	private Button searchButton;
	// 开始时间
	private TextView startTimeText;
	// 结束时间
	private TextView endTimeText;
	// 集灵豆合计
	private TextView totalIntegralText;
	// 累计充值、消费的标签
	private TextView grandText;
	// 显示明细的列表控件
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private BillItemsAdapter adapter;

	// 总页码
	private int pageCount;
	// 当前页码，初始页码为1
	private int pageIndex;
	private long startTime;
	private long endTime;
	// 集灵豆总数
	private double totalIntegral;
	// 账单列表
	private ArrayList<BillItem> items = new ArrayList<BillItem>();
	private String keyword = "";
	// 默认是充值明细，类型为001
	private String billType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billintegraldetials);
		// 默认设置类型为充值明细
		billType = "001";

		initViews();
		bindListeners();

		// Both counters start at 1, so pull-up reports the last page until a response supplies the
		// real page count.
		pageCount = 1;
		pageIndex = 1;
		totalIntegral = 0;
		initBillType();
	}

	public void initViews()
	{
		titleBar = (RelativeLayout) this
				.findViewById(R.id.activity_billintegraldetials_titleview);
		backView = (LinearLayout) this
				.findViewById(R.id.activity_billintegraldetials_backview);
		titleText = (TextView) this
				.findViewById(R.id.activity_billintegraldetials_title);
		searchInput = (EditText) this
				.findViewById(R.id.activity_billintegraldetials_searchinfo);
		searchButton = (Button) this
				.findViewById(R.id.activity_billintegraldetials_searchBtn);
		startTimeText = (TextView) this
				.findViewById(R.id.activity_billintegraldetials_startTime);
		endTimeText = (TextView) this
				.findViewById(R.id.activity_billintegraldetials_endTime);
		grandText = (TextView) this
				.findViewById(R.id.activity_billintegraldetials_grand);
		totalIntegralText = (TextView) this
				.findViewById(R.id.activity_billintegraldetials_totalintegral);
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.fragment_pulltorefresh_listview);
		listView = refreshListView.getRefreshableView();
	}

	private void bindListeners()
	{
		backView.setOnClickListener(this);
		startTimeText.setOnClickListener(this);
		endTimeText.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		searchInput.addTextChangedListener(this);
	}

	/**
	 * 判断从哪个页面进入 明细还是消费
	 */
	private void initBillType()
	{
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// Present extras replace the "001" default with the "bill_type" string.
			billType = bundle.getString("bill_type");
		}

		// "001" gets the recharge labels; any other value gets the consumption labels.
		if (billType.equals("001"))
		{
			grandText.setText("累计充值");
			titleText.setText(getResources().getString(
					R.string.title_act_bill_integral_recharge));
		}
		else
		{
			grandText.setText("累计消费");
			titleText.setText(getResources().getString(
					R.string.title_act_bill_integral_consume));
		}

		initDatesAndLoad();
	}

	/**
	 * 初始化起始日期和结束日期并加载数据
	 */
	private void initDatesAndLoad()
	{
		// 默认起始日期
		startTime = TimeUtils.getDefaultStartTime();
		// 默认结束日期
		endTime = TimeUtils.getDefaultEndTime();

		// The defaults are shown zero-padded as yyyy-MM-dd, while picker choices are shown
		// unpadded (month 3, day 5 appear as 3-5).
		startTimeText.setText(DateUtil.formatTimestampWithPattern(startTime,
				"yyyy-MM-dd"));
		endTimeText.setText(DateUtil.formatTimestampWithPattern(endTime,
				"yyyy-MM-dd"));

		// 请求List
		requestBills(startTime, endTime, pageIndex, keyword);

	}

	private void updateTotalIntegral()
	{
		totalIntegralText.setText(StringUtils.formatIntegral(totalIntegral));
	}

	/**
	 * 请求集灵豆账单记录
	 */
	private void requestBills(long start, long end, int index, String keywd)
	{
		// Sends billType from the field along with the given range, page and keyword.
		HttpManager
				.getInstance(context)
				.getJson(
						StoreApi.getInstance().getStoreDlIntegral(start, end,
								index, keywd, billType),
						new HttpCallbacks.ResponseCallback()
						{
							@Override
							public void onFailure(Object resp)
							{
								handleFailure((String) resp);
							}

							@Override
							public void onSuccess(Object resp)
							{
								handleSuccess((String) resp);
							}

							public void handleSuccess(String response)
							{
								// Called before parsing so the pull indicator stops even if
								// parsing throws.
								refreshListView.onRefreshComplete();
								try
								{
									DataEntity<ItemEntity<ArrayList<BillItem>>> dataEntity = new Gson()
											.fromJson(
													response,
													new TypeToken<DataEntity<ItemEntity<ArrayList<BillItem>>>>()
													{
													}.getType());
									if (dataEntity != null
											&& dataEntity.getErrorCode() == 0
											&& dataEntity.getData() != null)
									{
										// Same page handling as the weekly list, with the total
										// read from getTotal_point instead of a money amount.
										BillIntegralDetialsListActivity.this.pageIndex = dataEntity
												.getData().getCurrentIndex();
										BillIntegralDetialsListActivity.this.pageCount = dataEntity
												.getData().getPageCount();
										BillIntegralDetialsListActivity.this.totalIntegral = dataEntity
												.getData().getTotal_point();

										// 重新初始化账单列表
										if (BillIntegralDetialsListActivity.this.pageIndex == 1)
										{
											items.clear();
										}
										if (!ListViewUtil.isEmpty(dataEntity
												.getData().getItems()))
										{
											items.addAll(dataEntity.getData()
													.getItems());
										}
										updateTotalIntegral();
										refreshAdapter();
									}
								}
								catch (Exception e)
								{
									Toast.makeText(
											context,
											context.getResources().getString(
													R.string.error_prompt)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							public void handleFailure(String message)
							{
								refreshListView.onRefreshComplete();
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	/**
	 * 当前账单数据更新
	 */
	private void refreshAdapter()
	{
		// Built once over items; later refreshes pass the same list to setBills.
		if (adapter == null)
		{
			adapter = new BillItemsAdapter(this, items);
			refreshListView.setAdapter(adapter);
		}
		else
		{
			adapter.setBills(items);
		}
	}

	private void showStartDatePicker()
	{
		Calendar calendar = Calendar.getInstance(java.util.Locale.CHINA);

		Calendar curCalendar = Calendar
				.getInstance(java.util.Locale.CHINA);
		// Opens on today's date; picking a date changes only startTime and its label and sends no
		// request.
		DatePickerDialog dialog = new DatePickerDialog(this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth)
					{
						// DatePicker months count from 0, so the label adds 1, while
						// getDayStartTime receives the raw month.
						startTimeText
								.setText(String.format("%d-%d-%d", year,
										monthOfYear + 1, dayOfMonth));
						startTime = TimeUtils.getDayStartTime(
								year, monthOfYear, dayOfMonth);
					}
				}, curCalendar.get(Calendar.YEAR),
				curCalendar.get(Calendar.MONTH),
				curCalendar.get(Calendar.DATE));
		dialog.setTitle(getResources().getString(R.string.text_time_startset));
		dialog.show();
	}

	private void showEndDatePicker()
	{
		Calendar calendar = Calendar.getInstance(java.util.Locale.CHINA);

		Calendar curCalendar = Calendar
				.getInstance(java.util.Locale.CHINA);
		DatePickerDialog dialog = new DatePickerDialog(this,
				DatePickerDialog.THEME_DEVICE_DEFAULT_DARK,
				new DatePickerDialog.OnDateSetListener()
				{
					@Override
					public void onDateSet(DatePicker dp, int year,
							int monthOfYear, int dayOfMonth)
					{
						endTimeText.setText(String.format("%d-%d-%d", year,
								monthOfYear + 1, dayOfMonth));
						// The end timestamp is taken as the end of the chosen day, so records from
						// that whole day fall inside the range.
						endTime = TimeUtils.getDayEndTime(
								year, monthOfYear, dayOfMonth);
					}
				}, curCalendar.get(Calendar.YEAR),
				curCalendar.get(Calendar.MONTH),
				curCalendar.get(Calendar.DATE));
		dialog.setTitle(getResources().getString(R.string.text_time_endset));
		dialog.show();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_billintegraldetials_endTime:
				showEndDatePicker();
				break;
			case R.id.activity_billintegraldetials_backview:
				finish();
				break;
			case R.id.activity_billintegraldetials_searchBtn:
				// Reads the box directly, so whatever afterTextChanged stored is replaced by the
				// current trimmed text.
				keyword = searchInput.getText().toString().trim();
				searchBills();
				break;
			case R.id.activity_billintegraldetials_startTime:
				showStartDatePicker();
				break;
		}
	}

	/**
	 * 根据日期时间和关键字搜索对应的账单明细
	 */
	private void searchBills()
	{
		// Restarting at page 1 makes the response clear the old rows before adding the new
		// results.
		pageIndex = 1;
		requestBills(startTime, endTime, pageIndex, keyword);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Only non-empty text is stored, so emptying the box leaves the previous keyword in place
		// until the search button reads the box again.
		if (!StringUtils.isEmpty(s.toString()))
		{
			keyword = s.toString().trim();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// Pull down keeps the current dates and keyword and restarts at page 1.
		pageIndex = 1;
		requestBills(startTime, endTime, pageIndex, keyword);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// On the last page a toast is shown, and the indicator is closed after 1000 ms from a
		// posted Runnable.
		if (pageIndex >= pageCount)
		{
			// 已经是最后一页
			Toast.makeText(context,
					context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();
			refreshListView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		}
		else
		{
			// pageIndex is left as it is here; the response's current index advances it.
			requestBills(startTime, endTime, pageIndex + 1, keyword);
		}
	}
}
