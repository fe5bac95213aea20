/*
 * Shows a member's signed-bill totals in three equal-width boxes above a paged, pull-to-refresh
 * list of that member's bills. Each resume sets the page to 1 and calls loadTotals. Its reply is
 * stored in billItem and passed to showTotals, which fills in the three amounts and only then
 * calls loadPage, so the list request always follows the totals request. Pulling down reloads page
 * 1. Pulling up asks for the next page until pageCount is reached, and loadPage replaces the rows
 * for page 1 and appends them for later pages. Tapping the sign box or the write-off box opens
 * NewStatisticsActivity for the same member.
 */
package wxsh.storeshare.ui.clientnew.carddetail;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import wxsh.storeshare.beans.Vips;
import wxsh.storeshare.beans.staticbean.BillsEntity;
import wxsh.storeshare.beans.staticbean.DataEntity;
import wxsh.storeshare.http.HttpCallbacks;
import wxsh.storeshare.http.HttpManager;
import wxsh.storeshare.http.StoreApi;
import wxsh.storeshare.ui.NewStatisticsActivity;
import wxsh.storeshare.ui.adapter.SignWriteOffAdapter;
import wxsh.storeshare.ui.clientnew.NewBaseActivity;
import wxsh.storeshare.util.AppSession;
import wxsh.storeshare.util.ListViewUtil;
import wxsh.storeshare.util.StringUtils;

/**
 *
 * 签单/核销/待定
 *
 *
 */
