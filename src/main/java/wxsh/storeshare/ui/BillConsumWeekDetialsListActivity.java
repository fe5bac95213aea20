/*
 * Shows a paged, pull-to-refresh list of store bill records for one week or one month, covering
 * either consumption or recharges, with the mode chosen by the "bill" intent extra. onCreate sets
 * the defaults and calls reloadData. reloadData first sets the title and consumeType from mode and
 * memberType and fetches the pay-method list, then turns weekOffset into a date range and requests
 * page 1. The member-type popup callbacks rerun reloadData. The week buttons recompute the range,
 * while the pay-method callbacks and the pull gestures reuse the current range. Each successful
 * response overwrites pageIndex, pageCount and totalMoney with the server's values, then either
 * restarts or extends items, which the adapter displays.
 */
package wxsh.storeshare.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import java.util.List;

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
 * 会员和非会员周消费明细列表界面
 * 
 */
public class BillConsumWeekDetialsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,
		PayMethodsPopup.OnPayMethodSelectedListener,
		MemberTypePopup.OnMemberTypeListener
{
	/**
	 * Modes 100 and 102 share the week-range branch in loadBills; the monthly modes 101 and 103
	 * appear only as literals.
	 */
	private final int CONSUMER_INT = 100;
	private final int CHARGE_INT = 102;
	private LinearLayout backView;
	private TextView titleText;
	private ImageView arrowView;
	private RelativeLayout titleBar;
	// 支付方式选择
	private TextView payMethodsText;
	// 时间范围选择
	private TextView timeRangeText;
	// 合计的消费、充值的人民币总额
	private TextView totalMoneyText;
	// 累计消费、充值的标签
	private TextView grandText;
	// 显示明细的列表控件
	private PullToRefreshListView refreshListView;
	/**
	 * Inner list of refreshListView; item clicks are registered on it, and their positions run one
	 * ahead of items (see onItemClick).
	 */
	private ListView listView;
	private BillDetailsAdapter adapter;

	// 向前推一周
	private Button lastTimeButton;
	// 向后推一周
	private Button nextTimeButton;
	// 会员和非会员类型弹框
	private MemberTypePopup typePopup;
	// 支付列表弹框
	private PayMethodsPopup payMethodsPopup;
	// 总页码，从1开始
	private int pageCount;
	// 当前页码，从1开始
	private int pageIndex;
	// 会员、非会员，10:全部、11:会员、12:非会员
	private int memberType;
	// 消费参数值有005:全部、002:会员、003:非会员、001:充值
	private String consumeType = "";
	// 时间间隔参数
	private long startTime;
	/**
	 * startTime and endTime are recomputed only in loadBills; pull refresh and pay-method
	 * selection resend them unchanged.
	 */
	private long endTime;
	// 资讯模式选择，100、101、102、103分别表示周消费、月消费、周充值、月充值
	private int mode = CONSUMER_INT;
	// 当前时间段相对本周（本月）的偏移量，正数表示过去
	private int weekOffset;
	// 总金额
	private double totalMoney;
	// 支付方式ID，用于请求列表
	private long payMethodId;
	// 搜索关键字
	private String keyword = "";
	// 有效支付方式列表
	private List<PayMethods> payMethods = new ArrayList<PayMethods>();
	// 账单列表
	private ArrayList<BillItem> items = new ArrayList<BillItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconsumweekdetials);
		// initViews() looks up every view, so it has to run before bindListeners(), which
		// dereferences those fields.
		initViews();

		bindListeners();

		// Provisional value only: updateModeTitle overwrites consumeType for modes 100 to 103
		// before any bill request is sent.
		consumeType = "001";
		// 全部支付方式
		payMethodId = 0;
		// 全部类型的账单
		memberType = 10;
		// 默认为周消费列表
		mode = CONSUMER_INT;
		// Bundle.getInt yields 0 when "bill" is absent, and 0 matches no case in updateModeTitle
		// or loadBills.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			// 需要传递mode值将影响初始化选项
			mode = bundle.getInt("bill");
		}
		// 以本周开始，用于更新周相关的文字描述
		weekOffset = 0;
		// 请重置待显示的总金额值为0
		totalMoney = 0;
		// Starting both at 1 makes onPullUpToRefresh treat the list as its last page until the
		// first response reports the real count.
		pageCount = 1;
		pageIndex = 1;
		reloadData();
	}

	public void showLoading(boolean useDefault)
	{

	}

	public void initViews()
	{
		titleBar = (RelativeLayout) findViewById(R.id.activity_billconsumweekdetials_titleview);
		backView = (LinearLayout) findViewById(R.id.activity_billconsumweekdetials_backview);
		titleText = (TextView) findViewById(R.id.activity_billconsumweekdetials_title);
		arrowView = (ImageView) findViewById(R.id.activity_billconsumweekdetials_arrowdown);
		payMethodsText = (TextView) findViewById(R.id.activity_billconsumweekdetials_paymethods);
		timeRangeText = (TextView) findViewById(R.id.activity_billconsumweekdetials_timerect);
		grandText = (TextView) findViewById(R.id.activity_billconsumweekdetials_grand);
		totalMoneyText = (TextView) findViewById(R.id.activity_billconsumweekdetials_totalmoney);
		lastTimeButton = (Button) findViewById(R.id.activity_billconsumweekdetials_lasttime);
		nextTimeButton = (Button) findViewById(R.id.activity_billconsumweekdetials_nexttime);
		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);
		// getRefreshableView returns the wrapped ListView, which bindListeners needs for item
		// clicks.
		listView = refreshListView.getRefreshableView();
	}

	private void bindListeners()
	{
		backView.setOnClickListener(this);
		lastTimeButton.setOnClickListener(this);
		nextTimeButton.setOnClickListener(this);
		refreshListView.setOnRefreshListener(this);
		arrowView.setOnClickListener(this);
		titleText.setOnClickListener(this);
		payMethodsText.setOnClickListener(this);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 重新加载
	 */
	private void reloadData()
	{
		// The order matters: updateModeTitle sets consumeType, which loadBills then sends, so
		// swapping the calls would request the previous type.
		updateModeTitle();
		loadBills();
	}

	/**
	 * 显示当前资讯模式对应的标题
	 */
	private void updateModeTitle()
	{
		// Sets the strings for one mode. For the consumption modes, memberType 10 maps to "005",
		// 11 to "002" and anything else to "003", and pay methods are fetched with category 3. The
		// recharge modes always use "001" with category 1.
		switch (mode)
		{
			case CONSUMER_INT:
				arrowView.setVisibility(View.VISIBLE);
				if (memberType == 10)
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("全部周消费");
					consumeType = "005";
					// Every reloadData refetches pay methods, so a member-type change also reloads
					// this list.
					loadPayMethods(3);
				}
				else if (memberType == 11)
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("会员周消费");
					consumeType = "002";
					loadPayMethods(3);
				}
				else
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("非会员周消费");
					consumeType = "003";
					loadPayMethods(3);
				}
				grandText.setText("累计消费");
				break;
			case 101:
				payMethodsText.setVisibility(View.VISIBLE);
				if (memberType == 10)
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("全部月消费");
					consumeType = "005";
					loadPayMethods(3);
				}
				else if (memberType == 11)
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("会员月消费");
					consumeType = "002";
					loadPayMethods(3);
				}
				else
				{
					payMethodsText.setVisibility(View.VISIBLE);
					titleText.setText("非会员月消费");
					consumeType = "003";
					loadPayMethods(3);
				}
				grandText.setText("累计消费");
				break;
			case 102:
				payMethodsText.setVisibility(View.VISIBLE);
				// Recharge modes hide the arrow, and onClick also ignores title taps while
				// consumeType is "001".
				arrowView.setVisibility(View.GONE);
				titleText.setText("周充值明细");
				grandText.setText("累计充值");
				consumeType = "001";
				loadPayMethods(1);
				break;
			case 103:
				payMethodsText.setVisibility(View.VISIBLE);
				arrowView.setVisibility(View.GONE);
				titleText.setText("月充值明细");
				grandText.setText("累计充值");
				consumeType = "001";
				loadPayMethods(1);
				break;
		}
	}

	/**
	 * Derives the range from weekOffset. Modes 100 and 102 take the week's start date at the start
	 * of the day and its end date at the end of the day; modes 101 and 103 use month boundaries
	 * for the same offset. For example, an offset of 1 selects the previous week or month.
	 */
	private void loadBills()
	{
		// 需要实时更新起始日期和结束日期
		switch (mode)
		{
			case CONSUMER_INT:
			case CHARGE_INT:
				// 周起始日期
				startTime = DateUtil
						.parseToTimestamp(TimeUtils.getWeekStartDate(weekOffset), "yyyy-MM-dd");
				// 周结束日期
				endTime = DateUtil.parseToEndOfDayTimestamp(
						TimeUtils.getWeekEndDate(weekOffset), "yyyy-MM-dd");
				timeRangeText.setText(TimeUtils.getWeekStartDate(weekOffset) + " ~ " + TimeUtils.getWeekEndDate(weekOffset));
				break;
			case 101:
			case 103:
				// 月起始日期
				startTime = TimeUtils.getMonthStartTime(weekOffset);
				// 月结束日期
				endTime = TimeUtils.getMonthEndTime(weekOffset);
				timeRangeText.setText(DateUtil.formatTimestampWithPattern(
						startTime, "yyyy-MM-dd")
						+ " ~ "
						+ DateUtil.formatTimestampWithPattern(endTime,
								"yyyy-MM-dd"));
				break;
		}
		// Resetting to page 1 makes the response clear items rather than append to the old range's
		// rows.
		pageIndex = 1;
		requestBills(startTime, endTime, pageIndex, keyword, payMethodId);
	}

	/**
	 * 加载有效的支付方式列表
	 * 
	 * @param category
	 *            支付方式类型
	 */
	private void loadPayMethods(int category)
	{
		// Fills payMethods, which the pay-method popup is built from. The list is replaced only
		// when errorCode is 0 and the payment list is non-empty; otherwise the earlier contents
		// stay.
		HttpManager
				.getInstance(context)
				.getJson(
						StoreApi.getInstance().getPayments(category),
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
								try
								{
									DataEntity<PayMethodsEntity<List<PayMethods>>> dataEntity = new Gson()
											.fromJson(
													response,
													new TypeToken<DataEntity<PayMethodsEntity<List<PayMethods>>>>()
													{
													}.getType());
									if (dataEntity != null)
									{
										if (dataEntity.getErrorCode() == 0
												&& dataEntity.getData() != null
												&& !ListViewUtil
														.isEmpty(dataEntity
																.getData()
																.getPayments()))
										{
											payMethods.clear();
											payMethods.addAll(dataEntity
													.getData().getPayments());
										}
									}
								}
								catch (Exception e)
								{
									// A JSON parse failure shows the error_prompt text followed by
									// the exception message.
									Toast.makeText(
											context,
											getResources().getString(
													R.string.error_prompt)
													+ e.getMessage(),
											Toast.LENGTH_SHORT).show();
								}
							}

							public void handleFailure(String message)
							{
								Toast.makeText(context, message,
										Toast.LENGTH_SHORT).show();
							}
						});
	}

	private void updateTotalMoney()
	{
		totalMoneyText.setText(StringUtils.formatMoney(totalMoney));
	}

	/**
	 * 请求账单记录
	 */
	private void requestBills(long startTime, long endTime, int pageIndex,
			String keyword, long payMethodId)
	{
		// The caller passes the range, page, keyword and payMethodId, but consumeType is read from
		// the field when the request is built.
		HttpManager
				.getInstance(context)
				.getJson(
						StoreApi.getInstance().getStoreCaRecords(startTime,
								endTime, pageIndex, keyword, consumeType,
								payMethodId),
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
								// Called before parsing so the pull indicator stops even if Gson
								// throws.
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
										// The server's current index replaces the local one, so
										// pull-up moves forward only after a page arrives. With
										// pageIndex 2 and pageCount 3, pull-up asks for 3, and
										// once the response sets pageIndex to 3 the next pull hits
										// the last-page branch.
										BillConsumWeekDetialsListActivity.this.pageIndex = dataEntity
												.getData().getCurrentIndex();
										BillConsumWeekDetialsListActivity.this.pageCount = dataEntity
												.getData().getPageCount();
										BillConsumWeekDetialsListActivity.this.totalMoney = dataEntity
												.getData().getTotal_money();

										// 重新初始化账单列表
										if (BillConsumWeekDetialsListActivity.this.pageIndex == 1)
										{
											items.clear();
										}
										if (!ListViewUtil.isEmpty(dataEntity
												.getData().getItems()))
										{
											items.addAll(dataEntity.getData()
													.getItems());
										}
										updateTotalMoney();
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
		// The adapter is created once over items; later calls pass the same list to setBills.
		if (adapter == null)
		{
			adapter = new BillDetailsAdapter(this, items);
			refreshListView.setAdapter(adapter);
		}
		else
		{
			adapter.setBills(items);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.activity_billconsumweekdetials_backview:
				finish();
				break;
			case R.id.activity_billconsumweekdetials_lasttime:
				// A larger offset moves one period back. Neither button has a bound, so "next" can
				// also go below 0.
				weekOffset = weekOffset + 1;
				loadBills();
				break;
			case R.id.activity_billconsumweekdetials_nexttime:
				weekOffset = weekOffset - 1;
				loadBills();
				break;
			case R.id.activity_billconsumweekdetials_title:
			case R.id.activity_billconsumweekdetials_arrowdown:
				// 充值明细不区分会员类型
				if (consumeType.equals("001"))
				{
					return;
				}
				if (typePopup == null)
				{
					// Created on first use and reused, with this activity as its callback
					// listener.
					typePopup = new MemberTypePopup(this, this);
				}
				// Drops below the title bar, shifted right by a third of the display width.
				typePopup
						.showAsDropDown(
								titleBar,
								AppSession.getInstance().getDisplayWidth() / 3,
								0);
				break;
			case R.id.activity_billconsumweekdetials_paymethods:
				// Nothing opens until loadPayMethods has filled the list.
				if (ListViewUtil.isEmpty(payMethods))
					return;
				if (payMethodsPopup == null)
				{
					payMethodsPopup = new PayMethodsPopup(this, this,
							payMethods);
				}
				payMethodsPopup.showAsDropDown(titleBar, titleBar.getWidth() * 2, 0);
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		pageIndex = 1;
		// keyword is never reassigned here, so passing "" matches the other calls.
		requestBills(startTime, endTime, pageIndex, "", payMethodId);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		// On the last page a toast is shown, and the refresh indicator is closed 1000 ms later
		// from a posted Runnable.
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
			// pageIndex is not advanced here; the response's current index updates it.
			requestBills(startTime, endTime, pageIndex + 1, "", payMethodId);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// 非会员的交易记录无法查询
		if (consumeType.equals("003"))
		{
			return;
		}
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		// items is indexed with position - 1 because row 1 of the list shows items.get(0). Type
		// "001" opens the recharge detail with a Recharges object; any other type opens the
		// checkout detail with an Order.
		if (items.get(position - 1).getType().equals("001"))
		{
			Recharges charge = new Recharges();
			charge.setRcorder_id(items.get(position - 1).getBill_id());
			bundle.putParcelable("recharges", charge);
			intent.setClass(BillConsumWeekDetialsListActivity.this,
					RechargeBillDetialsActivity.class);
		}
		else
		{
			Order check = new Order();
			check.setOrder_id(items.get(position - 1).getBill_id());
			bundle.putParcelable("order", check);
			intent.setClass(BillConsumWeekDetialsListActivity.this,
					CheckOutBillDetialsActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onAllTypes()
	{
		// The three member-type callbacks keep weekOffset and payMethodId and rebuild the title,
		// consumeType and range through reloadData.
		memberType = 10;
		pageIndex = 1;
		reloadData();
	}

	@Override
	public void onMember()
	{
		memberType = 11;
		pageIndex = 1;
		reloadData();
	}

	@Override
	public void onNonMember()
	{
		memberType = 12;
		pageIndex = 1;
		reloadData();
	}

	@Override
	public void onSelectAll()
	{
		// An id of 0 asks for every pay method, the same value onCreate starts with; the current
		// range is reused without being recomputed.
		payMethodId = 0;
		pageIndex = 1;
		payMethodsText.setText("全部");
		requestBills(startTime, endTime, pageIndex, keyword, payMethodId);
	}

	@Override
	public void onPayMethodSelected(PayMethods pay)
	{
		// Filters by the chosen method's id and shows its name in place of "全部".
		payMethodId = pay.getId();
		pageIndex = 1;
		payMethodsText.setText(pay.getPay_name());
		requestBills(startTime, endTime, pageIndex, keyword, payMethodId);
	}

}