public class NewSignWriteOffActivity extends NewBaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private LinearLayout backView;
	private RelativeLayout signView;
	private TextView signMoney;
	private RelativeLayout writeOffView;
	private TextView writeOffMoney;
	private RelativeLayout waitView;
	private TextView waitMoney;
	/**
	 * One LayoutParams object, built in initSummaryLayout and shared by all three summary boxes.
	 */
	LinearLayout.LayoutParams layoutParams;

	/**
	 * Header cells above the list. initViews hides the first one and labels the other three.
	 */
	private TextView hiddenLabel, amountLabel, operatorLabel, timeLabel;

	//Listview
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private SignWriteOffAdapter adapter;
	/**
	 * Rows shown by the adapter. They are cleared when page 1 arrives and extended by later pages.
	 * The adapter is created with this same list object, and the field is never reassigned.
	 */
	private List<BillItem> bills = new ArrayList<BillItem>();
	/**
	 * Page most recently requested, starting at 1. A pull-up raises it, and a failed later page
	 * lowers it again.
	 */
	private int currentPage;
	/**
	 * Total pages from the last accepted list reply. A pull-up stops once currentPage reaches this
	 * value, so a pull-up before any reply only shows the end message.
	 */
	private int pageCount;
	/**
	 * Totals from the last successful loadTotals reply. This is null until one arrives.
	 */
	private BillItem billItem;

	/**
	 * Member from the "vip" extra. Its id and store id go into both requests, and the object
	 * itself is passed to the statistics screen.
	 */
	private Vips vip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_membersignwriteoff_new);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			vip = extras.getParcelable("vip");
		}

		// initViews() must run first, because the next two calls use the views it looks up.
		initViews();
		bindListeners();
		initSummaryLayout();

		// onResume runs after this and sets currentPage to 1 again before the first request.
		pageCount = 1;
		currentPage = 1;
	}

	
	/**
	 * Looks up every view used later and labels the list header with amount, operator and time.
	 * listView is the inner ListView of the pull-to-refresh wrapper, and refreshAdapter sets the
	 * adapter on it.
	 */
	public void initViews () {
		this.backView = (LinearLayout) findViewById(R.id.activity_membersignwriteoff_backview);
		this.signView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_signview);
		this.signMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_signmoney);
		this.writeOffView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_writeoffview);
		this.writeOffMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_writeoffmoney);
		this.waitView = (RelativeLayout) findViewById(R.id.activity_membersignwriteoff_waitview);
		this.waitMoney = (TextView) findViewById(R.id.activity_membersignwriteoff_waitmoney);
		this.hiddenLabel = (TextView) findViewById(R.id.view_detialslistitem_layout_rect01);
		this.amountLabel = (TextView) findViewById(R.id.view_detialslistitem_layout_rect02);
		this.operatorLabel = (TextView) findViewById(R.id.view_detialslistitem_layout_rect03);
		this.timeLabel = (TextView) findViewById(R.id.view_detialslistitem_layout_rect04);

		this.hiddenLabel.setVisibility(View.GONE);
		this.amountLabel.setVisibility(View.VISIBLE);
		this.operatorLabel.setVisibility(View.VISIBLE);
		this.timeLabel.setVisibility(View.VISIBLE);

		this.amountLabel.setText("金额");
		this.operatorLabel.setText("操作员");
		this.timeLabel.setText("时间");

		refreshListView = (PullToRefreshListView) findViewById(R.id.fragment_pulltorefresh_listview);

		listView = refreshListView.getRefreshableView();
	}

	/**
	 * The waiting box gets no click listener, so only the sign box and the write-off box react to
	 * taps.
	 */
	private void bindListeners () {
		this.backView.setOnClickListener(this);
		this.signView.setOnClickListener(this);
		this.writeOffView.setOnClickListener(this);
		this.refreshListView.setOnRefreshListener(this);
	}

	private void initSummaryLayout () {
		// Each summary box gets a third of getDisplayWidth(), using integer division: 1080 gives
		// 360, and 1081 also gives 360.
		this.layoutParams = new LinearLayout.LayoutParams(AppSession.getInstance().getDisplayWidth() / 3,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.layoutParams.gravity = Gravity.CENTER;
		this.signView.setLayoutParams(layoutParams);
		this.writeOffView.setLayoutParams(layoutParams);
		this.waitView.setLayoutParams(layoutParams);
	}

	/**
	 * Formats each amount with the text_money string, then requests the current page. While
	 * billItem is null it returns before loading the list, so the list waits until a totals reply
	 * has been stored at least once.
	 */
	private void showTotals () {
		if (this.billItem == null) return;
		this.signMoney.setText(String.format(getResources().getString(R.string.text_money),
				StringUtils.formatMoney(this.billItem.getSignMoney())));
		this.writeOffMoney.setText(String.format(getResources().getString(R.string.text_money),
				StringUtils.formatMoney(this.billItem.getReturnMoney())));
		this.waitMoney.setText(String.format(getResources().getString(R.string.text_money),
				StringUtils.formatMoney(this.billItem.getUnReturnMoney())));

		loadPage(currentPage);
	}

	/**
	 * Requests the member's totals by member id and store id. A parse exception shows error_prompt
	 * followed by the exception message, and in that case no page is requested.
	 */
	private void loadTotals () {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getSignBillGlByToken(
				vip.getId(), vip.getStore_id()), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				showError((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				parseResponse((String) o);
			}

			public void parseResponse(String response) {
				try {
					DataEntity<BillItem> entity = new Gson().fromJson(response,
							new TypeToken<DataEntity<BillItem>>(){}.getType());
					// A nonzero error code or empty data keeps the earlier billItem, and
					// showTotals shows that older value again if one exists.
					if (entity != null && entity.getErrorCode() == 0) {
						if (entity.getData() != null) {
							NewSignWriteOffActivity.this.billItem = entity.getData();
						}
					}
					showTotals();
				} catch (Exception e) {
					Toast.makeText(NewSignWriteOffActivity.this.context, NewSignWriteOffActivity.this.context
							.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void showError(String msg) {
				Toast.makeText(NewSignWriteOffActivity.this.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requests one page of the member's bills. The null and the two zeros are passed to the
	 * request builder unchanged, and only page varies between calls.
	 */
	private void loadPage(int page) {
		HttpManager.getInstance(this).getJson(StoreApi.getInstance().getVipSignBillDlByToken(
				vip.getId(), vip.getStore_id(), null,0, 0, page), new HttpCallbacks.ResponseCallback() {
			@Override
			public void onFailure(Object o) {
				showError((String) o);
			}

			@Override
			public void onSuccess(Object o) {
				parseResponse((String) o);
			}

			public void parseResponse(String response) {
				try {
					// Stops the refresh spinner before parsing, so it also ends when the reply is
					// rejected or throws.
					refreshListView.onRefreshComplete();
					DataEntity<BillsEntity<ArrayList<BillItem>>> entity = new Gson().fromJson(response,
							new TypeToken<DataEntity<BillsEntity<ArrayList<BillItem>>>>(){}.getType());
					if (entity != null && entity.getErrorCode() == 0) {
						if (entity.getData() != null && entity.getData().getBills() != null) {
							NewSignWriteOffActivity.this.pageCount = entity.getData().getPageCount();
							// Checks currentPage at reply time rather than page. Page 1, for
							// example after a pull-down, replaces the rows, and page 2 or later
							// appends to them.
							if (currentPage == 1) NewSignWriteOffActivity.this.bills.clear();
							// An empty page adds nothing, but refreshAdapter still runs.
							if (!ListViewUtil.isEmpty(entity.getData().getBills()))
								NewSignWriteOffActivity.this.bills.addAll(entity.getData().getBills());
							refreshAdapter();
						}
					}
				} catch (Exception e) {
					Toast.makeText(NewSignWriteOffActivity.this.context, NewSignWriteOffActivity.this.context
							.getResources().getString(R.string.error_prompt) + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			public void showError(String msg) {
				refreshListView.onRefreshComplete();
				// Rolls back a failed later page so the next pull-up asks for it again. If page 3
				// fails while currentPage is 3, currentPage becomes 2. A failed page 1, or a reply
				// for a page that is no longer current, leaves currentPage unchanged.
				if (page > 1 && currentPage == page) currentPage = page - 1;
				Toast.makeText(NewSignWriteOffActivity.this.context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Creates the adapter on first use. After that it passes the list to setBills.
	 */
	private void refreshAdapter() {
		if (this.adapter == null) {
			this.adapter = new SignWriteOffAdapter(this, this.bills);
			this.listView.setAdapter(adapter);
		} else {
			this.adapter.setBills(bills);
		}
	}

	@Override
	protected void onResume() {
      	super.onResume();

		// Totals and the first page are fetched on every resume, including the first one after
		// onCreate.
		this.currentPage = 1;
		loadTotals();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	@Override
	public void onClick(View view) {
		// The sign box opens statistics with type "002" and the write-off box with type "001".
		// Both pass the same vip.
		switch (view.getId()) {
			case R.id.activity_membersignwriteoff_backview:
				finish();
				break;
			case R.id.activity_membersignwriteoff_signview:
				Bundle bundle1 = new Bundle();
				bundle1.putParcelable("vip", vip);
				bundle1.putString("type", "002");
				Intent intent1 = new Intent();
				intent1.setClass(this, NewStatisticsActivity.class);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				break;
			case R.id.activity_membersignwriteoff_writeoffview:
				Bundle bundle2 = new Bundle();
				bundle2.putParcelable("vip", vip);
				bundle2.putString("type", "001");
				Intent intent2 = new Intent();
				intent2.setClass(this, NewStatisticsActivity.class);
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.currentPage = 1;
		loadPage(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// At or past the last page no request is sent. An end message is shown, and the spinner is
		// closed one second later by a runnable posted to the list view.
		if (this.currentPage >= this.pageCount) {
			Toast.makeText(context, context.getResources().getString(R.string.error_down),
					Toast.LENGTH_SHORT).show();

			refreshListView.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshListView.onRefreshComplete();
				}
			}, 1000);
		} else {
			// Incremented before the request. showError undoes the increment if that page fails.
			this.currentPage ++;
			loadPage(currentPage);
		}
	}
}
